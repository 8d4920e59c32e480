/*
 * Walks the call-business screens end to end against StubServer's seed data: the hub counters, the
 * opportunity list with its row menu and filter, appeals and their history, daily bills with
 * detail, and recharges. Each step taps a real view and follows the started activity with next.
 * Screens that return a result have it fed back with returnResult. Lists are grown with rows until
 * the expected text appears.
 */
package com.draronia.abwangpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draronia.abwangpu.activity.AppealActivity;
import com.draronia.abwangpu.activity.AppealHistoryActivity;
import com.draronia.abwangpu.activity.BillDetailActivity;
import com.draronia.abwangpu.activity.BillRequeryActivity;
import com.draronia.abwangpu.activity.MyBusinessOpporFilterActivity;
import com.draronia.abwangpu.activity.MyBusinessOpportunityActivity;
import com.draronia.abwangpu.activity.MyMarketingCenterActivity;
import com.draronia.abwangpu.activity.PpcStoresActivity;
import com.draronia.abwangpu.activity.RebackMoneyActivity;
import com.draronia.abwangpu.activity.TelBusinessOpporActivity;
import com.draronia.abwangpu.activity.TimeChooseActivity;
import com.draronia.stub.Seed;
import com.draronia.stub.StubServer;

/** Business opportunities, appeals, bills and recharges. */
public class CallBusinessTest extends AppTest {

	/** Logs in as 老张火锅 and taps 来电通 on the main screen's dashboard. */
	private static TelBusinessOpporActivity hub() {
		MyMarketingCenterActivity main = LoginTest.mainScreen();
		main.findViewById(R.id.ppc).performClick();
		// next builds the started activity from the recorded intent, so the hub gets the same
		// extras a real start would give it.
		return next(main);
	}

	private static <T extends Activity> T open(Activity from, int id) {
		from.findViewById(id).performClick();
		return next(from);
	}

	/** Lays the list out (the endless adapter then loads its next page) until the text shows. */
	private static String rows(ListView list, String text) {
		until(() -> {
			// Each poll lays the list out again, so a newly appended page gets bound and read. The
			// looper idling inside until delivers the load's result.
			shadowOf(list).populateItems();
			return texts(list).contains(text);
		});
		return texts(list);
	}

	/** Picks the date in the date field's picker. */
	private static void pick(View field, int year, int month, int day) {
		field.performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, so month 3 is set as 2.
		dialog.updateDate(year, month - 1, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle(0) runs whatever the button click left queued on the main looper before the next
		// step.
		idle(0);
	}

	/** Opens 查询 of the screen, picks the dates and hands the chosen range back to the screen. */
	private static void query(Activity screen, int[] start, int[] end) {
		TimeChooseActivity chooser = open(screen, R.id.btn_right);
		pick(chooser.findViewById(R.id.start_date), start[0], start[1], start[2]);
		pick(chooser.findViewById(R.id.end_date), end[0], end[1], end[2]);
		chooser.findViewById(R.id.ok).performClick();
		returnResult(screen, chooser);
	}

	/** Hands the result of the finished screen back to the screen that started it. */
	private static void returnResult(Activity to, Activity finished) {
		assertTrue(finished.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(finished).getResultCode());
		// The finished screen's own intent serves as the request intent. receiveResult matches it
		// to the startActivityForResult call and calls onActivityResult on the starting screen.
		shadowOf(to).receiveResult(finished.getIntent(), Activity.RESULT_OK, shadowOf(finished).getResultIntent());
	}

	private static String title(Activity screen) {
		return screen.<TextView>findViewById(R.id.title).getText().toString();
	}

	/** Taps the first view under root whose text is the given one. */
	private static boolean tapText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			root.performClick();
			return true;
		}
		// Searches depth-first with children in order, so the first matching TextView in layout
		// order is tapped; returns false when nothing matches.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			if (tapText(((ViewGroup) root).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** Taps the row's red button, then the menu entry (0 回访, 1 申诉). */
	private static void rowMenu(View row, int entry) {
		long t = SystemClock.uptimeMillis();
		// Only an ACTION_DOWN is sent; the button reacts to the touch down, and the popup it opens
		// is read back through the shadow application.
		row.findViewById(R.id.red_plus).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(entry == 0 ? R.id.fun1 : R.id.fun2).performClick();
	}

