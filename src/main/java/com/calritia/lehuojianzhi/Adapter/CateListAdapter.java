package com.calritia.lehuojianzhi.Adapter;

import android.content.Context;
import android.os.Handler;

import com.calritia.lehuojianzhi.vo.Cate;

/**
 * Category picks for a drop-down; a row tap posts the tapped Cate to the handler with what 111111.
 */
public class CateListAdapter extends NameListAdapter<Cate>{

	/**
	 * The receiver tells category picks from the other lists by what 111111.
	 */
	public CateListAdapter(Context context,Handler handler) {
		super(context,handler,111111);
	}

	/**
	 * Called only for non-null items, since the base class checks first.
	 */
	@Override
	protected String getName(Cate item) {
		return item.getmCateName();
	}
}
