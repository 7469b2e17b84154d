/*
 * Stand-in for com.google.android.gms.location.LocationListener (Google Play services), written
 * for this project. The app implements it but never registers it with Play services (nothing in
 * this build calls it); its locations come from android.location.LocationManager.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
