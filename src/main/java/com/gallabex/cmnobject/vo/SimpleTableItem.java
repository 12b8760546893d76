package com.gallabex.cmnobject.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of SimpleTableAdapter: the label, then for each further column either a text value or,
 * where the view list holds a non-null view, that view.
 */
public class SimpleTableItem implements Serializable {
	private String mName;
	private ArrayList mValueArrayList;
	private ArrayList mViewArrayList;

	public SimpleTableItem(String name, ArrayList valueArrayList, ArrayList viewArrayList) {
		this.mName = name;
		this.mValueArrayList = valueArrayList;
		this.mViewArrayList = viewArrayList;
	}

	public String getName() {
		return mName;
	}

	public ArrayList getValueArrayList() {
		return mValueArrayList;
	}

	public ArrayList getViewArrayList() {
		return mViewArrayList;
	}
}
