package com.torlaria.bloodbank.googlemap;

import android.content.Context;
import android.location.Location;

public class LocationUtils {

	/**
	 * Returns "lat,lng", or the literal "" when there is no location.
	 */
	public static String getLatLng(Context context, Location currentLocation) {
		if (currentLocation != null) {
			return currentLocation.getLatitude() + "," + currentLocation.getLongitude();
		}
		return "";
	}
}
