/*
 * Turns an integer connection error code into a readable message taken from the app's string
 * resources. The class holds only a static lookup, and its private constructor keeps it from being
 * instantiated.
 */
package com.torlaria.bloodbank.googlemap;

import android.content.Context;
import android.content.res.Resources;

import com.velbefen.R;

public class LocationServiceErrorMessages {

    private LocationServiceErrorMessages() { }

    // Maps connection error codes of the location service to readable messages
    public static String getErrorString(Context context, int errorCode) {
        // Each case reads its text through the context's resources, so the returned message
        // follows the device's current locale and language settings.
        Resources mResources = context.getResources();
        String errorString;
        // Codes 1 through 11 each have their own message; for example, errorCode 7 yields the
        // connection_error_network string, and 2 yields connection_error_outdated.
        switch (errorCode) {
            case 9:
            	errorString = mResources.getString(R.string.connection_error_invalid);
                break;
            case 8:
            	errorString = mResources.getString(R.string.connection_error_internal);
                break;
            case 5:
            	errorString = mResources.getString(R.string.connection_error_invalid_account);
                break;
            case 11:
            	errorString = mResources.getString(R.string.connection_error_license_check_failed);
                break;
            case 7:
            	errorString = mResources.getString(R.string.connection_error_network);
                break;
            case 4:
            	errorString = mResources.getString(R.string.connection_error_sign_in_required);
                break;
            case 6:
            	errorString = mResources.getString(R.string.connection_error_needs_resolution);
                break;
            case 3:
            	errorString = mResources.getString(R.string.connection_error_disabled);
                break;
            case 1:
            	errorString = mResources.getString(R.string.connection_error_missing);
                break;
            case 2:
            	errorString = mResources.getString(R.string.connection_error_outdated);
                break;
            case 10:
            	errorString = mResources.getString(R.string.connection_error_misconfigured);
                break;
            // Any other code, such as 0, a negative value or anything above 11, falls back to the
            // unknown-error message.
            default:
            	errorString = mResources.getString(R.string.connection_error_unknown);
        }
        return errorString;
    }
}
