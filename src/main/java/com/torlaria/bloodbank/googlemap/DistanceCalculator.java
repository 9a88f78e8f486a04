/*
 * Computes the surface distance between two map points with the haversine formula, on a sphere of
 * radius 6371 km.
 */
package com.torlaria.bloodbank.googlemap;

import com.google.android.gms.maps.model.LatLng;

public class DistanceCalculator {
	private static final double EARTH_RADIUS_KM = 6371;

	/**
	 * Great-circle (haversine) distance in km between two points.
	 */
	public static double calculationByDistance(LatLng from, LatLng to) {
		double dLat = Math.toRadians(to.latitude - from.latitude);
		double dLng = Math.toRadians(to.longitude - from.longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(from.latitude)) * Math.cos(Math.toRadians(to.latitude))
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		// Example: two points one degree of latitude apart give a of about 7.6e-5 and a central
		// angle of about 0.01745 rad, so about 111.2 km.
		return EARTH_RADIUS_KM * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
