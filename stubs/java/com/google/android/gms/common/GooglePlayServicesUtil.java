// Stand-in for Google Play services' GooglePlayServicesUtil: the stand-in services (location via
// Android's LocationManager, the map model) are always there, so nothing needs the user to repair.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/** No code is repairable here: there is no Play services package to install or update. */
	public static boolean isUserRecoverableError(int errorCode) {
		return false;
	}

	/** A dialog telling the user of the error, or null for SUCCESS. */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		if (errorCode == ConnectionResult.SUCCESS) {
			return null;
		}
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services error " + errorCode)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
