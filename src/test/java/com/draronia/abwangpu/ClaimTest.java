/*
 * Drives the business-claim and add-business screens end to end under Robolectric, against the
 * records in StubServer's state. The tests read those records to check what the screens sent, and
 * edit them to steer what the screens show. Each test builds its first activity directly, takes
 * each screen it opens through next, and polls with until wherever the work ends off the main
 * thread. FixedGeocoder stands in for every Geocoder, so reverse lookups return the one Beijing
 * address that answerBeijing sets before each test. The helpers simulate a location fix, return
 * activity results, pick a gallery picture and dispatch raw touches. back needs the started screen
 * to have already set its result and finished.
 */
package com.draronia.abwangpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MapView;
import com.draronia.abwangpu.activity.AddBizActivity;
import com.draronia.abwangpu.activity.ChooseMapActivity;
import com.draronia.abwangpu.activity.ClaimBizCommitActivity;
import com.draronia.abwangpu.activity.ClaimBizEntryActivity;
import com.draronia.abwangpu.activity.ClaimBizInputActivity;
import com.draronia.abwangpu.activity.ClaimBizResultActivity;
import com.draronia.abwangpu.activity.ClaimBizSearchListActivity;
import com.draronia.abwangpu.activity.MyMarketingCenterActivity;
import com.draronia.abwangpu.activity.UserTermsActivity;
import com.draronia.abwangpu.types.AbMerchant;
import com.draronia.abwangpu.types.Biz;
import com.draronia.common.location.Locator;
import com.draronia.common.location.LocatorListener;
import com.draronia.common.location.MKSearchManager;
import com.draronia.stub.Seed;
import com.draronia.stub.StubServer;

/** Claim a business, and add a business with its point on the map. */
@Config(shadows = ClaimTest.FixedGeocoder.class)
public class ClaimTest extends AppTest {
	/**
	 * The one address line every geocode returns. The map and search-manager tests compare screen
	 * text and results against it, so changing it changes what they expect.
	 */
	static final String ADDRESS = "北京市朝阳区朝阳路10号";

	/** Every Geocoder gives the same answer (the map stand-in makes a new Geocoder per lookup). */
	@Implements(Geocoder.class)
	public static class FixedGeocoder {
		/**
		 * Static, so every Geocoder instance hands back this same list. answerBeijing replaces it
		 * before each test.
		 */
		static List<Address> sAnswer;

		@Implementation
		protected static boolean isPresent() {
			// Reporting a geocoder as present lets code that checks isPresent go on to call
			// getFromLocation instead of skipping the lookup.
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			// The coordinates and max count are ignored, so every position decodes to the same
			// single address, whatever the map point.
			return sAnswer;
		}
	}

	@Before
	public void answerBeijing() {
		Address a = new Address(Locale.CHINA);
		a.setAdminArea("北京市");
		a.setLocality("北京市");
		a.setAddressLine(0, ADDRESS);
		// A fresh mutable list for each test, so a caller that edits the returned list cannot
		// carry that change into the next test.
		FixedGeocoder.sAnswer = new ArrayList<Address>(Collections.singletonList(a));
	}

