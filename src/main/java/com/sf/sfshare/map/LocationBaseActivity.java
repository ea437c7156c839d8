/*
 * enableLocation either answers at once (no providers, no permission, or a recent last-known fix)
 * or registers the listener on every enabled non-passive provider and arms a timeout. Whichever
 * comes first, the first fix or the timeout, goes through finish, which cancels the other and
 * reports. Each instance reports at most one result. setOnLocationListener must be called before
 * enableLocation, because finish can run inside enableLocation and silently drops the result when
 * no listener is set.
 */
package com.sf.sfshare.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * 定位帮助类（按调用方的用法，作为普通对象使用）：enableLocation() 用系统的 LocationManager
 * 取一次位置，结果通过 OnLocationListener 回调（主线程）；没有可用的定位方式、无权限或
 * 超时则回调 doOnLocationFail()。十分钟内的最后已知位置直接使用。
 */
public class LocationBaseActivity {

	public interface OnLocationListener {
		void doOnLocationFinish(Location location);

		void doOnLocationFail();
	}

	/**
	 * After 30 000 ms without any fix, finish(null) reports failure.
	 */
	private static final long LOCATION_TIMEOUT = 30 * 1000;
	private static final long LAST_LOCATION_MAX_AGE = 10 * 60 * 1000;

	private final LocationManager mLocationManager;
	/**
	 * Main-looper handler, so the timeout runs on the same thread as the location callbacks, which
	 * are also registered on the main looper; finish is therefore never entered from two threads.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnLocationListener onLocationListener;
	/**
	 * Set by the first finish; every later finish returns at once, so only one callback is ever
	 * made.
	 */
	private boolean mDone;

	private final LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			finish(location);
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

	private final Runnable mTimeout = new Runnable() {
		@Override
		public void run() {
			finish(null);
		}
	};

	public LocationBaseActivity(Context context) {
		mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public void setOnLocationListener(OnLocationListener onLocationListener) {
		this.onLocationListener = onLocationListener;
	}

	public void enableLocation() {
		try {
			List<String> providers = mLocationManager.getProviders(true);
			// The passive provider only relays fixes that other apps request, so it is left out of
			// both the empty check and the update requests.
			providers.remove(LocationManager.PASSIVE_PROVIDER);
			if (providers.isEmpty()) {
				finish(null);
				return;
			}
			Location last = null;
			// Keeps the newest non-null fix across providers by comparing getTime().
			for (String provider : providers) {
				Location l = mLocationManager.getLastKnownLocation(provider);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			}
			// Example: a fix taken 9 minutes ago (540 000 < 600 000 ms) is reported at once; one
			// 11 minutes old falls through to fresh requests.
			if (last != null && System.currentTimeMillis() - last.getTime() < LAST_LOCATION_MAX_AGE) {
				finish(last);
				return;
			}
			for (String provider : providers) {
				// minTime and minDistance of 0 ask for the first update as soon as any provider
				// has one.
				mLocationManager.requestLocationUpdates(provider, 0, 0, mLocationListener, Looper.getMainLooper());
			}
			mHandler.postDelayed(mTimeout, LOCATION_TIMEOUT);
		} catch (SecurityException e) {
			finish(null);
		}
	}

	private void finish(Location location) {
		if (mDone) {
			return;
		}
		mDone = true;
		// The timeout and the updates are both cancelled before the callback, so neither can fire
		// again after the result.
		mHandler.removeCallbacks(mTimeout);
		mLocationManager.removeUpdates(mLocationListener);
		if (onLocationListener == null) {
			return;
		}
		if (location != null) {
			onLocationListener.doOnLocationFinish(location);
		} else {
			onLocationListener.doOnLocationFail();
		}
	}
}
