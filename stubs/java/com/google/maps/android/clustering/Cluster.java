// Stand-in for android-maps-utils' Cluster: the items ClusterManager grouped together at the map's
// zoom, and where they are.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {
	LatLng getPosition();

	Collection<T> getItems();

	int getSize();
}
