/*
 * Checks what the main marketing screen shows and opens after the seed account logs in, using
 * state seeded in StubServer. Most tests either call mainScreen for a settled screen, or log in,
 * change StubServer.state() or Preference, and only then build the activity with the login intent,
 * so the screen's own loads see the changed values. Clicks are checked through the intent the
 * shadow activity records, the latest toast, or the latest alert dialog. devices reads
 * StubServer's private device map by reflection.
 */
package com.draronia.abwangpu;

import static com.draronia.abwangpu.LoginTest.mainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.draronia.abwangpu.activity.DownloadedYouhuiListActivity;
import com.draronia.abwangpu.activity.LimitYouhuiListActivity;
import com.draronia.abwangpu.activity.MyMarketingCenterActivity;
import com.draronia.abwangpu.activity.OAuthWebActivity;
import com.draronia.abwangpu.activity.WebActivity;
import com.draronia.abwangpu.http.cache.CacheStrategy;
import com.draronia.abwangpu.push.PushService;
import com.draronia.abwangpu.types.Biz;
import com.draronia.abwangpu.utils.CheckVersionUtils;
import com.draronia.stub.Seed;
import com.draronia.stub.StubServer;

/** The main screen after a login, and the users who downloaded a coupon. */
public class MainScreenTest extends AppTest {

	/**
	 * Unlike mainScreen, this builds the screen without calling settle, so callers wait for the
	 * exact values they expect.
	 */
	private static MyMarketingCenterActivity open(Intent intent) {
		return Robolectric.buildActivity(MyMarketingCenterActivity.class, intent).setup().get();
	}

	/**
	 * Each shop or weibo row has columns col1 to col3, each a sub-view with its own value
	 * TextView; this returns that text for one column.
	 */
	private static String value(View row, int col) {
		return ((TextView) row.findViewById(col).findViewById(R.id.value)).getText().toString();
	}

	@Test
	public void mainScreenShowsShopNumbersAndOpensShopPage() {
		Intent intent = LoginTest.login(LoginTest.loginScreen(), "老张火锅", "123456");
		// The change comes after the login reply but before the screen is built, so only the
		// screen's own load sees 40. The expected figures follow from that change.
		StubServer.state().bizs.get(0).day = 40; // the main shop's visits today, after the login reply
		MyMarketingCenterActivity a = open(intent);
		View shop = a.findViewById(R.id.abwangpu);
		// The first column is polled until it reads 49 because the figures arrive asynchronously;
		// the other two columns are read once it does.
		until(() -> "49".equals(value(shop, R.id.col1)));
		assertEquals("9400", value(shop, R.id.col2));
		assertEquals("17", value(shop, R.id.col3));
		shop.performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// The shop row opens WebActivity with a URL ending in the seed shop id B1001.
		assertTrue(web.getStringExtra("com.draronia.android.intent.extra.web_url").endsWith("/B1001"));
	}

