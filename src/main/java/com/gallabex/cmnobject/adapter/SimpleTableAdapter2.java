/*
 * Shows one row per SimpleTableItem2, with the item's name in a label text view and, next to it,
 * either its value string or a View that the item supplies in place of the value text view. Rows
 * are inflated once and their widgets cached in a ViewHolder tag. Label and value styles from
 * updateDisplay are applied on every bind, while the background colour reaches only rows inflated
 * after the call. A supplied View can sit in only one row at a time, so binding moves it into the
 * row being drawn.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallabex.cmnobject.R;
import com.gallabex.cmnobject.vo.SimpleTableItem2;

import java.util.ArrayList;

public class SimpleTableAdapter2 extends BaseAdapter
{
 
	private Context mContext = null;

	private Handler mHandler = null;

	private ArrayList<SimpleTableItem2> mArrayList = new ArrayList<SimpleTableItem2>();
	
	private int mBgColor = 0;
	
	private int mLabelTextSize = 0;
	
	private int mLabelTextColor= 0;
	
	private int mValueTextSize = 0;
	
	private int mValueTextColor = 0; 

	public SimpleTableAdapter2( Context context, Handler handler)
	{
		this.mContext = context;

		this.mHandler = handler;
	}

	/**
	 * Text sizes are in pixels and are applied with COMPLEX_UNIT_PX.
	 */
	public void updateDisplay(int bgColor, int labelTextSize,int labelTextColor, int valueTextSize,int valueTextColor)
	{
		this.mBgColor=bgColor;
		
		this.mLabelTextSize=labelTextSize;
		
		this.mLabelTextColor=labelTextColor;
		
		this.mValueTextSize= valueTextSize;
		
		this.mValueTextColor=valueTextColor;
	}
	
	 
	/**
	 * New items show only after notifyDataSetChanged, which no method here calls.
	 */
	public void addItem(SimpleTableItem2 object)
	{
		this.mArrayList.add(object);
	}

	public void addItemArrayList(ArrayList<SimpleTableItem2> Children)
	{
		for (int i = 0; i < Children.size(); i++)
		{
			this.mArrayList.add(Children.get(i));
		}
	}

	 
	public int getCount()
	{
		return this.mArrayList.size();
	}

	 
	public Object getItem(int position)
	{
		return this.mArrayList.get(position);
	}

	 
	public long getItemId(int position)
	{
		return position;
	}

	 
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Clicks post what = 1 with the item serialized under the bundle key; the listener is
		// attached again on every call, so a recycled row reports the item it now shows.
		final SimpleTableItem2 simpleTableItem = this.mArrayList.get(position);
		
		ViewHolder viewHolder;

		if (convertView == null)
		{
			viewHolder = new ViewHolder();

			LayoutInflater mInflater = LayoutInflater.from(this.mContext);

			// The row root is cast to LinearLayout below when views are swapped, so the layout's
			// root must be a LinearLayout.
			convertView = mInflater.inflate(R.layout.tableadapter_row, null);
			
			convertView.setBackgroundColor(this.mBgColor);

			TextView label = (TextView) convertView
					.findViewById(R.id.tableadapter_row_textview_label);

			viewHolder.label = label;
			
			TextView value = (TextView) convertView
					.findViewById(R.id.tableadapter_row_textview_value);

			viewHolder.value = value;
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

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

		// A null item leaves the row's previous contents in place.
		if (simpleTableItem != null)
		{
			// A recycled row that showed a view gets its value text view back before it is filled.
			if (viewHolder.view != null)
			{
				((LinearLayout) convertView).removeView(viewHolder.view);

				((LinearLayout) convertView).addView(viewHolder.value);

				viewHolder.view = null;
			}

			viewHolder.label.setText(simpleTableItem.getName());
			
			viewHolder.label.setTextColor(mLabelTextColor);
			
			viewHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX,mLabelTextSize);
			
			// A null view selects the plain text value; otherwise the supplied View replaces the
			// value text view.
			if(simpleTableItem.getView()==null)
			{
				viewHolder.value.setText(simpleTableItem.getValue());
				
				viewHolder.value.setTextColor(mValueTextColor);
				
				viewHolder.value.setTextSize(TypedValue.COMPLEX_UNIT_PX,mValueTextSize);
			}
			else
			{
				//connect view to row
				
				final View view = simpleTableItem.getView();
				
				// With no parent, the value text view's params are reused, so the supplied view
				// takes its place in the row.
				if(view.getParent()==null)
				{
					LinearLayout  rowLayout=  (LinearLayout)convertView;
					
					LinearLayout.LayoutParams mParams = 
							(LinearLayout.LayoutParams)viewHolder.value.getLayoutParams();
					
					rowLayout.removeView(viewHolder.value);
					
					rowLayout.addView(view,mParams); 
				}
				else
				{
					// A view still attached to another row is taken from it and replaces this
					// row's value text view.
					LinearLayout  rowLayout=  (LinearLayout)view.getParent();
					
					// Here the view keeps the params it had in its old row.
					LinearLayout.LayoutParams mParams = 
							(LinearLayout.LayoutParams)view.getLayoutParams();
					
					rowLayout.removeView(view);
					
					rowLayout = (LinearLayout)convertView;

					rowLayout.removeView(viewHolder.value);

					rowLayout.addView(view,mParams);
				}

				// Stored so that the next bind of this row first puts the value text view back.
				viewHolder.view = view;
			}
		}

		return convertView;
	}

	private static class ViewHolder
	{
		TextView label;
		
		TextView value;

		/**
		 * The supplied View that is currently in the row, or null while the value text view is
		 * shown.
		 */
		View view;
	}
}
