package com.velbefen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.torlaria.bloodbank.webservices.VolleyDataProvider;
import com.torlaria.userdata.UpdateDeviceData;
import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Tells the app's server the device's GCM registration id (request updateDevice), for the user
 * logged in on this device. Without a logged-in user nothing is sent.
 */
public final class ServerUtilities {

	/**
	 * Sends Constant.strGcmRegId, stored by GCMIntentService just before.
	 */
	static void register(Context context, JSONObject json) {
		updateDevice(context, Constant.strGcmRegId);
	}

	/**
	 * Clears the id on the server.
	 */
	static void unregister(Context context, String regId) {
		updateDevice(context, "");
	}

	private static void updateDevice(Context context, final String gcmId) {
		final Context appContext = context.getApplicationContext();
		SharedPreferences pref = appContext.getSharedPreferences(Constant.LOGIN_STATUS, Context.MODE_MULTI_PROCESS);
		final String userId = pref.getString(Constant.USERID, "");
		if (!pref.getBoolean(Constant.ISLOGIN, false) || userId.length() == 0
				|| !new CheckConnection(appContext).isConnectingToInternet()) {
			Log.i(CommonUtilities.TAG, "updateDevice not sent");
			return;
		}
		// GCM callbacks run on the service's worker thread; the request is built on the main one.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("userId", userId));
					params.add(new BasicNameValuePair("deviceType", "android"));
					params.add(new BasicNameValuePair("gcmId", gcmId));
					UpdateDeviceData updateDeviceData = new UpdateDeviceData(appContext);
					new VolleyDataProvider(appContext).getBloodBankDataFromServer(updateDeviceData, "updateDevice", params, updateDeviceData);
				} catch (Exception e) {
					Log.e("updateDevice-Volley Exception", e.toString());
				}
			}
		});
	}
}
