/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate (Google Play services maps), written for
 * this project. Made by CameraUpdateFactory.newLatLngBounds: the bounds to fit (the padding only
 * matters for drawing, which the stand-in map does not do, so it is not kept).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

	final LatLngBounds bounds;

	CameraUpdate(LatLngBounds bounds) {
		this.bounds = bounds;
	}
}
