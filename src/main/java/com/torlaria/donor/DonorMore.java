/*
 * Collects the user's current coordinates and a page index as POST name-value pairs for a paged
 * donor request. They are keyed with DonorAttributes.TAG_LATITUDE and TAG_LONGITUDE plus "pageId".
 */
package com.torlaria.donor;

import android.content.Context;
import android.util.Log;

import com.torlaria.utils.Constant;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DonorMore {

	private Context context;
	private JSONObject jsonObject;
	private String strMsg = "";
	private String strFlagPath = "http://donors.example/ws/flag/";
	private Donor donor;

	public DonorMore(Context context, Donor donor) {

		this.context = context;
		this.donor = donor;
	}

	/**
	 * strPageIndex is added as given, and Constant.userCurrentLat and userCurrentLng are read at
	 * call time, so they must be set beforehand.
	 */
	public void getDonorDataMore(String strPageIndex) {

		try {

			ArrayList<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();

			postParameters.add(new BasicNameValuePair(DonorAttributes.TAG_LATITUDE,
					Constant.userCurrentLat));
			postParameters.add(new BasicNameValuePair(DonorAttributes.TAG_LONGITUDE,
					Constant.userCurrentLng));
			postParameters.add(new BasicNameValuePair("pageId", strPageIndex));

		} catch (Exception e) {
			Log.e("getDonorData-Volley Exception", e.toString());
		}
	}
}