	@Test
	public void recordsShowTotalsAndRowMenuCallsBackOrAppeals() {
		TelBusinessOpporActivity hub = hub();
		assertTrue(texts(hub.getWindow().getDecorView()).contains("我的商机(17)"));
		MyBusinessOpportunityActivity records = open(hub, R.id.my_business_oppor);
		ListView list = records.findViewById(R.id.list_view);
		String rows = rows(list, "13922220005");
		assertEquals("有效电话：17个 消费金额30.0元", title(records));
		assertTrue(rows, rows.startsWith("来电号码：13922220005\n来电城市：北京\n通话时间：2013-03-03 20:00~20:03\n"));
		// The first page gives 15 rows plus the pending row. Binding position 15 starts the next
		// page load, and until waits for the count to reach 17.
		assertEquals(15 + 1, list.getAdapter().getCount());
		list.getAdapter().getView(15, null, list);
		until(() -> list.getAdapter().getCount() == 17);

		// Menu entry 0 on the first row must start a direct call to the row's number.
		rowMenu(list.getChildAt(0), 0);
		Intent dial = shadowOf(records).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13922220005", dial.getDataString());

		// Entry 1 opens the appeal form, which shows the row's number.
		rowMenu(list.getChildAt(0), 1);
		AppealActivity appeal = next(records);
		assertTrue(texts(appeal.getWindow().getDecorView()).contains("13922220005\n"));
	}

	@Test
	public void filterByDatesAndCityStoresReloadsRecords() {
		MyBusinessOpportunityActivity records = open(hub(), R.id.my_business_oppor);
		MyBusinessOpporFilterActivity filter = open(records, R.id.btn_right);
		pick(filter.findViewById(R.id.start_date), 2013, 3, 2);
		pick(filter.findViewById(R.id.end_date), 2013, 3, 3);

		// ValueId inside bizs_cantainer is the row that opens the store picker.
		filter.findViewById(R.id.bizs_cantainer).findViewById(R.id.ValueId).performClick();
		PpcStoresActivity stores = next(filter);
		ViewGroup cities = stores.findViewById(R.id.category_list1);
		// The picker loads its cities in the background; three are expected from the seed data.
		until(() -> cities.getChildCount() == 3);
		assertTrue(tapText(cities, "北京"));
		ListView storeList = stores.findViewById(R.id.category_list2);
		shadowOf(storeList).populateItems();
		assertEquals("所有分店\n老张火锅(王府井店)\n老张火锅(中关村店)\n", texts(storeList));
		// Checking the first, all-stores entry selects every store of the city, as the filter's
		// text then lists both stores.
		storeList.getChildAt(0).findViewById(R.id.cb).performClick();
		stores.findViewById(R.id.btn_right).performClick();
		returnResult(filter, stores);
		assertEquals("老张火锅(王府井店),老张火锅(中关村店)", filter.<TextView>findViewById(R.id.city).getText().toString());

		filter.findViewById(R.id.ok).performClick();
		returnResult(records, filter);
		rows(records.findViewById(R.id.list_view), "13922220005");
		// The title now counts only the records inside the chosen dates and stores: 9 calls and
		// 16.0 instead of 17 and 30.0.
		until(() -> title(records).equals("有效电话：9个 消费金额16.0元"));
	}

