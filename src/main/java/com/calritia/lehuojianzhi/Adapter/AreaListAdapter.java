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
import com.calritia.lehuojianzhi.vo.Region;

import java.util.ArrayList;

/**
 * Area picks for a drop-down; a row tap posts the tapped Region to the handler.
 */
public class AreaListAdapter extends BaseAdapter{

	private Context mContext=null;
	private Handler mHandler=null;
	private ArrayList<Region> mArrayList=new  ArrayList<Region>();

	public AreaListAdapter(Context context,Handler handler) {
		mContext=context;
		mHandler=handler;
	}

	/**
	 * Callers must call notifyDataSetChanged after changing the list; a null list throws.
	 */
	public void addItemArrayList(ArrayList<Region> arrayList){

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
		return position;
	}

	@Override
	public View getView(int i, View view, ViewGroup arg2) {

		final Region region = mArrayList.get(i);
		ViewHolder holder = null;
		if (view == null) {

			holder = new ViewHolder();

			view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_area, null);
			holder.name = (TextView) view.findViewById(R.id.listadapter_area_textview_name);

			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();
		}

		// The listener is set on every bind, so a recycled row sends the item at its current
		// position.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 222222 tells the handler this is an area (Region) pick.
				Message msg = new Message();
				msg.obj = AreaListAdapter.this;
				msg.what = 222222;
				Bundle b = new Bundle();
				b.putSerializable("com.tutor.objecttran.ser",region);
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
		});

		if (region != null) {
			holder.name.setText(region.getmCateName());
		}

		return view;
	}

	private static class  ViewHolder {
		TextView name;
	}

}
