package com.calritia.lehuojianzhi.vo;

/**
 * Detail record with two phone fields, mTel and mStore_tel, each set on its own.
 */
public class FreeJobDetail {
	private String mCateId = "";
	private String mTitle = "";
	private String mHit = "";
	private String mTel = "";
	/**
	 * This field can be "" even when mTel holds a value, because each is set separately.
	 */
	private String mStore_tel = "";
	private String mAddress = "";
	private String mStoreName = "";
	private String mCateName = "";
	/**
	 * The add time is kept as raw text, with no date parsing or format check here.
	 */
	private String mAddTime = "";
	
	public String getmCateId() {
		return mCateId;
	}
	public void setmCateId(String mCateId) {
		this.mCateId = mCateId;
	}
	public String getmTitle() {
		return mTitle;
	}
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	public String getmHit() {
		return mHit;
	}
	public void setmHit(String mHit) {
		this.mHit = mHit;
	}
	public String getmTel() {
		return mTel;
	}
	public void setmTel(String mTel) {
		this.mTel = mTel;
	}
	public String getmStore_tel() {
		return mStore_tel;
	}
	public void setmStore_tel(String mStore_tel) {
		this.mStore_tel = mStore_tel;
	}
	public String getmAddress() {
		return mAddress;
	}
	public void setmAddress(String mAddress) {
		this.mAddress = mAddress;
	}
	public String getmStoreName() {
		return mStoreName;
	}
	public void setmStoreName(String mStoreName) {
		this.mStoreName = mStoreName;
	}
	public String getmCateName() {
		return mCateName;
	}
	public void setmCateName(String mCateName) {
		this.mCateName = mCateName;
	}
	public String getmAddTime() {
		return mAddTime;
	}
	public void setmAddTime(String mAddTime) {
		this.mAddTime = mAddTime;
	}
}
