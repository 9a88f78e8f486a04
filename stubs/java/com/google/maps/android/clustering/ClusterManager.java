// Stand-in for android-maps-utils' ClusterManager: groups its items by grid cell at the map's zoom,
// has the renderer draw them, re-clusters when the zoom changes and routes marker clicks.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.view.ClusterRenderer;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener,
		GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

	/** Grid cell edge in screen pixels (at 256 pixels per map tile). */
	private static final double CELL_PIXELS = 100;

	public interface OnClusterClickListener<T extends ClusterItem> {
		boolean onClusterClick(Cluster<T> cluster);
	}

	public interface OnClusterInfoWindowClickListener<T extends ClusterItem> {
		void onClusterInfoWindowClick(Cluster<T> cluster);
	}

	public interface OnClusterItemClickListener<T extends ClusterItem> {
		boolean onClusterItemClick(T item);
	}

	public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
		void onClusterItemInfoWindowClick(T item);
	}

	private final GoogleMap map;
	private final MarkerManager markerManager;
	private final MarkerManager.Collection markers;
	private final MarkerManager.Collection clusterMarkers;
	/** An item added twice is still one item. */
	private final Set<T> items = new LinkedHashSet<T>();
	private ClusterRenderer<T> renderer;
	private int clusteredZoom = -1;
	private OnClusterClickListener<T> clusterClickListener;
	private OnClusterInfoWindowClickListener<T> clusterInfoWindowClickListener;
	private OnClusterItemClickListener<T> itemClickListener;
	private OnClusterItemInfoWindowClickListener<T> itemInfoWindowClickListener;

	public ClusterManager(Context context, GoogleMap map) {
		this.map = map;
		markerManager = new MarkerManager(map);
		markers = markerManager.newCollection();
		clusterMarkers = markerManager.newCollection();
		renderer = new DefaultClusterRenderer<T>(context, map, this);

		markers.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				T item = renderer.getClusterItem(marker);
				return item != null && itemClickListener != null && itemClickListener.onClusterItemClick(item);
			}
		});
		markers.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				T item = renderer.getClusterItem(marker);
				if (item != null && itemInfoWindowClickListener != null) {
					itemInfoWindowClickListener.onClusterItemInfoWindowClick(item);
				}
			}
		});
		clusterMarkers.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				Cluster<T> cluster = renderer.getCluster(marker);
				return cluster != null && clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
			}
		});
		clusterMarkers.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				Cluster<T> cluster = renderer.getCluster(marker);
				if (cluster != null && clusterInfoWindowClickListener != null) {
					clusterInfoWindowClickListener.onClusterInfoWindowClick(cluster);
				}
			}
		});
	}

	public MarkerManager getMarkerManager() {
		return markerManager;
	}

	/** The collection holding the markers of single items. */
	public MarkerManager.Collection getMarkerCollection() {
		return markers;
	}

	/** The collection holding the markers of clusters. */
	public MarkerManager.Collection getClusterMarkerCollection() {
		return clusterMarkers;
	}

	/** The new renderer takes over: the old one's markers go, and drawn clusters are drawn again. */
	public void setRenderer(ClusterRenderer<T> renderer) {
		markers.clear();
		clusterMarkers.clear();
		this.renderer = renderer;
		if (clusteredZoom >= 0) {
			cluster();
		}
	}

	public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
		clusterClickListener = listener;
	}

	public void setOnClusterInfoWindowClickListener(OnClusterInfoWindowClickListener<T> listener) {
		clusterInfoWindowClickListener = listener;
	}

	public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
		itemClickListener = listener;
	}

	public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
		itemInfoWindowClickListener = listener;
	}

	/** Items show once cluster() runs. */
	public void addItems(Collection<T> newItems) {
		items.addAll(newItems);
	}

	/**
	 * Groups the items by the grid cell (CELL_PIXELS square on the Web Mercator plane at the map's
	 * whole zoom level) they fall in, and has the renderer draw the groups.
	 */
	public void cluster() {
		clusteredZoom = (int) map.getCameraPosition().zoom;
		double cell = CELL_PIXELS / (256 * Math.pow(2, clusteredZoom));
		Map<String, GridCluster<T>> cells = new LinkedHashMap<String, GridCluster<T>>();
		for (T item : items) {
			LatLng p = item.getPosition();
			double x = (p.longitude + 180) / 360;
			double sin = Math.sin(Math.toRadians(p.latitude));
			double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
			y = Math.max(0, Math.min(1, y));
			String key = (long) Math.floor(x / cell) + ":" + (long) Math.floor(y / cell);
			GridCluster<T> group = cells.get(key);
			if (group == null) {
				group = new GridCluster<T>();
				cells.put(key, group);
			}
			group.items.add(item);
		}
		renderer.onClustersChanged(new LinkedHashSet<GridCluster<T>>(cells.values()));
	}

	/** Zooming to another whole level groups the items anew; panning keeps the markers. */
	@Override
	public void onCameraChange(CameraPosition position) {
		if ((int) position.zoom != clusteredZoom) {
			cluster();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return markerManager.onMarkerClick(marker);
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		markerManager.onInfoWindowClick(marker);
	}

	private static final class GridCluster<T extends ClusterItem> implements Cluster<T> {
		final List<T> items = new ArrayList<T>();

		/** The mean of the items' positions. */
		@Override
		public LatLng getPosition() {
			double lat = 0;
			double lng = 0;
			for (T item : items) {
				lat += item.getPosition().latitude;
				lng += item.getPosition().longitude;
			}
			return new LatLng(lat / items.size(), lng / items.size());
		}

		@Override
		public Collection<T> getItems() {
			return Collections.unmodifiableList(items);
		}

		@Override
		public int getSize() {
			return items.size();
		}
	}
}
