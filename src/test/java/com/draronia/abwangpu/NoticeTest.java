/*
 * Drives the notice screens against StubServer. Each test logs in, reaches NoticeListActivity from
 * the dashboard, and then works the list, the detail pager, the row popup menu or the publish
 * form. Results are checked in the UI (adapter rows, texts under the decor view, the latest toast)
 * and in StubServer.state(). Some tests also edit that state before a screen opens, for example to
 * clear all notices. Any check that depends on a server reply waits with until instead of
 * asserting at once. bindSina and rowMenu act on the logged-in merchant or on rows already shown,
 * so they run only after the list has opened.
 */
package com.draronia.abwangpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abwangpu.activity.MyMarketingCenterActivity;
import com.draronia.abwangpu.activity.NoticeDetailActivity;
import com.draronia.abwangpu.activity.NoticeListActivity;
import com.draronia.abwangpu.activity.PublishNoticeActivity;
import com.draronia.abwangpu.adaptor.NoticeListAdapter;
import com.draronia.abwangpu.uiutils.Config;
import com.draronia.abwangpu.weibo.manager.SinaControler;
import com.draronia.stub.StubServer;

/** Notices: list, detail, share, delete, publish. */
public class NoticeTest extends AppTest {

	/** Logs in as 老张火锅 and opens the notice list from the dashboard; waits for the first page. */
	private static NoticeListActivity noticeList() {
		// mainScreen returns the dashboard only after a login, so every notice test starts with a
		// session.
		MyMarketingCenterActivity main = LoginTest.mainScreen();
		View item = main.findViewById(R.id.notice);
		// Clicking a hidden view would still fire its listener, so visibility is asserted first to
		// prove the dashboard really offers the entry.
		assertEquals(View.VISIBLE, item.getVisibility());
		item.performClick();
		NoticeListActivity list = next(main);
		// Waits for either outcome of the first load. Waiting for rows alone would never end in
		// noNoticesShowsEmptyView, where only the empty view appears.
		until(() -> rows(list) > 0 || list.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
		return list;
	}

	private static int rows(NoticeListActivity list) {
		// Counts the adapter that NoticeListAdapter wraps rather than the wrapper itself. The
		// numbers compared with the server's notices therefore come from the data the list holds.
		return ((NoticeListAdapter) ((ListView) list.findViewById(R.id.list_view))
				.getAdapter()).getInnerAdapter().getCount();
	}

	private static String shown(Activity a) {
		// texts joins the texts in view order, so indexOf positions in this string reflect the
		// order of the titles on screen.
		return texts(a.getWindow().getDecorView());
	}

	/** Binds the seed's Sina account to the logged-in merchant, as the OAuth screen would. */
	private static void bindSina() throws Exception {
		// The host comes from the app's own ablife.properties asset, so the request goes to the
		// same Sina host the app is configured with.
		String host = Config.createFromAsset(AbApplication.getInstance(), "ablife.properties").getString("weibo.sina.host");
		// Asks the authorize endpoint for a token grant with a fixed client id and a local
		// callback. The reply is a redirect whose Location header carries that callback URL.
		HttpURLConnection c = (HttpURLConnection) new URL(host
				+ "/oauth2/authorize?client_id=k&redirect_uri=http%3A%2F%2F127.0.0.1%2Foauth%2Fcallback&response_type=token")
				.openConnection();
		// Redirects are switched off so the Location header of the reply stays readable. Following
		// it would request the callback URL instead.
		c.setInstanceFollowRedirects(false);
		String location = c.getHeaderField("Location");
		c.disconnect();
		new SinaControler().onGetOauth(location, null);
	}

	/** Touches a row's red star as a finger would; returns the menu it pops up. */
	private static View rowMenu(View star) {
		// A single ACTION_DOWN at the origin is enough; the star opens its menu on touch down,
		// with no up event or click.
		star.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Robolectric records the latest popup window of the application. Its content view holds
		// the fun1 and fun2 entries the tests press.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void confirm() {
		// Takes the newest dialog, so this must run right after the action that shows the
		// confirmation.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void dashboardOpensTheShopsNoticesNewestFirst() {
		NoticeListActivity list = noticeList();
		// The seed holds three notices for this shop.
		assertEquals(3, rows(list));
		String shown = shown(list);
		// Newest first means 停车优惠, then 新菜上市, then 春节营业时间. The >= 0 check stops a missing first
		// title (index -1) from passing as the smallest.
		assertTrue(shown, shown.indexOf("停车优惠") >= 0 && shown.indexOf("停车优惠") < shown.indexOf("新菜上市")
				&& shown.indexOf("新菜上市") < shown.indexOf("春节营业时间"));
	}

	@Test
	public void noNoticesShowsEmptyView() {
		// Clearing the server's notices before the list opens makes the first load return nothing.
		StubServer.state().notices.clear();
		NoticeListActivity list = noticeList();
		assertEquals(View.VISIBLE, list.findViewById(R.id.empty).getVisibility());
		// With no notices the list view is hidden outright, not just left empty.
		assertEquals(View.GONE, list.findViewById(R.id.list_view).getVisibility());
	}

	@Test
	public void publishedNoticeIsListedAndSharedToBoundWeibo() throws Exception {
		NoticeListActivity list = noticeList();
		// The account is bound before publishing so that the publish path finds an account to
		// share to.
		bindSina();
		list.findViewById(R.id.btn_right).performClick();
		PublishNoticeActivity publish = next(list);
		((EditText) publish.findViewById(R.id.panel_title).findViewById(R.id.value)).setText("五一营业");
		((EditText) publish.findViewById(R.id.panel_content).findViewById(R.id.value)).setText("五一照常营业。");
		publish.findViewById(R.id.btn_right).performClick();
		// The publish screen finishes itself once the server accepts the notice.
		until(() -> publish.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// The three seeded notices plus the new one give 4 rows after the list reloads.
		until(() -> rows(list) == 4);
		assertTrue(shown(list).contains("五一营业"));
		// The Weibo post is sent asynchronously and may land after the list refresh, so it is
		// waited for separately.
		until(() -> StubServer.state().sinaPosts.stream().anyMatch(p -> p.text.contains("五一营业")));
	}

	@Test
	public void detailPagesAndDeletesAfterConfirming() {
		NoticeListActivity list = noticeList();
		ListView lv = (ListView) list.findViewById(R.id.list_view);
		// In newest-first order, position 1 is the middle notice, 新菜上市.
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		NoticeDetailActivity detail = next(list);
		assertEquals("新菜上市", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		// right_btn steps to the next, older notice. From the middle one it reaches 春节营业时间, the
		// last.
		detail.findViewById(R.id.right_btn).performClick();
		assertEquals("春节营业时间", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		assertEquals("发布时间：2013-01-20 10:00:00", ((TextView) detail.findViewById(R.id.publish_time)).getText().toString());
		// At the last notice the next button is disabled.
		assertFalse(detail.findViewById(R.id.right_btn).isEnabled());

		// Deleting the last notice makes the pager fall back to the previous one, 新菜上市, as checked
		// below.
		detail.findViewById(R.id.del).performClick();
		confirm();
		until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// 3 - 1 = 2 notices remain on the server.
		assertEquals(2, StubServer.state().notices.size());
		assertEquals("新菜上市", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		// The list behind the detail screen reloads to the same 2 rows.
		until(() -> rows(list) == 2);
	}

	@Test
	public void rowMenuSharesToWeiboAndDeletes() throws Exception {
		NoticeListActivity list = noticeList();
		bindSina();
		// Row 0 is the newest notice, 停车优惠. The same star is used for both menu actions below.
		View star = ((ListView) list.findViewById(R.id.list_view)).getChildAt(0).findViewById(R.id.red_plus);
		rowMenu(star).findViewById(R.id.fun1).performClick();
		// Picks the first entry of the list dialog that fun1 opens. The share then goes to the
		// account bound above.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(StubServer.state().sinaPosts.stream().anyMatch(p -> p.text.contains("停车优惠")));

		rowMenu(star).findViewById(R.id.fun2).performClick();
		confirm();
		// Both conditions are awaited together because the toast can appear before the list has
		// reloaded.
		until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && rows(list) == 2);
		assertFalse(shown(list).contains("停车优惠"));
	}

	@Test
	public void emptyTitleIsRefused() {
		// The screen is built directly, without a login, because the empty title is refused on the
		// device: the toast is checked right after the click.
		PublishNoticeActivity publish = Robolectric.buildActivity(PublishNoticeActivity.class).setup().get();
		((EditText) publish.findViewById(R.id.panel_content).findViewById(R.id.value)).setText("内容");
		publish.findViewById(R.id.btn_right).performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		// idle(500) lets delayed work run, so a late close or a dialog would show up in the checks
		// below.
		idle(500);
		assertFalse(publish.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
