// Stand-in for Google Play services' LocationRequest: how often LocationClient.requestLocationUpdates
// delivers fixes.
package com.google.android.gms.location;

public final class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	long interval = 60 * 60 * 1000;
	long fastestInterval;
	int priority = PRIORITY_HIGH_ACCURACY;

	private LocationRequest() {
	}

	public static LocationRequest create() {
		return new LocationRequest();
	}

	/** Interval in milliseconds asked of the location providers. */
	public LocationRequest setInterval(long millis) {
		if (millis < 0) {
			throw new IllegalArgumentException("interval must not be negative: " + millis);
		}
		interval = millis;
		return this;
	}

	/** Fixes that come sooner than this after the last one delivered are dropped. */
	public LocationRequest setFastestInterval(long millis) {
		if (millis < 0) {
			throw new IllegalArgumentException("fastest interval must not be negative: " + millis);
		}
		fastestInterval = millis;
		return this;
	}

	/** PRIORITY_HIGH_ACCURACY (the default here) also asks the GPS provider; others only the network one. */
	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}
}
