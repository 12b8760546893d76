/*
 * Backs a list of ApplyInfo rows held in an ArrayList that callers fill through removeAll, addItem
 * and addItemArrayList. getView binds each row through a cached view holder, showing the name, a
 * labelled apply time and a labelled money amount. Each row has two click paths to the supplied
 * Handler: the whole row sends what 1, the row's button sends what 4. Both set obj to this adapter
 * and put the ApplyInfo in the Bundle.
 */
package com.calritia.lehuojianzhi.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calritia.lehuojianzhi.R;
import com.calritia.lehuojianzhi.vo.ApplyInfo;

import java.util.ArrayList;

public class ComApplyInfoAdapter extends BaseAdapter {
    private Context mContext = null;

    /**
     * Both the row and its button send messages here, so it must be non-null before either is
     * clicked.
     */
    private Handler mHandler = null;

    private ArrayList<ApplyInfo> mArrayList = new ArrayList<ApplyInfo>();


    public ComApplyInfoAdapter(Context context,Handler handler) {
        updateContext(context);
        updateHandler(handler);
    }
    public void  updateContext(Context context) {
        mContext = context;
    }
    public void  updateHandler(Handler handler) {
        mHandler = handler;
    }
    public void removeAll() {
        // Does not notify the list view; call notifyDataSetChanged so the row count is re-read.
        mArrayList.clear();
    }
    public void addItem(ApplyInfo object) {
        mArrayList.add(object);
    }
    public void addItemArrayList(ArrayList<ApplyInfo> arrayList) {
        // Adds references in order after existing items; duplicates are kept and the argument must
        // be non-null.
        for(int i = 0; i < arrayList.size(); i ++) {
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
        // Position doubles as the id, so ids are not stable across list changes.
        return position;
    }
    private static class ViewHolder {
        TextView name;
        TextView gender;
        TextView time;
        TextView age;
        ImageView cover;
        Button button;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ApplyInfo applyInfo = mArrayList.get(i);
        ComApplyInfoAdapter.ViewHolder holder;
        if(view == null) {
            holder = new ComApplyInfoAdapter.ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_applyinfo, null);
            holder.name = (TextView)view.findViewById(R.id.listadapter_borrow_book_textview_title);
            holder.age = (TextView)view.findViewById(R.id.listadapter_borrow_book_textview_describe);
            holder.gender = (TextView)view.findViewById(R.id.listadapter_borrow_book_textview_range);
            holder.cover = (ImageView)view.findViewById(R.id.listadapter_borrow_book_imageview_cover);
            holder.time = (TextView)view.findViewById(R.id.list_adapter_signup_time);
            // The button gets its own listener below and is a separate click target from the row.
            holder.button = (Button)view.findViewById(R.id.id_button_fagongzi);
            view.setTag(holder);
        } else {
            holder = (ComApplyInfoAdapter.ViewHolder)view.getTag();
        }
        // Re-set on every bind so a recycled row's button sends the ApplyInfo the row now shows;
        // what 4 lets the handler tell this action from a row click.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Message msg = new Message();
                msg.obj = ComApplyInfoAdapter.this;
                msg.what = 4;
                Bundle bundle = new Bundle();
                bundle.putSerializable("com.tutor.objecttran.ser",applyInfo);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        });
        // Row click uses what 1 and carries the same ApplyInfo under the same Bundle key as the
        // button.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                msg.obj = ComApplyInfoAdapter.this;
                msg.what = 1;
                Bundle bundle = new Bundle();
                bundle.putSerializable("com.tutor.objecttran.ser",applyInfo);
                msg.setData(bundle);
                mHandler.sendMessage(msg);

            }
        });
        // A null entry leaves a recycled row's previous texts in place.
        if(applyInfo != null) {
            holder.name.setText(applyInfo.getmName());
            holder.time.setText("发布时间:"+applyInfo.getmApplyTime());
            // The view held in gender, looked up by the range id, shows a fixed label followed by
            // getmMoney().
            holder.gender.setText("已发放工资："+applyInfo.getmMoney());
        }
        return view;
    }
}
