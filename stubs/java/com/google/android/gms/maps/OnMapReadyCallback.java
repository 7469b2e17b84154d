/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Play services maps), written
 * for this project. Called by the stand-in MapFragment.getMapAsync.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