	@Test
	public void storedShopsDownloadAndCityReadBack() throws Exception {
		mainScreen();
		// Preference is a singleton. These reads check what the login stored per uid: the shop's
		// call counts and the last download record.
		Preference pref = Preference.getInstance();
		Biz shop = pref.getBizs(pref.getUid()).get(0);
		assertEquals(9, shop.getPpcPhoneCount());
		assertEquals(2, shop.getUneadPpcPhoneCount());
		assertEquals("D5", pref.getLasteDownloadYouhuiRecord().getRecordId());
		pref.setCity("上海");
		pref.setFollowedBizSynced();
		// Clearing the private static sInstance by reflection makes getInstance build a new
		// object. The next reads therefore come from Preference's storage, not from the old
		// instance's fields.
		Field instance = Preference.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null); // as after a restart
		assertEquals("上海", Preference.getInstance().getCity());
		// The biz follow flag was set, but the tuan flag reads false, so the two are stored
		// separately.
		assertFalse(Preference.getInstance().isFollowedTuanSynced());
	}

	@Test
	public void cachedAnswersKeepForWholeDays() {
		// day is 86,400,000 ms. Entries 6 days old under DAY7 and 29 days old under DAY30 must
		// still be hits, each one day inside its limit.
		long day = 24 * 3600 * 1000L, now = System.currentTimeMillis();
		assertTrue(CacheStrategy.DAY7.isHit(now - 6 * day));
		assertTrue(CacheStrategy.DAY30.isHit(now - 29 * day));
	}

	@Test
	public void unboundWeiboRowOpensOauth() {
		MyMarketingCenterActivity a = mainScreen();
		View tencent = a.findViewById(R.id.tencent_weibo);
		// An unbound Tencent row hides its first column with INVISIBLE, and a tap opens the OAuth
		// screen on an authorize URL.
		assertEquals(View.INVISIBLE, tencent.findViewById(R.id.col1).getVisibility());
		tencent.performClick();
		Intent oauth = shadowOf(a).getNextStartedActivity();
		assertEquals(OAuthWebActivity.class.getName(), oauth.getComponent().getClassName());
		assertTrue(oauth.getStringExtra("url").contains("/tencent/oauth2/authorize"));
	}

	@Test
	public void boundSinaRowShowsFansPostsFollowsAndNewFans() {
		Intent intent = LoginTest.login(LoginTest.loginScreen(), "老张火锅", "123456");
		// The Sina account string is stored before the screen is built, so the screen treats Sina
		// as bound. The string is passed exactly as it stands.
		Preference.getInstance().setSinaWeiboAccount("tok1#x#2592000#1900000001");
		MyMarketingCenterActivity a = open(intent);
		View sina = a.findViewById(R.id.sina_weibo);
		// The condition waits both for the fans value and for col1's extra view to be shown,
		// because the asserts below read both.
		until(() -> value(sina, R.id.col1).length() > 0 && sina.findViewById(R.id.col1).findViewById(R.id.extra).isShown());
		assertEquals("120", value(sina, R.id.col1));
		assertEquals("2", value(sina, R.id.col2));
		assertEquals("45", value(sina, R.id.col3));
		assertEquals("3", ((TextView) sina.findViewById(R.id.col1).findViewById(R.id.extra)).getText().toString());
		// Binding Sina leaves the Tencent row unbound.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.tencent_weibo).findViewById(R.id.col1).getVisibility());
	}

	@Test
	public void badgesShowNewReviewsAndUnreadCalls() {
		MyMarketingCenterActivity a = mainScreen();
		// Both badges are in the condition so neither assert reads an empty badge. The seed
		// expects 3 new reviews and 2 unread calls.
		until(() -> badge(a.findViewById(R.id.smm)).length() > 0 && badge(a.findViewById(R.id.ppc)).length() > 0);
		assertEquals("3", badge(a.findViewById(R.id.smm)));
		assertEquals("2", badge(a.findViewById(R.id.ppc)));
	}

	@Test
	public void startRegistersClientAndDeviceForPush() throws Exception {
		// ANDROID_ID is set before the main screen starts, so the device it registers for push is
		// dev42.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "dev42");
		mainScreen();
		// Registration counts as complete once a client id is stored and the server lists dev42
		// under B1001. The started service is then checked to be PushService.
		until(() -> Preference.getInstance().getCid() != null && devices().contains("dev42"));
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PushService.class.getName(), service.getComponent().getClassName());
	}

	/** The devices the stand-in server has registered for the seed shop's pushes. */
	@SuppressWarnings("unchecked")
	private static List<String> devices() throws Exception {
		// sDevices is a private static map from shop id to device ids, read by reflection.
		Field f = StubServer.class.getDeclaredField("sDevices");
		f.setAccessible(true);
		// The list is read and copied while holding the StubServer.class lock, and callers get the
		// copy rather than the live list.
		synchronized (StubServer.class) {
			List<String> l = ((Map<String, List<String>>) f.get(null)).get("B1001");
			// A shop with no entry yields an empty list, so contains is simply false.
			return l == null ? new ArrayList<String>() : new ArrayList<String>(l);
		}
	}

	@Test
	public void dashboardItemOpensItsScreenAlsoAfterRecreation() {
		Intent intent = LoginTest.login(LoginTest.loginScreen(), "老张火锅", "123456");
		// The controller is kept so the same activity can be recreated later in the test.
		ActivityController<MyMarketingCenterActivity> c = Robolectric.buildActivity(MyMarketingCenterActivity.class, intent).setup();
		settle();
		c.get().findViewById(R.id.limit_discount).performClick();
		assertEquals(LimitYouhuiListActivity.class.getName(),
				shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
		// a rotation: the dashboard pages come back from the saved state
		c.recreate();
		settle();
		// After recreate, c.get() returns the new instance. The click must reach
		// LimitYouhuiListActivity again through the restored pages.
		c.get().findViewById(R.id.limit_discount).performClick();
		assertEquals(LimitYouhuiListActivity.class.getName(),
				shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void limitDiscountWithoutPermissionOffersDial() {
		// allowDis is cleared on every seeded biz before login, so whichever shop the screen uses
		// lacks limit discount.
		for (Seed.Biz b : StubServer.state().bizs) {
			b.allowDis = false;
		}
		MyMarketingCenterActivity a = mainScreen();
		a.findViewById(R.id.limit_discount).performClick();
		// Without the permission nothing starts, and the latest alert dialog carries the prompt
		// instead.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("您还未开通限时折扣功能"));
	}

	@Test
	public void ppcWithoutServiceShowsPrompt() {
		// With ppc off on every seeded biz, the ppc item starts nothing and shows a toast instead
		// of a dialog.
		for (Seed.Biz b : StubServer.state().bizs) {
			b.ppc = false;
		}
		MyMarketingCenterActivity a = mainScreen();
		a.findViewById(R.id.ppc).performClick();
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您还未开通来电通业务"));
	}

	@Test
	public void nearbyBusinessWithoutWeiboAsksToBind() {
		MyMarketingCenterActivity a = mainScreen();
		a.findViewById(R.id.nearby_business).performClick();
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		// With no bound weibo, nearby business starts nothing and toasts bind_weibo_prompt.
		assertEquals(a.getString(R.string.bind_weibo_prompt), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void specialServiceOffersDial() {
		MyMarketingCenterActivity a = mainScreen();
		a.findViewById(R.id.speal_service).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("任何疑问"));
		// The dialog's positive button is the dial action.
		assertEquals("拨打", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void latestDownloadOpensItsUsers() {
		MyMarketingCenterActivity a = mainScreen();
		TextView last = (TextView) a.findViewById(R.id.download_last);
		// The panel is visible because the seed has a download record, and its text names the
		// downloading number 13900000005.
		assertEquals(View.VISIBLE, a.findViewById(R.id.record_panel).getVisibility());
		assertTrue(last.getText().toString().contains("13900000005"));
		last.performClick();
		// The list's text is polled until 总下载 appears, which means the counts have loaded.
		DownloadedYouhuiListActivity list = next(a);
		until(() -> texts(list.getWindow().getDecorView()).contains("总下载"));
		String shown = texts(list.getWindow().getDecorView());
		// The shown text is the failure message, so a miss prints the whole screen. The seed
		// coupon 夜宵七折 has 1 download today and 2 in total, from two numbers.
		assertTrue(shown, shown.contains("夜宵七折"));
		assertTrue(shown, shown.contains("今日下载:1"));
		assertTrue(shown, shown.contains("总下载:2"));
		assertTrue(shown, shown.contains("13900000005"));
		assertTrue(shown, shown.contains("13900000004"));
	}

	@Test
	public void couponWithoutDownloadsShowsWarmPrompt() {
		mainScreen();
		// The list is opened directly on coupon Y03 via the string extra, after mainScreen so a
		// logged-in account exists.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadedYouhuiListActivity.class)
				.putExtra("com.draronia.wangpu.extra.string", "Y03");
		DownloadedYouhuiListActivity list = Robolectric.buildActivity(DownloadedYouhuiListActivity.class, intent)
				.setup().get();
		// With no downloads, the warm prompt is shown, the list view is GONE, and the total reads
		// 0.
		until(() -> list.findViewById(R.id.warm_prompt).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.findViewById(R.id.list_view).getVisibility());
		assertTrue(texts(list.getWindow().getDecorView()).contains("总下载:0"));
	}

	@Test
	public void newDownloadIsPolledAndCloseHidesPanel() {
		MyMarketingCenterActivity a = mainScreen();
		View panel = a.findViewById(R.id.record_panel);
		a.findViewById(R.id.close).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		// The download is added on the server after the panel is hidden. Advancing the clock 60000
		// ms lets the screen's poll find it and show the panel again with the new number.
		StubServer.addDownload("Y03", "13700001234", "短信");
		idle(60000);
		until(() -> panel.getVisibility() == View.VISIBLE);
		assertTrue(((TextView) a.findViewById(R.id.download_last)).getText().toString().contains("13700001234"));
	}

	@Test
	public void newVersionDialogBrowsesUrl() {
		// A higher newversionid makes the check report an update. isFirstAsk is static and so
		// persists across tests in one JVM; setting it true lets this start ask.
		StubServer.state().version.newversionid = 2;
		CheckVersionUtils.isFirstAsk = true;
		MyMarketingCenterActivity a = mainScreen();
		// A ProgressDialog is also an AlertDialog, so it is excluded and the wait ends only on the
		// update dialog.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Each line of the update notes ends with a newline, including the last.
		assertEquals("修复已知问题\n优化加载速度\n", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// idle(0) runs the tasks queued by the click before the browse intent is read.
		idle(0);
		Intent browse = shadowOf(a).getNextStartedActivity();
		assertNotNull(browse);
		assertTrue(browse.getDataString().endsWith("/download/abwangpu.apk"));
	}
}
