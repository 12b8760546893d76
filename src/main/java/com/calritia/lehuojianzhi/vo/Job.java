package com.calritia.lehuojianzhi.vo;

import java.io.Serializable;

/**
 * One job of a list, as the goods list, index and favourites answers give it. All fields default
 * to "".
 */
public class Job implements Serializable {
	private String mCateId = "";
	private String mTitle = "";
	private String mGoodId = "";
	private String mPrice = "";
	private String mRecommend = "";
	private String mlongitude = "";
	private String mlatitude = "";
	/**
	 * The category name, which picks the row's round label.
	 */
	private String mType = "";
	/**
	 * Distance in metres, as text.
	 */
	private String mRange = "";
	private String mDodate = "";
	private String mStatus = "";

	public void setmCateId(String mCateId) {
		this.mCateId = mCateId;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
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

	public void setmRecommend(String mRecommend) {
		this.mRecommend = mRecommend;
	}

	public void setMlongitude(String mlongitude) {
		this.mlongitude = mlongitude;
	}

	public void setMlatitude(String mlatitude) {
		this.mlatitude = mlatitude;
	}

	public String getmType() {
		return mType;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

	public String getmRange() {
		return mRange;
	}

	public void setmRange(String mRange) {
		this.mRange = mRange;
	}

	public String getmDodate() {
		return mDodate;
	}

	public void setmDodate(String mDodate) {
		this.mDodate = mDodate;
	}

	public void setmStatus(String mStatus) {
		this.mStatus = mStatus;
	}
}
