package com.calritia.lehuojianzhi.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calritia.lehuojianzhi.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Picks for a drop-down, one name a row; a row tap posts the tapped item to the handler under
 * "com.tutor.objecttran.ser", with the subclass's what.
 */
public abstract class NameListAdapter<T extends Serializable> extends BaseAdapter{

	private Context mContext=null;
	private Handler mHandler=null;
	/**
	 * Fixed by the subclass at construction and used as the what of every message this adapter
	 * sends.
	 */
	private int mWhat;
	private ArrayList<T> mArrayList=new  ArrayList<T>();

	protected NameListAdapter(Context context,Handler handler,int what) {
		mContext=context;
		mHandler=handler;
		mWhat=what;
	}

	/**
	 * Returns the row text and is called only for non-null items.
	 */
	protected abstract String getName(T item);

	/**
	 * Callers must call notifyDataSetChanged after changing the list; a null list throws.
	 */
	public void addItemArrayList(ArrayList<T> arrayList){

		for (int i = 0; i < arrayList.size(); i++) {
			mArrayList.add(arrayList.get(i));
		}
	}

	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not stable item ids.
		return position;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {

		final T item = mArrayList.get(i);
		if (view == null) {
			// A row holds a single TextView, which is looked up on each bind instead of being kept
			// in a holder tag.
			view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_name, null);
		}

		// The listener is set on every bind, so a recycled row sends the item at its current
		// position.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				// obj is this adapter, so a receiver can tell which list sent the pick.
				msg.obj = NameListAdapter.this;
				msg.what = mWhat;
				Bundle b = new Bundle();
				b.putSerializable("com.tutor.objecttran.ser",item);
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
		});

		// A null item leaves the recycled row's old text in place.
		if (item != null) {
			((TextView) view.findViewById(R.id.listadapter_name_textview)).setText(getName(item));
		}

		return view;
	}

}
