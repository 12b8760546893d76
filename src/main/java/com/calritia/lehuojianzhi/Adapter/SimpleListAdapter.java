package com.calritia.lehuojianzhi.Adapter;

import android.content.Context;
import android.os.Handler;

import com.calritia.lehuojianzhi.vo.Simplebean;

/**
 * Id and name picks for a drop-down; a row tap posts the tapped Simplebean to the handler with what 444444.
 */
public class SimpleListAdapter extends NameListAdapter<Simplebean>{

	/**
	 * The receiver tells id and name picks from the other lists by what 444444.
	 */
	public SimpleListAdapter(Context context,Handler handler) {
		super(context,handler,444444);
	}

	@Override
	protected String getName(Simplebean item) {
		return item.getmName();
	}
}
