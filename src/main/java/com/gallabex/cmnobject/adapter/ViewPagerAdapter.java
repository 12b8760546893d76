package com.gallabex.cmnobject.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter over a list of ready-made views, one page per view.
 */
public class ViewPagerAdapter extends PagerAdapter
{
	private ArrayList<View> mViewList = new ArrayList<View>();

	public void addViewList(ArrayList<View> viewList)
	{
		for (int i = 0; i < viewList.size(); i++)
		{
			this.mViewList.add(viewList.get(i));
		}
	}

	public void addView(View view)
	{
		this.mViewList.add(view);
	}

	public void removeAll()
	{
		this.mViewList.clear();
	}

	public int getCount()
	{
		return mViewList.size();
	}

	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	/**
	 * Every page is rebuilt on notifyDataSetChanged, so the pages follow the list.
	 */
	public int getItemPosition(Object object)
	{
		return POSITION_NONE;
	}

	public Object instantiateItem(ViewGroup container, int position)
	{
		View view = mViewList.get(position);

		container.addView(view);

		return view;
	}

	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}
}
