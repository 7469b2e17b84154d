/*
 * Stand-in for com.google.android.gms.maps.model.LatLngBounds (Google Play services maps), written
 * for this project. Built with LatLngBounds.Builder: the smallest box holding every included
 * point (plain min/max per axis; a box across the 180th meridian is not worked out). Like the
 * real builder, build() with no point included throws IllegalStateException.
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds {

	public final LatLng southwest;
	public final LatLng northeast;

	private LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public static final class Builder {

		private boolean mEmpty = true;
		private double mSouth;
		private double mNorth;
		private double mWest;
		private double mEast;

		public Builder() {
		}

		public Builder include(LatLng point) {
			if (mEmpty) {
				mSouth = mNorth = point.latitude;
				mWest = mEast = point.longitude;
				mEmpty = false;
			} else {
				mSouth = Math.min(mSouth, point.latitude);
				mNorth = Math.max(mNorth, point.latitude);
				mWest = Math.min(mWest, point.longitude);
				mEast = Math.max(mEast, point.longitude);
			}
			return this;
		}

		public LatLngBounds build() {
			if (mEmpty) {
				throw new IllegalStateException("no included points");
			}
			return new LatLngBounds(new LatLng(mSouth, mWest), new LatLng(mNorth, mEast));
		}
	}
}
