/*
 * Covers the More screen and what hangs off it: account settings with password change and logout,
 * the custom splash picture, the other and contact rows, and push messages handled by PushService.
 * Tests reach each screen by clicking through from LoginTest.mainScreen and taking the activity
 * that click started. The main activity stays in mMain so later asserts can check it finished. The
 * push tests keep the main screen's controller and the running service in fields. mainWithPush
 * starts both, StubServer.push sends a message to device dev42, and notified waits for the
 * notification and stops the service. The tapped intent is then delivered to the main screen or
 * built as an activity.
 */
package com.draronia.abwangpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.draronia.abwangpu.activity.BalanceNotEnoughActivity;
import com.draronia.abwangpu.activity.ContactDraroniaActivity;
import com.draronia.abwangpu.activity.LoginActivity;
import com.draronia.abwangpu.activity.ModifyPasswordActivity;
import com.draronia.abwangpu.activity.MoreActivity;
import com.draronia.abwangpu.activity.MyBusinessOpportunityActivity;
import com.draronia.abwangpu.activity.MyMarketingCenterActivity;
import com.draronia.abwangpu.activity.SMMActivity;
import com.draronia.abwangpu.activity.SettingActivity;
import com.draronia.abwangpu.activity.SplashActivity;
import com.draronia.abwangpu.activity.UserTermsActivity;
import com.draronia.abwangpu.push.PushService;
import com.draronia.abwangpu.utils.CameraTools;
import com.draronia.stub.StubServer;

/** More, settings (change password, logout) and push messages. */
public class MoreSettingsPushTest extends AppTest {

	/**
	 * Set by more or mainWithPush. Logout asserts that it finishes, and the push tests read its
	 * badge.
	 */
	private MyMarketingCenterActivity mMain;
	/**
	 * Set only by mainWithPush, so a notification's intent can be delivered with newIntent to the
	 * same running activity.
	 */
	private ActivityController<MyMarketingCenterActivity> mMainController;
	/**
	 * Created and started in mainWithPush and destroyed by notified once the awaited notification
	 * exists.
	 */
	private ServiceController<PushService> mService;

	/** Logs the seed chain in, opens the main screen and taps its more item. */
	private MoreActivity more() {
		mMain = LoginTest.mainScreen();
		mMain.getWindow().getDecorView().findViewById(R.id.more).performClick();
		return next(mMain);
	}

