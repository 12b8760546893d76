/*
 * Lays out SimpleTableItem objects as mColumnCount cells per item. Cell 0 of each item shows the
 * item's name as a label. Each later cell shows the matching value string or, if the item supplies
 * one, a View. A cell's item is its position divided by the column count, and its column is the
 * remainder. Cells are inflated once with a cached ViewHolder, and a cell that held a supplied
 * View becomes a text cell again when it is reused. A click posts what = 1 with the item to the
 * handler.
 */
package com.gallabex.cmnobject.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallabex.cmnobject.R;
import com.gallabex.cmnobject.vo.SimpleTableItem;

import java.util.ArrayList;

public class SimpleTableAdapter extends BaseAdapter
{
	private int mColumnCount = 1;

	private Context mContext = null;

	private Handler mHandler = null;

	private ArrayList<SimpleTableItem> mArrayList = new ArrayList<SimpleTableItem>();
	
	private int mBgColor = 0;
	private int mLabelTextSize = 0;
	private int mLabelTextColor= 0;
	private int mValueTextSize = 0;
	private int mValueTextColor = 0; 

	 
	/**
	 * nColumn counts the label cell too, so an item with k values needs nColumn = k + 1; with
	 * nColumn 0, getCount returns 0.
	 */
	public SimpleTableAdapter(int nColumn, Context context, Handler handler)
	{
		this.mColumnCount = nColumn;

		this.mContext = context;

		this.mHandler = handler;
	}

	/**
	 * Sizes are pixels (COMPLEX_UNIT_PX). The background colour reaches only cells inflated after
	 * this call, while the text colours and sizes are applied on every bind.
	 */
	public void updateDisplay(int bgColor, int labelTextSize,int labelTextColor, int valueTextSize,int valueTextColor)
	{
		this.mBgColor=bgColor;
		
		this.mLabelTextSize=labelTextSize;
		
		this.mLabelTextColor=labelTextColor;
		
		this.mValueTextSize= valueTextSize;
		
		this.mValueTextColor=valueTextColor;
	}
	
	public void removeAll()
	{
		this.mArrayList.clear();
	}

	public void addItem(SimpleTableItem object)
	{
		this.mArrayList.add(object);
	}

	public void addItemArrayList(ArrayList<SimpleTableItem> Children)
	{
		for (int i = 0; i < Children.size(); i++)
		{
			this.mArrayList.add(Children.get(i));
		}
	}

	 
	/**
	 * For example, 3 columns and 2 items give 6 cells.
	 */
	public int getCount()
	{
		return this.mColumnCount * this.mArrayList.size();
	}

	 
	public Object getItem(int position)
	{
		// Takes a cell position and, like getView, divides it by the column count.
		return this.mArrayList.get(position / this.mColumnCount);
	}

	 
	public long getItemId(int position)
	{
		return position;
	}

	 
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final SimpleTableItem simpleTableItem = this.mArrayList.get(position
				/ this.mColumnCount);

		ViewHolder viewHolder;

		if (convertView == null)
		{
			viewHolder = new ViewHolder();

			LayoutInflater mInflater = LayoutInflater.from(this.mContext);

			convertView = mInflater.inflate(R.layout.tableadapter_item, null);
			
			convertView.setBackgroundColor(this.mBgColor);

			TextView textView = (TextView) convertView
					.findViewById(R.id.tableadapter_item_textview);

			viewHolder.name = textView;

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The listener is attached again on every call because a recycled cell would otherwise
		// report the item it was first built for.
		convertView.setOnClickListener(new View.OnClickListener()
		{
			 
			public void onClick(View v)
			{
				Message mMessage = new Message();

				mMessage.what = 1;

				Bundle mBundle = new Bundle();

				mBundle.putSerializable(
						"com.tutor.objecttran.ser",
						simpleTableItem);

				mMessage.setData(mBundle);

				mHandler.sendMessage(mMessage);
			}
		});

		// Operator precedence reads this as (item == null) != true, so the block runs only for a
		// non-null item.
		if (simpleTableItem == null != true)
		{
			// A recycled cell that showed a view gets its text view back before it is filled.
			if (viewHolder.view != null)
			{
				((RelativeLayout) convertView).removeView(viewHolder.view);

				((RelativeLayout) convertView).addView(viewHolder.name);

				viewHolder.view = null;
			}

			// With 3 columns, position 4 is item 1, column 1, and (4 - 1) % 3 = 0 picks value
			// index 0; column c always uses index c - 1.
			if (position % this.mColumnCount == 0)
			{
				viewHolder.name.setText(simpleTableItem.getName());
				
				viewHolder.name.setTextColor(mLabelTextColor);
				
				viewHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX,mLabelTextSize);
			}
			else
			{
				// A null entry in the view list means the cell shows the value string at the same
				// index.
				if (simpleTableItem.getViewArrayList().get((position-1) % this.mColumnCount) == null)
				{
					viewHolder.name
							.setText((CharSequence) simpleTableItem.getValueArrayList().get(
									(position-1) % this.mColumnCount));
					
					viewHolder.name.setTextColor(mValueTextColor);
					
					viewHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX,mValueTextSize);
				}
				else
				{
					final View view = (View) simpleTableItem.getViewArrayList().get(
							(position-1) % this.mColumnCount);
					
	                // The text view's layout params are taken before it is removed, so the
	                // supplied view gets the same placement in the cell.
	                RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams)viewHolder.name.getLayoutParams();
	                
	                RelativeLayout cellLayout = (RelativeLayout)convertView;
	                
	                cellLayout.removeView(viewHolder.name);

					// A view may have only one parent, so it is detached first if it is still
					// inside another cell.
					if (view.getParent() != null)
					{
						((ViewGroup) view.getParent()).removeView(view);
					}
					
					cellLayout.addView(view,mParams); 

					// Stored so that the next bind of this cell swaps the text view back in.
					viewHolder.view = view;
				}
			}
		}

		return convertView;
	}

	private static class ViewHolder
	{
		TextView name;
		
		View view;
	}
}