	@Test
	public void storesQueryRefusedByTheServerShowsItsInfo() {
		// no one has logged in: the server refuses the store query
		Robolectric.buildActivity(PpcStoresActivity.class).setup();
		// until polls because the refusal comes back from a background query; the toast must carry
		// the server's text exactly.
		until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void appealThenHistoryByStateAndDates() {
		MyBusinessOpportunityActivity records = open(hub(), R.id.my_business_oppor);
		ListView list = records.findViewById(R.id.list_view);
		rows(list, "13922220005");
		rowMenu(list.getChildAt(0), 1);
		AppealActivity appeal = next(records);
		View page = appeal.getWindow().getDecorView();
		assertTrue(tapText(page, "提交"));
		assertEquals("请输入申诉理由", ShadowToast.getTextOfLatestToast());
		// black_cb picks the appeal type that is checked as appealType 2 below.
		appeal.findViewById(R.id.black_cb).performClick();
		EditText cause = (EditText) appeal.findViewById(R.id.cause_container).findViewById(R.id.ValueId);
		// a pasted text far over the limit (2000, a Chinese character counting 2) is cut to it
		cause.getText().append(new String(new char[5000]).replace('\0', '推'));
		// 5000 pasted characters at 2 units each are cut to the 2000-unit limit, which is 1000
		// characters, and a toast names the limit.
		assertEquals(1000, cause.length());
		assertEquals("最多输入2000字", ShadowToast.getTextOfLatestToast());
		cause.setText("推销电话");
		assertTrue(tapText(page, "提交"));
		until(appeal::isFinishing);
		assertEquals("申诉成功", ShadowToast.getTextOfLatestToast());
		// Reads the stored call back from StubServer to check what the submit sent.
		Seed.Call call = StubServer.state().calls.stream().filter(c -> c.id.equals("C14")).findFirst().get();
		assertEquals(0, call.appeal);
		assertEquals(2, call.appealType);

		AppealHistoryActivity history = open(hub(), R.id.appeal_records);
		View tabs = history.findViewById(R.id.tab_action_bar);
		// The tab texts carry the count for each appeal state; they load in the background, so
		// until waits for them.
		until(() -> texts(tabs).equals("待审核(3)\n已通过(1)\n未通过(1)\n"));
		ListView pending = (ListView) ((ViewPager) history.findViewById(R.id.pager)).getChildAt(0)
				.findViewById(R.id.list_view);
		assertTrue(rows(pending, "13911110002").startsWith("申诉号码：13922220005\n"));

		// Limiting the history to 2013-03-01 through 03-03 shrinks the counts and changes which
		// appeal is listed first.
		query(history, new int[] { 2013, 3, 1 }, new int[] { 2013, 3, 3 });
		until(() -> texts(tabs).equals("待审核(2)\n已通过(1)\n未通过(0)\n"));
		assertTrue(rows(pending, "13911110002").startsWith("申诉号码：13922220002\n"));
		// 未通过 keeps the range: C08 (appealed 03-04) stays out and the counts stay
		((ViewGroup) tabs).getChildAt(2).performClick();
		// settle lets any load started by the tab switch finish before the texts are read.
		settle();
		assertFalse(texts(history.findViewById(R.id.pager)).contains("13911110008"));
		assertEquals("待审核(2)\n已通过(1)\n未通过(0)\n", texts(tabs));
	}

	@Test
	public void billsThenOneDaysDetail() {
		BillRequeryActivity bills = open(hub(), R.id.bill_requery);
		ListView days = bills.findViewById(R.id.listView);
		assertEquals("2013-03-03  消费金额：11.0元\n2013-03-02  消费金额：8.5元\n2013-03-01  消费金额：10.5元\n",
				rows(days, "2013-03-01"));
		String head = texts(bills.findViewById(R.id.title));
		assertEquals("账户余额:121.0元\n消费总额:30.0元\n", head);

		// Taps the second day, 2013-03-02, which opens its detail.
		days.performItemClick(days.getChildAt(1), 1, 1);
		BillDetailActivity detail = next(bills);
		String calls = rows(detail.findViewById(R.id.list_view), "13933330002");
		assertEquals("2013-03-02   消费金额：8.5元", title(detail));
		// split gives one more part than there are matches, so subtracting 1 counts the rows: five
		// calls that day.
		assertEquals(5, calls.split("来电号码").length - 1);
	}

	@Test
	public void rechargesByDates() {
		RebackMoneyActivity recharges = open(hub(), R.id.reback_money_record);
		ListView list = recharges.findViewById(R.id.listView);
		rows(list, "2013-02-20");
		// Before querying, the header shows the recharge amount 151.0. After narrowing to 02-25
		// through 03-03 it shows 51.0, and the 02-20 row is gone.
		assertEquals("账户余额：121.0元\n充值金额：151.0元\n", texts(recharges.findViewById(R.id.title)));

		query(recharges, new int[] { 2013, 2, 25 }, new int[] { 2013, 3, 3 });
		until(() -> texts(recharges.findViewById(R.id.title)).contains("充值金额：51.0元"));
		String rows = rows(list, "2013-02-25");
		assertTrue(rows, !rows.contains("2013-02-20"));
	}

	@Test
	public void startDateAfterEndIsRefused() {
		BillRequeryActivity bills = open(hub(), R.id.bill_requery);
		TimeChooseActivity chooser = open(bills, R.id.btn_right);
		pick(chooser.findViewById(R.id.start_date), 2013, 3, 3);
		chooser.findViewById(R.id.ok).performClick();
		// An end date is required before the order of the two dates is checked.
		assertEquals("请输入消费结束日期", ShadowToast.getTextOfLatestToast());
		pick(chooser.findViewById(R.id.end_date), 2013, 3, 1);
		chooser.findViewById(R.id.ok).performClick();
		assertEquals("开始日期不能晚于结束日期", ShadowToast.getTextOfLatestToast());
		assertFalse(chooser.isFinishing());

		// The opportunity filter applies the same order rule as the chooser and also stays open.
		MyBusinessOpporFilterActivity filter = open(open(hub(), R.id.my_business_oppor), R.id.btn_right);
		pick(filter.findViewById(R.id.start_date), 2013, 3, 3);
		pick(filter.findViewById(R.id.end_date), 2013, 3, 1);
		filter.findViewById(R.id.ok).performClick();
		assertEquals("开始日期不能晚于结束日期", ShadowToast.getTextOfLatestToast());
		assertFalse(filter.isFinishing());
	}
}
