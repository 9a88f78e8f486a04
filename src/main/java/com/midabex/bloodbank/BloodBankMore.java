/*
 * Prepares a paged request for more blood banks near the user. It pairs the current latitude and
 * longitude from Constant with a page id under the keys latitute, longitute and pageId.
 */
package com.midabex.bloodbank;

import android.content.Context;

import com.torlaria.utils.Constant;
import com.torlaria.utils.LogMessage;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BloodBankMore {
	private Context context;
	private BloodBank bloodbank;
	private JSONObject jsonObject;
	private String strMsg = "";

	public BloodBankMore(Context context, BloodBank bloodbank) {
		this.context = context;
		this.bloodbank = bloodbank;
	}

	public void getBloodBankDataMore(String pageid) {
		try {
			// Built inside the try, so an exception while adding pairs is only logged.
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("latitute",
					Constant.userCurrentLat));
			nameValuePairs.add(new BasicNameValuePair("longitute",
					Constant.userCurrentLng));
			nameValuePairs.add(new BasicNameValuePair("pageId", pageid));
		} catch (Exception e) {
			LogMessage.customLogError(e.toString());
		}
	}
}
