package com.calritia.lehuojianzhi.Adapter;

import android.content.Context;
import android.os.Handler;

import com.calritia.lehuojianzhi.vo.Sort;

/**
 * Sort picks for a drop-down; a row tap posts the tapped Sort to the handler with what 333333.
 */
public class SortListAdapter extends NameListAdapter<Sort>{

	/**
	 * The receiver tells sort picks from the other lists by what 333333.
	 */
	public SortListAdapter(Context context,Handler handler) {
		super(context,handler,333333);
	}

	@Override
	protected String getName(Sort item) {
		return item.getmCateName();
	}
}
