/*
 * Stand-in for com.google.android.gms.maps.GoogleMap (Google Play services maps), written for this
 * project. An in-memory map model, no drawing: addMarker keeps a Marker holding its options,
 * clear() removes them all, animateCamera keeps the bounds the camera was fitted to (at once, no
 * animation) and setInfoWindowAdapter keeps the adapter. getMarkers(), getCameraBounds() and
 * getInfoWindowAdapter() are this stand-in's own, so tests can see what is on the map.
 */
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import android.view.View;

public final class GoogleMap {

	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private InfoWindowAdapter mInfoWindowAdapter;
	private LatLngBounds mCameraBounds;

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		return marker;
	}

	/** Removes every marker. */
	public void clear() {
		mMarkers.clear();
	}

	/** Moves the camera at once (no animation), then tells the callback, if any, that it finished. */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		mCameraBounds = update.bounds;
		if (callback != null) {
			callback.onFinish();
		}
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	/** Stand-in only: the markers now on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(mMarkers));
	}

	/** Stand-in only: the bounds the camera was last fitted to, or null if it never moved. */
	public LatLngBounds getCameraBounds() {
		return mCameraBounds;
	}

	/** Stand-in only: the adapter set by setInfoWindowAdapter, or null. */
	public InfoWindowAdapter getInfoWindowAdapter() {
		return mInfoWindowAdapter;
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();
	}
}
