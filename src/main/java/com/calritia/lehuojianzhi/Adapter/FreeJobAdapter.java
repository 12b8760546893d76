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
import com.calritia.lehuojianzhi.vo.FreeJob;

import java.util.ArrayList;

/**
 * Life service posts; a row tap posts the tapped FreeJob to the handler given at construction.
 */
public class FreeJobAdapter extends BaseAdapter{

	private Context mContext=null;
	private Handler mHandler=null;
	private ArrayList<FreeJob> mArrayList=new  ArrayList<FreeJob>();

	public FreeJobAdapter(Context context,Handler handler) {
		mContext=context;
		mHandler=handler;
	}

	/**
	 * The rows on screen stay as they are until notifyDataSetChanged is called.
	 */
	public void removeAll(){
		mArrayList.clear();
	}

	/**
	 * Callers must call notifyDataSetChanged after changing the list; a null list throws.
	 */
	public void addItemArrayList(ArrayList<FreeJob> arrayList){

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
		// Ids are positions, so they do not follow an item across removeAll and re-adds.
		return position;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {

		final FreeJob freeJob = mArrayList.get(i);
		ViewHolder holder = null;
		if (view == null) {

			holder = new ViewHolder();

			// Inflated with no parent, so the layout params of the layout's root are not applied.
			view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_freejob, null);
			holder.title = (TextView) view.findViewById(R.id.listadapter_freejob_textview_title);
			holder.catename = (TextView) view.findViewById(R.id.listadapter_freejob_textview_cate);
			holder.address = (TextView) view.findViewById(R.id.listadapter_freejob_textview_address);
			holder.tel = (TextView) view.findViewById(R.id.listadapter_freejob_textview_tel);

			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();
		}

		// The listener is set on every bind, so a recycled row sends the post at its current
		// position.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// what is 1; the FreeJob travels in the bundle under the key below.
				Message msg = new Message();
				// obj is this adapter, so a handler shared with CityListAdapter, which also uses
				// what 1, can tell the two sources apart.
				msg.obj = FreeJobAdapter.this;
				msg.what = 1;
				Bundle b = new Bundle();
				b.putSerializable("com.tutor.objecttran.ser",freeJob);
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
		});

		// A null entry leaves the recycled row showing the texts of its previous item.
		if (freeJob != null) {
			holder.title.setText(freeJob.getmTitle());
			holder.catename.setText(freeJob.getmCate_name());
			holder.address.setText("地址：" + freeJob.getmAddress());
			holder.tel.setText("电话：" + freeJob.getmTel());
		}

		return view;
	}

	private static class  ViewHolder {
		TextView title;
		TextView catename;
		TextView address;
		TextView tel;
	}

}
