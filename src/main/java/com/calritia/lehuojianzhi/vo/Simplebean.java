package com.calritia.lehuojianzhi.vo;

import java.io.Serializable;

/**
 * Plain id and name pair, e.g. a job category. Both default to "".
 */
public class Simplebean implements Serializable {
	private String mId = "";
	private String mName = "";

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}
}
