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
import com.calritia.lehuojianzhi.vo.Sort;

import java.util.ArrayList;

/**
 * Sort picks for a drop-down; a row tap posts the tapped Sort to the handler.
 */
public class SortListAdapter extends BaseAdapter{

	private Context mContext=null;
	private Handler mHandler=null;
	private ArrayList<Sort> mArrayList=new  ArrayList<Sort>();

	public SortListAdapter(Context context,Handler handler) {
		mContext=context;
		mHandler=handler;
	}

	/**
	 * Callers must call notifyDataSetChanged after changing the list; a null list throws.
	 */
	public void addItemArrayList(ArrayList<Sort> arrayList){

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

		final Sort sort = mArrayList.get(i);
		ViewHolder holder = null;
		if (view == null) {

			holder = new ViewHolder();

			view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_sort, null);
			holder.name = (TextView) view.findViewById(R.id.listadapter_sort_textview_name);

			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();
		}

		// The listener is set on every bind, so a recycled row sends the item at its current
		// position.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 333333 tells the handler this is a sort (Sort) pick.
				Message msg = new Message();
				msg.obj = SortListAdapter.this;
				msg.what = 333333;
				Bundle b = new Bundle();
				b.putSerializable("com.tutor.objecttran.ser",sort);
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
		});

		if (sort != null) {
			holder.name.setText(sort.getmCateName());
		}

		return view;
	}

	private static class  ViewHolder {
		TextView name;
	}

}
