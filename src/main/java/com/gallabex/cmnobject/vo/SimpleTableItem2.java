package com.gallabex.cmnobject.vo;

import android.view.View;

import java.io.Serializable;

/**
 * One row of SimpleTableAdapter2: a label and a text value; the view stays null, so the value is
 * shown as text.
 */
public class SimpleTableItem2 implements Serializable {
	private String mId;
	private String mName;
	private String mValue;
	private View mView = null;

	public SimpleTableItem2(String id, String name, String value) {
		this.mId = id;
		this.mName = name;
		this.mValue = value;
	}

	public String getName() {
		return mName;
	}

	public String getValue() {
		return mValue;
	}

	public View getView() {
		return mView;
	}
}
