package com.torlaria.bloodbank.googlemap;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * One map marker: its position, the info-window title and text, and pos, the index of the row
 * in the list the map was built from.
 */
public class MyItem implements ClusterItem {
	private final LatLng position;
	private final String title;
	private final String desc;
	private final int pos;

	public MyItem(double lat, double lng, String title, String desc, int pos) {
		this.position = new LatLng(lat, lng);
		this.title = title;
		this.desc = desc;
		this.pos = pos;
	}

	@Override
	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public int getPos() {
		return pos;
	}
}
