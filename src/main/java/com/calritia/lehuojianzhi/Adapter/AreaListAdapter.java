package com.calritia.lehuojianzhi.Adapter;

import android.content.Context;
import android.os.Handler;

import com.calritia.lehuojianzhi.vo.Region;

/**
 * Area picks for a drop-down; a row tap posts the tapped Region to the handler with what 222222.
 */
public class AreaListAdapter extends NameListAdapter<Region>{

	/**
	 * The receiver tells area picks from the other lists by what 222222.
	 */
	public AreaListAdapter(Context context,Handler handler) {
		super(context,handler,222222);
	}

	/**
	 * Regions show their getmCateName value as the row text.
	 */
	@Override
	protected String getName(Region item) {
		return item.getmCateName();
	}
}
