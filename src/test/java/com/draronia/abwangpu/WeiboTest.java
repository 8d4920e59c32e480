/*
 * Drives the app's Weibo features end to end under Robolectric against StubServer, whose shared
 * state the tests seed before opening the main screen and read afterwards to check what was
 * posted. Most tests start at LoginTest.mainScreen(), bind a Sina or Tencent account through
 * authorize(), which replays the OAuth page without a WebView, and then poll with until() for
 * asynchronous loads to reach the screen. Screens are reached with next() and checked through
 * texts(); both, like idle() and settle(), come from AppTest. Seeded rows are appended to lists in
 * StubServer.state() that already hold entries, so expected counts add the seed to what the stub
 * already has.
 */
package com.draronia.abwangpu;

import static com.draronia.abwangpu.LoginTest.mainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abwangpu.activity.MyMarketingCenterActivity;
import com.draronia.abwangpu.activity.MyPicsGalleryActivity;
import com.draronia.abwangpu.activity.MyPicturesGridActivity;
import com.draronia.abwangpu.activity.NearBussinessOpportunityActivity;
import com.draronia.abwangpu.activity.NoticeDetailActivity;
import com.draronia.abwangpu.activity.NoticeListActivity;
import com.draronia.abwangpu.activity.OAuthWebActivity;
import com.draronia.abwangpu.activity.PublishYouhuiActivity;
import com.draronia.abwangpu.activity.SettingActivity;
import com.draronia.abwangpu.activity.YouhuiListActivity;
import com.draronia.abwangpu.types.Address;
import com.draronia.abwangpu.types.Img;
import com.draronia.abwangpu.uiutils.UIUtils;
import com.draronia.abwangpu.weibo.activity.WeiboListActivity;
import com.draronia.abwangpu.weibo.oauth2.AsyncWeiboRunner;
import com.draronia.abwangpu.weibo.oauth2.Weibo;
import com.draronia.abwangpu.weibo.oauth2.WeiboException;
import com.draronia.abwangpu.weibo.oauth2.WeiboParameters;
import com.draronia.common.widget.ImageLoader;
import com.draronia.stub.Seed;
import com.draronia.stub.StubServer;

/** Weibo accounts, sharing and lists, and nearby customers. */
public class WeiboTest extends AppTest {

	/**
	 * Plays the OAuth page the activity opened (a WebView loads nothing here): fetches the page,
	 * hands its redirect to the page's WebViewClient and returns the page's result to the activity.
	 */
	private static void authorize(Activity from) throws Exception {
		// Robolectric removes the returned request from the queue, so each authorize call consumes
		// exactly one OAuth start; if the caller started none, this gives null and the next line
		// throws.
		ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		// The caller must use request code 100; receiveResult below matches the result back to
		// this same request intent.
		assertEquals(100, request.requestCode);
		OAuthWebActivity oauth = Robolectric.buildActivity(OAuthWebActivity.class, request.intent).setup().get();
		HttpURLConnection page = (HttpURLConnection) new URL(request.intent.getStringExtra("url")).openConnection();
		// Redirects are not followed so that the Location header of the stub's redirect response
		// can be read; with following on, the header would come from the final page instead.
		page.setInstanceFollowRedirects(false);
		String redirect = page.getHeaderField("Location");
		WebView web = (WebView) oauth.findViewById(R.id.webview);
		// A real WebView would make this call on navigation; the activity's client must parse the
		// redirect, set its result and finish, which the next assertion checks.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
		assertTrue(oauth.isFinishing());
		// Delivers the OAuth activity's result code and intent to the caller's onActivityResult as
		// if that activity had returned.
		shadowOf(from).receiveResult(request.intent, shadowOf(oauth).getResultCode(), shadowOf(oauth).getResultIntent());
	}

	/**
	 * Reads the text of view field inside column col of row; a missing id makes findViewById give
	 * null and this throws NullPointerException, and a view that is not a TextView throws
	 * ClassCastException.
	 */
	private static String col(View row, int col, int field) {
		return ((TextView) row.findViewById(col).findViewById(field)).getText().toString();
	}

	@Test
	public void weiboRequestRunsOffTheCallersThread() {
		// A one-element array lets the anonymous listener, which can only capture effectively
		// final locals, report the thread it ran on.
		Thread[] ran = new Thread[1];
		new AsyncWeiboRunner(Weibo.getInstance()).request(RuntimeEnvironment.getApplication(),
				"https://api.weibo.com/2/users/show.json", new WeiboParameters(), "GET",
				new AsyncWeiboRunner.RequestListener() {
					public void onComplete(String response) {
						ran[0] = Thread.currentThread();
					}

					// Only onComplete and onError record a thread, so an I/O failure leaves ran[0]
					// null and until keeps waiting.
					public void onIOException(IOException e) {
					}

					public void onError(WeiboException e) {
						ran[0] = Thread.currentThread();
					}
				});
		until(() -> ran[0] != null);
		// A runner that called back synchronously would have recorded the test thread itself and
		// fail here.
		assertTrue(ran[0] != Thread.currentThread());
	}

