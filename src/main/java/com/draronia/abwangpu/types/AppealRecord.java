/*
 * Plain holder for an appeal's phone, call end time, remark, state and update time strings; the
 * update-time getter returns only the part before the first space.
 */
package com.draronia.abwangpu.types;

public class AppealRecord implements AbType {

	private String mPhone;
	private String mCallEndTime;
	private String mRemark;
	private String mState;
	private String mUpdateTime;

	
	public String getPhone() {
		return mPhone;
	}

	public void setPhone(String phone) {
		this.mPhone = phone;
	}

	public String getCallEndTime() {
		return mCallEndTime;
	}

	public void setCallEndTime(String callEndTime) {
		this.mCallEndTime = callEndTime;
	}

	public String getRemark() {
		return mRemark;
	}

	public void setRemark(String remark) {
		this.mRemark = remark;
	}

	public String getState() {
		return mState;
	}

	public void setState(String state) {
		this.mState = state;
	}

	public void setUpdateTime(String updateTime) {
		mUpdateTime = updateTime;
	}
	
	/**
	 * A null mUpdateTime makes split throw, which is caught, so the result is the empty string;
	 * for "A B" the result is "A".
	 */
	public String getUpdateTime() {
	    String time = "";
	    try {
	        String times[] = mUpdateTime.split(" ");
	        time = times[0];
	    } catch (Exception e) {
	    }
		return time;
	}
}
