/*
 * Walks the ways to create an account from the login screen: by phone (ask for a code, enter it,
 * then set a name and password) and by e-mail on the second tab. It also covers the
 * password-retrieval prompt. StubServer issues the SMS codes, and the tests read them back with
 * smsCode. A later login with a new account's credentials checks that the server kept the account.
 * Steps that send a request go through tap, which clears toasts and waits for a started screen or
 * a toast. Local validation is asserted right after performClick because it answers synchronously.
 */
package com.draronia.abwangpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draronia.abwangpu.activity.ClaimBizEntryActivity;
import com.draronia.abwangpu.activity.CommitAccountAndPasswordActivity;
import com.draronia.abwangpu.activity.CommitVerifiCationActivity;
import com.draronia.abwangpu.activity.LoginActivity;
import com.draronia.abwangpu.activity.RegNewAccountActivity;
import com.draronia.abwangpu.activity.RetrievePasswordActivity;
import com.draronia.stub.StubServer;

/** Register by phone, register by e-mail and retrieve the password. */
public class RegisterTest extends AppTest {

	/**
	 * Eleven digits, a length the phone check accepts; dropping the last digit gives the refused
	 * case in badInputIsRefusedBeforeAnyRequest.
	 */
	private static final String TEL = "13912345678";

	/** Opens the registration screen from the login screen (phone tab shown). */
	private static RegNewAccountActivity regScreen() {
		LoginActivity login = LoginTest.loginScreen();
		login.findViewById(R.id.reg_new_account).performClick();
		RegNewAccountActivity reg = next(login);
		// idle(0) runs queued main-thread work so the tabs are set up before the tests touch them.
		idle(0);
		return reg;
	}

	/** Types into the EditText of the row with the given id (R.id.ValueId inside it). */
	private static void type(View root, int rowId, String text) {
		((EditText) root.findViewById(rowId).findViewById(R.id.ValueId)).setText(text);
	}

