/*
 * Backs a set of tab labels, one cell per string, and marks one of them as selected by showing its
 * indicator and switching its text colour. The selection is held in mCurrentSelector and changes
 * through updateSelector or a tap on a cell, and both redraw the cells with notifyDataSetChanged.
 * A tap also posts what = 5 to the handler, with the tapped label in the bundle. Text size and
 * indicator colour from updateRender reach only cells inflated after the call.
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

import java.util.ArrayList;

public class TabSelectorAdapter extends BaseAdapter
{
	private Context mContext = null;

	private Handler mHandler = null;

	private ArrayList<String> mArrayList = new ArrayList<String>();
	 
	/**
	 * Holds a reference to a string from mArrayList; null means no tab is selected.
	 */
	private String mCurrentSelector =null;
	 
	private int mBgColor = 0;
	private int mTextSize = 0;
	private int mNormalTextColor = 0;
	private int mSelectorTextColor = 0;
	private int mIndicatorColor = 0;

	 
	public TabSelectorAdapter(Context context, Handler handler)
	{
		this.mContext = context;

		this.mHandler = handler;
	}
	
	/**
	 * position must be a valid index into the list, and the chosen string is stored by reference.
	 */
	public void updateSelector(int position)
	{
		this.mCurrentSelector = this.mArrayList.get(position);
		
		this.notifyDataSetChanged();
	}
	
    /**
     * The fourth argument is stored as the selected text colour.
     */
    public void updateRender(
    		int bgColor,
    		int textSize,
    		int normalTextColor,
    		int selectorTextColor,
    		int indicatorColor)
    {
    	this.mBgColor=bgColor;
    	this.mTextSize=textSize;
    	this.mNormalTextColor=normalTextColor;
    	this.mSelectorTextColor=selectorTextColor;
    	this.mIndicatorColor=indicatorColor;
    }

	/**
	 * Clearing the list leaves mCurrentSelector pointing at the old string.
	 */
	public void removeAll()
	{
		this.mArrayList.clear();
	}

	public void addItem(String object)
	{
		this.mArrayList.add(object);
	}

	public void addItemArrayList(ArrayList<String> Children)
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
		final String selectorName= this.mArrayList.get(position);

		ViewHolder viewHolder;

		if (convertView == null)
		{
			viewHolder = new ViewHolder();

			LayoutInflater mInflater = LayoutInflater.from(this.mContext);

			convertView = mInflater.inflate(R.layout.griddapter_tabselector, null);
			
			TextView mTextView= (TextView)convertView.findViewById(
					R.id.gridadapter_tabselector_textview);
			
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.mTextSize);
			
			viewHolder.name = mTextView;
			
			LinearLayout mLinearLayout = (LinearLayout)convertView.findViewById(
					R.id.gridadapter_tabselector_linearlayout);
			
			mLinearLayout.setBackgroundColor(this.mIndicatorColor);
			
            viewHolder.indicator=mLinearLayout;
			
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
				// The selection is set before notifyDataSetChanged so that the redraw shows the
				// tapped cell as selected.
				mCurrentSelector = selectorName;
				
				TabSelectorAdapter.this.notifyDataSetChanged();
				
				Message mMessage =new Message();
				
				mMessage.what=5;
				
				Bundle mBundle = new Bundle();
				
				mBundle.putSerializable("com.tutor.objecttran.ser", selectorName);
				
				mMessage.setData(mBundle);
				
				mHandler.sendMessage(mMessage);
			}
		});

		if (selectorName != null)
		{
			viewHolder.name.setText(selectorName);
			
			// The test compares references, not equals. The selection is set only from entries of
			// mArrayList, so the selected entry's own string matches.
			if(selectorName==mCurrentSelector)
			{
				viewHolder.name.setTextColor(this.mSelectorTextColor);
				
				viewHolder.indicator.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.name.setTextColor(this.mNormalTextColor);
				
				// GONE, unlike INVISIBLE, lets the indicator take no space in unselected cells.
				viewHolder.indicator.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	private static class ViewHolder
	{
		TextView name;
		
		LinearLayout indicator;
	}
}
