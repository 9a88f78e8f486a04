/*
 * Builds the request parameters for fetching another page of seekers: the user's current
 * coordinates from Constant, trimmed, plus the page and sort ids given by the caller. The list
 * stays local to the method.
 */
package com.torlaria.seekers;

import android.content.Context;

import com.torlaria.utils.Constant;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Seekers more data
 *
 */

public class SeekerMore {

	private JSONObject jsonObject;
	private Context context;
	private Seeker seeker;
	private String strMsg = "";

	public SeekerMore(Context context, Seeker seeker){
		this.context = context;
		this.seeker = seeker;

	}

	public void getSeekerDataMore(String pageid, String sortid) {

		/**
		 * Request parameters for the server
		 */
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		// Constant.userCurrentLat and userCurrentLng must be set before this call, since trim() is
		// called on them directly.
		nameValuePairs.add(new BasicNameValuePair("latitute", Constant.userCurrentLat.trim()));
		nameValuePairs.add(new BasicNameValuePair("longitute", Constant.userCurrentLng.trim()));
		nameValuePairs.add(new BasicNameValuePair("pageId", pageid));
		nameValuePairs.add(new BasicNameValuePair("sortId", sortid));
	}

}
