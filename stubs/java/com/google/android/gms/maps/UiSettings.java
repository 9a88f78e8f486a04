// Stand-in for Google Maps' UiSettings: which controls and gestures the map offers the user.
package com.google.android.gms.maps;

/**
 * The flags are only stored and printed. Unlike the Maps API class, this one has no getters, and
 * no setting changes anything, since no map is drawn.
 */
public final class UiSettings {

	private boolean zoomControlsEnabled = true;
	private boolean compassEnabled = true;
	private boolean myLocationButtonEnabled = true;
	private boolean rotateGesturesEnabled = true;
	private boolean scrollGesturesEnabled = true;
	private boolean tiltGesturesEnabled = true;
	private boolean zoomGesturesEnabled = true;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGesturesEnabled = enabled;
	}

	public void setTiltGesturesEnabled(boolean enabled) {
		tiltGesturesEnabled = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGesturesEnabled = enabled;
	}

	@Override
	public String toString() {
		return "UiSettings{zoomControls=" + zoomControlsEnabled + ", compass=" + compassEnabled
				+ ", myLocationButton=" + myLocationButtonEnabled + ", rotate=" + rotateGesturesEnabled
				+ ", scroll=" + scrollGesturesEnabled + ", tilt=" + tiltGesturesEnabled
				+ ", zoomGestures=" + zoomGesturesEnabled + "}";
	}
}
