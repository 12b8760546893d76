/*
 * Holds a category name and id pair.
 */
package com.calritia.lehuojianzhi.vo;

import java.io.Serializable;

public class Sort implements Serializable {
	private String mCateName= "";
	private String mCateId= "";
	
	public Sort(){
		
	}
	/**
	 * Takes the name first and the id second, the same order as Cate's constructor, so
	 * Sort("A","7") has id 7 and prints as 7.
	 */
	public Sort(String cateName,String id){
		this.mCateId = id;
		this.mCateName = cateName;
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
		return getmCateId();
	}
}
