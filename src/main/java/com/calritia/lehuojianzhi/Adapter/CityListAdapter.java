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
import com.calritia.lehuojianzhi.vo.City;

import java.util.ArrayList;

/**
 * Opened cities; a row tap posts the tapped City to the handler.
 */
public class CityListAdapter extends BaseAdapter{

	private Context mContext=null;
	private Handler mHandler=null;
	private ArrayList<City> mArrayList=new  ArrayList<City>();

	public CityListAdapter(Context context,Handler handler) {
		mContext=context;
		mHandler=handler;
	}

	/**
	 * Callers must call notifyDataSetChanged after changing the list; a null list throws.
	 */
	public void addItemArrayList(ArrayList<City> arrayList){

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

		final City city = mArrayList.get(i);
		ViewHolder holder = null;
		if (view == null) {

			holder = new ViewHolder();

			view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_city, null);
			holder.name = (TextView) view.findViewById(R.id.listadapter_city_textview_name);

			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();
		}

		// The listener is set on every bind, so a recycled row sends the item at its current
		// position.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// what is 1; the City travels in the bundle under the key below.
				Message msg = new Message();
				msg.obj = CityListAdapter.this;
				msg.what = 1;
				Bundle b = new Bundle();
				b.putSerializable("com.tutor.objecttran.ser",city);
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
		});

		if (city != null) {
			holder.name.setText(city.getmName());
		}

		return view;
	}

	private static class  ViewHolder {
		TextView name;
	}

}
