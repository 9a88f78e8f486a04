// Stand-in for Google Play services' ConnectionResult: the SUCCESS code the app compares with and the
// type onConnectionFailed receives.
package com.google.android.gms.common;

public final class ConnectionResult {

	public static final int SUCCESS = 0;

	private ConnectionResult() {
	}
}
