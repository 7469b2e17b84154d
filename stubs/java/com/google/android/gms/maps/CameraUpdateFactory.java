/*
 * Stand-in for com.google.android.gms.maps.CameraUpdateFactory (Google Play services maps),
 * written for this project. Only newLatLngBounds, which the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(bounds);
	}
}
