package com.gallabex.cmnobject.bll.func;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the app's SharedPreferences, so they survive a restart.
 */
public class SharedPrefsUtil {
	private static final String SharedPrefsName = "SharedPrefs_CmnObject";

	public static String getValue(Context context, String key, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(SharedPrefsName, Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}

	public static void putValue(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(SharedPrefsName, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}
}
