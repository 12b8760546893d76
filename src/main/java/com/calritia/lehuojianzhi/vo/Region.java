/*
 * Holds a name and id pair like Cate but with only the no-argument constructor, so fields are
 * filled by setters, and toString gives the id.
 */
package com.calritia.lehuojianzhi.vo;

import java.io.Serializable;

public class Region implements Serializable{
	private String mCateName = "";
	private String mCateId = "";

	public String getmCateName() {
		return mCateName;
	}

	public void setmCateName(String mCateName) {
		this.mCateName = mCateName;
	}

	public String getmCateId() {
		return mCateId;
	}

	public void setmCateId(String mCateId) {
		this.mCateId = mCateId;
	}
	
	@Override
	public String toString() {
		return getmCateId();
	}
}
