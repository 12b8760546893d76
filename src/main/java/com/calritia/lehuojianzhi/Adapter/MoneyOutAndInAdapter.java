/*
 * Feeds a ListView with balance-change records from an in-memory list filled through removeAll,
 * addItem and addItemArrayList. These methods do not notify observers, so callers must call
 * notifyDataSetChanged afterwards. getView inflates each row once, caches its three text views in
 * a ViewHolder tag, and shows the record's description, amount and time. Rows get no click
 * listener.
 */
package com.calritia.lehuojianzhi.Adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calritia.lehuojianzhi.R;
import com.calritia.lehuojianzhi.vo.MoneyOutandIn;

import java.util.ArrayList;

public class MoneyOutAndInAdapter extends BaseAdapter{
	
	private Context mContext=null;
	private Handler mHandler=null;
	private ArrayList<MoneyOutandIn> mArrayList=new  ArrayList<MoneyOutandIn>();
	
	public MoneyOutAndInAdapter(Context context,Handler handler) {
		updateContext(context);
		updateHandler(handler);
	}
	public void updateContext(Context context ){
		mContext=context;
	}
	
	public void updateHandler(Handler handler ){
		mHandler=handler;
	}

	public void removeAll(){
		mArrayList.clear();
	}
	
	public void addItem(MoneyOutandIn object ){
		mArrayList.add(object);
}
	
	/**
	 * Appends in order and keeps duplicates and null entries; a null list throws on size().
	 */
	public void addItemArrayList(ArrayList<MoneyOutandIn> arrayList){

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
		// The position doubles as the id, so ids shift when rows are cleared or re-added.
		return position;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		
		final MoneyOutandIn moneyInAndOut = mArrayList.get(i);
		ViewHolder holder = null;
		if (view == null) {

			holder = new ViewHolder();

			// This layout reuses the borrow-book view ids: money is the range view and time is the
			// describe view.
			view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_moneyoutandin, null);
			holder.title = (TextView) view.findViewById(R.id.listadapter_borrow_book_textview_title);
			holder.money = (TextView) view.findViewById(R.id.listadapter_borrow_book_textview_range);
			holder.time = (TextView) view.findViewById(R.id.listadapter_borrow_book_textview_describe);


			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();
		}


		

		// A null record skips binding, so a recycled row keeps the previous record's text.
		if (moneyInAndOut != null) {
			holder.title.setText(moneyInAndOut.getmChange_desc());
			holder.money.setText(moneyInAndOut.getmUser_money());
			holder.time.setText(moneyInAndOut.getmChange_time());

		}
		
		return view;
	}
	
	
	
	
	/**
	 * Filled once per inflated row and stored as its tag, so recycled rows rebind without lookups.
	 */
	private static class  ViewHolder {
		TextView title;
		TextView money;
		TextView time;

	}

}
