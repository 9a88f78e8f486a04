// Stand-in for Google Play services' LocationClient: hands on to Android's LocationManager (last
// known fixes, updates), connecting asynchronously on the main thread.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Fixes come from Android's LocationManager, not from the Play services fused provider.
 * getLastLocation picks the newest last known fix of any provider, and updates use the network
 * provider, plus GPS for high accuracy.
 */
public class LocationClient implements GooglePlayServicesClient {

	private final LocationManager locationManager;
	private final ConnectionCallbacks connectionCallbacks;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<LocationListener, Forwarder> forwarders = new HashMap<LocationListener, Forwarder>();
	private volatile boolean connected;

	/**
	 * The connection-failed listener is never stored or called: this stub cannot fail to connect,
	 * whereas the Play services client calls onConnectionFailed when it cannot connect.
	 */
	public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
			OnConnectionFailedListener connectionFailedListener) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.connectionCallbacks = connectionCallbacks;
	}

	/** Returns at once; onConnected follows on the main thread. */
	@Override
	public void connect() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!connected) {
					connected = true;
					connectionCallbacks.onConnected(null);
				}
			}
		});
	}

	/** Drops a pending connect and every update registration; connect() may follow again. */
	@Override
	public void disconnect() {
		mainHandler.removeCallbacksAndMessages(null);
		for (Forwarder forwarder : forwarders.values()) {
			locationManager.removeUpdates(forwarder);
		}
		forwarders.clear();
		connected = false;
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	/** The newest last known fix of all providers (the more accurate on a tie), or null. */
	public Location getLastLocation() {
		checkConnected();
		Location best = null;
		for (String provider : locationManager.getAllProviders()) {
			Location location;
			try {
				location = locationManager.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				continue;
			}
			if (location != null && (best == null || location.getTime() > best.getTime()
					|| (location.getTime() == best.getTime() && location.hasAccuracy()
							&& (!best.hasAccuracy() || location.getAccuracy() < best.getAccuracy())))) {
				best = location;
			}
		}
		return best;
	}

	/** Registers the listener with the providers the request's priority names, at its interval. */
	public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
		checkConnected();
		removeLocationUpdates(listener);
		Forwarder forwarder = new Forwarder(listener, request.fastestInterval);
		for (String provider : locationManager.getAllProviders()) {
			boolean wanted = LocationManager.NETWORK_PROVIDER.equals(provider)
					|| (LocationManager.GPS_PROVIDER.equals(provider)
							&& request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY);
			if (wanted) {
				locationManager.requestLocationUpdates(provider, request.interval, 0f, forwarder,
						Looper.getMainLooper());
			}
		}
		forwarders.put(listener, forwarder);
	}

	public void removeLocationUpdates(LocationListener listener) {
		Forwarder forwarder = forwarders.remove(listener);
		if (forwarder != null) {
			locationManager.removeUpdates(forwarder);
		}
	}

	private void checkConnected() {
		if (!connected) {
			throw new IllegalStateException("Not connected. Call connect() and wait for onConnected().");
		}
	}

	private static final class Forwarder implements android.location.LocationListener {
		private final LocationListener listener;
		private final long fastestInterval;
		private long lastDelivered = -1;

		Forwarder(LocationListener listener, long fastestInterval) {
			this.listener = listener;
			this.fastestInterval = fastestInterval;
		}

		@Override
		public void onLocationChanged(Location location) {
			long now = SystemClock.elapsedRealtime();
			if (lastDelivered >= 0 && now - lastDelivered < fastestInterval) {
				return;
			}
			lastDelivered = now;
			listener.onLocationChanged(location);
		}
	}
}
