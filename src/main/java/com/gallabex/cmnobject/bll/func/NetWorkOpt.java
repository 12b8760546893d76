/*
 * Offers a lazily created singleton and a static check of whether the device's Wi-Fi radio is
 * switched on.
 */
package com.gallabex.cmnobject.bll.func;

import android.content.Context;
import android.net.wifi.WifiManager;

public class NetWorkOpt {
	private static NetWorkOpt sIns = null;

	private NetWorkOpt(){
		
	}
	
	public static NetWorkOpt getInstance() {
		if (null == sIns) {
			sIns = new NetWorkOpt();
		}
		return sIns;
	}
	
	/**
	 * Reports only the enabled state, not whether a network is connected.
	 */
	public static boolean isWiFiActive(Context inContext) {
		WifiManager wfManager = (WifiManager) inContext
				.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		boolean isactive = wfManager.isWifiEnabled();
		return isactive;
	}
}
