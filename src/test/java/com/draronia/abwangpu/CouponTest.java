/*
 * Drives the coupon screens under Robolectric: limited-time and whole-net lists, publishing, the
 * detail screen and each row's red-star menu, checked against StubServer's coupon records. Each
 * list is a MultListFragmentActivity whose tabs are the btn2 and btn3 buttons. Its rows live in
 * the current fragment's list, so helpers look the list up again after every tab change. openList
 * logs in, opens a list from the dashboard and waits for a bound row. Tests then act through row
 * menus and dialogs, confirming with ok so that handlers posted to the looper run. Several tests
 * edit server records directly, then refresh or delete and check coupon states.
 */
package com.draronia.abwangpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.draronia.abwangpu.activity.DownloadedYouhuiListActivity;
import com.draronia.abwangpu.activity.LimitYouhuiListActivity;
import com.draronia.abwangpu.activity.MultListFragmentActivity;
import com.draronia.abwangpu.activity.MyMarketingCenterActivity;
import com.draronia.abwangpu.activity.PublishYouhuiActivity;
import com.draronia.abwangpu.activity.YouhuiDeatailActivity;
import com.draronia.abwangpu.activity.YouhuiListActivity;
import com.draronia.abwangpu.http.HttpService;
import com.draronia.abwangpu.task.PublishYouhuiTask;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.types.Biz;
import com.draronia.abwangpu.types.Result;
import com.draronia.abwangpu.types.YouhuiList;
import com.draronia.stub.Seed;
import com.draronia.stub.StubServer;

/** Limited-time coupons, whole-net coupons, the detail and row menu, and the row menu's way to the users who downloaded a coupon. */
public class CouponTest extends AppTest {

	/** Logs in, taps the dashboard item on the main screen and returns the list it opened, loaded. */
	private static <T extends MultListFragmentActivity> T openList(int dashboardItem) {
		// Logs in and returns the main screen; each test starts its list from there.
		MyMarketingCenterActivity main = LoginTest.mainScreen();
		main.findViewById(dashboardItem).performClick();
		T list = next(main);
		// Having a child is not enough; the wait lasts until the first row carries its tag,
		// meaning data is bound.
		until(() -> list(list).getChildCount() > 0 && list(list).getChildAt(0).getTag() != null);
		return list;
	}

	private static ListView list(MultListFragmentActivity a) {
		// Looked up through the current fragment, so after a tab switch this returns the new tab's
		// list.
		return (ListView) a.getCurrentFragment().getView().findViewById(R.id.list_view);
	}

