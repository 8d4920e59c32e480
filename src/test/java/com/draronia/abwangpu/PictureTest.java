/*
 * Exercises the shop's picture screens against StubServer: the grid reached from the dashboard,
 * the upload flow (pick, rotate, title, send), the swipeable gallery with delete, the list screen
 * and the head icon upload. pickFromGallery answers the app's gallery request the way the system
 * picker would, with a real PNG written behind a new MediaStore row, so the app decodes an actual
 * bitmap of a known size. loaded decides when a grid or list page has arrived. names turns an
 * adapter into a space-joined title string that tests compare with the server's newest-first
 * order. Gallery swipes are built from timed MotionEvents, and the main looper is stepped by hand
 * so the scroll can settle.
 */
package com.draronia.abwangpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abwangpu.activity.MyMarketingCenterActivity;
import com.draronia.abwangpu.activity.MyPicsGalleryActivity;
import com.draronia.abwangpu.activity.MyPicturesGridActivity;
import com.draronia.abwangpu.activity.MyPicturesListActivity;
import com.draronia.abwangpu.activity.UploadPicActivity;
import com.draronia.abwangpu.activity.UploadPicsFinishActivity;
import com.draronia.abwangpu.types.Img;
import com.draronia.abwangpu.types.MerchantPics;
import com.draronia.stub.Seed;
import com.draronia.stub.StubServer;

/** The shop's pictures (grid, upload, gallery, list). */
public class PictureTest extends AppTest {

	/** Logs in and taps the dashboard's pictures: the grid, loaded. */
	private static MyPicturesGridActivity grid() {
		MyMarketingCenterActivity main = LoginTest.mainScreen();
		// The tap must start the grid activity, which next then takes from main.
		main.getWindow().getDecorView().findViewById(R.id.pictures).performClick();
		MyPicturesGridActivity grid = next(main);
		AdapterView<?> gv = (AdapterView<?>) grid.findViewById(R.id.grid_view);
		// Waits until the first page replaces the paging row. A count check alone would pass while
		// only that row is shown.
		until(() -> loaded(gv));
		return grid;
	}

	/** True once the paging row is gone. */
	private static boolean loaded(AdapterView<?> view) {
		// An empty adapter counts as loaded. Otherwise the last item must be an Img: [Img, Img,
		// paging row] is not loaded, while [Img, Img, Img] is.
		return view.getAdapter().getCount() == 0 || view.getAdapter().getItem(view.getAdapter().getCount() - 1) instanceof Img;
	}

