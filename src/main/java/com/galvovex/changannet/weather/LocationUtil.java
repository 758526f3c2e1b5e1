/*
 * Tracks the device position through the providers enabled at construction and turns each fix into
 * an address line and a city name. The constructor seeds the state from the newest last-known fix,
 * then registers for updates delivered on the main looper; when built from an Activity it removes
 * those updates once that Activity is destroyed. onLocationChanged stores the coordinates at once
 * and reverse-geocodes on a new thread, whose setAddress writes locationStr, locCityName and
 * isDifLocation, so readers see the old values until geocoding finishes.
 */
package com.galvovex.changannet.weather;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.galvovex.changannet.ReaderApplication;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位：通过LocationManager监听位置变化，记录经纬度，并解析出地址和所在城市
 */
public class LocationUtil implements LocationListener {
	private static final String TAG = "LocationUtil";

	/** 位置更新的最小间隔(毫秒)和最小距离(米) */
	private static final long MIN_TIME = 60 * 1000;
	private static final float MIN_DISTANCE = 100;

	private Context mContext;
	/**
	 * Both stay 0 until the first fix arrives.
	 */
	private double longitude = 0;
	private double latitude = 0;
	private String locationStr = "";
	private String locCityName = "";
	/** 定位到的城市与保存的城市不同 */
	public boolean isDifLocation = false;

	public LocationUtil(Context context) {
		this.mContext = context;
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		// Without the service no updates are registered and the getters keep their initial values.
		if (lm == null) {
			return;
		}
		Location last = getLastLocation(lm);
		// Seeding gives the getters values before the first update and also starts a geocode
		// thread.
		if (last != null) {
			onLocationChanged(last);
		}
		// Only providers enabled now are subscribed; one enabled later is not.
		for (String provider : lm.getProviders(true)) {
			try {
				// A missing location permission throws per provider; catching inside the loop lets
				// the other providers still be tried.
				lm.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this, Looper.getMainLooper());
			} catch (SecurityException e) {
				Log.i(TAG, "requestLocationUpdates " + provider + ": " + e.toString());
			}
		}
		// Only an Activity context gets this automatic removal.
		if (context instanceof Activity) {
			// 由界面创建时，界面销毁即停止定位，不再持有该界面
			((Activity) context).getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				@Override
				public void onActivityDestroyed(Activity activity) {
					// Lifecycle callbacks fire for every activity in the app, so only the one that
					// created this object triggers removal.
					if (activity == mContext) {
						lm.removeUpdates(LocationUtil.this);
						// Unregistering also drops the callback, which holds this object and its
						// activity.
						activity.getApplication().unregisterActivityLifecycleCallbacks(this);
					}
				}

				@Override
				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				}

				@Override
				public void onActivityStarted(Activity activity) {
				}

				@Override
				public void onActivityResumed(Activity activity) {
				}

				@Override
				public void onActivityPaused(Activity activity) {
				}

				@Override
				public void onActivityStopped(Activity activity) {
				}

				@Override
				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				}
			});
		}
	}

	/**
	 * 最近一次已知的位置(各定位方式中最新的)，没有时返回null
	 */
	public static Location getLocation(Activity activity) {
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		return getLastLocation(lm);
	}

	private static Location getLastLocation(LocationManager lm) {
		Location best = null;
		for (String provider : lm.getProviders(true)) {
			try {
				Location location = lm.getLastKnownLocation(provider);
				// Keeps the fix with the latest time; on equal times the provider listed first
				// wins.
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			} catch (SecurityException e) {
				Log.i(TAG, "getLastKnownLocation " + provider + ": " + e.toString());
			}
		}
		return best;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	/**
	 * 当前位置的地址，未解析出时为""
	 */
	public String getLocationStr() {
		return locationStr;
	}

	/**
	 * 当前位置所在的城市，未解析出时为""
	 */
	public String getLocCityName() {
		return locCityName;
	}

	@Override
	public void onLocationChanged(final Location location) {
		longitude = location.getLongitude();
		latitude = location.getLatitude();
		Log.i(TAG, "onLocationChanged: " + longitude + "," + latitude);
		// Without a geocoder only coordinates change; the address fields keep their previous
		// values.
		if (!Geocoder.isPresent()) {
			return;
		}
		// 地址解析需要联网，放在后台线程
		new Thread() {
			@Override
			public void run() {
				try {
					// Asks for addresses in Chinese.
					Geocoder geocoder = new Geocoder(mContext, Locale.CHINA);
					List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (addresses != null && addresses.size() > 0) {
						setAddress(addresses.get(0));
					}
				} catch (IOException e) {
					// On a network or service failure the fields keep their previous values.
					Log.i(TAG, "getFromLocation: " + e.toString());
				}
			}
		}.start();
	}

	/**
	 * Each fix starts its own thread, so two geocodes can finish together; synchronized keeps
	 * their writes from interleaving.
	 */
	private synchronized void setAddress(Address address) {
		StringBuilder sb = new StringBuilder();
		// getMaxAddressLineIndex gives -1 when there are no lines, so the loop is skipped and
		// locationStr becomes ""; lines are joined with no separator.
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			if (address.getAddressLine(i) != null) {
				sb.append(address.getAddressLine(i));
			}
		}
		locationStr = sb.toString();
		String city = address.getLocality();
		// A null or empty locality leaves locCityName and isDifLocation as they were.
		if (city != null && city.length() > 0) {
			// 城市名不带"市"，与栏目中的城市名一致
			if (city.length() > 1 && city.endsWith("市")) {
				city = city.substring(0, city.length() - 1);
			}
			locCityName = city;
			String saved = ReaderApplication.savedLocName;
			// False when no name is saved, so a first fix never counts as a different location.
			isDifLocation = saved != null && saved.length() > 0 && !saved.equals(city);
		}
		Log.i(TAG, "address: " + locationStr + ", city: " + locCityName);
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
}