	private static String shown(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** Waits until the screen shows the text. */
	private static void see(Activity a, String text) {
		// Polls the text of the whole window until the text appears.
		until(() -> shown(a).contains(text));
	}

	private static View row(MultListFragmentActivity a, String title) {
		ListView l = list(a);
		for (int i = 0; i < l.getChildCount(); i++) {
			if (texts(l.getChildAt(i)).contains(title)) {
				return l.getChildAt(i);
			}
		}
		// Throws instead of returning null, so a missing row fails the test with its title.
		throw new AssertionError("no row " + title);
	}

	/** Touches the row's red star and returns the menu it pops up. */
	private static View redStarMenu(View row) {
		// A single ACTION_DOWN at (0, 0) opens the menu. The newest popup window is taken to be
		// that menu.
		row.findViewById(R.id.red_plus).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Opens the detail screen at the row with the title. */
	private static YouhuiDeatailActivity detail(MultListFragmentActivity a, String title) {
		ListView l = list(a);
		View row = row(a, title);
		int position = l.getPositionForView(row);
		// Passes the row's item id as well as its position, as a real click on that row would.
		l.performItemClick(row, position, l.getItemIdAtPosition(position));
		return next(a);
	}

	/** Taps the dialog's positive button (its handler runs on the looper). */
	private static void ok(Dialog dialog) {
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click only posts the dialog's handler; idling runs it before the test goes on.
		idle(0);
	}

	private static Seed.Coupon coupon(String id) {
		for (Seed.Coupon c : StubServer.state().coupons) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		// Null when no seeded coupon has that id.
		return null;
	}

	@Test
	public void limitedTabsListTheShopsCouponsAndRefreshReloads() {
		LimitYouhuiListActivity limit = openList(R.id.limit_discount);
		// The first tab lists 夜宵七折 but not 元旦特惠, which is on the btn2 tab.
		assertTrue(shown(limit).contains("夜宵七折"));
		assertFalse(shown(limit).contains("元旦特惠"));
		limit.findViewById(R.id.btn2).performClick();
		see(limit, "元旦特惠");
		assertTrue(shown(limit).contains("情人节套餐"));
		assertFalse(shown(limit).contains("夜宵七折"));
		limit.findViewById(R.id.btn3).performClick();
		see(limit, "周一半价");

		// The same state the delete tests check for after a delete. After the refresh, the btn3
		// tab, still selected, is expected to list Y12's title.
		coupon("Y12").state = 3;
		shadowOf(limit).clickMenuItem(R.id.refresh);
		see(limit, "夜宵七折");
	}

	@Test
	public void publishedLimitedCouponShowsInTheList() {
		LimitYouhuiListActivity limit = openList(R.id.limit_discount);
		limit.findViewById(R.id.btn_right).performClick();
		// The limited list opens the publish screen with int1 set to 1. The whole-net list sends 0
		// instead.
		assertEquals(1, shadowOf(limit).peekNextStartedActivity().getIntExtra("com.draronia.wangpu.extra.int1", -1));
		PublishYouhuiActivity publish = next(limit);
		((EditText) publish.findViewById(R.id.title_container).findViewById(R.id.ValueId)).setText("周末特价");
		((EditText) publish.findViewById(R.id.content_container).findViewById(R.id.ValueId)).setText("周末八折");
		publish.findViewById(R.id.start_date).performClick();
		// Accepts the picker's initial date as the start.
		ok(ShadowDialog.getLatestDialog());
		publish.findViewById(R.id.end_date).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2099, 11, 31);
		ok(ShadowDialog.getLatestDialog());
		publish.findViewById(R.id.start_time).performClick();
		ok(ShadowDialog.getLatestDialog());
		publish.findViewById(R.id.end_time).performClick();
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(21, 30);
		ok(ShadowDialog.getLatestDialog());

		publish.findViewById(R.id.btn_right).performClick();
		// The publish screen finishes only after the server has accepted the coupon.
		until(() -> publish.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		see(limit, "周末特价");
		// The start time is left at the picker's initial value and the end time set to 21:30; the
		// row is expected to show 09:00-21:30.
		assertTrue(shown(limit).contains("09:00-21:30"));
	}

	@Test
	public void taskBuiltFieldByFieldPublishesItsCoupon() {
		// The task runs without any screen, so the login alone provides the account it publishes
		// for.
		LoginTest.login(LoginTest.loginScreen(), "老张火锅", "123456");
		Exception[] outcome = new Exception[1];
		boolean[] done = new boolean[1];
		new PublishYouhuiTask(new TaskListener<Result>() {
			public void onTaskStart(TaskListener<Result> l) {
			}

			public void onTaskComplete(TaskListener<Result> l, Result result, Exception e) {
				outcome[0] = e;
				done[0] = true;
			}
		}, "周末特价", "周末八折", null, null, null, "2013-03-01", "2099-12-31", null, null, 0, 0).execute();
		until(() -> done[0]);
		// A null exception in onTaskComplete means the publish succeeded.
		assertNull(outcome[0]);
		Seed.Coupon c = StubServer.state().coupons.get(StubServer.state().coupons.size() - 1);
		assertEquals("周末特价", c.title);
		assertEquals("周末八折", c.content);
		assertEquals("2099-12-31", c.endDate);
	}

	@Test
	public void couponPageKeepsItsPageCountThroughAParcel() throws Exception {
		// The page must report more than one page; otherwise a page count lost in the parcel round
		// trip could go unnoticed.
		YouhuiList page = new HttpService().getYouhuiList(0, 1, "B1001", 1, 1);
		assertTrue(page.getTotalPage() > 1);
		// Writes the page to a Parcel and reads it back through CREATOR.
		assertEquals(page.getTotalPage(), parcelled(page, YouhuiList.CREATOR).getTotalPage());
	}

	@Test
	public void offlineShopCannotPublish() {
		LimitYouhuiListActivity limit = openList(R.id.limit_discount);
		Preference pref = Preference.getInstance();
		ArrayList<Biz> bizs = pref.getBizs(pref.getUid());
		for (Biz biz : bizs) {
			// Marks every stored business as unpaid and saves the list back, since the publish
			// button reads the stored businesses.
			biz.setPaidState(false);
		}
		pref.putBizs(pref.getUid(), bizs);
		limit.findViewById(R.id.btn_right).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("已下线，不能发布优惠券"));
		// Refusing to publish shows a toast and starts no screen.
		assertNull(shadowOf(limit).getNextStartedActivity());
	}

	@Test
	public void wholeNetTabsListTheShopsCoupons() {
		YouhuiListActivity net = openList(R.id.whole_net_discount);
		assertTrue(shown(net).contains("锅底半价"));
		// A past coupon stays in the list, with its row marked 已过期.
		assertTrue(texts(row(net, "春节特惠")).contains("已过期"));
		net.findViewById(R.id.btn2).performClick();
		see(net, "新店开业九折");
		assertFalse(shown(net).contains("锅底半价"));
		net.findViewById(R.id.btn3).performClick();
		see(net, "啤酒免费");
		net.findViewById(R.id.btn_right).performClick();
		Intent publish = shadowOf(net).getNextStartedActivity();
		assertEquals(PublishYouhuiActivity.class.getName(), publish.getComponent().getClassName());
		// The whole-net list asks for type 0, where the limited list asks for 1.
		assertEquals(0, publish.getIntExtra("com.draronia.wangpu.extra.int1", -1));
	}

	@Test
	public void detailPagesAndRefusesToShareAPastCoupon() {
		YouhuiListActivity net = openList(R.id.whole_net_discount);
		YouhuiDeatailActivity detail = detail(net, "满100减20");
		assertTrue(shown(detail).contains("活动时间：2013-02-01~2099-06-30"));
		assertTrue(shown(detail).contains("优惠时段：11:00~21:00"));
		detail.findViewById(R.id.share).performClick();
		// A coupon that is still running opens the share dialog.
		assertEquals("分享", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		detail.findViewById(R.id.right_btn).performClick();
		// Two steps right reach 春节特惠, the last and expired coupon. At that point both the next
		// button and share are disabled.
		detail.findViewById(R.id.right_btn).performClick();
		assertTrue(shown(detail).contains("春节特惠"));
		assertFalse(detail.findViewById(R.id.right_btn).isEnabled());
		assertFalse(detail.findViewById(R.id.share).isEnabled());
		// Clears the earlier share dialog, so the null check below can only pass if no new dialog
		// opened.
		ShadowDialog.reset();
		detail.findViewById(R.id.share).performClick();
		assertEquals("该优惠已过期", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void detailOpenedAtAPastCouponDisablesShare() {
		YouhuiListActivity net = openList(R.id.whole_net_discount);
		YouhuiDeatailActivity detail = detail(net, "春节特惠");
		assertTrue(shown(detail).contains("春节特惠"));
		assertFalse(detail.findViewById(R.id.share).isEnabled());
		// An expired coupon can still be deleted, even though sharing it is disabled.
		assertTrue(detail.findViewById(R.id.del).isEnabled());
		// Stepping left to a coupon that is still running enables share again.
		detail.findViewById(R.id.left_btn).performClick();
		assertFalse(shown(detail).contains("春节特惠"));
		assertTrue(detail.findViewById(R.id.share).isEnabled());
	}

	@Test
	public void detailDeletesTheCouponAfterConfirming() {
		YouhuiListActivity net = openList(R.id.whole_net_discount);
		YouhuiDeatailActivity detail = detail(net, "锅底半价");
		detail.findViewById(R.id.del).performClick();
		ok(ShadowDialog.getLatestDialog());
		until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// The delete reaches the server: Y02 takes the same state the other delete tests check
		// for.
		assertEquals(3, coupon("Y02").state);
		// After a delete, the detail screen moves on to the next coupon.
		assertTrue(shown(detail).contains("春节特惠"));
		// The list behind the detail screen reloads without the deleted coupon.
		until(() -> !shown(net).contains("锅底半价") && shown(net).contains("满100减20"));
	}

	@Test
	public void rowMenuDeletesAfterConfirming() {
		LimitYouhuiListActivity limit = openList(R.id.limit_discount);
		// The btn3 tab is loaded before the delete, so the final check proves that tab reloads
		// instead of keeping its earlier rows.
		limit.findViewById(R.id.btn3).performClick();
		see(limit, "周一半价");
		limit.findViewById(R.id.btn2).performClick();
		see(limit, "元旦特惠");
		View menu = redStarMenu(row(limit, "元旦特惠"));
		// This row's menu has no 分享 item, so delete sits at fun2 here, while 夜宵七折's menu puts it
		// at fun3.
		assertEquals("已下载用户\n删除\n", texts(menu));
		menu.findViewById(R.id.fun2).performClick();
		ok(ShadowDialog.getLatestDialog());
		until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Y14 takes the state the other delete tests check for, and the coupon then moves to the
		// btn3 tab.
		assertEquals(3, coupon("Y14").state);
		until(() -> !shown(limit).contains("元旦特惠"));
		limit.findViewById(R.id.btn3).performClick();
		see(limit, "元旦特惠");
	}

	@Test
	public void rowMenuDeleteEndingAfterTheListClosedStillDeletes() {
		MyMarketingCenterActivity main = LoginTest.mainScreen();
		main.findViewById(R.id.limit_discount).performClick();
		ActivityController<LimitYouhuiListActivity> c = Robolectric.buildActivity(LimitYouhuiListActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		until(() -> list(c.get()).getChildCount() > 0 && list(c.get()).getChildAt(0).getTag() != null);
		redStarMenu(row(c.get(), "夜宵七折")).findViewById(R.id.fun3).performClick();
		// the server answers only once the list is closed
		synchronized (StubServer.class) {
			ok(ShadowDialog.getLatestDialog());
			c.pause().stop().destroy();
		}
		until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// The delete completes and is recorded, even though the list that asked for it is gone.
		assertEquals(3, coupon("Y12").state);
	}

	/** The list a publish to nearby users opens, with its "sent" animation, left by home and by back. */
	@Test
	public void nearbyAnimationEndsQuietlyWhenTheListIsLeft() {
		LoginTest.mainScreen();
		// A nearby-people count in the intent makes the list play its "sent" animation.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouhuiListActivity.class)
				.putExtra("EXTRA_NEARBY_PEOPLE_COUNT", 2);
		ActivityController<YouhuiListActivity> home = Robolectric.buildActivity(YouhuiListActivity.class, intent).setup();
		// Idles 300 ms so the animation is running when the list is left.
		idle(300);
		home.pause().stop();
		// Idles 4000 ms while the list is stopped, so the animation's end passes while the list is
		// away.
		idle(4000);
		home.start().resume();
		// When the list returns, the sent message is no longer shown.
		assertFalse(shown(home.get()).contains("已经发送给附近的"));
		ActivityController<YouhuiListActivity> back = Robolectric.buildActivity(YouhuiListActivity.class, intent).setup();
		idle(300);
		// This time the list is destroyed mid-animation. The idle that follows must run the
		// remaining callbacks without failing.
		back.pause().stop().destroy();
		idle(4000);
	}

	@Test
	public void rowMenuOpensTheDownloadedUsers() {
		LimitYouhuiListActivity limit = openList(R.id.limit_discount);
		View menu = redStarMenu(row(limit, "夜宵七折"));
		assertEquals("已下载用户\n分享\n删除\n", texts(menu));
		menu.findViewById(R.id.fun1).performClick();
		DownloadedYouhuiListActivity users = next(limit);
		// The downloaded-users screen shows a total of 2 downloads for this coupon.
		see(users, "总下载:2");
		assertTrue(shown(users).contains("夜宵七折"));
	}
}
