/*
 * Holds one job's detail as seventeen string fields, all starting as "". Unlike ComJobDetail it
 * has no list of ApplyInfo entries and is not Serializable. Every value, including coordinates,
 * distance and the favourite flag, is text, so callers parse or compare strings themselves.
 */
package com.calritia.lehuojianzhi.vo;

public class JobDetail {
	private String mJobName = "";
	private String mJobId = "";
	private String mHit = "";
	/**
	 * Price stays text as given; "12.5" must be parsed before any arithmetic or numeric sort.
	 */
	private String mPrice = "";
	private String mLon = "";
	private String mLat = "";
	private String mNum = "";
	private String mRealname = "";
	private String mTel = "";
	private String mDescri = "";
	private String mAddress = "";
	private String mAddtime = "";
	private String mStoreName = "";
	private String mCateName = "";
	/**
	 * Distance is stored as given, not computed from mLon and mLat, so changing the coordinates
	 * leaves it unchanged.
	 */
	private String mDistance = "";
	private String mDodate = "";
	/**
	 * A string flag with no parsing here; which values count as set is up to the code that writes
	 * and reads it, and an unset value is "".
	 */
	private String mIsfav = "";
	
	public String getmIsfav() {
		return mIsfav;
	}
	public void setmIsfav(String mIsfav) {
		this.mIsfav = mIsfav;
	}
	public String getmJobName() {
		return mJobName;
	}
	public void setmJobName(String mJobName) {
		this.mJobName = mJobName;
	}
	public String getmJobId() {
		return mJobId;
	}
	public void setmJobId(String mJobId) {
		this.mJobId = mJobId;
	}
	public String getmHit() {
		return mHit;
	}
	public void setmHit(String mHit) {
		this.mHit = mHit;
	}
	public String getmPrice() {
		return mPrice;
	}
	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}
	public String getmLon() {
		return mLon;
	}
	public void setmLon(String mLon) {
		this.mLon = mLon;
	}
	public String getmLat() {
		return mLat;
	}
	public void setmLat(String mLat) {
		this.mLat = mLat;
	}
	public String getmNum() {
		return mNum;
	}
	public void setmNum(String mNum) {
		this.mNum = mNum;
	}
	public String getmRealname() {
		return mRealname;
	}
	public void setmRealname(String mRealname) {
		this.mRealname = mRealname;
	}
	public String getmTel() {
		return mTel;
	}
	public void setmTel(String mTel) {
		this.mTel = mTel;
	}
	public String getmDescri() {
		return mDescri;
	}
	public void setmDescri(String mDescri) {
		this.mDescri = mDescri;
	}
	public String getmAddress() {
		return mAddress;
	}
	public void setmAddress(String mAddress) {
		this.mAddress = mAddress;
	}
	public String getmAddtime() {
		return mAddtime;
	}
	public void setmAddtime(String mAddtime) {
		this.mAddtime = mAddtime;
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
	public String getmDistance() {
		return mDistance;
	}
	public void setmDistance(String mDistance) {
		this.mDistance = mDistance;
	}
	public String getmDodate() {
		return mDodate;
	}
	public void setmDodate(String mDodate) {
		this.mDodate = mDodate;
	}
}
