/*
 * Covers the reviews collected from several sites. That means the 全网点评 source list with total and
 * new counts, per-source lists split into 待回复 and 已回复 tabs with star-level filters, replies and
 * their history, and marking another site's review as replied. It also covers parcelling and
 * direct HttpService calls. The helpers find views by their visible texts: texts joins a view's
 * texts with newlines, so a check such as "生活网\n共\n2\n新\n0\n" reads a row's labels and counts in
 * order. The reply screen is opened directly with the extras the list would pass. stored reads a
 * review back from StubServer.state() to check what the server kept.
 */
package com.draronia.abwangpu;

import static com.draronia.abwangpu.LoginTest.mainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.draronia.abwangpu.activity.BrowserWebActivity;
import com.draronia.abwangpu.activity.HistoryRepledReviewActivity;
import com.draronia.abwangpu.activity.MyMarketingCenterActivity;
import com.draronia.abwangpu.activity.ReviewsListActivity;
import com.draronia.abwangpu.activity.SMMActivity;
import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.http.HttpService;
import com.draronia.abwangpu.types.Review;
import com.draronia.abwangpu.types.ReviewSourceFromInfo;
import com.draronia.abwangpu.types.ReviewSourceList;
import com.draronia.stub.Seed;
import com.draronia.stub.StubServer;

/** Reviews from all sites (sources, lists by state and star level, reply, history, mark replied). */
public class ReviewTest extends AppTest {

	/** Opens 全网点评 from the main screen and waits for its sources. */
	private static SMMActivity smm(MyMarketingCenterActivity main) {
		main.findViewById(R.id.smm).performClick();
		SMMActivity smm = next(main);
		// The sources load asynchronously; once 生活网 shows, the list is filled.
		until(() -> texts(smm.findViewById(R.id.listView)).contains("生活网"));
		return smm;
	}

