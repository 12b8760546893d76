package com.calritia.lehuojianzhi.vo;

/**
 * Last located place: coordinates as text, the city name as the locator gives it (e.g. "南京市")
 * and the detailed address.
 */
public class GpsLocation {
	private String mLongitude = "";
	private String mLatitude = "";
	private String mCityName = "";
	private String mDetail = "";

	public String getmLongitude() {
		return mLongitude;
	}

	public void setmLongitude(String mLongitude) {
		this.mLongitude = mLongitude;
	}

	public String getmLatitude() {
		return mLatitude;
	}

	public void setmLatitude(String mLatitude) {
		this.mLatitude = mLatitude;
	}

	public String getmCityName() {
		return mCityName;
	}

	public void setmCityName(String mCityName) {
		this.mCityName = mCityName;
	}

	public String getmDetail() {
		return mDetail;
	}

	public void setmDetail(String mDetail) {
		this.mDetail = mDetail;
	}
}
