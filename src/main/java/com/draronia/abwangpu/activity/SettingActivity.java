/*
 * Settings screen for logging out of the account, binding or unbinding two weibo accounts, and
 * changing the password. ensureView re-reads every login state from Preference and sets the button
 * labels. Account logout clears the login, broadcasts the marketing-center finish action, and
 * opens LoginActivity with CLEAR_TOP. A bound weibo button asks for confirmation, then
 * mOkListenere clears that binding. An unbound one starts its controller's OAuth screen for a
 * result, and a request code of 100 with OK refreshes the labels.
 */
package com.draronia.abwangpu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.uiutils.UIUtils;
import com.draronia.abwangpu.weibo.manager.SinaControler;
import com.draronia.abwangpu.weibo.manager.TencentControler;
import com.draronia.abwangpu.weibo.manager.WeiboControler;

/**
 * 多更多信息的设置.比如退出等.
 * 
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private TextView mUserNameView;
	private Button mLoginView;

	private Button mLoginSinaView;

	private Button mLoginTencentView;

	/**
	 * The weibo buttons toggle between LOGIN_STR and LOGOUT_STR. The account button uses the
	 * literal "登录" when logged out.
	 */
	private static final String LOGIN_STR = "绑定";

	private static final String LOGOUT_STR = "注销";
	Preference prefrence = Preference.getInstance();

	/**
	 * Replaced each time a binding starts, so it holds only the last controller created.
	 */
	private WeiboControler mWeibControler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
		ensureView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only this code with OK re-reads the labels and broadcasts the refresh action. Other
		// results are ignored.
		if (resultCode == RESULT_OK && requestCode == 100) {
			ensureView();
			sendBroadcast(new Intent(
					"com.draronia.abwangpu.receiver.finish.marketing.center.refresh"));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login) {
			// When logged out, a tap on this button does nothing in this method.
			if (prefrence.isLogin()) {
				prefrence.logoutAccount();
				finish();
				sendBroadcast(new Intent(
						"com.draronia.abwangpu.receiver.finish.marketing.center"));
				Intent intent = new Intent(this, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		} else if (v.getId() == R.id.login_sina) {
			if (prefrence.isSinaWeiboLogin()) {
				// The confirm listener tells the two accounts apart by view id, login_sina or
				// login_qq.
				UIUtils.popConfirmDialog(this, v, mOkListenere, null, "确认是否注销");
			} else {
				mWeibControler = new SinaControler();
				mWeibControler.gotoOauthActivityForResult(this);
			}

		} else if (v.getId() == R.id.login_qq) {
			if (prefrence.isTencentWeiboLogin()) {
				UIUtils.popConfirmDialog(this, v, mOkListenere, null, "确认是否注销");
			} else {
				mWeibControler = new TencentControler();
				mWeibControler.gotoOauthActivityForResult(this);
			}
		}

		// This is a separate if, not else-if, so it is checked on every click.
		if (R.id.modify_password == v.getId()) {
			Intent intent = new Intent(this, ModifyPasswordActivity.class);
			startActivity(intent);
		}
	}

	private void initView() {
		mLoginView = (Button) findViewById(R.id.login);
		mLoginView.setOnClickListener(this);

		mLoginSinaView = (Button) findViewById(R.id.login_sina);
		mLoginSinaView.setOnClickListener(this);

		mLoginTencentView = (Button) findViewById(R.id.login_qq);
		mLoginTencentView.setOnClickListener(this);

		mUserNameView = (TextView) findViewById(R.id.user_name);
		findViewById(R.id.modify_password).setOnClickListener(this);
	}

	/**
	 * Reads all three states fresh on each call, so it can follow any login or logout.
	 */
	private void ensureView() {
		if (prefrence.isLogin()) {
			mLoginView.setText(LOGOUT_STR);
			mUserNameView.setText(prefrence.getUname());
		} else {
			mLoginView.setText("登录");
			mUserNameView.setText("");
		}

		if (prefrence.isSinaWeiboLogin()) {
			mLoginSinaView.setText(LOGOUT_STR);
		} else {
			mLoginSinaView.setText(LOGIN_STR);
		}

		if (prefrence.isTencentWeiboLogin()) {
			mLoginTencentView.setText(LOGOUT_STR);
		} else {
			mLoginTencentView.setText(LOGIN_STR);
		}
	}

	private View.OnClickListener mOkListenere = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Ids other than the two weibo buttons fall through and do nothing.
			if (v.getId() == R.id.login_sina) {
				sendBroadcast(new Intent(
						"com.draronia.abwangpu.receiver.finish.marketing.center.refresh"));
				prefrence.logoutSinaWeibo();
				ensureView();
			} else if (v.getId() == R.id.login_qq) {
				sendBroadcast(new Intent(
						"com.draronia.abwangpu.receiver.finish.marketing.center.refresh"));
				prefrence.logoutTencentWeibo();
				ensureView();
			}

		}
	};
}
