/*
 * Keeps one location helper for the whole process. getLBS sends every enabled provider's last
 * known fix and then keeps receiving fixes on the main looper. Each fix is turned into a city and
 * district by Geocoder on a background thread and then broadcast. stopLBS ends the updates; until
 * it is called they keep coming.
 */
package com.bravebex.cartoon.utils;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * @ClassName: MapUtils
 * @Description: 定位，每次得到位置后广播"com.bravebex.lbs"，带城市"city"和区"area"
 */
public class MapUtils {

	/**
	 * A singleton that holds the application context, so no activity is kept alive through it.
	 */
	private static MapUtils mapUtils = null;
	private Context mContext;
	private LocationManager mLocationManager;
	private Geocoder mGeocoder;

	private LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			sendAddress(location);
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

	private MapUtils(Context context) {
		mContext = context;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Locale.CHINA sets the language of the place names the geocoder returns.
		mGeocoder = new Geocoder(context, Locale.CHINA);
	}

	public static synchronized MapUtils getMapUtils(Context context) {
		if (mapUtils == null) {
			mapUtils = new MapUtils(context.getApplicationContext());
		}
		return mapUtils;
	}

	/**
	 * Sends the last known position at once, then every new fix until stopLBS.
	 */
	public void getLBS() {
		try {
			// getProviders(true) lists only enabled providers. With none enabled, nothing is sent
			// and no updates are requested.
			for (String provider : mLocationManager.getProviders(true)) {
				Location last = mLocationManager.getLastKnownLocation(provider);
				if (last != null) {
					sendAddress(last);
				}
				// A minimum time and distance of 0 ask for every fix. The main looper makes
				// callbacks arrive on the main thread whichever thread called getLBS.
				mLocationManager.requestLocationUpdates(provider, 0, 0, mLocationListener,
						Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	public void stopLBS() {
		mLocationManager.removeUpdates(mLocationListener);
	}

	/**
	 * Geocoder may go to the network, so the lookup runs on its own thread.
	 */
	private void sendAddress(final Location location) {
		// Each fix gets its own thread, so several lookups may run at once and their broadcasts
		// may arrive in any order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<Address> list = mGeocoder.getFromLocation(
							location.getLatitude(), location.getLongitude(), 1);
					// Only the first match is used. A fix with no address sends nothing, and city
					// or area may be null in the extras.
					if (list != null && !list.isEmpty()) {
						Intent intent = new Intent("com.bravebex.lbs");
						intent.putExtra("city", list.get(0).getLocality());
						intent.putExtra("area", list.get(0).getSubLocality());
						mContext.sendBroadcast(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
