/*
 * Holds app-wide temporary values (a registration phone, a registration email and a PushInfo) in
 * one shared instance that is created lazily by getInstance. Each value has a reset method that
 * puts back its default: "" for the two strings and null for the push info. Push info can be set
 * from outside only through an Intent extra.
 */
package com.draronia.abwangpu.manager;

import android.content.Intent;

import com.draronia.abwangpu.types.PushInfo;

/**
 * <p>
 * 用于管理全局范围，运行周期为整个App生命周期的临时变量
 * <p>
 * 例：注册用到的潜在用户的手机号、邮箱。
 */
public class GobalTempVarManager {
	public static GobalTempVarManager inst;
	private String mRegTel = "";

	private String mRegEmail = "";

	private PushInfo mPushInfo;

	private GobalTempVarManager() {
	}

	public static GobalTempVarManager getInstance() {
		if (inst == null) {
			inst = new GobalTempVarManager();
		}
		return inst;
	}

	/**
	 * 获取注册手机
	 */
	public String getRegTel() {
		return mRegTel;
	}

	/**
	 * 设置注册手机
	 */
	public void setRegTel(String tel) {
		mRegTel = tel;
	}

	/**
	 * 恢复注册手机到默认值
	 */
	public void recoverRegTelDefault() {
		setRegTel("");
	}

	/**
	 * 设置注册邮箱
	 */
	public void setRegEmail(String email) {
		mRegEmail = email;
	}

	/**
	 * 恢复注册邮箱到默认值
	 */
	public void recoverRegEmailDefault() {
		setRegEmail("");
	}

	/**
	 * 获取注册邮箱
	 */
	public String getRegEmail() {
		return mRegEmail;
	}

	private void setPushInfo(PushInfo pushInfo) {
		mPushInfo = pushInfo;
	}

	public PushInfo getPushInfo() {
		return mPushInfo;
	}

	public void recoverPushInfoDefault() {
		setPushInfo(null);
	}

	/**
	 * If the intent has no "EXTRA_PUSH_INFO" parcelable, the push info already stored is left
	 * unchanged.
	 */
	public void setPushInfoByIntent(Intent intent) {
		PushInfo pi = intent
				.getParcelableExtra("EXTRA_PUSH_INFO");
		if (pi != null) {
			setPushInfo(pi);
		}
	}

	/**
	 * Only the static reference is cleared. The next getInstance builds a fresh instance with "",
	 * "" and null, while callers still holding the old instance keep seeing its values.
	 */
	public void destory() {
		inst = null;
	}
}
