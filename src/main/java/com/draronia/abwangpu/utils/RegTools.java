/*
 * Form validators for registration input, behind the Checks interface. Each checker stores its
 * input in its constructor and recomputes a code on every isValid or getErrorMsg call. That code
 * indexes the checker's message array, where index 0 holds the empty message for valid input.
 * Rules are checked in a fixed order, and only the first failure is reported.
 */
package com.draronia.abwangpu.utils;

import android.text.TextUtils;

import com.draronia.abwangpu.uiutils.UIUtils;

public class RegTools {
	public interface Checks {
		boolean isValid();
		String getErrorMsg();
	}
	
	public static class CheckScreenName implements Checks {
		private final static int STR_TRUE = 0;
		private final static int STR_EMPTY = 1;
		private final static int STR_GT_20 = 2;
		private final static int STR_LT_4 = 3;
		private final static int STR_ILLEGAL = 4;
		private final String[] ERR_MSGS = new String[] { 
			"",
			"请输入昵称",
			"昵称不能多于20个字符",
			"昵称不能少于4个字符",
			"昵称只能是由字母，数字，中文，“_”组成"
		};
		private String mScreenName;
		
		public CheckScreenName(String screenName) {
			mScreenName = screenName;
		}
		
		/**
		 * Measures with UIUtils.getStrSizeChinese3, where a char above 127 counts as 3. Two
		 * Chinese chars weigh 6 and pass the minimum of 4, while seven weigh 21 and exceed the
		 * maximum of 20. The character rule from SystemUtils.isScreenName is checked only after
		 * the length passes.
		 */
		private int getCheckCode() {
			if (TextUtils.isEmpty(mScreenName)) {
				return STR_EMPTY;
			}
			
			if (UIUtils.getStrSizeChinese3(mScreenName) > 20) {
				return STR_GT_20;
			}
			
			if (UIUtils.getStrSizeChinese3(mScreenName) < 4) {
				return STR_LT_4;
			}
			
			if (!SystemUtils.isScreenName(mScreenName)) {
				return STR_ILLEGAL;
			}
			
			return STR_TRUE;
		}

		@Override
		public String getErrorMsg() {
			return ERR_MSGS[getCheckCode()];
		}

		@Override
		public boolean isValid() {
			return getCheckCode() == STR_TRUE;
		}
	}
	
	public static class CheckPw implements Checks {
		private static final int STR_TRUE = 0;
		private static final int STR_EMPTY = 1;
		private static final int STR_GT_16 = 2;
		private static final int STR_LT_6 = 3;
		private static final int STR_EQUALS = 4;
		private static final int STR_CONFIRM_EMPTY = 5;
		private final String[] ERR_MSGS = new String[] { 
			"",
			"请输入登录密码",
			"密码最多16位",
			"密码最少6位",
			"两次输入的密码必须一 致",
			"请输入确认密码"
		};
		private String mPw1;
		private String mPw2;
		public CheckPw(String pw1, String pw2) {
			mPw1 = pw1;
			mPw2 = pw2;
		}

		@Override
		public String getErrorMsg() {
			return ERR_MSGS[getErrorCode()];
		}

		@Override
		public boolean isValid() {
			return getErrorCode() == STR_TRUE;
		}
		
		/**
		 * Length is counted in plain chars and must be 6 to 16 before the confirmation is looked
		 * at. After that, an empty confirmation is reported before a mismatch.
		 */
		private int getErrorCode() {
			if (TextUtils.isEmpty(mPw1)) {
				return STR_EMPTY;
			} else if (mPw1.length() > 16) {
				return STR_GT_16;
			} else if (mPw1.length() < 6) {
				return STR_LT_6;
			}
			if (TextUtils.isEmpty(mPw2)) {
				return STR_CONFIRM_EMPTY;
			}
			if (!mPw1.equals(mPw2)) {
				return STR_EQUALS;
			}
			return STR_TRUE;
		}
	}
	
	public static class CheckEmail implements Checks {
		private final int FROMAT_ERROR = 2;
		private final int EMPTY = 1;
		private final int SUCCESS = 0;

		private String mEmail;
		private String[] mCodeMsgs = new String[] { "", "请输入有效的电子邮箱", "请输入正确的邮箱地址" };

		public CheckEmail(String email) {
			mEmail = email;
		}

		@Override
		public String getErrorMsg() {
			return mCodeMsgs[getCheckCode()];
		}

		@Override
		public boolean isValid() {
			return getCheckCode() == SUCCESS;
		}

		/**
		 * An empty address is reported separately from one that fails SystemUtils.isEmail, and
		 * each gets its own message.
		 */
		private int getCheckCode() {
			if (TextUtils.isEmpty(mEmail)) {
				return EMPTY;
			}

			if (!SystemUtils.isEmail(mEmail)) {
				return FROMAT_ERROR;
			}

			return SUCCESS;
		}
	}
}
