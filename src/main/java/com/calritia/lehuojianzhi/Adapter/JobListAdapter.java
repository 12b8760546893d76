/*
 * Feeds a ListView with job rows kept in an in-memory list that callers fill through removeAll,
 * addItem and addItemArrayList. None of these notify observers, so the caller must call
 * notifyDataSetChanged afterwards to redraw the list. getView inflates a row once, caches its
 * child views in a ViewHolder tag, and binds the title, date, red price, a distance label and a
 * round category badge built by printround. Tapping a row posts a message to the Handler given at
 * construction or by updateHandler, which must be set before any tap. The message carries what 1,
 * the adapter as obj and the row's Job under a fixed Bundle key.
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
import com.calritia.lehuojianzhi.vo.Job;

import java.util.ArrayList;

public class JobListAdapter extends BaseAdapter{
	
	/**
	 * Used for inflation in getView and for resources in printround, so it must be set before the
	 * list first asks for a view.
	 */
	private Context mContext=null;
	private Handler mHandler=null;
	/**
	 * Backing rows: getItem and getView index straight into it, so a position must be below its
	 * current size.
	 */
	private ArrayList<Job> mArrayList=new  ArrayList<Job>();
	
	public JobListAdapter(Context context,Handler handler) {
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
	
	public void addItem(Job object ){
		mArrayList.add(object);
}
	
	/**
	 * Appends each element in order and keeps duplicates and null entries; a null argument throws
	 * on size().
	 */
	public void addItemArrayList(ArrayList<Job> arrayList){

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
		// The id is only the position, so it shifts when rows are cleared or re-added and does not
		// identify a Job.
		return position;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		
		final Job job = mArrayList.get(i);
		ViewHolder holder = null;
		// A recycled row already carries its views in the tag, so findViewById runs only for newly
		// inflated rows.
		if (view == null) {

			holder = new ViewHolder();

			view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_borrow_book, null);
			holder.title = (TextView) view.findViewById(R.id.listadapter_borrow_book_textview_title);
			holder.range = (TextView) view.findViewById(R.id.listadapter_borrow_book_textview_range);
			holder.time = (TextView) view.findViewById(R.id.listadapter_borrow_book_textview_describe);
			holder.cover = (ImageView) view.findViewById(R.id.listadapter_borrow_book_imageview_cover);
			holder.price = (TextView) view.findViewById(R.id.listadapter_borrow_book_textview_price);

			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();
		}


		// The listener is replaced on every bind because it captures this position's job; leaving
		// the old one on a recycled row would report the job that row showed before.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.obj = JobListAdapter.this;
				msg.what = 1;
				Bundle b = new Bundle();
				// putSerializable needs Job to be Serializable, and the receiver must read the
				// same key to get the object back.
				b.putSerializable("com.tutor.objecttran.ser",job);
				msg.setData(b);
				mHandler.sendMessage(msg);		            	
			}
		});
		
		

		// A null entry skips binding, so a recycled row keeps showing the previous job's text.
		if (job != null) {
			holder.title.setText(job.getmTitle());
			holder.time.setText(job.getmDodate());
			holder.price.setText(job.getmPrice());
			holder.price.setTextColor(Color.RED);
			holder.cover.setImageDrawable(printround(job.getmType()));
			// Range must parse as an int, or Integer.valueOf throws NumberFormatException. Over
			// 1000 it is rounded to whole km, so 1999 shows "2km"; exactly 1000 shows "1000m".
			if (Integer.valueOf(job.getmRange())>1000) {//判断范围
				// For example, 1499 divides to 1.499f and rounds to 1, giving "1km", while 1500
				// gives 1.5f and rounds up to "2km".
				holder.range.setText(""+Math.round(Integer.valueOf(job.getmRange())/1000f)+"km");
			}else{
				// The raw string is shown rather than the parsed value, so "850" gives "850m" and
				// "0850" gives "0850m".
				holder.range.setText(job.getmRange()+"m");
			}
		}
		
		return view;
	}
	
	
	
	
	/**
	 * 画一个有圆形背景的文字图片
	 */
	private TextDrawable printround(String str){
		// Each of the seven labels picks its own color resource by an exact, case-sensitive equals
		// match, and str must be non-null because equals is called on it. Any other text,
		// including an empty string, falls to the last branch, which draws the fixed fallback
		// label instead of str.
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
	 * Holds the child views found once per inflated row, so rebinding a recycled row needs no
	 * lookups; it travels with the row as its tag.
	 */
	private static class  ViewHolder {
		TextView title;
		TextView range;
		TextView time;
		TextView price;
		ImageView cover;
	}

}
