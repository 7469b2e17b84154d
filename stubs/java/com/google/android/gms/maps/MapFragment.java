/*
 * Stand-in for com.google.android.gms.maps.MapFragment (Google Play services maps), written for
 * this project. A real android.app.Fragment (inflatable from a <fragment> tag) holding one
 * in-memory GoogleMap: the map keeps the markers, info-window adapter and camera bounds the app
 * gives it, but draws no tiles (its view is an empty frame) and loads nothing from the network.
 * getMap() hands the same map to tests, so they can see which markers are on it.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

	private final GoogleMap mMap = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	/** The map needs nothing loaded, so it is ready at once: the callback runs before this returns. */
	public void getMapAsync(OnMapReadyCallback callback) {
		callback.onMapReady(mMap);
	}

	/** The fragment's map (the same one getMapAsync hands out). */
	public GoogleMap getMap() {
		return mMap;
	}
}
