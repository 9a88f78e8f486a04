/*
 * Handles the reply to a message request by logging it and then telling the user, in a contact
 * dialog, that the message will be sent by the people blood bank. The global
 * Constant.iPeopleBloodBankUser picks the case. Values 1 and 2 show the same dialog and differ
 * only in the value stored in Constant.iInternetDialog beforehand, 0 or 1. Any other value shows
 * nothing, and array replies are ignored.
 */
package com.torlaria.userdata;

import android.content.Context;
import android.util.Log;

import com.torlaria.bloodbank.webservices.GenericData;
import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.velbefen.CommonInterface;
import com.velbefen.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class GcmMessageData extends GenericData{
	 private Context context;
	 private CommonInterface activity;

	 public GcmMessageData(Context context, CommonInterface activity) {

	  this.context = context;
	  this.activity = activity;

	 }

	 @Override
	 public void loadData(JSONObject json) {
	  Log.i("ParsedGcmMessageData - JsonObject", json.toString());
	  switch (Constant.iPeopleBloodBankUser) {
		case 1:
			Constant.iInternetDialog = 0;
			new CheckConnection(context)
					.showAlertDialog(
							context,
							context.getResources().getString(R.string.contact),
							context.getResources()
									.getString(
											R.string.message_will_send_by_people_bloodbank),true,activity);
			break;
		case 2:
			Constant.iInternetDialog = 1;
			new CheckConnection(context)
			.showAlertDialog(
					context,
					context.getResources().getString(R.string.contact),
					context.getResources()
							.getString(
									R.string.message_will_send_by_people_bloodbank),true,activity);
			break;

		default:
			break;
		}
	 }

	@Override
	public void loadData(JSONArray json) {
		
	}
	 
}
