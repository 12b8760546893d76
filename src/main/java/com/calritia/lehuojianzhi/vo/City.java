package com.calritia.lehuojianzhi.vo;

import java.io.Serializable;

/**
 * Opened city, name and id. Two cities are equal when their names are, so a located city that has
 * only a name finds its entry (with the server id) in a list.
 */
public class City implements Serializable {
	private String mName = "";
	private String mId = "";

	public City() {
		super();
	}

	/**
	 * The first argument is the name and the second is the id.
	 */
	public City(String mName, String mId) {
		this.mName = mName;
		this.mId = mId;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof City)) {
			return false;
		}
		City city = (City) o;
		return mName == null ? city.mName == null : mName.equals(city.mName);
	}

	@Override
	public int hashCode() {
		return mName == null ? 0 : mName.hashCode();
	}
}