	/** Taps the source row named so on the 全网点评 screen and opens the reviews it starts. */
	private static ReviewsListActivity reviews(SMMActivity smm, String source) {
		ListView list = smm.findViewById(R.id.listView);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Matches on the name followed by a newline, so a name that is only a prefix of
			// another row's name does not match.
			if (texts(row).startsWith(source + "\n")) {
				list.performItemClick(row, i, row.getId());
				return next(smm);
			}
		}
		throw new AssertionError("no source " + source);
	}

	/** The list of the shown tab (待回复 or 已回复). */
	private static ListView shownList(Activity activity) {
		// Both tab lists sit in fragment_container and only the shown one is VISIBLE, so the first
		// visible child is the current tab.
		ViewGroup container = activity.findViewById(R.id.fragment_container);
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
				return container.getChildAt(i).findViewById(R.id.list_view);
			}
		}
		throw new AssertionError("no tab shown");
	}

	/** The row of the shown list whose texts contain the text. */
	private static View row(Activity activity, String text) {
		ListView list = shownList(activity);
		// Waits for the text first, because the rows arrive after the list request.
		until(() -> texts(list).contains(text));
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError();
	}

	/** Touches the row's red star and returns the content of the popup menu it shows. */
	private static View popup(View row) {
		View star = row.findViewById(R.id.red_plus);
		star.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_DOWN, 0, 0, 0));
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static View button(View root, String text) {
		for (int id : new int[] { R.id.fun1, R.id.fun2, R.id.fun3 }) {
			View b = root.findViewById(id);
			// A menu entry matches only when it is visible and its texts equal the label plus the
			// newline that texts appends.
			if (b.getVisibility() == View.VISIBLE && texts(b).equals(text + "\n")) {
				return b;
			}
		}
		throw new AssertionError("no " + text + " in " + texts(root));
	}

	/** Opens the reply screen the way the list's 我要回复 does for an own-site review (extras "Review", "checkId"). */
	private static HistoryRepledReviewActivity replyScreen(Review review, int checkId) {
		// Bypasses the list's own tap and builds the screen from the same extras, passing the
		// Review taken from a row's tag.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryRepledReviewActivity.class);
		intent.putExtra("Review", review);
		intent.putExtra("checkId", checkId);
		return Robolectric.buildActivity(HistoryRepledReviewActivity.class, intent).setup().get();
	}

	private static Seed.Review stored(String id) {
		for (Seed.Review r : StubServer.state().reviews) {
			if (r.id.equals(id)) {
				return r;
			}
		}
		return null;
	}

	@Test
	public void sourcesShowCountsAndOpenTheirReviews() {
		MyMarketingCenterActivity main = mainScreen();
		View smmIcon = main.findViewById(R.id.smm);
		// The badge beside the icon shows the sum of the sources' new counts below: 2 + 0 + 1 = 3.
		until(() -> texts((View) smmIcon.getParent()).equals("3\n"));
		smmIcon.performClick();
		SMMActivity smm = next(main);
		ListView list = smm.findViewById(R.id.listView);
		until(() -> texts(list).contains("生活网"));
		String t = texts(list);
		// Each row reads its name, then 共 with the total, then 新 with the new count.
		assertTrue(t, t.contains("美食点评\n共\n3\n新\n2\n"));
		assertTrue(t, t.contains("生活网\n共\n2\n新\n0\n"));
		assertTrue(t, t.contains("（品牌）\n共\n2\n新\n1\n"));
		View row = list.getChildAt(0);
		list.performItemClick(row, 0, row.getId());
		Intent opened = shadowOf(smm).getNextStartedActivity();
		assertEquals(ReviewsListActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("美食点评", opened.getStringExtra("source"));
		// Opening a source clears its new count: 美食点评 goes from 新 2 to 新 0.
		until(() -> texts(list).contains("美食点评\n共\n3\n新\n0\n"));
	}

	@Test
	public void sourcesSurviveAParcel() throws Exception {
		// Calls the service directly; this needs the server running but no screen.
		ReviewSourceList sources = new HttpService().getReviewSourceList("B1001");
		// parcelled writes to a Parcel and reads back through CREATOR. The first source must keep
		// its name and both counts.
		ReviewSourceFromInfo first = parcelled(sources, ReviewSourceList.CREATOR).getList().get(0);
		assertEquals("美食点评", first.getDomainName());
		assertEquals(3, first.getTotalNum());
		assertEquals(2, first.getNewNum());
	}

	@Test
	public void unrepliedReviewsByStarLevel() {
		ReviewsListActivity reviews = reviews(smm(mainScreen()), "美食点评");
		ListView list = shownList(reviews);
		// The star-level radio group sits two levels up from the list, outside the tab content.
		View group = ((View) list.getParent().getParent()).findViewById(R.id.my_radio_group);
		until(() -> group.getVisibility() == View.VISIBLE);
		// 美食点评 has 2 unreplied reviews: 1 bad, 0 medium, 1 good.
		assertEquals("全部\n2\n差评\n1\n中评\n0\n好评\n1\n", texts(group));
		String all = texts(list);
		assertTrue(all, all.contains("锅底很香") && all.contains("排队太久"));
		((View) group.findViewById(R.id.bad_review_count).getParent()).performClick();
		// After 差评 is picked, only the bad review 排队太久 remains.
		until(() -> texts(list).contains("排队太久") && !texts(list).contains("锅底很香"));
		((ViewGroup) reviews.findViewById(R.id.topbar)).getChildAt(1).performClick();
		// Child 1 of topbar is the 已回复 tab, which holds 中规中矩.
		until(() -> texts(shownList(reviews)).contains("中规中矩"));
	}

	@Test
	public void replyIsKeptAndShownInHistory() {
		MyMarketingCenterActivity main = mainScreen();
		View smmIcon = main.findViewById(R.id.smm);
		until(() -> texts((View) smmIcon.getParent()).equals("3\n"));
		ReviewsListActivity reviews = reviews(smm(main), "（品牌）");
		// Each row's tag holds its Review object.
		Review review = (Review) row(reviews, "毛肚不新鲜").getTag();
		HistoryRepledReviewActivity reply = replyScreen(review, 0);
		((EditText) reply.findViewById(R.id.commit_view)).setText("抱歉，已更换供应商。");
		reply.findViewById(R.id.btn_right).performClick();
		until(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
		// After sending, the history view becomes visible on the same screen.
		assertEquals(View.VISIBLE, reply.findViewById(R.id.history_replay_root_view).getVisibility());
		ListView history = reply.findViewById(R.id.listView);
		until(() -> texts(history).contains("抱歉，已更换供应商。"));
		// The review is no longer new and unreplied: the badge of the main screen drops.
		until(() -> texts((View) smmIcon.getParent()).equals("2\n"));
		// 去看看 on the replied review opens the same history.
		HistoryRepledReviewActivity again = replyScreen(review, 1);
		// A second screen for the same review loads the history from the server again.
		ListView againHistory = again.findViewById(R.id.listView);
		until(() -> texts(againHistory).contains("抱歉，已更换供应商。"));
	}

	@Test
	public void replySentWhileHistoryIsShownAppearsInIt() {
		ReviewsListActivity reviews = reviews(smm(mainScreen()), "（品牌）");
		HistoryRepledReviewActivity reply = replyScreen((Review) row(reviews, "毛肚不新鲜").getTag(), 0);
		((EditText) reply.findViewById(R.id.commit_view)).setText("欢迎再来。");
		ViewGroup tabs = reply.findViewById(R.id.tabwidget);
		// Tab 1 shows the history, which is empty before any reply.
		tabs.getChildAt(1).performClick();
		ListView history = reply.findViewById(R.id.listView);
		until(() -> reply.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
		reply.findViewById(R.id.btn_right).performClick();
		until(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
		// The history list that is already shown refreshes with the new reply.
		until(() -> texts(history).contains("欢迎再来。"));
	}

	@Test
	public void historyOfAReviewTheServerLacksIsItsError() throws Exception {
		try {
			// B0 and T0 match no stored review. The service turns the server's error into a
			// WangpuException carrying the server's message.
			new HttpService().getHistoryReplyedReview(null, "B0", "T0");
			fail();
		} catch (WangpuException e) {
			assertEquals("点评不存在", e.getMessage());
		}
	}

	@Test
	public void fourthReplyIsRefused() {
		ReviewsListActivity reviews = reviews(smm(mainScreen()), "美食点评");
		((ViewGroup) reviews.findViewById(R.id.topbar)).getChildAt(1).performClick();
		HistoryRepledReviewActivity reply = replyScreen((Review) row(reviews, "中规中矩").getTag(), 0);
		((EditText) reply.findViewById(R.id.commit_view)).setText("再次感谢。");
		reply.findViewById(R.id.btn_right).performClick();
		// Waits for any toast, because this refusal comes back from the server.
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("每条点评最多只能回复三次", ShadowToast.getTextOfLatestToast());
		// The reply form stays shown after the refusal.
		assertEquals(View.VISIBLE, reply.findViewById(R.id.publish_review).getVisibility());
		// R7 still has its three stored replies; the fourth was not added.
		assertEquals(3, stored("R7").replies.size());
	}

	@Test
	public void emptyReplyIsRefused() {
		ReviewsListActivity reviews = reviews(smm(mainScreen()), "（品牌）");
		HistoryRepledReviewActivity reply = replyScreen((Review) row(reviews, "毛肚不新鲜").getTag(), 0);
		reply.findViewById(R.id.btn_right).performClick();
		// The toast is there right after the click, so the empty reply is refused locally.
		assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
		// R5 still has no reply.
		assertEquals(0, stored("R5").replies.size());
	}

	@Test
	public void otherSiteReviewOpensInBrowserAndMarkMovesItToReplied() {
		ReviewsListActivity reviews = reviews(smm(mainScreen()), "生活网");
		View row = row(reviews, "味道一般");
		// For a review from another site, 我要回复 opens the review's page in the in-app browser
		// instead of the reply screen.
		button(popup(row), "我要回复").performClick();
		Intent web = shadowOf(reviews).getNextStartedActivity();
		assertEquals(BrowserWebActivity.class.getName(), web.getComponent().getClassName());
		// The URL ends with the review's id, R3.
		assertTrue(web.getStringExtra("com.draronia.android.intent.extra.web_url").endsWith("/review?id=R3"));
		button(popup(row), "标记已回复").performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> "标记成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(stored("R3").replied);
		// The shown tab switches to 已回复, where 味道一般 now appears.
		until(() -> texts(shownList(reviews)).contains("味道一般"));
		ListView unreplied = ((ViewGroup) reviews.findViewById(R.id.fragment_container)).getChildAt(0)
				.findViewById(R.id.list_view);
		// Child 0 of fragment_container is the 待回复 list, which ends up empty.
		until(() -> unreplied.getAdapter().getCount() == 0);
		// Child 1, the 已回复 list, is the one shown.
		assertEquals(shownList(reviews), ((ViewGroup) reviews.findViewById(R.id.fragment_container)).getChildAt(1)
				.findViewById(R.id.list_view));
	}
}
