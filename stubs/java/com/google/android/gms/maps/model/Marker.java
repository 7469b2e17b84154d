/*
 * Stand-in for com.google.android.gms.maps.model.Marker (Google Play services maps), written for
 * this project. Made by the stand-in GoogleMap.addMarker; holds the options it was added with
 * (getOptions() is this stand-in's own, for tests). Equal only to itself, so it can key a map.
 */
package com.google.android.gms.maps.model;

public final class Marker {

	private final MarkerOptions mOptions;

	public Marker(MarkerOptions options) {
		mOptions = options;
	}

	public LatLng getPosition() {
		return mOptions.getPosition();
	}

	/** Stand-in only: the options the marker was added with. */
	public MarkerOptions getOptions() {
		return mOptions;
	}
}
