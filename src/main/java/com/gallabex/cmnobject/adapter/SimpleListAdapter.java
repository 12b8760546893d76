/*
 * Backs an Android list with one row per SimpleListItem, drawing each row in one of four layouts
 * chosen by the type string given at construction. Items are appended with addItem or
 * addItemArrayList and cleared with removeAll. getView inflates a row once, caches its widgets in
 * a ViewHolder tag, and refreshes the name and check state on every bind. Text size and colour
 * from updateTextStyle reach only rows inflated after the call. A click on a row posts what = 1 to
 * the handler, carrying the adapter and the row's item.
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
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallabex.cmnobject.R;
import com.gallabex.cmnobject.vo.SimpleListItem;

import java.util.ArrayList;

public class SimpleListAdapter extends BaseAdapter implements ISimpleAdapter
{
	private Context mContext = null;

	private Handler mHandler = null;

	private int mTextSize = 0;
	
	private int mTextColor = 0;

	/**
	 * Compared with the literals "Normal", "More", "ChechBox_Right" and "ChechBox_Left", which
	 * equal the ISimpleAdapter constants; only the constructors set it.
	 */
	private String mType = "";

	private ArrayList<SimpleListItem> mArrayList = new ArrayList<SimpleListItem>();

	 
	public SimpleListAdapter(Context context, Handler handler, String type)
	{
		this.mContext = context;

		this.mHandler = handler;

		this.mType = type;
	}

	 
	public SimpleListAdapter(Context context, String type)
	{
		this.mContext = context;

		this.mType = type;
	}

	 
	/**
	 * Leaves the context null, so updateContext must be called before the first row is inflated,
	 * because LayoutInflater.from reads it.
	 */
	public SimpleListAdapter(String type)
	{
		this.mType = type;
	}

	public void updateContext(Context context)
	{
		this.mContext = context;
	}

	public void updateHandler(Handler handler)
	{
		this.mHandler = handler;
	}

	public void updateTextStyle(int textSize,int textColor)
	{
		this.mTextSize = textSize;
		
		this.mTextColor = textColor;
	}
	
	/**
	 * New items appear only once notifyDataSetChanged is called, because no method here calls it.
	 */
	public void addItem(SimpleListItem object)
	{
		this.mArrayList.add(object);
	}

	public void addItemArrayList(ArrayList<SimpleListItem> Children)
	{
		for (int i = 0; i < Children.size(); i++)
		{
			this.mArrayList.add(Children.get(i));
		}
	}

	public void removeAll()
	{
		this.mArrayList.clear();
	}

	 
	public int getCount()
	{
		return mArrayList.size();
	}

	 
	public Object getItem(int position)
	{
		return mArrayList.get(position);
	}

	 
	public long getItemId(int position)
	{
		return position;
	}

	 
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final SimpleListItem listItem = mArrayList.get(position);

		ViewHolder viewHolder;
		
		// A null convertView means no row is free for reuse, so one is inflated and its widgets
		// are cached; otherwise the cached widgets are read back from the tag.
		if (convertView == null)
		{
			viewHolder = new ViewHolder();

			// An unrecognised type inflates nothing, so convertView stays null and setTag throws.
			if (mType.equals("Normal"))
			{
				convertView = LayoutInflater.from(this.mContext).inflate(
						R.layout.listadapter_simple_normal, null);

				TextView textView = (TextView) convertView
						.findViewById(R.id.listadapter_simple_normal_textview);

				textView.setText(listItem.getDisplayName());
				
				// COMPLEX_UNIT_PX makes mTextSize a raw pixel count, and the default 0 is applied
				// as it is.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTextSize);
				
				textView.setTextColor(mTextColor);

				viewHolder.name = textView;
			}
			else if (mType.equals("More"))
			{
				convertView = LayoutInflater.from(this.mContext).inflate(
						R.layout.listadapter_simple_more, null);

				TextView textView = (TextView) convertView
						.findViewById(R.id.listadapter_simple_more_textview);

				textView.setText(listItem.getDisplayName());
				
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTextSize);
				
				textView.setTextColor(mTextColor);

				viewHolder.name = textView;
			}
			else if (mType.equals("ChechBox_Right") || mType.equals("ChechBox_Left"))
			{
				convertView = LayoutInflater.from(this.mContext).inflate(
						R.layout.listadapter_simple_checkbox_right, null);

				TextView textView = (TextView) convertView
						.findViewById(R.id.listadapter_simple_checkbox_right_textview);

				textView.setText(listItem.getDisplayName());
				
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTextSize);
				
				textView.setTextColor(mTextColor);

				CheckBox checkBox = (CheckBox) convertView
						.findViewById(R.id.listadapter_simple_checkbox_right_checkbox);

				checkBox.setChecked(listItem.getCheckState());

				// The left type takes the same row with the check box moved before the text.
				if (mType.equals("ChechBox_Left"))
				{
					RelativeLayout.LayoutParams boxParams = (RelativeLayout.LayoutParams) checkBox.getLayoutParams();

					// A rule value of 0 removes that rule, so the box loses any right alignment
					// and the text loses any left-of anchor before the opposite rules are added.
					// This runs only at inflation, so a reused row keeps the placement it was
					// built with.
					boxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);

					boxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

					RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();

					textParams.addRule(RelativeLayout.LEFT_OF, 0);

					textParams.addRule(RelativeLayout.RIGHT_OF, checkBox.getId());
				}

				viewHolder.name = textView;

				viewHolder.checkBox = checkBox;
			}

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The listener is set on every bind, so the captured listItem is the one the reused row
		// now shows.
		convertView.setOnClickListener(new View.OnClickListener()
		{
			 
			public void onClick(View v)
			{
				Message mMessage = new Message();

				// Unlike the table adapters, obj carries the adapter itself, so the handler can
				// tell which adapter the click came from.
				mMessage.obj = SimpleListAdapter.this;
				
				mMessage.what = 1;

				Bundle mBundle = new Bundle();

				mBundle.putSerializable(
						"com.tutor.objecttran.ser",
						listItem);

				mMessage.setData(mBundle);

				mHandler.sendMessage(mMessage);
			}
		});

		if (listItem != null)
		{
			if (viewHolder.name != null)
			{
				viewHolder.name.setText(listItem.getDisplayName());
			}

			// checkBox stays null for Normal and More rows, which have no box.
			if (viewHolder.checkBox != null)
			{
				viewHolder.checkBox.setChecked(listItem.getCheckState());
			}
		}

		return convertView;
	}

	private static class ViewHolder
	{
		TextView name;

		CheckBox checkBox;
	}
}
