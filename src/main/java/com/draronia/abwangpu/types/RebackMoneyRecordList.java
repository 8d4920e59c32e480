/*
 * Holds a list of RebackMoneyRecord together with an account amount, a charge-account amount and a
 * total record count. getTotalPage works out the number of pages from that count. The list has no
 * setter, so callers fill it in place.
 */
package com.draronia.abwangpu.types;

import java.util.ArrayList;
import java.util.List;

public class RebackMoneyRecordList implements AbType {
	private List<RebackMoneyRecord> mList = new ArrayList<RebackMoneyRecord>();

	private double mAccount;

	private int mTotal;

	private double mChargeAccount;

	/**
	 * Rounds mTotal divided by pageSize upward. Example: 25 records at 10 per page gives 25 / 10 =
	 * 2, and the remainder 5 adds one page, so 3. A total of zero or less returns 0 without
	 * dividing. A pageSize of 0 with a positive total throws ArithmeticException.
	 */
	public int getTotalPage(int pageSize) {
		int totalPage = 0;
		if (mTotal > 0) {
			totalPage = mTotal / pageSize;
			if (mTotal % pageSize != 0) {
				totalPage++;
			}
		}
		return totalPage;
	}

	public void setTotal(int total) {
		this.mTotal = total;
	}

	public List<RebackMoneyRecord> getList() {
		return mList;
	}

	public double getAccount() {
		return mAccount;
	}

	public void setAccount(double account) {
		this.mAccount = account;
	}

	public double getChargeAccount() {
		return mChargeAccount;
	}

	public void setChargeAccount(double chargeAccount) {
		this.mChargeAccount = chargeAccount;
	}
}