	private static String names(AdapterView<?> view) {
		// Every item is cast to Img, so call this only once loaded holds; a paging row would throw
		// ClassCastException.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			sb.append(((Img) view.getAdapter().getItem(i)).getName()).append(' ');
		}
		// trim drops the trailing space, giving for example "招牌锅底 大堂 门脸".
		return sb.toString().trim();
	}

	/**
	 * Taps the view, picks "从相册中选择" in the dialog it opens and hands back, as the gallery
	 * would, the media store's Uri of a new width x height picture.
	 */
	private static void pickFromGallery(Activity activity, View button, int width, int height) throws Exception {
		button.performClick();
		// clickOnItem(1) depends on the order of the items in the chooser dialog the tap opens.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		// The gallery request must use code 200. receiveResult below answers this exact request
		// intent, so the app's result handler gets the same code back.
		assertEquals(200, request.requestCode);
		// Robolectric records a started-for-result intent in the plain started queue as well.
		// Popping it here means later next or getNextStartedActivity calls see only what starts
		// after the pick.
		shadowOf(activity).getNextStartedActivity();
		ContentResolver resolver = activity.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// Inserting the row yields the Uri the app will resolve. Its DATA column names the file
		// path the row points to.
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Cursor cursor = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		cursor.moveToFirst();
		File file = new File(cursor.getString(0));
		cursor.close();
		// The file does not exist yet. The directories are made and a width x height PNG is
		// written so that decoding the Uri gives a real bitmap.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// The quality value does not matter for PNG, which is lossless.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Runs only after the file is written, since the app may decode the picture as soon as the
		// result arrives.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
	}

	private static Bitmap bitmap(ImageView view) {
		// Works only while the ImageView shows a BitmapDrawable; any other drawable throws
		// ClassCastException.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void gridListsShopPicturesNewestFirst() {
		MyPicturesGridActivity grid = grid();
		// The seeded titles in newest-first order.
		assertEquals("招牌锅底 大堂 门脸", names((AdapterView<?>) grid.findViewById(R.id.grid_view)));
		assertEquals(View.GONE, grid.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void gridShowsTheErrorOfALostNetwork() throws Exception {
		MyMarketingCenterActivity main = LoginTest.mainScreen();
		// Stopping the server before the tap makes the grid's first request fail.
		StubServer.stop();
		// Clears earlier toasts so networkErrorShown cannot match one left over from the login.
		ShadowToast.reset();
		main.findViewById(R.id.pictures).performClick();
		// The started grid only needs to be taken from the queue; what matters is the error it
		// reports.
		next(main);
		until(AppTest::networkErrorShown);
	}

	@Test
	public void shopWithoutPicturesShowsEmptyView() {
		// The server's pictures are emptied before the grid loads.
		StubServer.state().pics.clear();
		MyPicturesGridActivity grid = grid();
		assertEquals(View.VISIBLE, grid.findViewById(R.id.empty).getVisibility());
		assertEquals(View.GONE, grid.findViewById(R.id.grid_view).getVisibility());
	}

	@Test
	public void galleryOpenedWithoutPicturesClosesCleanly() {
		// An empty MerchantPics as the list extra leaves the gallery with nothing to show.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPicsGalleryActivity.class)
				.putExtra("com.draronia.wangpu.extra.mylist", new MerchantPics());
		// Create, layout and destroy must all complete without throwing; isDestroyed confirms that
		// destroy ran.
		assertTrue(Robolectric.buildActivity(MyPicsGalleryActivity.class, intent).setup().destroy().get().isDestroyed());
	}

	@Test
	public void pickedPictureRotatedTitledAndUploadedReachesGrid() throws Exception {
		MyPicturesGridActivity grid = grid();
		// A 60 x 40 picture is wider than tall, so a rotation shows up as a change of width.
		pickFromGallery(grid, grid.findViewById(R.id.btn_right), 60, 40);

		UploadPicActivity upload = next(grid);
		ImageView img = (ImageView) upload.findViewById(R.id.img);
		assertEquals(60, bitmap(img).getWidth());
		// Only the unit suffix is checked, since the encoded size in bytes can vary.
		assertTrue(((TextView) upload.findViewById(R.id.pic_size)).getText().toString().endsWith("K"));
		upload.findViewById(R.id.left_rotate).performClick();
		// One rotation swaps width and height: 60 x 40 becomes 40 x 60.
		assertEquals(40, bitmap(img).getWidth());
		upload.findViewById(R.id.btn_right).performClick();

		UploadPicsFinishActivity finish = next(upload);
		((EditText) finish.findViewById(R.id.value)).setText("新包间");
		finish.findViewById(R.id.btn_right).performClick();
		// The upload is asynchronous. It counts as done once the title screen starts its next
		// screen.
		until(() -> shadowOf(finish).peekNextStartedActivity() != null);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// The title screen closes while it opens a fresh grid.
		assertTrue(finish.isFinishing());

		MyPicturesGridActivity again = next(finish);
		AdapterView<?> gv = (AdapterView<?>) again.findViewById(R.id.grid_view);
		until(() -> loaded(gv));
		// The new picture comes first, ahead of the three seeded ones.
		assertEquals("新包间 招牌锅底 大堂 门脸", names(gv));
	}

	/**
	 * Drags the laid out view from x = from to x = to and holds still before lifting (no fling), then
	 * lets it settle a frame at a time, as the test's clock does not run alone.
	 */
	private static void swipe(View view, float from, float to) {
		// Lets pending work run first so the view has its size before getWidth and getHeight are
		// read.
		idle(100);
		long t = SystemClock.uptimeMillis();
		// Every event uses the vertical middle, so the drag is purely horizontal.
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		// Ten moves 20 ms apart, each a tenth of the way. From 10% to 90% of a width W, each step
		// is 0.08 W.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
		}
		// After the tenth move at t + 200 comes a still move at t + 1000. The 800 ms without
		// motion brings the tracked velocity to about zero, so lifting does not fling.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, to, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, to, y, 0));
		// Each pass advances the clock by one 16 ms frame and then runs one task, so the scroll
		// animation can post and play its frames until nothing is queued.
		while (!shadowOf(Looper.getMainLooper()).isIdle()) {
			SystemClock.sleep(16);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	@Test
	public void galleryArrowsSwipeAndDeleteRemoveShownPictureFromServerAndGrid() {
		MyPicturesGridActivity grid = grid();
		AdapterView<?> gv = (AdapterView<?>) grid.findViewById(R.id.grid_view);
		// No row view is passed; position 1 alone selects 大堂, the middle picture.
		gv.performItemClick(null, 1, 1);
		MyPicsGalleryActivity gallery = next(grid);
		// The title shows position + 1 over the count: 2/3.
		assertEquals("2/3", ((TextView) gallery.findViewById(R.id.actionbar_title)).getText().toString());
		assertEquals("大堂", ((TextView) gallery.findViewById(R.id.pic_name)).getText().toString());

		gallery.findViewById(R.id.right_btn).performClick();
		assertEquals("3/3", ((TextView) gallery.findViewById(R.id.actionbar_title)).getText().toString());
		// At the last picture the forward arrow is disabled.
		assertFalse(gallery.findViewById(R.id.right_btn).isEnabled());
		// a swipe to the right shows 大堂 again, and 删除 removes it
		View pics = gallery.findViewById(R.id.gallery);
		// A rightward drag of 0.8 W brings back the previous picture.
		swipe(pics, pics.getWidth() * 0.1f, pics.getWidth() * 0.9f);
		// The title changes only after the scroll has settled, so it is waited for.
		until(() -> "2/3".equals(((TextView) gallery.findViewById(R.id.actionbar_title)).getText().toString()));
		assertEquals("大堂", ((TextView) gallery.findViewById(R.id.pic_name)).getText().toString());

		gallery.findViewById(R.id.del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// 大堂 is stored on the server as T102.
		assertFalse(StubServer.state().pics.stream().anyMatch(p -> p.tid.equals("T102")));
		// Two pictures remain, and the gallery moves on to 门脸, now 2/2.
		assertEquals("2/2", ((TextView) gallery.findViewById(R.id.actionbar_title)).getText().toString());
		assertEquals("门脸", ((TextView) gallery.findViewById(R.id.pic_name)).getText().toString());
		// The grid behind the gallery reloads as well.
		until(() -> loaded(gv) && gv.getAdapter().getCount() == 2);
		assertEquals("招牌锅底 门脸", names(gv));
	}

	@Test
	public void gridHeadIconUploadsPickedPictureAsShopIcon() throws Exception {
		MyPicturesGridActivity grid = grid();
		// This Account object stays in StubServer's state, so reading avatar again later sees the
		// server's change.
		Seed.Account shop = StubServer.state().accounts.stream().filter(a -> a.name.equals("老张火锅")).findFirst().get();
		String before = shop.avatar;
		// The head icon takes the same chooser path, with a 30 x 50 picture.
		pickFromGallery(grid, grid.findViewById(R.id.icon), 30, 50);
		until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNotEquals(before, shop.avatar);
	}

	@Test
	public void titleIsRequiredAndTrimmedToTenCharacters() {
		LoginTest.login(LoginTest.loginScreen(), "老张火锅", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadPicsFinishActivity.class)
				.putExtra("com.draronia.abwangpu.extra_bitmap_bytes", new byte[] { 1, 2, 3 });
		UploadPicsFinishActivity finish = Robolectric.buildActivity(UploadPicsFinishActivity.class, intent).setup().get();
		finish.findViewById(R.id.btn_right).performClick();
		assertEquals("请输入图片标题", ShadowToast.getTextOfLatestToast());
		idle(500);
		assertNull(shadowOf(finish).peekNextStartedActivity());
		// B1001 still has exactly its three seeded pictures, so nothing was uploaded.
		assertEquals(3, StubServer.state().pics.stream().filter(p -> p.bid.equals("B1001")).count());

		EditText title = (EditText) finish.findViewById(R.id.value);
		// Eleven characters: the field keeps the first ten and shows the warning.
		title.setText("一二三四五六七八九十百");
		assertEquals("一二三四五六七八九十", title.getText().toString());
		assertEquals("最多输入10个字符", ShadowToast.getTextOfLatestToast());
		title.setText("门".repeat(5000)); // a long paste
		// A paste far over the limit is cut to ten as well.
		assertEquals("门门门门门门门门门门", title.getText().toString());
	}

	@Test
	public void listHeadIconUploadsPickedPictureAndShowsIt() throws Exception {
		LoginTest.login(LoginTest.loginScreen(), "老张火锅", "123456");
		// Built directly after the login instead of through the dashboard.
		MyPicturesListActivity list = Robolectric.buildActivity(MyPicturesListActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.list_view);
		until(() -> loaded(lv));
		assertEquals("招牌锅底 大堂 门脸", names(lv));
		assertEquals("老张火锅", ((TextView) list.findViewById(R.id.title)).getText().toString());

		ImageView icon = (ImageView) list.findViewById(R.id.icon);
		// Tapping the icon uploads the picked 30 x 50 picture as the shop's icon.
		pickFromGallery(list, icon, 30, 50);
		until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// A width of 30 distinguishes the new picture from whatever icon was shown before.
		until(() -> icon.getDrawable() instanceof BitmapDrawable && bitmap(icon).getWidth() == 30);
		// 上传图片 afterwards goes to the upload screen again, not to a head icon upload.
		pickFromGallery(list, list.findViewById(R.id.btn_right), 60, 40);
		// pickFromGallery already consumed the pick's own request, so the next started intent is
		// the one sent after the result.
		assertEquals(UploadPicActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void listRowOpensGalleryAtPictureAndDeletesFromMenu() {
		LoginTest.login(LoginTest.loginScreen(), "老张火锅", "123456");
		MyPicturesListActivity list = Robolectric.buildActivity(MyPicturesListActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.list_view);
		until(() -> loaded(lv));
		// Row 2 is the third picture, 门脸.
		View row = lv.getChildAt(2);
		row.findViewById(R.id.icon).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(MyPicsGalleryActivity.class.getName(), open.getComponent().getClassName());
		// The gallery is told to open at the tapped position, 2.
		assertEquals(2, open.getIntExtra("com.draronia.wangpu.extra.int1", -1));

		row.performClick();
		// A row tap shows the list's more menu; its fun2 entry deletes the picture.
		list.mMorePopUpWin.getRoot().findViewById(R.id.fun2).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// 门脸 is stored on the server as T101.
		assertFalse(StubServer.state().pics.stream().anyMatch(p -> p.tid.equals("T101")));
		until(() -> loaded(lv) && lv.getAdapter().getCount() == 2);
	}
}
