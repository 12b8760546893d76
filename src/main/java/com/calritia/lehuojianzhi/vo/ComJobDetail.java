/*
 * Carries one listing's detail as sixteen flat string fields plus a list of ApplyInfo entries.
 * Each string field starts as an empty string, so reading an unset field gives "" rather than
 * null. Numeric-looking values such as price, count and coordinates stay text and must be parsed
 * by whoever uses them. The list is the exception to the empty defaults, since it has no initial
 * value.
 */
package com.calritia.lehuojianzhi.vo;

import java.util.ArrayList;

public class ComJobDetail {
	private String mGoodName = "";
	private String mGoodId = "";
	private String mCateid = "";
	private String mHit = "";
	private String mPrice = "";
	/**
	 * Longitude and latitude are kept as text, and a blank value means none was set, so check for
	 * "" before parsing.
	 */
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
	private String mDodate = "";
	private String mBili = "";
	/**
	 * Unlike the string fields this starts as null, so callers must check it or call
	 * setApplyInfoslist before iterating.
	 */
	private ArrayList<ApplyInfo> applyInfoslist;
	
	public String getmBili() {
		return mBili;
	}
	public void setmBili(String mBili) {
		this.mBili = mBili;
	}
	public String getmRealname() {
		return mRealname;
	}
	public void setmRealname(String mRealname) {
		this.mRealname = mRealname;
	}
	public String getmGoodName() {
		return mGoodName;
	}
	public void setmGoodName(String mGoodName) {
		this.mGoodName = mGoodName;
	}
	public String getmGoodId() {
		return mGoodId;
	}
	public void setmGoodId(String mGoodId) {
		this.mGoodId = mGoodId;
	}
	public String getmCateid() {
		return mCateid;
	}
	public void setmCateid(String mCateid) {
		this.mCateid = mCateid;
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
	public String getmDodate() {
		return mDodate;
	}
	public void setmDodate(String mDodate) {
		this.mDodate = mDodate;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes made through the result show up in
	 * this object.
	 */
	public ArrayList<ApplyInfo> getApplyInfoslist() {
		return applyInfoslist;
	}
	/**
	 * Keeps the caller's list by reference, so later changes to that list are seen here, and
	 * passing null returns the field to its unset state.
	 */
	public void setApplyInfoslist(ArrayList<ApplyInfo> applyInfoslist) {
		this.applyInfoslist = applyInfoslist;
	}
}
