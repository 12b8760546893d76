/*
 * Backs a list of CompJob rows held in an ArrayList that callers fill through removeAll, addItem
 * and addItemArrayList. getView binds each row through a cached view holder, showing the name,
 * date, red price, a status text, and a round badge built by printround from the category name.
 * Clicking a row sends the Handler a Message with what 1, obj set to this adapter and the CompJob
 * serialized into a Bundle. The Context set at construction is used both to inflate rows and to
 * resolve badge colors.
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
import com.calritia.lehuojianzhi.vo.CompJob;

import java.util.ArrayList;

public class ComJobListAdapter extends BaseAdapter {
    /**
     * Needed for inflation and badge colors, so it must be set before the list view first asks for
     * a row.
     */
    private Context mContext = null;

    /**
     * Used on every row click, so it has to be non-null by then.
     */
    private Handler mHandler = null;

    /**
     * Indices match list positions; entries are kept in insertion order, duplicates included.
     */
    private ArrayList<CompJob> mArrayList = new ArrayList<CompJob>();


    public ComJobListAdapter(Context context,Handler handler) {
        updateContext(context);
        updateHandler(handler);
    }
    /**
     * Affects only rows and badges built afterwards; existing row views stay as they were
     * inflated.
     */
    public void  updateContext(Context context) {
        mContext = context;
    }
    public void  updateHandler(Handler handler) {
        mHandler = handler;
    }
    public void removeAll() {
        // Clears without notifying; follow it with notifyDataSetChanged or the view may ask for
        // positions that no longer exist.
        mArrayList.clear();
    }
    public void addItem(CompJob object) {
        mArrayList.add(object);
    }
    public void addItemArrayList(ArrayList<CompJob> arrayList) {
        // Appends in order after current items, so reloading without removeAll repeats them; a
        // null argument is not accepted.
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
        // Returns the position as the id, which changes whenever items shift.
        return position;
    }
    /**
     * Kept in the row's tag so recycled rows skip repeated findViewById lookups.
     */
    private static class ViewHolder {
        TextView title;
        TextView range;
        TextView time;
        TextView price;
        ImageView cover;
        TextView state;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final CompJob job = mArrayList.get(i);
        ComJobListAdapter.ViewHolder holder;
        // Inflated only when nothing is recycled; a recycled row's holder comes from its tag.
        if(view == null) {
            holder = new ComJobListAdapter.ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_com_job, null);
            holder.title = (TextView)view.findViewById(R.id.listadapter_borrow_book_textview_title);
            holder.range = (TextView)view.findViewById(R.id.listadapter_borrow_book_textview_range);
            holder.time = (TextView)view.findViewById(R.id.listadapter_borrow_book_textview_describe);
            holder.cover = (ImageView)view.findViewById(R.id.listadapter_borrow_book_imageview_cover);
            holder.price = (TextView)view.findViewById(R.id.listadapter_borrow_book_textview_price);
            holder.state = (TextView)view.findViewById(R.id.listadapter_borrow_book_textview_state);
            view.setTag(holder);
        } else {
            holder = (ComJobListAdapter.ViewHolder)view.getTag();
        }
        // Set anew on each bind with the current job captured, so a recycled row never reports the
        // CompJob it showed earlier.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                // obj identifies this adapter to a handler that may serve several lists.
                msg.obj = ComJobListAdapter.this;
                msg.what = 1;
                Bundle bundle = new Bundle();
                // The receiver must read the object back under this exact key, and CompJob must be
                // Serializable for this call.
                bundle.putSerializable("com.tutor.objecttran.ser",job);
                msg.setData(bundle);
                mHandler.sendMessage(msg);

            }
        });
        // A null entry leaves a recycled row showing its old texts and badge.
        if(job != null) {
            holder.title.setText(job.getmGoodname());
            holder.time.setText(job.getmDodate());
            holder.price.setText(job.getmPrice());
            holder.price.setTextColor(Color.RED);
            // The status text is shown exactly as the CompJob supplies it.
            holder.state.setText(job.getmStatustxt());
            // The badge is chosen from the category name, not the title, and a new drawable is
            // built on each bind.
            holder.cover.setImageDrawable(printround(job.getmCate_name()));
        }
        return view;
    }


    /*
     * Draw different background colors according to type
     */
    private TextDrawable printround(String type) {
        // Checks type with exact equals against seven labels in order and uses the first match for
        // both badge text and color. For example "服务员" gives text "服务员" on R.color.jobservice,
        // while an unlisted name such as "其它" gives "其他" on R.color.jobother. A null type is not
        // handled, since equals is called on it.
        TextDrawable drawable;
        if(type.equals("导购促销")) {
            // Every branch repeats the same white, bold, default-font config sized by
            // DensityUtil.dip2px(mContext, 12). Any style change must be made in all eight
            // branches.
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
            // Used for every category not listed above.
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
