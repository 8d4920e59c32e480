/*
 * Bean for one entry of the money record list, set field by field. The amount is a double, and
 * time and type stay as raw strings.
 */
package com.draronia.abwangpu.types;

/**
 * One recharge (refunditem): amount, time and kind.
 */
public class RebackMoneyRecord implements AbType {

	private double mAccount;
	private String mTime;
	private String mType;

	public double getAccount() {
		return mAccount;
	}

	public void setAccount(double account) {
		mAccount = account;
	}

	public String getTime() {
		return mTime;
	}

	public void setTime(String time) {
		mTime = time;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}
}
