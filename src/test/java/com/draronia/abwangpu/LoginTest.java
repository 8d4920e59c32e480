/*
 * Drives start-up and login through Robolectric. It covers the splash screen, the login form's
 * field checks, and the screen each seed account reaches after a successful login. login fills the
 * form, clicks, and returns the started intent, which tests read for the target class and extras.
 * loginScreen and mainScreen chain these so other test classes can begin from a logged-in main
 * screen. The account stored by one login carries into the next LoginActivity, and the auto-login
 * test depends on that.
 */
package com.draronia.abwangpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.EditText;

import com.draronia.abwangpu.activity.ClaimBizEntryActivity;
import com.draronia.abwangpu.activity.ClaimBizResultActivity;
import com.draronia.abwangpu.activity.LoginActivity;
import com.draronia.abwangpu.activity.MyMarketingCenterActivity;
import com.draronia.abwangpu.activity.SplashActivity;
import com.draronia.abwangpu.types.AbMerchant;

/** Start and log in. */
public class LoginTest extends AppTest {

	/** Types the account into the login screen and taps 登录; returns the activity it started. */
	public static Intent login(LoginActivity activity, String name, String password) {
		((EditText) activity.findViewById(R.id.user_name)).setText(name);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		// Clearing toasts first keeps a toast from an earlier step from satisfying the wait before
		// this click's reply arrives.
		ShadowToast.reset();
		activity.findViewById(R.id.login).performClick();
		// Either outcome ends the wait: a started activity on success or a toast on refusal. After
		// a refusal the next line returns null.
		until(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
		// getNextStartedActivity takes the intent off the shadow's list, so a later peek on the
		// same activity sees only what starts afterward.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Logs the seed chain 老张火锅 in and opens the main screen, with its start-up loads done. */
	public static MyMarketingCenterActivity mainScreen() {
		// The login intent carries the merchant extra, so building the main screen with it gives
		// that screen the logged-in merchant.
		Intent intent = login(loginScreen(), "老张火锅", "123456");
		MyMarketingCenterActivity main = Robolectric.buildActivity(MyMarketingCenterActivity.class, intent)
				.setup().get();
		settle();
		return main;
	}

	/**
	 * setup runs the activity through create, start and resume with no intent extras.
	 */
	public static LoginActivity loginScreen() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@Test
	public void startShowsSplashThenLoginAndAsksForLocation() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// Either a listener or a pending intent counts, so the check passes whichever way the
		// splash screen requests location updates.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().size() > 0
				|| shadowOf(lm).getLocationUpdatePendingIntents().size() > 0);
		// The clock is advanced 1500 ms before the started activity is read.
		idle(1500);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void seedAccountOpensMainScreenWithMerchant() {
		LoginActivity activity = loginScreen();
		Intent next = login(activity, "老张火锅", "123456");
		assertEquals(MyMarketingCenterActivity.class.getName(), next.getComponent().getClassName());
		// The merchant is read back as a Parcelable under this extra key, and the seed account is
		// expected to have status 200.
		AbMerchant merchant = next.getParcelableExtra("com.draronia.wangpu.extra.parcelable");
		assertNotNull(merchant);
		assertEquals(200, merchant.getStatus());
		// The merchant is first passed through parcelled with AbMerchant.CREATOR, so the nested
		// biz list and its week-visit count of 75 must survive that CREATOR too.
		assertEquals(75, parcelled(merchant, AbMerchant.CREATOR).getBizs().get(0).getWeekVisitNum());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		LoginActivity activity = loginScreen();
		// A wrong password starts nothing, so login returns null, and the latest toast holds the
		// reply's message.
		assertEquals(null, login(activity, "老张火锅", "000000"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyFieldsAreRefused() {
		LoginActivity activity = loginScreen();
		// With both fields empty the name message comes first. Filling only the name then gives
		// the password message, so the checks run in that order and stop at the first failure.
		activity.findViewById(R.id.login).performClick();
		assertEquals("请输入登录名", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.user_name)).setText("老张火锅");
		activity.findViewById(R.id.login).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void accountWithoutShopGoesToClaimEntry() {
		// A seed account without a shop is routed to claim entry rather than the main screen.
		assertEquals(ClaimBizEntryActivity.class.getName(),
				login(loginScreen(), "小李面馆", "654321").getComponent().getClassName());
	}

	@Test
	public void claimInReviewGoesToClaimResult() {
		// An account whose claim is under review is routed to the claim result screen.
		assertEquals(ClaimBizResultActivity.class.getName(),
				login(loginScreen(), "王记烧烤", "111111").getComponent().getClassName());
	}

	@Test
	public void savedAccountLogsInByItself() {
		// This first login stores the account. The fresh login screen below then starts the main
		// screen with no typing.
		login(loginScreen(), "老张火锅", "123456");
		LoginActivity again = loginScreen();
		until(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(MyMarketingCenterActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
