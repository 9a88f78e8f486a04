// Stand-in for android-maps-utils' MarkerManager: groups a map's markers into collections and hands
// marker clicks, info-window clicks and info-window requests to the collection owning the marker.
package com.google.maps.android;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collections here are only anonymous. Unlike android-maps-utils, there is no
 * newCollection(String), getCollection, remove(Marker), Collection.remove or
 * Collection.getMarkers, so a marker leaves its collection only when clear() empties the whole
 * collection.
 */
public class MarkerManager implements GoogleMap.InfoWindowAdapter, GoogleMap.OnMarkerClickListener,
		GoogleMap.OnInfoWindowClickListener {

	private final GoogleMap map;
	private final Map<Marker, Collection> owners = new HashMap<Marker, Collection>();

	public MarkerManager(GoogleMap map) {
		this.map = map;
	}

	public Collection newCollection() {
		return new Collection();
	}

	@Override
	public View getInfoWindow(Marker marker) {
		Collection owner = owners.get(marker);
		return owner != null && owner.infoWindowAdapter != null
				? owner.infoWindowAdapter.getInfoWindow(marker) : null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		Collection owner = owners.get(marker);
		return owner != null && owner.infoWindowAdapter != null
				? owner.infoWindowAdapter.getInfoContents(marker) : null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Collection owner = owners.get(marker);
		return owner != null && owner.markerClickListener != null
				&& owner.markerClickListener.onMarkerClick(marker);
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		Collection owner = owners.get(marker);
		if (owner != null && owner.infoWindowClickListener != null) {
			owner.infoWindowClickListener.onInfoWindowClick(marker);
		}
	}

	public class Collection {
		private final List<Marker> markers = new ArrayList<Marker>();
		private GoogleMap.InfoWindowAdapter infoWindowAdapter;
		private GoogleMap.OnMarkerClickListener markerClickListener;
		private GoogleMap.OnInfoWindowClickListener infoWindowClickListener;

		public Marker addMarker(MarkerOptions options) {
			Marker marker = map.addMarker(options);
			markers.add(marker);
			owners.put(marker, this);
			return marker;
		}

		/** Takes this collection's markers off the map. */
		public void clear() {
			for (Marker marker : markers) {
				marker.remove();
				owners.remove(marker);
			}
			markers.clear();
		}

		public void setOnInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {
			infoWindowAdapter = adapter;
		}

		public void setOnMarkerClickListener(GoogleMap.OnMarkerClickListener listener) {
			markerClickListener = listener;
		}

		public void setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener listener) {
			infoWindowClickListener = listener;
		}
	}
}
