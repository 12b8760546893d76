/*
 * Holds one order record as eleven string fields, each starting as an empty string, so no getter
 * returns null unless a setter was given null. It implements Serializable, so every field must
 * stay serializable, and all are String now. Nothing keeps fields consistent with each other:
 * mStatus and mStatustxt are set separately, so updating one leaves the other as it was.
 */
package com.calritia.lehuojianzhi.vo;

import java.io.Serializable;

public class CompJob implements Serializable {
	private String mGoodname = "";
	private String mCateid = "";
	private String mGoodId= "";
	private String mPrice= "";
	/**
	 * Kept apart from mOrderid; the class neither derives one from the other nor checks that both
	 * are set.
	 */
	private String mOrdersn= "";
	private String mAddtime= "";
	private String mOrderid= "";
	private String mStatus= "";
	private String mCate_name = "";
	private String mDodate = "";
	private String mStatustxt = "";

	public String getmGoodname() {
		return mGoodname;
	}

	public void setmGoodname(String mGoodname) {
		this.mGoodname = mGoodname;
	}

	public String getmCateid() {
		return mCateid;
	}

	public void setmCateid(String mCateid) {
		this.mCateid = mCateid;
	}

	public String getmGoodId() {
		return mGoodId;
	}

	public void setmGoodId(String mGoodId) {
		this.mGoodId = mGoodId;
	}

	public String getmPrice() {
		return mPrice;
	}

	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}

	public String getmOrdersn() {
		return mOrdersn;
	}

	public void setmOrdersn(String mOrdersn) {
		this.mOrdersn = mOrdersn;
	}

	public String getmAddtime() {
		return mAddtime;
	}

	public void setmAddtime(String mAddtime) {
		this.mAddtime = mAddtime;
	}

	public String getmOrderid() {
		return mOrderid;
	}

	public void setmOrderid(String mOrderid) {
		this.mOrderid = mOrderid;
	}

	public String getmStatus() {
		return mStatus;
	}

	public void setmStatus(String mStatus) {
		this.mStatus = mStatus;
	}

	public String getmCate_name() {
		return mCate_name;
	}

	public void setmCate_name(String mCate_name) {
		this.mCate_name = mCate_name;
	}

	public String getmDodate() {
		return mDodate;
	}

	public void setmDodate(String mDodate) {
		this.mDodate = mDodate;
	}

	public String getmStatustxt() {
		return mStatustxt;
	}

	public void setmStatustxt(String mStatustxt) {
		this.mStatustxt = mStatustxt;
	}
	
}