	@Test
	public void claimFromKeywordToPassedResult() throws Exception {
		// The fix has to be decoded into a city before the claim screens open; the commit form
		// later shows that city.
		locate();
		// The entry screen is built with the intent the login helper returns, so it opens for the
		// account logged in with these credentials.
		ClaimBizEntryActivity entry = Robolectric.buildActivity(ClaimBizEntryActivity.class,
				LoginTest.login(LoginTest.loginScreen(), "小李面馆", "654321")).setup().get();
		view(entry.getWindow().getDecorView(), "搜索商户").performClick();
		ClaimBizInputActivity input = next(entry);
		((EditText) input.findViewById(R.id.edit)).setText("面馆");
		ListView words = (ListView) input.findViewById(R.id.list_view);
		// Suggestions for the typed keyword arrive asynchronously, so the test waits for a
		// non-empty adapter before reading its items.
		until(() -> words.getAdapter() != null && words.getAdapter().getCount() > 0);
		assertTrue(items(words).contains("小李面馆"));

		input.findViewById(R.id.btn_right).performClick();
		ClaimBizSearchListActivity list = next(input);
		ListView bizs = (ListView) list.findViewById(R.id.listView);
		// Search results load after the screen opens. row matches on the Biz tag bound to a child
		// view, so it stays null until the row is bound.
		until(() -> row(bizs, "小李面馆") != null);
		View row = row(bizs, "小李面馆");
		// The distance is expected as whole metres with an "m" suffix, for example "350m"; a
		// decimal or a "km" form would fail the match.
		assertTrue(((TextView) row.findViewById(R.id.biz_distance)).getText().toString().matches("\\d+m"));
		// The position comes from the row view itself, so the click reaches the same adapter item
		// that row found.
		bizs.performItemClick(row, bizs.getPositionForView(row), 0);

		ClaimBizCommitActivity form = next(list);
		assertEquals("小李面馆", ((TextView) form.findViewById(R.id.biz_name)).getText().toString());
		// The geocoded locality is 北京市, but the form is expected to show 北京.
		assertEquals("北京", ((TextView) form.findViewById(R.id.city)).getText().toString());
		value(form, R.id.contact_container).setText("李明");
		// Each photo call waits for its upload's progress dialog to close, so the two uploads run
		// one after the other.
		photo(form, R.id.business_license_linear);
		photo(form, R.id.id_card_linearlayout);
		assertTrue(((ImageView) form.findViewById(R.id.id_card_img)).getDrawable() != null);
		((CheckBox) form.findViewById(R.id.cb)).setChecked(true);
		form.findViewById(R.id.btn_right).performClick();
		// Submitting is asynchronous; the next screen is only started once the server has taken
		// the claim.
		until(() -> shadowOf(form).peekNextStartedActivity() != null);
		Seed.Claim claim = StubServer.state().accounts.get(1).claim;
		assertEquals("B2001/李明/13800000002/li@example.com", claim.bid + "/" + claim.contact + "/" + claim.tel + "/" + claim.email);
		assertTrue(claim.licensePic != null && claim.idCardPic != null);

		ClaimBizResultActivity result = next(form);
		// Right after submitting, the claim is still pending review.
		until(() -> shown(result).contains("您的营业执照正在等待审核"));
		// Deciding the claim on the server side does not change the screen by itself; the
		// btn_right tap that follows reloads the status.
		StubServer.decideClaim("小李面馆", true, null);
		result.findViewById(R.id.btn_right).performClick();
		until(() -> shown(result).contains("恭喜！您的营业执照认证已经通过审核"));
		assertEquals("开始全网营销", ((TextView) result.findViewById(R.id.continue_action)).getText().toString());
		result.findViewById(R.id.continue_action).performClick();
		// The continue button starts the marketing centre; the test waits for that start before
		// reading the intent.
		until(() -> shadowOf(result).peekNextStartedActivity() != null);
		Intent main = shadowOf(result).getNextStartedActivity();
		assertEquals(MyMarketingCenterActivity.class.getName(), main.getComponent().getClassName());
		// The merchant handed on in the parcelable extra must list the claimed business first.
		assertEquals("B2001", ((AbMerchant) main.getParcelableExtra("com.draronia.wangpu.extra.parcelable")).getBizs()
				.get(0).getBid());
	}

	@Test
	public void claimFormRefusesUntilCityContactAndLicence() throws Exception {
		// The form is built with only a bid and a name and no located city, so the first submit
		// fails on the city check.
		ClaimBizCommitActivity form = commitForm("B2001", "小李面馆");
		form.findViewById(R.id.btn_right).performClick();
		assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.city_cantainer).performClick();
		// Peeking leaves the intent queued for next, and keeps it so back can answer it as the
		// request that started the city list.
		Intent asked = shadowOf(form).peekNextStartedActivity();
		Activity cities = next(form);
		ListView cityList = (ListView) cities.findViewById(android.R.id.list);
		View beijing = view(cityList, "北京");
		cityList.performItemClick(beijing, cityList.getPositionForView(beijing), 0);
		// Delivers the city list's result to the form, which then fills in the city field.
		back(form, asked, cities);
		assertEquals("北京", ((TextView) form.findViewById(R.id.city)).getText().toString());

