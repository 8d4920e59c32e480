/*
 * Base class for Robolectric tests of the app. Before each test it starts and resets StubServer
 * and clears static app state; after each test it drains pending main-looper work. Subclasses
 * follow started screens with next, wait for results with until, and read the view tree as text
 * with texts and badge. until and settle poll with real sleeps because work off the main thread
 * runs in real time.
 */
package com.draronia.abwangpu;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draronia.abwangpu.manager.GobalTempVarManager;
import com.draronia.common.widget.BadgeView;
import com.draronia.stub.StubServer;

/**
 * Base of the app's tests: the stand-in server runs in-process with its seed data, and the helpers
 * let the main looper and the app's background tasks run until a condition holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startServer() throws Exception {
		StubServer.start();
		StubServer.reset();
		// Preference keeps its instance (and the session) statically: each test starts without them.
		for (String name : new String[] { "sInstance", "mSessionId", "sUid" }) {
			// The fields are found by name, so renaming one in Preference makes getDeclaredField
			// throw NoSuchFieldException in every test.
			java.lang.reflect.Field field = Preference.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		GobalTempVarManager.inst = null;
	}

	/** Whether the last toast tells of a lost network: a refused connection, or a broken kept-alive one. */
	public static boolean networkErrorShown() {
		String tip = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
		return "服务器没有响应，请检查网络设置".equals(tip) || "网络故障".equals(tip);
	}

	/** Lets the lists and badge loads of the test settle, so none lands in the next test. */
	@After
	public void settleLoads() {
		settle();
	}

	/** Runs the main looper until it has stayed idle for a while (5 s at most). */
	public static void settle() {
		// Stops after five idle polls in a row or after 100 polls. A busy poll resets quiet to 0,
		// so a looper that keeps receiving work runs the full 100 x 50 ms = 5 s.
		for (int quiet = 0, i = 0; quiet < 5 && i < 100; i++) {
			quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs the main looper and waits for background work until the condition holds (10 s at most). */
	public static void until(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				// The looper is idled before each check, so results that background work has
				// posted are delivered before the condition reads them.
				ShadowLooper.idleMainLooper();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("condition not reached in time");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper for the given time of the app's clock, with background work settled. */
	public static void idle(long millis) {
		// Advances the main looper's clock by millis, running tasks due by then, and then runs
		// whatever is already queued.
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that the given one started last, or returns null. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup takes the new activity through create, start and resume, so its views are
			// ready when it is returned.
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The value as another screen gets it: written to a parcel and read back. */
	public static <T extends Parcelable> T parcelled(T value, Parcelable.Creator<T> creator) {
		Parcel parcel = Parcel.obtain();
		value.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		T copy = creator.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	/** The badge over a dashboard item, or "" while hidden. */
	public static String badge(View item) {
		// Relies on BadgeView putting itself into the same FrameLayout as the item, so the badge
		// is a sibling of the item.
		ViewGroup box = (ViewGroup) item.getParent();
		for (int i = 0; i < box.getChildCount(); i++) {
			View v = box.getChildAt(i);
			if (v instanceof BadgeView && v.getVisibility() == View.VISIBLE) {
				return ((TextView) v).getText().toString();
			}
		}
		return "";
	}

	/** The texts of the visible TextViews (buttons and fields included) under the view. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// An empty text falls back to the hint, so blank fields show their hint. Each text
			// ends with a newline, which the tests use to match whole lines.
			CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (text != null && text.length() > 0) {
				sb.append(text).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
