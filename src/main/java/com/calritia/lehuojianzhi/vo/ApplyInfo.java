package com.calritia.lehuojianzhi.vo;

import java.io.Serializable;

/**
 * One applicant of a company's job. All fields default to "".
 */
public class ApplyInfo implements Serializable {
	private String mName = "";
	private String mApplyTime = "";
	private String mUserid = "";
	private String mStatus = "";
	/**
	 * Wages already paid to this applicant, as text.
	 */
	private String mMoney = "";

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmApplyTime() {
		return mApplyTime;
	}

	public void setmApplyTime(String mApplyTime) {
		this.mApplyTime = mApplyTime;
	}

	public String getmUserid() {
		return mUserid;
	}

	public void setmUserid(String mUserid) {
		this.mUserid = mUserid;
	}

	public void setmStatus(String mStatus) {
		this.mStatus = mStatus;
	}

	public String getmMoney() {
		return mMoney;
	}

	public void setmMoney(String mMoney) {
		this.mMoney = mMoney;
	}
}