	/** Taps the view and waits until it starts a screen or a toast shows. */
	private static void tap(final Activity a, View v) {
		// Resetting first stops a toast from an earlier step from ending the wait early.
		ShadowToast.reset();
		v.performClick();
		// peek leaves the started intent in the queue, so next or getNextStartedActivity still
		// finds it.
		until(() -> shadowOf(a).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
	}

	private static View withText(View v, String text) {
		// A depth-first search for a TextView whose text equals the string exactly. It returns the
		// first match in child order, or null if none matches.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Opens the e-mail tab and fills it in, with the given password confirmation. */
	private static void emailForm(RegNewAccountActivity reg, String confirm) {
		// tab_2 switches to the e-mail form. idle lets that form be built before its rows are
		// looked up.
		reg.findViewById(R.id.tab_2).performClick();
		idle(0);
		View root = reg.getWindow().getDecorView();
		type(root, R.id.email, "new@example.com");
		type(root, R.id.screen_name, "邮箱新店");
		type(root, R.id.pw, "abc123");
		// A confirmation that differs, such as abc124 against abc123, is how the mismatch case is
		// made.
		type(root, R.id.confirm_pw, confirm);
	}

	/** The phone tab: asks for a code and returns the code entry screen it opens. */
	private static CommitVerifiCationActivity askCode(RegNewAccountActivity reg) {
		((EditText) reg.findViewById(R.id.ValueId)).setText(TEL);
		tap(reg, reg.findViewById(R.id.get_verification_code));
		// Asking for a code closes the registration screen while it opens the code entry.
		assertTrue(reg.isFinishing());
		return next(reg);
	}

	@Test
	public void phoneRegistrationCreatesAccountThatLogsInToClaimEntry() {
		CommitVerifiCationActivity verify = askCode(regScreen());
		// The code screen repeats the number the code was sent to.
		assertEquals("验证号码已发送到：" + TEL, ((TextView) verify.findViewById(R.id.tel)).getText().toString());
		((EditText) verify.findViewById(R.id.ValueId)).setText(StubServer.smsCode(TEL));
		// The value entered is the code the server issued for TEL, so the check passes.
		tap(verify, verify.findViewById(R.id.commit_verification));
		CommitAccountAndPasswordActivity account = next(verify);
		assertNotNull(account);

		type(account.getWindow().getDecorView(), R.id.screen_name, "新店老板");
		type(account.getWindow().getDecorView(), R.id.pw, "abc123");
		type(account.getWindow().getDecorView(), R.id.confirm_pw, "abc123");
		// The submit button is found by its text, 提交.
		tap(account, withText(account.getWindow().getDecorView(), "提交"));
		assertEquals("创建帐号成功", ShadowToast.getTextOfLatestToast());
		assertEquals(ClaimBizEntryActivity.class.getName(),
				shadowOf(account).getNextStartedActivity().getComponent().getClassName());

		// A login with the new name and password routes to the claim entry too, which proves the
		// server stored the account.
		Intent routed = LoginTest.login(LoginTest.loginScreen(), "新店老板", "abc123");
		assertEquals(ClaimBizEntryActivity.class.getName(), routed.getComponent().getClassName());
	}

	@Test
	public void wrongCodeIsRefusedAndResendGivesANewOne() {
		CommitVerifiCationActivity verify = askCode(regScreen());
		EditText code = (EditText) verify.findViewById(R.id.ValueId);
		// Five digits are refused locally, before any request.
		code.setText("12345");
		verify.findViewById(R.id.commit_verification).performClick();
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());

		String sent = StubServer.smsCode(TEL);
		// Picks a six-digit code certain to differ from the one sent: 111111 when the sent code is
		// 000000, otherwise 000000. This one reaches the server and is refused there.
		code.setText(sent.equals("000000") ? "111111" : "000000");
		tap(verify, verify.findViewById(R.id.commit_verification));
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// The failed check started no next screen.
		assertNull(shadowOf(verify).getNextStartedActivity());

		// Resending issues a new code, which is read back from the server before use.
		tap(verify, withText(verify.getWindow().getDecorView(), "重新发送验证码"));
		assertEquals("已重新发送验证码", ShadowToast.getTextOfLatestToast());
		code.setText(StubServer.smsCode(TEL));
		tap(verify, verify.findViewById(R.id.commit_verification));
		assertEquals(CommitAccountAndPasswordActivity.class.getName(),
				shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emailRegistrationOpensClaimEntry() {
		RegNewAccountActivity reg = regScreen();
		emailForm(reg, "abc123");
		tap(reg, reg.findViewById(R.id.commit));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(ClaimBizEntryActivity.class.getName(),
				shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		// Registration also stores the new screen name in Preference.
		assertEquals("邮箱新店", Preference.getInstance().getUname());
	}

	@Test
	public void badInputIsRefusedBeforeAnyRequest() {
		RegNewAccountActivity reg = regScreen();
		((EditText) reg.findViewById(R.id.ValueId)).setText("1391234567");
		// A 10-digit number is refused before any request.
		reg.findViewById(R.id.get_verification_code).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

		emailForm(reg, "abc124");
		reg.findViewById(R.id.commit).performClick();
		// The expected text keeps the space inside 一 致 exactly as the app shows it.
		assertEquals("两次输入的密码必须一 致", ShadowToast.getTextOfLatestToast());
		idle(500);
		// idle(500) gives a request time to start a screen; none does.
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void retrievePasswordPromptBrowsesTheSite() {
		LoginActivity login = LoginTest.loginScreen();
		login.findViewById(R.id.retrieve_password).performClick();
		RetrievePasswordActivity retrieve = next(login);
		TextView prompt = (TextView) retrieve.findViewById(R.id.retrieve_password_prompt);
		assertEquals("请访问:portal.example点击找回密码，或者拨打客户电话进行咨询", prompt.getText().toString());
		// Tapping the prompt opens an ACTION_VIEW intent for the site, with the http scheme added
		// in front.
		prompt.performClick();
		Intent browse = shadowOf(retrieve).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://portal.example", browse.getDataString());
	}
}