		value(form, R.id.contact_container).setText("李");
		form.findViewById(R.id.btn_right).performClick();
		// A one-character contact is refused; at least two characters are needed.
		assertEquals("联系人最少需输入2个字", ShadowToast.getTextOfLatestToast());
		value(form, R.id.contact_container).setText("李明");
		value(form, R.id.tel_container).setText("010-85000011");
		value(form, R.id.email_container).setText("li@example.com");
		form.findViewById(R.id.btn_right).performClick();
		assertEquals("请上传营业执照", ShadowToast.getTextOfLatestToast());
		// The checks run in this order: city, then contact, then licence. While any check refuses,
		// no screen is started.
		assertNull(shadowOf(form).peekNextStartedActivity());

		form.findViewById(R.id.terms_service_tv).performClick();
		UserTermsActivity terms = next(form);
		// The terms screen opens from the form with non-empty text.
		assertTrue(((TextView) terms.findViewById(R.id.terms_content)).getText().length() > 0);
	}

	@Test
	public void claimedBusinessIsRefused() {
		ClaimBizSearchListActivity list = Robolectric.buildActivity(ClaimBizSearchListActivity.class,
				new Intent().putExtra("keyWord", "火锅")).setup().get();
		ListView bizs = (ListView) list.findViewById(R.id.listView);
		until(() -> row(bizs, "老张火锅(王府井店)") != null);
		View row = row(bizs, "老张火锅(王府井店)");
		bizs.performItemClick(row, bizs.getPositionForView(row), 0);
		// Tapping a business that is already claimed only shows a toast. The assertion after it
		// confirms no commit form was started.
		assertEquals("该商户已经被认领，请重新选择", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).peekNextStartedActivity());
	}

	@Test
	public void scrolledRowsShowOnlyTheirOwnBusiness() {
		// The seeded record is edited before the list loads, so that row's phone must come out
		// empty.
		StubServer.state().bizs.stream().filter(b -> b.bid.equals("B2004")).findFirst().get().tel = "";
		ClaimBizSearchListActivity list = Robolectric.buildActivity(ClaimBizSearchListActivity.class,
				new Intent().putExtra("keyWord", "火锅")).setup().get();
		ListView bizs = (ListView) list.findViewById(R.id.listView);
		until(() -> row(bizs, "老张火锅(王府井店)") != null);
		// 川味火锅 has no phone; scrolled to the end, its row is one that showed a first shop
		bizs.scrollListBy(bizs.getHeight());
		// Lets the scrolled list rebind its recycled rows before they are read.
		settle();
		// The phone part after the slash must be empty. A recycled row that kept the first shop's
		// phone would show that number instead.
		assertEquals("三里屯路9号/", ((TextView) row(bizs, "川味火锅").findViewById(R.id.biz_addr)).getText() + "/"
				+ ((TextView) row(bizs, "川味火锅").findViewById(R.id.biz_tel)).getText());
	}

	@Test
	public void rejectedClaimReopensFormWithEarlierData() {
		ClaimBizResultActivity result = Robolectric.buildActivity(ClaimBizResultActivity.class,
				LoginTest.login(LoginTest.loginScreen(), "赵家饺子", "222222")).setup().get();
		until(() -> shown(result).contains("您的营业执照认证因为营业执照模糊被拒绝！"));
		assertEquals("重新认证", ((TextView) result.findViewById(R.id.continue_action)).getText().toString());
		result.findViewById(R.id.continue_action).performClick();
		ClaimBizCommitActivity form = next(result);
		// Opening the form again also finishes the result screen, so back does not return to it.
		assertTrue(result.isFinishing());
		assertEquals("赵家饺子", ((TextView) form.findViewById(R.id.biz_name)).getText().toString());
		// The earlier contact is filled in again from the refused claim, and the re_choose control
		// is shown.
		assertEquals("赵女士", value(form, R.id.contact_container).getText().toString());
		assertEquals(View.VISIBLE, form.findViewById(R.id.re_choose).getVisibility());
	}

	@Test
	public void addBusinessThenClaimIt() throws Exception {
		// A located city is needed because the new business is expected to be stored with the city
		// 北京, which no screen field sets here.
		locate();
		ClaimBizSearchListActivity list = Robolectric.buildActivity(ClaimBizSearchListActivity.class,
				new Intent().putExtra("keyWord", "新店")).setup().get();
		list.findViewById(R.id.add_biz).performClick();
		AddBizActivity add = next(list);
		value(add, R.id.bizname_container).setText("小李面馆二店");

		add.findViewById(R.id.trade_cantainer).performClick();
		Intent asked = shadowOf(add).peekNextStartedActivity();
		Activity categories = next(add);
		ListView tree = (ListView) categories.findViewById(android.R.id.list);
		View food = view(tree, "餐饮美食");
		tree.performItemClick(food, tree.getPositionForView(food), 0);
		// Tapping a top category loads its subcategories into the same list, so the test waits for
		// them to appear.
		until(() -> view(tree, "小吃快餐") != null);
		View snack = view(tree, "小吃快餐");
		tree.performItemClick(snack, tree.getPositionForView(snack), 0);
		back(add, asked, categories);

		add.findViewById(R.id.area_cantainer).performClick();
		asked = shadowOf(add).peekNextStartedActivity();
		Activity areas = next(add);
		ListView areaList = (ListView) areas.findViewById(android.R.id.list);
		View chaoyang = view(areaList, "朝阳区");
		areaList.performItemClick(chaoyang, areaList.getPositionForView(chaoyang), 0);
		back(add, asked, areas);

		value(add, R.id.addr_container).setText("朝阳路20号");
		value(add, R.id.tel_container).setText("010-85000099");
		add.findViewById(R.id.btn_right).performClick();
		// The picture check runs before anything is sent; the rest of the form is already valid at
		// this point.
		assertEquals("请添加商户图片", ShadowToast.getTextOfLatestToast());
		photo(add, R.id.pic_linearlayout);
		add.findViewById(R.id.btn_right).performClick();
		// After a successful add, the screen goes on to start the claim form.
		until(() -> shadowOf(add).peekNextStartedActivity() != null);
		assertEquals("添加成功，请继续认领", ShadowToast.getTextOfLatestToast());

		// The new business is appended, so it is the last record on the server.
		Seed.Biz biz = StubServer.state().bizs.get(StubServer.state().bizs.size() - 1);
		assertEquals("小李面馆二店/北京/朝阳区/小吃快餐/朝阳路20号/010-85000099",
				biz.name + "/" + biz.city + "/" + biz.region + "/" + biz.category + "/" + biz.addr + "/" + biz.tel);
		assertTrue(biz.pic != null);
		// The commit form opens for the business just added.
		ClaimBizCommitActivity form = next(add);
		assertEquals("小李面馆二店", ((TextView) form.findViewById(R.id.biz_name)).getText().toString());
	}

	@Test
	public void mapPointIsGeocodedPlacedAndReturned() throws Exception {
		// No location fix is simulated here, so the coordinates the mark tap sends come from the
		// add screen and the address typed into it.
		AddBizActivity add = Robolectric.buildActivity(AddBizActivity.class).setup().get();
		value(add, R.id.addr_container).setText("朝阳路12号");
		View mark = add.findViewById(R.id.mark_map_cantainer).findViewById(R.id.ValueId);
		mark.performClick();
		until(() -> shadowOf(add).peekNextStartedActivity() != null);
		Intent asked = shadowOf(add).peekNextStartedActivity();
		// The coordinates travel as strings in mapx and mapy, formatted to four decimals.
		assertEquals("116.4800/39.9200", asked.getStringExtra("mapx") + "/" + asked.getStringExtra("mapy"));
		ChooseMapActivity map = next(add);
		MapView mapView = (MapView) map.findViewById(R.id.mapView);

		// The point is 100 px left of the centre and 80 px below it.
		int x = mapView.getWidth() / 2 - 100;
		int y = mapView.getHeight() / 2 + 80;
		// A 1500 ms hold at that point places the marker. The idle after it lets the geocode
		// answer arrive.
		touch(mapView, x, y, 1500);
		idle(1000);
		// The screen draws before the user taps (the overlay bounds its marker when drawn).
		mapView.draw(new Canvas(Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888)));
		// A short tap 5 px above the placed point, drawn first so the marker has bounds, hits the
		// marker and opens its balloon.
		touch(mapView, x, y - 5, 50);
		// The balloon shows the geocoded address once the lookup returns.
		until(() -> ADDRESS.equals(((TextView) map.findViewById(R.id.balloon_item_snippet)).getText().toString()));
		assertTrue(map.findViewById(R.id.balloon_main_layout).isShown());
		map.findViewById(R.id.balloon_main_layout).performClick();
		Intent chosen = shadowOf(map).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		double mapx = Double.parseDouble(chosen.getStringExtra("mapx"));
		double mapy = Double.parseDouble(chosen.getStringExtra("mapy"));
		// Screen x grows to the right and y grows downward. A point left of the centre therefore
		// has a longitude below 116.4800, and a point below the centre has a latitude below
		// 39.9200, which is why both must fall under those values.
		assertTrue(mapx < 116.4790 && mapx > 116.40 && mapy < 39.9190 && mapy > 39.85);

		// Hands the map's result back; the add screen then shows the geocoded address beside the
		// mark field.
		back(add, asked, map);
		assertEquals(ADDRESS, ((TextView) add.findViewById(R.id.mark_addr)).getText().toString());
		mark.performClick();
		// Opening the map again must send the point that was chosen, not the starting coordinates.
		Intent again = shadowOf(add).getNextStartedActivity();
		assertEquals(chosen.getStringExtra("mapx") + "," + chosen.getStringExtra("mapy"),
				again.getStringExtra("mapx") + "," + again.getStringExtra("mapy"));
	}

	@Test
	public void baiduFixCarriesTheTimeOfDay() {
		// Taken before the fix is sent, so any fix stamped while the test runs is at least this
		// value.
		long before = System.currentTimeMillis();
		final Location[] baidu = new Location[1];
		AbApplication.getInstance().getLocationClient().requestLocation(new LocatorListener() {
			public void onError() {
			}

			public void onReceiveAddress(Location location, com.draronia.abwangpu.types.Address address) {
			}

			public void onReceiveLocation(Location location, Locator locator) {
				// Fixes from other locators are ignored; only the locator named BaiduLocator is
				// checked.
				if ("BaiduLocator".equals(locator.getName())) {
					baidu[0] = location;
				}
			}
		});
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.92);
		fix.setLongitude(116.47);
		// The simulated fix carries the current wall-clock time.
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix);
		until(() -> baidu[0] != null);
		// The Baidu fix must carry a time no earlier than the start of the test, not a
		// time-of-day-only or zero value.
		assertTrue(baidu[0].getTime() >= before);
	}

	@Test
	public void searchManagerHandsTheAddressOn() {
		final MKAddrInfo[] found = new MKAddrInfo[1];
		MKSearchManager search = new MKSearchManager(RuntimeEnvironment.getApplication());
		search.setSearchListener(new MKSearchManager.SearchListener() {
			public void onGetAddrResult(MKAddrInfo result, int iError) {
				found[0] = result;
			}

			public void onGetPoiResult(MKPoiResult result, int type, int iError) {
			}
		});
		// The coordinates are integers scaled by 10^6, so 39920000 and 116470000 stand for 39.92
		// and 116.47.
		search.reverseGeocode(39920000, 116470000);
		until(() -> found[0] != null);
		// The address comes from FixedGeocoder, so it must equal ADDRESS.
		assertEquals(ADDRESS, found[0].strAddr);
	}

	// ---- helpers ----

	/** The phone gets a fix in Beijing, which the app's locators decode into the real city. */
	private static void locate() {
		// An address request must be pending when the fix arrives so the locators decode it. The
		// null listener means no callback is awaited here.
		AbApplication.getInstance().getLocationClient().requestAddress(null);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.92);
		fix.setLongitude(116.47);
		fix.setTime(System.currentTimeMillis());
		// Delivers the fix to the listeners registered with the LocationManager.
		shadowOf(lm).simulateLocation(fix);
		// Returns only once the city manager holds a real city, so callers can rely on it.
		until(() -> AbApplication.getInstance().getRealLocationCityManager().hasRealCity());
	}

	private static ClaimBizCommitActivity commitForm(String bid, String name) {
		Biz biz = new Biz();
		biz.setBid(bid);
		biz.setName(name);
		// The form reads its business from the extra_biz extra; only the bid and name are set.
		return Robolectric.buildActivity(ClaimBizCommitActivity.class, new Intent().putExtra("extra_biz", biz))
				.setup().get();
	}

	/** Hands the result that `to` set back to `from`, which started it with the intent `asked`. */
	private static void back(Activity from, Intent asked, Activity to) {
		// The started screen must already have finished, which it does after setting its result.
		assertTrue(to.isFinishing());
		// Robolectric calls the starter's onActivityResult with the code and intent the finished
		// screen set.
		shadowOf(from).receiveResult(asked, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
	}

	/** Taps the picture slot, picks a picture from the gallery and waits for its upload. */
	private static void photo(Activity activity, int slot) throws Exception {
		activity.findViewById(slot).performClick();
		// Item 1 of the picture dialog leads to the gallery; the next line checks that a
		// GET_CONTENT intent was started.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, "pic.png");
		// Inserts a media row so the content resolver assigns it a file path under DATA.
		Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		try (Cursor c = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
				null, null, null)) {
			c.moveToFirst();
			File file = new File(c.getString(0));
			// The parent directory may not exist yet, and FileOutputStream fails without it.
			file.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				// Writes a real 40x30 PNG, so the screen can decode the picked file.
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		// Returns the media uri as the gallery's result, which starts the upload.
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
		// The upload shows a progress dialog; the helper returns only after the dialog has closed.
		until(() -> !ShadowProgressDialog.getLatestDialog().isShowing());
	}

	/** A finger down at (x, y), held for the time, then up. */
	private static void touch(View view, int x, int y, long holdMillis) {
		// Down and up share this down time, and up's event time is hold milliseconds later, so the
		// view sees one gesture of that length.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moves the looper clock on by the hold, so timed callbacks such as a long press can fire
		// while the finger is down.
		idle(holdMillis);
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMillis, MotionEvent.ACTION_UP, x, y, 0));
		// Runs whatever the up event posted before the caller goes on.
		idle(0);
	}

	private static EditText value(Activity activity, int row) {
		// Every form row keeps its input under ValueId, so the row id picks the field.
		return (EditText) activity.findViewById(row).findViewById(R.id.ValueId);
	}

	private static String shown(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static List<String> items(AbsListView list) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items are compared as strings, using their String.valueOf form.
			items.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return items;
	}

	/** The list row showing the business named so, or null. */
	private static View row(ListView list, String name) {
		// Only attached children are searched, so rows scrolled off screen or not yet bound return
		// null.
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (child.getTag() instanceof Biz && name.equals(((Biz) child.getTag()).getName())) {
				return child;
			}
		}
		return null;
	}

	/** The TextView (or button) under root with the text, or null. */
	private static View view(View root, String text) {
		// Depth-first, returning the first match in child order; only an exact full-text match
		// counts.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = view(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
