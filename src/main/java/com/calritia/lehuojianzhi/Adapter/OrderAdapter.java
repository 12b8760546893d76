/*
 * Feeds a ListView with orders kept in an in-memory list that callers fill with removeAll, addItem
 * and addItemArrayList. These methods do not notify observers, so callers must then call
 * notifyDataSetChanged. getView inflates a row once, caches its views in a ViewHolder tag, and
 * binds the goods name, date, red price and a round badge that printround builds from the order's
 * category name. Tapping a row posts a message to the Handler, which must be set before any tap.
 * The message carries what 1, the adapter as obj and the row's MyOrder under a fixed Bundle key.
 */
package com.calritia.lehuojianzhi.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallabex.cmnobject.ui.DensityUtil;
import com.gallabex.cmnobject.ui.TextDrawable;
import com.calritia.lehuojianzhi.R;
import com.calritia.lehuojianzhi.vo.MyOrder;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter{
	
	private Context mContext=null;
	private Handler mHandler=null;
	/**
	 * Backing rows indexed directly by position, so getItem and getView need a position below its
	 * size.
	 */
	private ArrayList<MyOrder> mArrayList=new  ArrayList<MyOrder>();
	
	public OrderAdapter(Context context, Handler handler) {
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
	
	public void addItem(MyOrder object ){
		mArrayList.add(object);
}
	
	/**
	 * Appends each element in order and keeps duplicates and nulls; a null argument throws on
	 * size().
	 */
	public void addItemArrayList(ArrayList<MyOrder> arrayList){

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
		// The id is just the position and changes when the list is cleared or refilled.
		return position;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		
		final MyOrder order = mArrayList.get(i);
		OrderAdapter.ViewHolder holder = null;
		// Only newly inflated rows run findViewById; recycled ones reuse the holder from their
		// tag.
		if (view == null) {

			holder = new OrderAdapter.ViewHolder();

			view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_account_collect, null);
			holder.title = (TextView) view.findViewById(R.id.listadapter_borrow_book_textview_title);
			holder.time = (TextView) view.findViewById(R.id.listadapter_borrow_book_textview_describe);
			holder.cover = (ImageView) view.findViewById(R.id.listadapter_borrow_book_imageview_cover);
			holder.price = (TextView) view.findViewById(R.id.listadapter_borrow_book_textview_price);

			view.setTag(holder);
		} else {

			holder = (OrderAdapter.ViewHolder) view.getTag();
		}


		// Rebuilt on each bind so the captured order matches the position a recycled row now
		// shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.obj = OrderAdapter.this;
				// JobListAdapter also sends what 1 with the same Bundle key, so a Handler
				// receiving from both can tell them apart only through msg.obj or the payload's
				// type.
				msg.what = 1;
				Bundle b=new Bundle();
				b.putSerializable("com.tutor.objecttran.ser",order );
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
		});
		
		

		// A null order skips binding, leaving a recycled row with the previous order's text.
		if (order != null) {
			holder.title.setText(order.getmGoodname());
			holder.time.setText(order.getmDodate());
			holder.price.setText(order.getmPrice());
			holder.price.setTextColor(Color.RED);
			holder.cover.setImageDrawable(printround(order.getmCateName()));
		}
		
		return view;
	}
	
	
	
	
	/**
	 * 画一个有圆形背景的文字图片
	 */
	private TextDrawable printround(String str){
		// Matches the category name exactly against seven labels, each with its own color
		// resource, and calls equals on str, so str must be non-null. Any other value, empty
		// included, draws the fixed fallback label with the jobother color instead of str.
		TextDrawable drawable=null;
		if (str.equals("导购促销")) {
			drawable = TextDrawable.builder()
					.beginConfig()
					.textColor(Color.WHITE)
					.useFont(Typeface.DEFAULT)
					.fontSize(DensityUtil.dip2px(mContext, 12)) /* size in px */
					.bold()
					.endConfig()
					.buildRound(str, mContext.getResources().getColor(R.color.jobsell2));
		}else if (str.equals("传单派送")) {
			drawable = TextDrawable.builder()
					.beginConfig()
					.textColor(Color.WHITE)
					.useFont(Typeface.DEFAULT)
					.fontSize(DensityUtil.dip2px(mContext, 12)) /* size in px */
					.bold()
					.endConfig()
					.buildRound(str, mContext.getResources().getColor(R.color.jobsend));
		}else if (str.equals("外卖配送")) {
			drawable = TextDrawable.builder()
					.beginConfig()
					.textColor(Color.WHITE)
					.useFont(Typeface.DEFAULT)
					.fontSize(DensityUtil.dip2px(mContext, 12)) /* size in px */
					.bold()
					.endConfig()
					.buildRound(str, mContext.getResources().getColor(R.color.jobschool));
		}else if (str.equals("家教")) {
			drawable = TextDrawable.builder()
					.beginConfig()
					.textColor(Color.WHITE)
					.useFont(Typeface.DEFAULT)
					.fontSize(DensityUtil.dip2px(mContext, 12)) /* size in px */
					.bold()
					.endConfig()
					.buildRound(str, mContext.getResources().getColor(R.color.jobdesin));
		}else if (str.equals("服务员")) {
			drawable = TextDrawable.builder()
					.beginConfig()
					.textColor(Color.WHITE)
					.useFont(Typeface.DEFAULT)
					.fontSize(DensityUtil.dip2px(mContext, 12)) /* size in px */
					.bold()
					.endConfig()
					.buildRound(str, mContext.getResources().getColor(R.color.jobservice));
		}else if (str.equals("快递打包")) {
			drawable = TextDrawable.builder()
					.beginConfig()
					.textColor(Color.WHITE)
					.useFont(Typeface.DEFAULT)
					.fontSize(DensityUtil.dip2px(mContext, 12)) /* size in px */
					.bold()
					.endConfig()
					.buildRound(str, mContext.getResources().getColor(R.color.liyi));
		}else if (str.equals("礼仪模特")) {
			drawable = TextDrawable.builder()
					.beginConfig()
					.textColor(Color.WHITE)
					.useFont(Typeface.DEFAULT)
					.fontSize(DensityUtil.dip2px(mContext, 12)) /* size in px */
					.bold()
					.endConfig()
					.buildRound(str, mContext.getResources().getColor(R.color.linshi));
		}else {
			drawable = TextDrawable.builder()
					.beginConfig()
					.textColor(Color.WHITE)
					.useFont(Typeface.DEFAULT)
					.fontSize(DensityUtil.dip2px(mContext, 12)) /* size in px */
					.bold()
					.endConfig()
					.buildRound("其他", mContext.getResources().getColor(R.color.jobother));
		}
		return drawable;
	}



	/**
	 * Views looked up once per inflated row and kept as the row's tag for reuse.
	 */
	private static class  ViewHolder {
		TextView title;
		TextView range;
		TextView time;
		TextView price;
		ImageView cover;
	}

}
