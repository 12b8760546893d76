/*
 * Unlike FreeJob this type carries no id field and is not Serializable, so a detail is identified
 * only by whatever the caller already holds. All nine fields are strings that start as "", so an
 * unfilled detail shows blanks, not null.
 */
package com.calritia.lehuojianzhi.vo;

/**
 * A free service post's detail, as the infodetail answer gives it.
 */
public class FreeJobDetail {
	private String mCateId = "";
	private String mTitle = "";
	private String mHit = "";
	private String mTel = "";
	private String mDescription = "";
	private String mAddress = "";
	private String mStoreName = "";
	private String mCateName = "";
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
	/**
	 * The hit count is kept as text, so convert it before comparing or adding, since "10" sorts
	 * before "9" as a string.
	 */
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
	public String getmDescription() {
		return mDescription;
	}
	public void setmDescription(String mDescription) {
		this.mDescription = mDescription;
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
