/*
 * App-wide constants: string keys for stored values, the API base address, shared image-loader
 * display options, the image cache folder, and the region database and table names.
 */
package com.calritia.lehuojianzhi.Base;

import android.graphics.Bitmap;
import android.os.Environment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class JobDefines {
	public static final String Time_Key = "time_key";
	
	/**
	 * Not final, so the base address can be reassigned while the app runs.
	 */
	public static String HttpUrl = "http://api.jobsite.example/";
	
	/**
	 * Built once in the static block. It caches in memory and on disk, and RGB_565 uses 2 bytes
	 * per pixel instead of 4 for ARGB_8888, halving bitmap memory.
	 */
	public static DisplayImageOptions options ;
	
	public static final String User_Key = "User_Key";
	
	public static final String City_Key = "City_Key";
	
	public static final String SharePrefsId_Cityid = "SharePrefsID_cityid";

	public static final String Com_User = "Com_User_Key";
	
	public static final String JobDetial_Key = "JobDetail_Key";
	
	public static final String GPSLocation_Key = "GPSLocation";

	public static final String SharedPrefsId_First = "SharedPrefsId_First";
	
	static{
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * Evaluated once, when the class loads, from the external storage root.
	 */
	public static final String Const_Cache_Image_Path = Environment
			.getExternalStorageDirectory() + "/Job/download/image/";
	
	public static final String DBname = "RegionDb";
	
	public static final String TBL1 = "tble1";
	
	public static final String TBL2 = "tble2";
	
	public static final String TBL3 = "tble3";
}
