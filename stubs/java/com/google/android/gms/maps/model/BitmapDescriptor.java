/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Play services maps),
 * written for this project. Names the drawable resource a marker icon comes from; nothing is
 * decoded. getResourceId() is this stand-in's own, for tests.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}

	/** Stand-in only: the drawable resource id given to BitmapDescriptorFactory.fromResource. */
	public int getResourceId() {
		return mResourceId;
	}
}
