/*
 * Backs a list of Job rows with an in-memory ArrayList that callers fill through removeAll,
 * addItem and addItemArrayList before the list view asks for rows. getView binds each row through
 * a cached view holder, showing the title, date and red price text, plus a round text badge built
 * by printround from the job's type. A row click sends a Message to the supplied Handler with what
 * 1, obj set to this adapter and the job serialized into a Bundle. The Context and Handler are set
 * at construction and can be swapped later.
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

public class CollectAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and, in printround, to resolve badge colors and font size, so it must
     * be set before the first getView.
     */
    private Context mContext = null;

    /**
     * Dereferenced on every row click, so it must be non-null by the time the user taps a row.
     */
    private Handler mHandler = null;

    /**
     * Row positions are indices into this list; duplicates and null entries are kept as added.
     */
    private ArrayList<Job> mArrayList = new ArrayList<Job>();

    public CollectAdapter(Context context,Handler handler) {
        updateContext(context);
        updateHandler(handler);
    }
    /**
     * Only later inflations and badges use the new context; rows already inflated keep the views
     * they were built with.
     */
    public void  updateContext(Context context) {
        mContext = context;
    }
    public void  updateHandler(Handler handler) {
        mHandler = handler;
    }
    /**
     * The list view is not notified here, so call notifyDataSetChanged afterwards or it may read a
     * stale count.
     */
    public void removeAll() {
        mArrayList.clear();
    }
    public void addItem(Job object) {
        mArrayList.add(object);
    }
    /**
     * Appends references in order after the existing items, so without a removeAll first the same
     * jobs appear twice; the argument must be non-null.
     */
    public void addItemArrayList(ArrayList<Job> arrayList) {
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
        // The id is just the position, so it shifts when items are removed or reordered.
        return position;
    }
    /**
     * Stored in each row's tag so a recycled row reuses its looked-up child views instead of
     * calling findViewById again.
     */
    private static class ViewHolder {
        TextView title;
        TextView range;
        TextView time;
        TextView price;
        ImageView cover;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Looked up before the recycling check so new and recycled rows bind the same job.
        final Job job = mArrayList.get(i);
        ViewHolder holder;
        // A row is inflated only when the list view offers no recycled view; otherwise the holder
        // saved in its tag is reused.
        if(view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_account_collect, null);
            holder.title = (TextView)view.findViewById(R.id.listadapter_borrow_book_textview_title);
            holder.time = (TextView)view.findViewById(R.id.listadapter_borrow_book_textview_describe);
            holder.cover = (ImageView)view.findViewById(R.id.listadapter_borrow_book_imageview_cover);
            holder.price = (TextView)view.findViewById(R.id.listadapter_borrow_book_textview_price);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        // The listener is replaced on every bind and captures this call's job, so a recycled row
        // reports the job it now shows, not the one it was first built for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                // Putting the adapter in obj lets a handler shared by several adapters tell where
                // the message came from.
                msg.obj = CollectAdapter.this;
                msg.what = 1;
                Bundle bundle = new Bundle();
                // putSerializable needs Job to be Serializable; the receiver reads it back under
                // this same key.
                bundle.putSerializable("com.tutor.objecttran.ser",job);
                msg.setData(bundle);
                mHandler.sendMessage(msg);

            }
        });
        // With a null job the row keeps whatever texts and cover a recycled view already had.
        if(job != null) {
            holder.title.setText(job.getmTitle());
            holder.time.setText(job.getmDodate());
            holder.price.setText(job.getmPrice());
            holder.price.setTextColor(Color.RED);
            // A new badge drawable is built on every bind from the job's type string.
            holder.cover.setImageDrawable(printround(job.getmType()));
        }
        return view;
    }


    /*
     * Draw different background colors according to type
     */
    private TextDrawable printround(String type) {
        // Compares type by exact equals against seven labels in order; the first match picks the
        // badge text and color resource, e.g. "家教" gives text "家教" on R.color.jobdesin. Any other
        // string, including one with extra spaces, falls to "其他" on R.color.jobother. type must be
        // non-null because equals is called on it.
        TextDrawable drawable;
        if(type.equals("导购促销")) {
            // All eight branches share this config: white bold default-typeface text sized by
            // DensityUtil.dip2px(mContext, 12). Only the label and color differ, so a style change
            // has to be made in every branch.
            drawable =  TextDrawable.builder()
                    .beginConfig()
                    .textColor(Color.WHITE)
                    .useFont(Typeface.DEFAULT)
                    .fontSize(DensityUtil.dip2px(mContext, 12))
                    .bold()
                    .endConfig()
                    .buildRound("导购促销", mContext.getResources().getColor(R.color.jobsell2)); //默认圆形
        }else if(type.equals("传单派送")){
            drawable =  TextDrawable.builder()
                    .beginConfig()
                    .textColor(Color.WHITE)
                    .useFont(Typeface.DEFAULT)
                    .fontSize(DensityUtil.dip2px(mContext, 12))
                    .bold()
                    .endConfig()
                    .buildRound("传单派送", mContext.getResources().getColor(R.color.jobsend)); //默认圆形
        }else if(type.equals("外卖配送")){
            drawable =  TextDrawable.builder()
                    .beginConfig()
                    .textColor(Color.WHITE)
                    .useFont(Typeface.DEFAULT)
                    .fontSize(DensityUtil.dip2px(mContext, 12))
                    .bold()
                    .endConfig()
                    .buildRound("外卖配送", mContext.getResources().getColor(R.color.jobschool)); //默认圆形
        }else if(type.equals("家教")){
            drawable =  TextDrawable.builder()
                    .beginConfig()
                    .textColor(Color.WHITE)
                    .useFont(Typeface.DEFAULT)
                    .fontSize(DensityUtil.dip2px(mContext, 12))
                    .bold()
                    .endConfig()
                    .buildRound("家教", mContext.getResources().getColor(R.color.jobdesin)); //默认圆形
        }else if(type.equals("服务员")){
            drawable =  TextDrawable.builder()
                    .beginConfig()
                    .textColor(Color.WHITE)
                    .useFont(Typeface.DEFAULT)
                    .fontSize(DensityUtil.dip2px(mContext, 12))
                    .bold()
                    .endConfig()
                    .buildRound("服务员", mContext.getResources().getColor(R.color.jobservice)); //默认圆形
        }else if(type.equals("快递打包")){
            drawable =  TextDrawable.builder()
                    .beginConfig()
                    .textColor(Color.WHITE)
                    .useFont(Typeface.DEFAULT)
                    .fontSize(DensityUtil.dip2px(mContext, 12))
                    .bold()
                    .endConfig()
                    .buildRound("快递打包", mContext.getResources().getColor(R.color.liyi)); //默认圆形
        }else if(type.equals("礼仪模特")){
            drawable =  TextDrawable.builder()
                    .beginConfig()
                    .textColor(Color.WHITE)
                    .useFont(Typeface.DEFAULT)
                    .fontSize(DensityUtil.dip2px(mContext, 12))
                    .bold()
                    .endConfig()
                    .buildRound("礼仪模特", mContext.getResources().getColor(R.color.linshi)); //默认圆形
        }else{
            // Fallback badge for any type not matched above.
            drawable =  TextDrawable.builder()
                    .beginConfig()
                    .textColor(Color.WHITE)
                    .useFont(Typeface.DEFAULT)
                    .fontSize(DensityUtil.dip2px(mContext, 12))
                    .bold()
                    .endConfig()
                    .buildRound("其他",mContext.getResources().getColor(R.color.jobother));
        }
        return drawable;
    }

}
