package com.fr.util;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

import com.fr.debug.DebugLog;

/**
 * Target of the location PendingIntent that the dealer and offer screens create. A location update
 * delivered through it (extra LocationManager.KEY_LOCATION_CHANGED) is logged, and the service
 * stops again. It cannot be bound.
 */
public class LocationService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra(LocationManager.KEY_LOCATION_CHANGED)) {
			Location location = intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
			if (location != null) {
				DebugLog.d("Location update: " + location.getLatitude() + ", " + location.getLongitude());
			}
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
