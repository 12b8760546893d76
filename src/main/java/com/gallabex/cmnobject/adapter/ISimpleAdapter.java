/*
 * Declares the calls that SimpleListAdapter implements: four row type strings that its type is
 * checked against, setters for context, handler and text style, and calls that append items or
 * clear them all.
 */
package com.gallabex.cmnobject.adapter;

import android.content.Context;
import android.os.Handler;

import com.gallabex.cmnobject.vo.SimpleListItem;

import java.util.ArrayList;

public interface ISimpleAdapter
{
	public static String ChechBox_Left = "ChechBox_Left";

	public static String ChechBox_Right = "ChechBox_Right";

	public static String More = "More";
	
	public static String Normal = "Normal";
	
	public void updateContext(Context mContext);

	public void updateHandler(Handler mHandler);

	public void updateTextStyle(int textSize,int color);

	public void addItem(SimpleListItem object);

	public void addItemArrayList(ArrayList<SimpleListItem> Children);

	public void removeAll();
}
