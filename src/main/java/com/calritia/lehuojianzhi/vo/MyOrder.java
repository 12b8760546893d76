/*
 * Holds one order as eleven string fields, each starting as "", and is Serializable with only
 * String fields. Its fields match CompJob's one for one under different names, such as mOrderSN
 * against mOrdersn and mStatuTxt against mStatustxt. The two types are still unrelated, so moving
 * data between them means copying each field by hand.
 */
package com.calritia.lehuojianzhi.vo;

import java.io.Serializable;

public class MyOrder implements Serializable{
	private String mCateId= "";
	private String mGoodname= "";
	private String mGoodId= "";
	private String mPrice= "";
	private String mOrderSN= "";
	private String mAddTime= "";
	private String mOrderId= "";
	/**
	 * mStatus and mStatuTxt are set independently; setting one does not update the other.
	 */
	private String mStatus= "";
	private String mCateName= "";
	private String mDodate= "";
	private String mStatuTxt= "";
	public String getmCateId() {
		return mCateId;
	}
	public void setmCateId(String mCateId) {
		this.mCateId = mCateId;
	}
	public String getmGoodname() {
		return mGoodname;
	}
	public void setmGoodname(String mGoodname) {
		this.mGoodname = mGoodname;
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
	public String getmOrderSN() {
		return mOrderSN;
	}
	public void setmOrderSN(String mOrderSN) {
		this.mOrderSN = mOrderSN;
	}
	public String getmAddTime() {
		return mAddTime;
	}
	public void setmAddTime(String mAddTime) {
		this.mAddTime = mAddTime;
	}
	public String getmOrderId() {
		return mOrderId;
	}
	public void setmOrderId(String mOrderId) {
		this.mOrderId = mOrderId;
	}
	public String getmStatus() {
		return mStatus;
	}
	public void setmStatus(String mStatus) {
		this.mStatus = mStatus;
	}
	public String getmCateName() {
		return mCateName;
	}
	public void setmCateName(String mCateName) {
		this.mCateName = mCateName;
	}
	public String getmDodate() {
		return mDodate;
	}
	public void setmDodate(String mDodate) {
		this.mDodate = mDodate;
	}
	public String getmStatuTxt() {
		return mStatuTxt;
	}
	public void setmStatuTxt(String mStatuTxt) {
		this.mStatuTxt = mStatuTxt;
	}
	
}