	@Test
	public void bindSinaInSettingsShowsAccountOnMainScreen() throws Exception {
		MyMarketingCenterActivity main = mainScreen();
		View row = main.findViewById(R.id.sina_weibo);
		// Before binding, the first column is hidden with INVISIBLE, so it still takes up its
		// space in the row.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.col1).getVisibility());
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Button bind = (Button) settings.findViewById(R.id.login_sina);
		// The same button serves both actions: its label reads 绑定 before binding and 注销 once
		// authorize returns.
		assertEquals("绑定", bind.getText().toString());
		bind.performClick();
		authorize(settings);
		assertEquals("注销", bind.getText().toString());
		// the token in the redirect's fragment stays out of the log
		List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("OAuthWebActivity");
		// Requiring at least one entry keeps the loop below from passing vacuously when the
		// activity logs nothing under this tag.
		assertFalse(log.isEmpty());
		for (ShadowLog.LogItem item : log) {
			assertFalse(item.msg, item.msg.contains("access_token"));
		}
		// The stub's account counts fill the three columns as 120, 2 and 45; the row only becomes
		// visible once they arrive.
		until(() -> "120".equals(col(row, R.id.col1, R.id.value)));
		assertEquals(View.VISIBLE, row.findViewById(R.id.col1).getVisibility());
		assertEquals("2", col(row, R.id.col2, R.id.value));
		assertEquals("45", col(row, R.id.col3, R.id.value));
		// The new fans come with the next start of the main screen.
		View again = Robolectric.buildActivity(MyMarketingCenterActivity.class, main.getIntent()).setup().get()
				.findViewById(R.id.sina_weibo);
		// Only a freshly built main screen shows 3 in the first column's extra field; the instance
		// above is not expected to.
		until(() -> "3".equals(col(again, R.id.col1, R.id.extra)));
	}

