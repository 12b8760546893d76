/*
 * Holds a person's resume as ten strings that start empty, so an unfilled form reads as blanks
 * rather than null. Values such as height, birth date and gender are kept as plain text with no
 * format check here. Any validation or parsing, such as turning a height like "170" into a number,
 * falls to the caller.
 */
package com.calritia.lehuojianzhi.vo;

public class Resume {
	private String mHeight = "";
	private String mRealName = "";
	private String mGender = "";
	private String mBirth = "";
	private String mEdu = "";
	private String mEmail = "";
	private String mQq = "";
	private String mMobile = "";
	private String mIntroduction = "";
	private String mWorkexp = "";
	
	public String getmHeight() {
		return mHeight;
	}
	public void setmHeight(String mHeight) {
		this.mHeight = mHeight;
	}
	public String getmRealName() {
		return mRealName;
	}
	public void setmRealName(String mRealName) {
		this.mRealName = mRealName;
	}
	public String getmGender() {
		return mGender;
	}
	public void setmGender(String mGender) {
		this.mGender = mGender;
	}
	public String getmBirth() {
		return mBirth;
	}
	public void setmBirth(String mBirth) {
		this.mBirth = mBirth;
	}
	public String getmEdu() {
		return mEdu;
	}
	public void setmEdu(String mEdu) {
		this.mEdu = mEdu;
	}
	public String getmEmail() {
		return mEmail;
	}
	public void setmEmail(String mEmail) {
		this.mEmail = mEmail;
	}
	/**
	 * Mobile and QQ are separate fields, and nothing here falls back from one to the other.
	 */
	public String getmMobile() {
		return mMobile;
	}
	public void setmMobile(String mMobile) {
		this.mMobile = mMobile;
	}
	public String getmQq() {
		return mQq;
	}
	public void setmQq(String mQq) {
		this.mQq = mQq;
	}
	public String getmIntroduction() {
		return mIntroduction;
	}
	public void setmIntroduction(String mIntroduction) {
		this.mIntroduction = mIntroduction;
	}
	public String getmWorkexp() {
		return mWorkexp;
	}
	public void setmWorkexp(String mWorkexp) {
		this.mWorkexp = mWorkexp;
	}
}
