// Stand-in for android-maps-utils' ClusterRenderer: draws ClusterManager's clusters as markers and
// tells which cluster or item a marker shows.
package com.google.maps.android.clustering.view;

import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Set;

public interface ClusterRenderer<T extends ClusterItem> {
	void onClustersChanged(Set<? extends Cluster<T>> clusters);

	/** The cluster a cluster marker shows, or null. */
	Cluster<T> getCluster(Marker marker);

	/** The item an item marker shows, or null. */
	T getClusterItem(Marker marker);
}
