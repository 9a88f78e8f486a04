/*
 * Parses a JSON array reply into SeekerGetSet records, stores them in the shared
 * Constant.messageSeekerPostDetail list and shows them in the owning MessageSeekerPost's list
 * view. It reads and writes that activity's public fields (lvSeeker, seekerPostAdapter,
 * tvMessageSeekerError), so the activity must have found its views before loadData runs. A success
 * flag other than "1" brings up an alert plus inline error text, and a JSON error is passed back
 * to the activity's showError.
 */
package com.torlaria.user;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.torlaria.bloodbank.webservices.GenericData;
import com.torlaria.seekers.SeekerGetSet;
import com.torlaria.userdata.MessageSeekerPostAdapter;
import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.velbefen.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the seeker post opened from the Message tab
 *
 */
public class MessageSeekerData extends GenericData {
	
	private Context context;
	/**
	 * Kept as a field and overwritten on each loop pass, so after a parse it holds the last
	 * element read.
	 */
	JSONObject jsonObject;
	private MessageSeekerPost msgSeekerPost;
	
	public MessageSeekerData(Context context, MessageSeekerPost msPost) {
		this.context = context;
		this.msgSeekerPost = msPost;
	}
	
	
	@Override
	public void loadData(JSONArray json) {
		Log.i("ParsedJsonData", json.toString());
		Log.i("Json Length", json.length() + "");
		// The shared list is replaced at the start of every call, so earlier results are dropped
		// even when this parse later fails.
		Constant.messageSeekerPostDetail = new ArrayList<SeekerGetSet>();
		try {
			// Only the first element's "success" is checked, and it must equal the string "1". An
			// empty array throws here, and the catch shows the error alert.
			if (json.getJSONObject(0).get("success").equals("1")) {
				// The loop starts at 0, so the element carrying the success flag is also read as a
				// record, and every element must carry all sixteen keys below.
				for (int i = 0; i < json.length(); i++) {
					jsonObject = json.getJSONObject(i);
					SeekerGetSet seekergetset = new SeekerGetSet();
						// A missing key throws JSONException, which leaves the list partly filled
						// and the adapter unset; the catch shows the error alert.
						seekergetset.seekerid = jsonObject.getString("seekerId");
						seekergetset.user = jsonObject.getString("user");
						seekergetset.seekername = jsonObject.getString("seekerName");
						seekergetset.reqbloodgroup = jsonObject.getString("reqBloodGroup");
						seekergetset.bloodquantity = jsonObject.getString("bloodQuantety");
						seekergetset.dateonreqdday = jsonObject.getString("dateOnReqDay");
						seekergetset.contactno = jsonObject.getString("contactNumber");
						seekergetset.emailid = jsonObject.getString("emailId");
						seekergetset.address = jsonObject.getString("address");
						seekergetset.countryid = jsonObject.getString("countryId");
						seekergetset.countryname = jsonObject.getString("country_name");
						seekergetset.countryflag = jsonObject.getString("country_flag");
						seekergetset.countrycode = jsonObject.getString("country_code");
						seekergetset.cityid = jsonObject.getString("cityId");
						seekergetset.cityname = jsonObject.getString("city_name");
						seekergetset.message = jsonObject.getString("message");
					
					Constant.messageSeekerPostDetail.add(seekergetset);
				}
				Log.i("messageSeekerPostDetail", Constant.messageSeekerPostDetail.toString());
				
				// The adapter is created only after every element has parsed, so a failure partway
				// through never shows a partial list.
				msgSeekerPost.seekerPostAdapter = new MessageSeekerPostAdapter(Constant.messageSeekerPostDetail, context, msgSeekerPost);
				msgSeekerPost.lvSeeker.setAdapter(msgSeekerPost.seekerPostAdapter);	
			} else {
				// Reset to 0 before the alert, the same value the activity's offline path uses.
				Constant.iInternetDialog = 0;
				new CheckConnection(context).showAlertDialog(context,
						context.getResources().getString(R.string.search_result), context.getResources()
								.getString(R.string.search_result_seeker), true,msgSeekerPost);
				// The inline message stays visible behind the alert, so the screen still explains
				// the empty list after the dialog is dismissed.
				msgSeekerPost.tvMessageSeekerError.setVisibility(View.VISIBLE);
				msgSeekerPost.tvMessageSeekerError.setText(context.getResources().getString(R.string.search_result_seeker));
			}
		} catch (JSONException e) {
			Log.e("JsonException", e.toString() + "");
			msgSeekerPost.showError();
		}
	}

}
