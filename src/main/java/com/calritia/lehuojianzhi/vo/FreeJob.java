/*
 * Holds a short listing entry as six strings that start empty: id, category id and name, title,
 * phone and address. It is Serializable with only String fields, so an instance can be written out
 * whole, and any new field must also be serializable.
 */
package com.calritia.lehuojianzhi.vo;

import java.io.Serializable;

public class FreeJob implements Serializable{
	private String mInfoID = "";
	private String mCate_id = "";
	private String mTitle = "";
	private String mTel = "";
	private String mAddress = "";
	private String mCate_name = "";
	
	public String getmInfoID() {
		return mInfoID;
	}
	public void setmInfoID(String mInfoID) {
		this.mInfoID = mInfoID;
	}
	public String getmCate_id() {
		return mCate_id;
	}
	public void setmCate_id(String mCate_id) {
		this.mCate_id = mCate_id;
	}
	public String getmTitle() {
		return mTitle;
	}
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	public String getmTel() {
		return mTel;
	}
	public void setmTel(String mTel) {
		this.mTel = mTel;
	}
	public String getmAddress() {
		return mAddress;
	}
	public void setmAddress(String mAddress) {
		this.mAddress = mAddress;
	}
	public String getmCate_name() {
		return mCate_name;
	}
	public void setmCate_name(String mCate_name) {
		this.mCate_name = mCate_name;
	}
}
