// Stand-in for Google Maps' Marker: a marker placed on a GoogleMap; at most one marker of a map has
// its info window shown.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

	private final GoogleMap map;
	private final String id;
	private final LatLng position;
	private final String title;
	private final BitmapDescriptor icon;
	private boolean infoWindowShown;
	private boolean removed;

	/** Made by GoogleMap.addMarker. */
	public Marker(GoogleMap map, String id, MarkerOptions options) {
		if (options.position == null) {
			throw new IllegalArgumentException("no position is set on the MarkerOptions");
		}
		this.map = map;
		this.id = id;
		this.position = options.position;
		this.title = options.title;
		this.icon = options.icon;
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	/** The image the marker is drawn with, null for the default pin. */
	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void showInfoWindow() {
		if (removed) {
			return;
		}
		for (Marker other : map.getMarkers()) {
			other.infoWindowShown = false;
		}
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	/** Takes the marker off its map. */
	public void remove() {
		removed = true;
		infoWindowShown = false;
	}

	public boolean isRemoved() {
		return removed;
	}
}