	/** The item rows of a RoundPanel (dividers left out), in order. */
	private static List<View> rows(Activity a, int panel) {
		// Only children with a tag count as rows; untagged children are dividers, so row indexes
		// count items only.
		ViewGroup group = (ViewGroup) a.findViewById(panel);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i).getTag() != null) {
				rows.add(group.getChildAt(i));
			}
		}
		return rows;
	}

	private static SettingActivity settings(MoreActivity more) {
		// The first account_setting row opens the settings screen.
		rows(more, R.id.account_setting).get(0).performClick();
		return next(more);
	}

	/** Fills the three fields of the password screen and taps 确定修改. */
	private static void change(ModifyPasswordActivity a, String old, String pw, String again) {
		((EditText) a.findViewById(R.id.old_password)).setText(old);
		((EditText) a.findViewById(R.id.new_password)).setText(pw);
		((EditText) a.findViewById(R.id.again_old_password)).setText(again);
		// btn_right submits the form. A refused input leaves the screen open, which lets
		// passwordChecksRefuseBadInput reuse one activity for every case.
		a.findViewById(R.id.btn_right).performClick();
	}

	@Test
	public void changedPasswordLogsInAndOldOneNoLonger() {
		SettingActivity settings = settings(more());
		// The settings screen shows the logged-in account name.
		assertEquals("老张火锅", ((TextView) settings.findViewById(R.id.user_name)).getText().toString());
		settings.findViewById(R.id.modify_password).performClick();
		ModifyPasswordActivity modify = next(settings);
		change(modify, "123456", "abc12345", "abc12345");
		// A successful change finishes the password screen and shows the 修改成功 toast.
		until(() -> modify.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// the next start logs in by itself with the stored new password
		LoginActivity restart = LoginTest.loginScreen();
		until(() -> shadowOf(restart).peekNextStartedActivity() != null);
		assertEquals(MyMarketingCenterActivity.class.getName(),
				shadowOf(restart).getNextStartedActivity().getComponent().getClassName());
		// Logging out clears the stored account, so the login screen below stays put. Reading the
		// started intent removes it from the list.
		settings.findViewById(R.id.login).performClick();
		shadowOf(settings).getNextStartedActivity();
		ShadowToast.reset();
		LoginActivity login = LoginTest.loginScreen();
		// The old password is refused once it has been changed.
		assertNull(LoginTest.login(login, "老张火锅", "123456"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// The same login activity is reused after the refusal, since a refusal leaves it open.
		assertEquals(MyMarketingCenterActivity.class.getName(),
				LoginTest.login(login, "老张火锅", "abc12345").getComponent().getClassName());
	}

	@Test
	public void passwordChecksRefuseBadInput() {
		LoginTest.login(LoginTest.loginScreen(), "老张火锅", "123456");
		// The password screen is built directly after a login, with no intent.
		ModifyPasswordActivity a = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
		// The checks fire in this order: old empty, old wrong, new empty, repeat empty, length,
		// mismatch. Each call breaks only the field under test and keeps the earlier fields valid.
		change(a, "", "abc12345", "abc12345");
		assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
		change(a, "654321", "abc12345", "abc12345");
		assertEquals("旧密码输入错误", ShadowToast.getTextOfLatestToast());
		change(a, "123456", "", "");
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		change(a, "123456", "abc12345", "");
		assertEquals("请再次输入新密码", ShadowToast.getTextOfLatestToast());
		// A 5-character new password gets the length message.
		change(a, "123456", "abc12", "abc12");
		assertEquals("新密码应大于6位,小于16位", ShadowToast.getTextOfLatestToast());
		change(a, "123456", "abc12345", "abc12346");
		assertEquals("两次新密码输入不一致", ShadowToast.getTextOfLatestToast());
		// No refused input ever finished the screen.
		assertFalse(a.isFinishing());
	}

	@Test
	public void logoutReturnsToLoginAndClosesMainScreen() {
		MoreActivity more = more();
		SettingActivity settings = settings(more);
		settings.findViewById(R.id.login).performClick();
		Intent login = shadowOf(settings).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login intent sets CLEAR_TOP. After idle(0), settings, more and the main screen are
		// all finishing, so logout closes the whole stack.
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		idle(0);
		assertTrue(settings.isFinishing() && more.isFinishing() && mMain.isFinishing());
		// Once logged out, a new login screen starts nothing even after 1000 ms.
		assertFalse(Preference.getInstance().isLogin());
		LoginActivity again = LoginTest.loginScreen();
		idle(1000);
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void pickedPictureIsShownAtNextStart() throws Exception {
		MoreActivity more = more();
		// In custom_ani, row 0 holds the toggle at child 1 and row 1 is the picture picker.
		View pic = rows(more, R.id.custom_ani).get(1);
		pic.performClick();
		// Dialog item 1 starts the pick with request code 200. The same start is also taken off
		// the plain started list so later reads see nothing left from it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult request = shadowOf(more).getNextStartedActivityForResult();
		assertEquals(200, request.requestCode);
		shadowOf(more).getNextStartedActivity();
		// the gallery's answer: a picture in the media store
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// Inserting into the media store gives a uri whose DATA column names a file. A 120×90 PNG
		// is written there, so resolving the uri yields a real image.
		Uri uri = more.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Cursor cursor = more.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		cursor.moveToFirst();
		File file = new File(cursor.getString(0));
		cursor.close();
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// receiveResult delivers the picked uri to the pending request. The icon then shows the
		// 120-wide bitmap, and custom splash is turned on.
		shadowOf(more).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(120, bitmap((ImageView) pic.getRootView().findViewById(R.id.icon)).getWidth());
		assertTrue(Preference.getInstance().isCustomSplash());

		// With custom splash on, the picture shows at 500 ms and nothing has started yet. Another
		// 500 ms starts login, so the picture holds the start for about 1000 ms.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idle(500);
		assertEquals(120, bitmap((ImageView) splash.findViewById(R.id.root)).getWidth());
		assertNull(shadowOf(splash).getNextStartedActivity());
		idle(500);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		// Turned off, the next start goes to login without the picture.
		MoreActivity again = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// A fresh MoreActivity reads the stored setting, so its toggle starts checked; clicking it
		// turns the picture off.
		ToggleButton toggle = (ToggleButton) ((ViewGroup) rows(again, R.id.custom_ani).get(0)).getChildAt(1);
		assertTrue(toggle.isChecked());
		toggle.performClick();
		SplashActivity plain = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idle(500);
		// The plain splash shows no drawable and has started login by 500 ms.
		assertNull(((ImageView) plain.findViewById(R.id.root)).getDrawable());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(plain).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cancelledPhotoLeavesSplashPictureOff() throws Exception {
		// the camera's file still holds the photo of an earlier capture
		File old = new File(CameraTools.IMAGE_PATH);
		old.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(old);
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		MoreActivity more = more();
		// the camera app (which this host can't start) answers 拍照's request 201 with a cancel
		shadowOf(more).callOnActivityResult(201, Activity.RESULT_CANCELED, null);
		// After the cancel, custom splash stays off and the toggle stays unchecked despite the
		// leftover file.
		assertFalse(Preference.getInstance().isCustomSplash());
		assertFalse(((ToggleButton) ((ViewGroup) rows(more, R.id.custom_ani).get(0)).getChildAt(1)).isChecked());
	}

	private static Bitmap bitmap(ImageView view) {
		// The view's drawable must be a BitmapDrawable, or the cast throws ClassCastException.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void otherItemsOpenTermsContactAndDownload() {
		MoreActivity more = more();
		List<View> rows = rows(more, R.id.other);
		// The other rows are, in order, terms, contact and download.
		rows.get(0).performClick();
		UserTermsActivity terms = next(more);
		assertTrue(((TextView) terms.findViewById(R.id.terms_content)).getText().length() > 100);
		rows.get(1).performClick();
		// The contact start is peeked at, then taken off the list by next before the download row
		// is clicked.
		assertEquals(ContactDraroniaActivity.class.getName(),
				shadowOf(more).peekNextStartedActivity().getComponent().getClassName());
		next(more);
		rows.get(2).performClick();
		// The download row views a URL ending in .apk.
		Intent download = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().endsWith(".apk"));
	}

	@Test
	public void contactRowsDialMailAndBrowse() {
		ContactDraroniaActivity a = Robolectric.buildActivity(ContactDraroniaActivity.class).setup().get();
		List<View> rows = rows(a, R.id.contact_panel);
		rows.get(0).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		// Contact row 0 uses ACTION_CALL with a tel: uri built from service_tel_dial.
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:" + a.getString(R.string.service_tel_dial), dial.getDataString());
		rows.get(1).performClick();
		// The mail row starts a wrapper intent whose EXTRA_INTENT holds the mailto intent.
		Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:help@service.example", mail.getDataString());
		rows.get(2).performClick();
		Intent site = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.service.example", site.getDataString());
	}

	// ---- push ----

	/** Opens the main screen (device "dev42") and runs the push service it started. */
	private void mainWithPush() {
		// ANDROID_ID is set before the main screen starts, so pushes addressed to dev42 reach this
		// run.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "dev42");
		Intent intent = LoginTest.login(LoginTest.loginScreen(), "老张火锅", "123456");
		mMainController = Robolectric.buildActivity(MyMarketingCenterActivity.class, intent).setup();
		mMain = mMainController.get();
		// The main screen's start of PushService is only recorded. The test takes that intent and
		// drives the service itself with create and startCommand.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		mService = Robolectric.buildService(PushService.class, service).create().startCommand(0, 1);
	}

	private static List<Notification> notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** Waits for the push notification with the text and returns the intent its tap starts. */
	private Intent notified(String text) {
		// Only the first notification's text is compared.
		until(() -> notifications().size() > 0 && text.equals(shadowOf(notifications().get(0)).getContentText().toString()));
		// The service is destroyed once the notification exists, so it stops before the tap intent
		// is read.
		mService.destroy();
		// getSavedIntent reads the intent held in the contentIntent PendingIntent without sending
		// it.
		return shadowOf(notifications().get(0).contentIntent).getSavedIntent();
	}

	/** The app runs with the main screen on top. */
	private void mainOnTop() {
		// The faked task list puts the main screen on top. With it, a tap targets
		// MyMarketingCenterActivity; in the closed-app test, without it, the tap targets
		// SplashActivity.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(mMain, MyMarketingCenterActivity.class);
		shadowOf((ActivityManager) mMain.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	private String smmBadge() {
		return badge(mMain.getWindow().getDecorView().findViewById(R.id.smm));
	}

	@Test
	public void newReviewPushRefreshesBadgeAndOpensReviews() {
		mainWithPush();
		mainOnTop();
		until(() -> "3".equals(smmBadge()));
		// A new review is added before the type 0 push, so the refresh the push triggers raises
		// the badge from 3 to 4.
		StubServer.addReview("B1001", "美食点评", 8, "味道不错");
		StubServer.push("dev42", "{\"alert\":\"有新点评\",\"type\":0}");
		Intent tap = notified("有新点评");
		until(() -> "4".equals(smmBadge()));
		assertEquals(MyMarketingCenterActivity.class.getName(), tap.getComponent().getClassName());
		// Delivering the tap through newIntent makes the running main screen start SMMActivity.
		mMainController.newIntent(tap);
		assertEquals(SMMActivity.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void laterPushTapOpensItsOwnScreen() {
		mainWithPush();
		mainOnTop();
		// Two pushes of types 2 and 0 are sent. Tapping the later one opens reviews, not
		// opportunities, so each notification carries its own type.
		StubServer.push("dev42", "{\"alert\":\"您有新商机\",\"type\":2}");
		StubServer.push("dev42", "{\"alert\":\"有新点评\",\"type\":0}");
		mMainController.newIntent(notified("有新点评"));
		assertEquals(SMMActivity.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void opportunityPushWhileAppIsClosedOpensOpportunitiesAfterStart() {
		mainWithPush();
		StubServer.push("dev42", "{\"alert\":\"您有新商机\",\"type\":2}");
		Intent tap = notified("您有新商机");
		// With no task faked on top, the tap goes to SplashActivity.
		assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
		// The tap intent is handed to the splash screen, and it survives splash, auto-login and
		// the main screen until the main screen starts MyBusinessOpportunityActivity.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
		idle(500);
		LoginActivity login = next(splash);
		until(() -> shadowOf(login).peekNextStartedActivity() != null);
		MyMarketingCenterActivity main = next(login);
		assertNotNull(main);
		assertEquals(MyBusinessOpportunityActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void lowBalancePushOffersDialAndCancel() {
		mainWithPush();
		mainOnTop();
		// A type 3 push's tap builds BalanceNotEnoughActivity directly.
		StubServer.push("dev42", "{\"alert\":\"旺铺即将到期\",\"type\":3}");
		BalanceNotEnoughActivity a = Robolectric.buildActivity(BalanceNotEnoughActivity.class,
				notified("旺铺即将到期")).setup().get();
		a.findViewById(R.id.dial).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		// Dashes are stripped from the dialed uri before comparing, so the dial string may contain
		// them while service_tel_dial has none.
		assertEquals("tel:" + a.getString(R.string.service_tel_dial), dial.getDataString().replace("-", ""));
		assertTrue(a.isFinishing());
		// Built with no intent, this screen's cancel finishes it and starts nothing.
		BalanceNotEnoughActivity b = Robolectric.buildActivity(BalanceNotEnoughActivity.class).setup().get();
		b.findViewById(R.id.cancel).performClick();
		assertTrue(b.isFinishing());
		assertNull(shadowOf(b).getNextStartedActivity());
	}
}
