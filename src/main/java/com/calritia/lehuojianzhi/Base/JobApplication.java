/*
 * Initialises the image loader with the shared display options, then keeps the device's latest
 * position in the data store under JobDefines.GPSLocation_Key. At start-up each enabled provider's
 * cached fix is saved at once and the provider is asked for updates. Every new fix goes through
 * saveLocation, which adds a reverse-geocoded city and address line before overwriting the stored
 * GpsLocation.
 */
package com.calritia.lehuojianzhi.Base;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.gallabex.cmnobject.bll.DataStoreOpt;
import com.calritia.lehuojianzhi.vo.GpsLocation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.util.List;

/**
 * 初始化图片加载,并把设备的定位保存到 "GPSLocation"
 */
public class JobApplication extends Application {

	private Geocoder mGeocoder;

	/**
	 * Only onLocationChanged acts; status changes and providers being switched on or off are
	 * ignored.
	 */
	private LocationListener mLocationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			saveLocation(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(JobDefines.options).build());

		// Built before the loop because saveLocation calls it for the first cached fix.
		mGeocoder = new Geocoder(this);
		// The store is created before the loop, so it exists before the first saveLocation writes
		// to it.
		DataStoreOpt.getInstance().createDataStore(JobDefines.GPSLocation_Key, "Object");
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		try {
			for (String provider : locationManager.getProviders(true)) {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null) {
					saveLocation(location);
				}
				// Asks for updates no more often than every 60000 ms and only for moves of at
				// least 100 m.
				locationManager.requestLocationUpdates(provider, 60000, 100, mLocationListener);
			}
		} catch (SecurityException e) {
			// Missing location permission lands here and ends the loop, so providers after the
			// failing one get no listener.
			e.printStackTrace();
		}
	}

	private void saveLocation(Location location) {
		GpsLocation gpsLocation = new GpsLocation();
		gpsLocation.setmLatitude(String.valueOf(location.getLatitude()));
		gpsLocation.setmLongitude(String.valueOf(location.getLongitude()));
		try {
			// Asks for at most one address. With none, or after an IOException, city and detail
			// stay unset, but the coordinates are still stored below.
			List<Address> addresses = mGeocoder.getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			if (addresses != null && addresses.size() > 0) {
				gpsLocation.setmCityName(addresses.get(0).getLocality());
				gpsLocation.setmDetail(addresses.get(0).getAddressLine(0));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		DataStoreOpt.getInstance().updateDataStore(JobDefines.GPSLocation_Key, gpsLocation);
	}
}
