/*
 * Keeps the device's latest position in two volatile fields, which the location callbacks write on
 * the main looper and any thread can read. Construction fills them from the newest cached fix and
 * registers for updates. getLocation can be called again to refresh from the cache without
 * registering twice. stopUsingGPS unregisters, so a later getLocation registers anew.
 */
package comb.ctrl;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * The phone's own position through LocationManager. getLocation takes the last known fix of the
 * GPS and network providers and asks both for updates; until a fix arrives latitude and
 * longitude read 0 (callers poll until they are not). stopUsingGPS ends the updates.
 */
public class GpsInfo implements LocationListener {

	/**
	 * Updates come at most once a minute (60,000 ms) and only after a move of 10 m or more.
	 */
	private static final long MIN_TIME_UPDATES = 1000 * 60;
	private static final float MIN_DISTANCE_UPDATES = 10;

	private final Context mContext;
	private final LocationManager mLocationManager;
	/**
	 * Set once at least one provider has registered this listener, so repeated getLocation calls
	 * do not register it again.
	 */
	private boolean mUpdatesRequested = false;
	/**
	 * volatile because the main-looper callback writes these while callers may poll them from
	 * another thread.
	 */
	private volatile double mLatitude = 0;
	private volatile double mLongitude = 0;

	public GpsInfo(Context context) {
		// Only the application context is kept, so this object does not hold on to the calling
		// screen.
		mContext = context.getApplicationContext();
		mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		// Constructing the object already reads the cache and registers for updates.
		getLocation();
	}

	public void getLocation() {
		// Without a location service or either location permission nothing changes, and the
		// coordinates keep their values (0 on a new object).
		if (mLocationManager == null || !hasPermission())
			return;

		Location best = null;
		boolean requested = false;
		// GPS is checked first, then network; a disabled provider is neither registered nor read.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (!mLocationManager.isProviderEnabled(provider))
				continue;
			if (!mUpdatesRequested) {
				// Callbacks are delivered on the main looper, so the caller's thread does not need
				// a looper of its own.
				mLocationManager.requestLocationUpdates(provider, MIN_TIME_UPDATES, MIN_DISTANCE_UPDATES, this, Looper.getMainLooper());
				requested = true;
			}
			Location last = mLocationManager.getLastKnownLocation(provider);
			// Keeps the newest cached fix by timestamp; for example, a GPS fix from 5 minutes ago
			// loses to a network fix from 1 minute ago.
			if (last != null && (best == null || last.getTime() > best.getTime()))
				best = last;
		}
		// Marked as registered only if some provider was enabled; if both were off, the next call
		// tries again.
		if (requested)
			mUpdatesRequested = true;
		if (best != null)
			onLocationChanged(best);
	}

	public void stopUsingGPS() {
		if (mLocationManager != null)
			mLocationManager.removeUpdates(this);
		mUpdatesRequested = false;
	}

	private boolean hasPermission() {
		// Either fine or coarse permission is enough.
		return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	@Override
	public void onLocationChanged(Location location) {
		mLatitude = location.getLatitude();
		mLongitude = location.getLongitude();
	}

	// Required below API 30; only the position is used.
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