	@Test
	public void sharedNoticeGoesThroughOAuthAndShowsInSinaList() throws Exception {
		MyMarketingCenterActivity main = mainScreen();
		main.findViewById(R.id.notice).performClick();
		NoticeListActivity notices = next(main);
		ListView list = (ListView) notices.findViewById(R.id.list_view);
		until(() -> texts(list).contains("停车优惠"));
		shadowOf(list).performItemClick(0);
		NoticeDetailActivity detail = next(notices);
		assertEquals("停车优惠", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		detail.findViewById(R.id.share).performClick();
		// Item 0 is the Sina target, as galleryPictureGoesOutWithTheImage confirms by finding its
		// post in sinaPosts; no account is bound yet, so the share first starts OAuth.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		authorize(detail);
		until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		main.findViewById(R.id.sina_weibo).performClick();
		WeiboListActivity weibo = next(main);
		View posts = weibo.findViewById(R.id.list_view);
		// The shared notice shows in the Sina list prefixed with the shop name in brackets.
		until(() -> texts(posts).contains("[老张火锅] 停车优惠"));
		// After each tab switch, text is read from the whole decor view rather than the posts
		// list, so the check does not depend on which view holds that tab's content.
		View page = weibo.getWindow().getDecorView();
		weibo.findViewById(R.id.tab_atme).performClick();
		until(() -> texts(page).contains("推荐 @老张火锅官方 的新锅底"));
		weibo.findViewById(R.id.tab_pinglun).performClick();
		until(() -> texts(page).contains("收藏了\n@老张火锅官方:周末全场八折。"));
	}

	@Test
	public void nearbySinaUsersPageReloadAndGetTheCoupon() throws Exception {
		// Seeds 33 users at one point, reusing the icon of stub user 1; with the two nearby users
		// the stub already reports, the screen counts 35, which is a full first page of 30 and a
		// second page of 5.
		for (int i = 0; i < 33; i++) {
			Seed.WbUser u = new Seed.WbUser();
			// Ids run from 1900000100 to 1900000132 and names from 食客0 to 食客32; the last one is
			// checked in the final post.
			u.id = String.valueOf(1900000100 + i);
			u.name = "食客" + i;
			u.icon = StubServer.state().sinaUsers.get(1).icon;
			u.lat = 39.9145;
			u.lon = 116.4108;
			StubServer.state().sinaUsers.add(u);
		}
		MyMarketingCenterActivity main = mainScreen();
		main.findViewById(R.id.sina_weibo).performClick();
		authorize(main);
		main.findViewById(R.id.nearby_business).performClick();
		NearBussinessOpportunityActivity nearby = next(main);
		TextView title = (TextView) nearby.findViewById(R.id.title);
		ListView list = (ListView) nearby.findViewById(R.id.list_view);
		// The footer makes the list adapter a HeaderViewListAdapter: rows counts only data rows,
		// while all also counts the footer at its last position.
		HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
		ListAdapter rows = all.getWrappedAdapter();
		until(() -> title.getVisibility() == View.VISIBLE);
		assertEquals("目前有35个消费者在您的附近", title.getText().toString());
		assertEquals(30, rows.getCount());
		assertTrue(texts(list).contains("吃货小王"));
		TextView footer = (TextView) all.getView(all.getCount() - 1, null, list);
		assertEquals("更多数据", footer.getText().toString());
		// pull up: the footer loads the next page
		footer.performClick();
		// The second page adds the remaining 5 users, so 30 + 5 = 35.
		until(() -> rows.getCount() == 35);
		assertEquals("加载完成", footer.getText().toString());
		// pull down: the first page again
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
		until(() -> rows.getCount() == 30);

		// The first-use prompt is visible on arrival, and iknow removes it with GONE.
		View prompt = nearby.findViewById(R.id.first_prompt);
		assertEquals(View.VISIBLE, prompt.getVisibility());
		nearby.findViewById(R.id.iknow).performClick();
		assertEquals(View.GONE, prompt.getVisibility());
		// btn_right opens the publish screen and finishes the nearby screen; the next assertion
		// checks that it is finishing.
		nearby.findViewById(R.id.btn_right).performClick();
		PublishYouhuiActivity publish = next(nearby);
		assertTrue(nearby.isFinishing());
		((EditText) publish.findViewById(R.id.title_container).findViewById(R.id.ValueId)).setText("附近八折");
		((EditText) publish.findViewById(R.id.content_container).findViewById(R.id.ValueId)).setText("到店出示");
		// Each date dialog is confirmed with its positive button, accepting the date it opened on.
		publish.findViewById(R.id.start_date).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		publish.findViewById(R.id.end_date).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		publish.findViewById(R.id.btn_right).performClick();
		until(() -> publish.isFinishing());
		YouhuiListActivity coupons = next(publish);
		// Waits 200 for each of the 35 recipients plus 100, which is 7100, before reading the send
		// container's text.
		idle(200 * 35 + 100);
		assertTrue(texts(coupons.findViewById(R.id.send_ani_container)).contains("已经发送给附近的35个用户"));
		// the coupon reaches the 35 customers the screen counted
		until(() -> last(StubServer.state().sinaPosts).text.startsWith("附近八折 到店出示 @"));
		// Splitting on " @" yields one more piece than there are mentions, so 36 pieces mean
		// exactly 35 users were mentioned.
		assertEquals(35, last(StubServer.state().sinaPosts).text.split(" @").length - 1);
		assertTrue(last(StubServer.state().sinaPosts).text.contains(" @食客32"));
	}

	@Test
	public void unbindAfterConfirmClearsTheAccount() throws Exception {
		MyMarketingCenterActivity main = mainScreen();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Button bind = (Button) settings.findViewById(R.id.login_sina);
		bind.performClick();
		authorize(settings);
		View row = main.findViewById(R.id.sina_weibo);
		// The bound state must have reached the main screen before unbinding, or the INVISIBLE
		// check below could pass without any change.
		until(() -> "120".equals(col(row, R.id.col1, R.id.value)));
		// On a bound account the same button asks for confirmation instead of starting OAuth.
		bind.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认是否注销", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals("绑定", bind.getText().toString());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.col1).getVisibility());
		// the row now asks for the OAuth page again
		row.performClick();
		// After unbinding, clicking the row starts OAuthWebActivity for a result, where a bound
		// row opens the Weibo list.
		assertEquals(OAuthWebActivity.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void tencentAccountShowsPostsAtMeAndPrivateMessages() throws Exception {
		// Seeds two older posts by the first Tencent user, with ids 211 and 212 and texts 旧微博1 and
		// 旧微博2.
		for (int i = 1; i <= 2; i++) {
			Seed.WbPost p = new Seed.WbPost();
			p.id = 210 + i;
			p.user = StubServer.state().qqUsers.get(0).id;
			p.text = "旧微博" + i;
			p.from = "旺铺客户端";
			p.time = "2013-02-0" + i + " 12:00:00";
			StubServer.state().qqPosts.add(p);
		}
		MyMarketingCenterActivity main = mainScreen();
		View row = main.findViewById(R.id.tencent_weibo);
		row.performClick();
		authorize(main);
		// The Tencent counts from the stub are 3, 4 and 5 across the three columns.
		until(() -> "3".equals(col(row, R.id.col1, R.id.value)));
		assertEquals("4", col(row, R.id.col2, R.id.value));
		assertEquals("5", col(row, R.id.col3, R.id.value));
		row.performClick();
		WeiboListActivity weibo = next(main);
		View page = weibo.getWindow().getDecorView();
		until(() -> texts(page).contains("本周末八折"));
		// three a page: scrolling to the end asks for the page after the last post shown
		ListView list = (ListView) weibo.findViewById(R.id.list_view);
		ListAdapter posts = list.getAdapter();
		// Three posts plus one trailing pending row make 4 entries; rendering position 3 below
		// triggers the request for the next page.
		assertEquals(4, posts.getCount());
		posts.getView(3, null, list);
		// The count still at 4 with an item now at position 3 means a loaded post has taken the
		// pending row's place and no new pending row was added.
		until(() -> posts.getCount() == 4 && posts.getItem(3) != null);
		assertTrue(texts(posts.getView(3, null, list)).contains("旧微博1"));
		weibo.findViewById(R.id.tab_atme).performClick();
		until(() -> texts(page).contains("@laozhang 求优惠"));
		weibo.findViewById(R.id.tab_sixin).performClick();
		until(() -> texts(page).contains("有包间吗？"));
	}

	@Test
	public void sinaCommentsComeFiveAPage() throws Exception {
		// Seeds four comments on post 3502 with ids 3611 to 3614; the tab ends up with seven, so
		// three come from the stub itself.
		for (int i = 1; i <= 4; i++) {
			Seed.WbPost c = new Seed.WbPost();
			c.id = 3610 + i;
			c.post = 3502;
			c.user = "1900000002";
			c.text = "评论" + i;
			c.from = "新浪微博";
			c.time = "2013-03-0" + (3 + i) + " 12:00:00";
			StubServer.state().sinaComments.add(c);
		}
		MyMarketingCenterActivity main = mainScreen();
		main.findViewById(R.id.sina_weibo).performClick();
		authorize(main);
		main.findViewById(R.id.sina_weibo).performClick();
		WeiboListActivity weibo = next(main);
		weibo.findViewById(R.id.tab_pinglun).performClick();
		idle(0);
		// The comments list is looked up inside the first child of fragment_container, the view
		// that holds the tab's content, not as a direct list_view of the activity.
		ListView list = ((ViewGroup) weibo.findViewById(R.id.fragment_container)).getChildAt(0).findViewById(R.id.list_view);
		ListAdapter comments = list.getAdapter();
		// the first five, then the pending row asks for the other two
		until(() -> comments.getCount() == 6 && comments.getItem(4) != null);
		// Position 5 is the pending row; rendering it requests the next page.
		comments.getView(5, null, list);
		// The second page brings the other two comments, so 5 + 2 = 7 and the last one is at
		// position 6.
		until(() -> comments.getCount() == 7 && comments.getItem(6) != null);
		assertTrue(texts(comments.getView(6, null, list)).contains("好吃！"));
	}

	@Test
	public void tencentTabsShowTheErrorOfALostNetwork() throws Exception {
		MyMarketingCenterActivity main = mainScreen();
		View row = main.findViewById(R.id.tencent_weibo);
		row.performClick();
		authorize(main);
		until(() -> "3".equals(col(row, R.id.col1, R.id.value)));
		row.performClick();
		WeiboListActivity weibo = next(main);
		until(() -> texts(weibo.findViewById(R.id.list_view)).contains("本周末八折"));
		// The server stops only after the first tab's posts are shown, so each of the other three
		// tabs must report the network error on its own.
		settle();
		StubServer.stop();
		for (int tab : new int[] { R.id.tab_atme, R.id.tab_pinglun, R.id.tab_sixin }) {
			// Clearing the recorded toasts before each tab keeps a toast left by the previous tab
			// from counting for this one.
			ShadowToast.reset();
			weibo.findViewById(tab).performClick();
			until(AppTest::networkErrorShown);
		}
	}

	@Test
	public void nearbyUsersComeFromTheBoundTencentAccount() throws Exception {
		MyMarketingCenterActivity main = mainScreen();
		main.findViewById(R.id.nearby_business).performClick();
		// With no account bound, tapping nearby_business shows the bind_weibo_prompt toast rather
		// than opening the screen.
		assertEquals(main.getString(R.string.bind_weibo_prompt), ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.tencent_weibo).performClick();
		authorize(main);
		main.findViewById(R.id.nearby_business).performClick();
		NearBussinessOpportunityActivity nearby = next(main);
		TextView title = (TextView) nearby.findViewById(R.id.title);
		until(() -> title.getVisibility() == View.VISIBLE);
		// With only Tencent bound, the count of 3 and the user 小王爱吃 come from the Tencent side of
		// the stub.
		assertEquals("目前有3个消费者在您的附近", title.getText().toString());
		assertTrue(texts(nearby.findViewById(R.id.list_view)).contains("小王爱吃"));
	}

	@Test
	public void galleryPictureGoesOutWithTheImage() throws Exception {
		MyMarketingCenterActivity main = mainScreen();
		main.findViewById(R.id.sina_weibo).performClick();
		authorize(main);
		main.findViewById(R.id.pictures).performClick();
		MyPicturesGridActivity grid = next(main);
		AdapterView<?> pics = (AdapterView<?>) grid.findViewById(R.id.grid_view);
		// Position 1 is clicked next, so the wait requires an Img item there, not just a count
		// above 1.
		until(() -> pics.getAdapter().getCount() > 1 && pics.getAdapter().getItem(1) instanceof Img);
		// No child view is passed; position 1 and id 1 are all the click needs.
		pics.performItemClick(null, 1, 1);
		MyPicsGalleryActivity gallery = next(grid);
		// shared once it is on screen: the share takes the picture the gallery downloaded
		until(() -> ImageLoader.getDownloadedImage(UIUtils.getPicUri("P102", 1)) != null);
		gallery.findViewById(R.id.share).performClick();
		// Item 0 goes to Sina, which is already bound, so no OAuth step follows this share.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		Seed.WbPost sina = last(StubServer.state().sinaPosts);
		assertTrue(sina.text.startsWith("[老张火锅(王府井店)] 大堂"));
		assertTrue(sina.pic != null);
		// Resetting toasts makes the wait below see the second share's toast, not the first one's.
		ShadowToast.reset();
		gallery.findViewById(R.id.share).performClick();
		// Item 1 goes to Tencent, which is not bound yet, so the share passes through authorize
		// first.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		authorize(gallery);
		until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		Seed.WbPost qq = last(StubServer.state().qqPosts);
		// Both shares carry the same text, and each carries a picture.
		assertEquals(sina.text, qq.text);
		assertTrue(qq.pic != null);
	}

	/**
	 * Returns the most recent entry; an empty list throws IndexOutOfBoundsException.
	 */
	private static Seed.WbPost last(List<Seed.WbPost> posts) {
		return posts.get(posts.size() - 1);
	}

	@Test
	public void sharedCouponIsFollowedByBatchAtToUsersNearby() throws Exception {
		// The address is set before the main screen starts, placing the shop at 39.9136, 116.4108;
		// the users mentioned afterwards are those the stub reports near it.
		Location here = new Location("gps");
		here.setLatitude(39.9136);
		here.setLongitude(116.4108);
		AbApplication.getInstance().getRealLocationCityManager().setAddress(new Address(here, "北京", "王府井大街1号"));
		MyMarketingCenterActivity main = mainScreen();
		main.findViewById(R.id.sina_weibo).performClick();
		authorize(main);
		main.findViewById(R.id.whole_net_discount).performClick();
		YouhuiListActivity coupons = next(main);
		View page = coupons.getWindow().getDecorView();
		until(() -> texts(page).contains("满100减20"));
		ListView list = (ListView) coupons.getCurrentFragment().getView().findViewById(R.id.list_view);
		// Keeps the last laid-out child whose text matches; if none matches, row stays null and
		// the touch below throws NullPointerException.
		View row = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains("满100减20")) {
				row = list.getChildAt(i);
			}
		}
		// A single ACTION_DOWN on red_plus opens the popup menu, which is then taken from the
		// application shadow's latest popup window.
		row.findViewById(R.id.red_plus).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("分享", ((TextView) menu.findViewById(R.id.fun2)).getText().toString());
		menu.findViewById(R.id.fun2).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// The share is followed by a separate post whose mentions end with these two users; the
		// next line checks that the same post begins with the coupon.
		until(() -> last(StubServer.state().sinaPosts).text.endsWith(" @吃货小王 @北京美食"));
		assertTrue(last(StubServer.state().sinaPosts).text.startsWith("[老张火锅(王府井店)] 满100减20"));
	}
}
