/*
 * Holds a category name and id as strings that start empty, so getters give null only if null was
 * passed in.
 */
package com.calritia.lehuojianzhi.vo;

import java.io.Serializable;

public class Cate implements Serializable {
	private String mCateName = "";
	private String mCateId = "";

	public Cate() {
		super();
	}

	public Cate(String mCateName, String mCateId) {
		this.mCateName = mCateName;
		this.mCateId = mCateId;
	}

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
		// Converting a Cate to text yields its id, so new Cate("A","3") prints as 3.
		return getmCateId();
	}
}
