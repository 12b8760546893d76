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
import com.calritia.lehuojianzhi.vo.Simplebean;

import java.util.ArrayList;

/**
 * Id and name pairs for a drop-down; a row tap posts the tapped Simplebean to the handler.
 */
public class SimpleListAdapter extends BaseAdapter{

	private Context mContext=null;
	private Handler mHandler=null;
	private ArrayList<Simplebean> mArrayList=new  ArrayList<Simplebean>();

	public SimpleListAdapter(Context context,Handler handler) {
		mContext=context;
		mHandler=handler;
	}

	/**
	 * Callers must call notifyDataSetChanged after changing the list; a null list throws.
	 */
	public void addItemArrayList(ArrayList<Simplebean> arrayList){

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

		final Simplebean simplebean = mArrayList.get(i);
		ViewHolder holder = null;
		if (view == null) {

			holder = new ViewHolder();

			view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_simplebean, null);
			holder.name = (TextView) view.findViewById(R.id.listadapter_simplebean_textview_name);

			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();
		}

		// The listener is set on every bind, so a recycled row sends the item at its current
		// position.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 444444 tells the handler this is a Simplebean pick.
				Message msg = new Message();
				msg.obj = SimpleListAdapter.this;
				msg.what = 444444;
				Bundle b = new Bundle();
				b.putSerializable("com.tutor.objecttran.ser",simplebean);
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
		});

		if (simplebean != null) {
			holder.name.setText(simplebean.getmName());
		}

		return view;
	}

	private static class  ViewHolder {
		TextView name;
	}

}
