// Stand-in for Google Maps' BitmapDescriptor: names the image a marker is drawn with (a drawable
// resource).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
