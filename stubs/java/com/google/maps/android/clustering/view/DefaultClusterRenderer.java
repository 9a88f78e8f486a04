// Stand-in for android-maps-utils' DefaultClusterRenderer: a cluster of 2+ items becomes one marker
// titled with its size, else each item gets its own marker, shaped by the two item hooks.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {

	private static final int MIN_CLUSTER_SIZE = 2;

	private final MarkerManager.Collection itemMarkers;
	private final MarkerManager.Collection clusterMarkers;
	private final Map<Marker, T> itemOf = new HashMap<Marker, T>();
	private final Map<Marker, Cluster<T>> clusterOf = new HashMap<Marker, Cluster<T>>();

	public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
		itemMarkers = clusterManager.getMarkerCollection();
		clusterMarkers = clusterManager.getClusterMarkerCollection();
	}

	@Override
	public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
		itemMarkers.clear();
		clusterMarkers.clear();
		itemOf.clear();
		clusterOf.clear();
		for (Cluster<T> cluster : clusters) {
			if (cluster.getSize() >= MIN_CLUSTER_SIZE) {
				Marker marker = clusterMarkers.addMarker(new MarkerOptions()
						.position(cluster.getPosition())
						.title(String.valueOf(cluster.getSize())));
				clusterOf.put(marker, cluster);
			} else {
				for (T item : cluster.getItems()) {
					MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition());
					onBeforeClusterItemRendered(item, markerOptions);
					Marker marker = itemMarkers.addMarker(markerOptions);
					itemOf.put(marker, item);
					onClusterItemRendered(item, marker);
				}
			}
		}
	}

	/** Called before an item's marker is added; subclasses may set title, icon... */
	protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
	}

	/** Called once an item's marker is on the map. */
	protected void onClusterItemRendered(T clusterItem, Marker marker) {
	}

	@Override
	public Cluster<T> getCluster(Marker marker) {
		return clusterOf.get(marker);
	}

	@Override
	public T getClusterItem(Marker marker) {
		return itemOf.get(marker);
	}
}
