/*
 * Holds a user's profile values as five strings that start empty: avatar, name, gender, balance
 * and an icon path.
 */
package com.calritia.lehuojianzhi.vo;

public class UserInfo {
	private String mAvatar = "";
	private String mUseName="";
	private String mGender="";
	private String mUserMoney="";
	/**
	 * Kept apart from mAvatar, so setting one leaves the other unchanged, and code showing the
	 * picture must know which field it fills.
	 */
	private String mUserIconPath = "";
	
	public String getmUserIconPath() {
		return mUserIconPath;
	}
	public void setmUserIconPath(String mUserIconPath) {
		this.mUserIconPath = mUserIconPath;
	}
	public String getmAvatar() {
		return mAvatar;
	}
	public void setmAvatar(String mAvatar) {
		this.mAvatar = mAvatar;
	}
	public String getmUseName() {
		return mUseName;
	}
	public void setmUseName(String mUseName) {
		this.mUseName = mUseName;
	}
	public String getmGender() {
		return mGender;
	}
	public void setmGender(String mGender) {
		this.mGender = mGender;
	}
	public String getmUserMoney() {
		return mUserMoney;
	}
	public void setmUserMoney(String mUserMoney) {
		this.mUserMoney = mUserMoney;
	}
}
