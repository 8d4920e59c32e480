/*
 * Finds the launcher activity through the package manager's launch intent, so the run follows
 * whatever the manifest names rather than a fixed class. It then moves on with the helpers
 * inherited from AppTest and renders the reached screen's decor view off-screen into a fixed 480
 * by 800 bitmap.
 */
package com.draronia.abwangpu;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * The start (README: mvn -B test -Pstart): boots the stand-in server, launches the manifest's
 * launcher activity under Robolectric, lets the splash delay pass, prints the screen reached with
 * its visible texts and writes a screenshot to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		// getLaunchIntentForPackage gives null when the manifest declares no launcher activity,
		// and launch.getComponent() below then throws.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Class.forName loads the component by name, and asSubclass throws ClassCastException if
		// it is not an Activity; setup() runs create, start, postCreate, resume and visible.
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		System.out.println("launched: " + splash.getClass().getName());
		idle(1500);
		Activity screen = next(splash);
		idle(500);
		View root = screen.getWindow().getDecorView();
		System.out.println("screen reached: " + screen.getClass().getName());
		System.out.println(texts(root));
		// Measure and layout must come before draw so the view tree is sized to the 480x800 bitmap
		// it is drawn into.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, and FileOutputStream throws
		// FileNotFoundException if target does not exist.
		File out = new File("target/start.png");
		FileOutputStream fos = new FileOutputStream(out);
		// PNG is lossless, so Android ignores the quality argument of 100 for this format.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
		System.out.println("screenshot: " + out.getAbsolutePath());
	}
}
