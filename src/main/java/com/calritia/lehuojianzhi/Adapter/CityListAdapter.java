package com.calritia.lehuojianzhi.Adapter;

import android.content.Context;
import android.os.Handler;

import com.calritia.lehuojianzhi.vo.City;

/**
 * Opened city picks for a drop-down; a row tap posts the tapped City to the handler with what 1.
 */
public class CityListAdapter extends NameListAdapter<City>{

	/**
	 * Same what as FreeJobAdapter, so a handler that gets both must check msg.obj to tell them
	 * apart.
	 */
	public CityListAdapter(Context context,Handler handler) {
		super(context,handler,1);
	}

	@Override
	protected String getName(City item) {
		return item.getmName();
	}
}
