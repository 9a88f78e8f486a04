// Stand-in for Google Maps' GoogleMap: the map model (markers, camera, settings, listeners). No
// renderer draws it, so clickMarker/clickInfoWindow stand for the user's taps and
// getShownInfoWindow for the window the user would see.
package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	private static final float MIN_ZOOM = 2f;
	private static final float MAX_ZOOM = 21f;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		/** true when the click is handled; false lets the map show the marker's info window. */
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		/** The whole window, or null to ask getInfoContents. */
		View getInfoWindow(Marker marker);

		/** The window's contents, or null for the default title/snippet window. */
		View getInfoContents(Marker marker);
	}

	private final Context context;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private int nextMarkerId;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private OnCameraChangeListener cameraChangeListener;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;

	GoogleMap(Context context) {
		this.context = context;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public int getMapType() {
		return mapType;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, "m" + nextMarkerId++, options);
		markers.add(marker);
		return marker;
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		for (Iterator<Marker> it = markers.iterator(); it.hasNext();) {
			if (it.next().isRemoved()) {
				it.remove();
			}
		}
		return new ArrayList<Marker>(markers);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		CameraPosition moved = update.applyTo(camera);
		camera = new CameraPosition(moved.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, moved.zoom)));
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(camera);
		}
	}

	/** Without a renderer there is nothing to animate: the camera goes straight to the end. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** The user taps the marker: its click listener first, else its info window opens. */
	public void clickMarker(Marker marker) {
		checkOnMap(marker);
		if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
			marker.showInfoWindow();
		}
	}

	/** The user taps the marker's open info window. */
	public void clickInfoWindow(Marker marker) {
		checkOnMap(marker);
		if (!marker.isInfoWindowShown()) {
			throw new IllegalStateException("the info window of marker " + marker.getId() + " is not shown");
		}
		if (infoWindowClickListener != null) {
			infoWindowClickListener.onInfoWindowClick(marker);
		}
	}

	/** The info window now open, built as the map builds it to draw it; null if none is open. */
	public View getShownInfoWindow() {
		for (Marker marker : getMarkers()) {
			if (marker.isInfoWindowShown()) {
				View view = null;
				if (infoWindowAdapter != null) {
					view = infoWindowAdapter.getInfoWindow(marker);
					if (view == null) {
						view = infoWindowAdapter.getInfoContents(marker);
					}
				}
				if (view == null) {
					TextView title = new TextView(context);
					title.setText(marker.getTitle());
					view = title;
				}
				return view;
			}
		}
		return null;
	}

	private void checkOnMap(Marker marker) {
		if (!getMarkers().contains(marker)) {
			throw new IllegalArgumentException("marker " + marker.getId() + " is not on this map");
		}
	}
}
