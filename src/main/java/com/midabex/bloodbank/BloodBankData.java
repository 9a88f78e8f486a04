/*
 * Parses the web service's blood bank list into BloodBankGetSet entries and hands them to the
 * BloodBank screen. loadData rebuilds both shared Constant lists and reads each array element with
 * the keys from BloodBankAttributes. When Constant.isMile is set it converts distances to miles.
 * It then builds a BloodBankAdapter over the result, sets it on the list view and hides the error
 * text. When the success flag is not "1", it shows a not-available alert and error text instead.
 */
package com.midabex.bloodbank;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.torlaria.bloodbank.webservices.GenericData;
import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.torlaria.utils.LogMessage;
import com.velbefen.CommonInterface;
import com.velbefen.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BloodBankData extends GenericData implements CommonInterface {
	private Context context;
	private BloodBank activity;

	public BloodBankData(Context context, BloodBank activity) {
		this.context = context;
		this.activity = activity;
	}

	/**
	 * Scratch field, reused for each array element during parsing.
	 */
	private JSONObject jsonObject;

	@Override
	public void loadData(JSONArray json) {
		Log.i("Bloodbank data", json.toString());
		// Both lists are replaced before parsing. A response that fails the success check
		// therefore leaves them empty rather than holding earlier results.
		Constant.bloodbankDataDetail = new ArrayList<BloodBankGetSet>();
		Constant.selectedBloodbankDataDetail = new ArrayList<BloodBankGetSet>();

		try {
			// Only element 0 is checked for success, and it is compared with the string "1"; a
			// numeric 1 does not match. An empty array throws here, and the error alert is shown.
			// Element 0 is also parsed as a blood bank below, so it needs all 22 keys.
			if (json.getJSONObject(0).get("success").equals("1")) {
				for (int index = 0; index < json.length(); index++) {
					jsonObject = json.getJSONObject(index);
					BloodBankGetSet bankgetset = new BloodBankGetSet();
					// getString throws on any missing key. One incomplete entry ends the loop: the
					// list keeps the entries added so far, but no adapter is set and the error alert
					// is shown.
					bankgetset.bankid = jsonObject.getString(BloodBankAttributes.TAG_BANKID).trim();
					bankgetset.userid = jsonObject.getString(BloodBankAttributes.TAG_USERID).trim();
					bankgetset.bankname = jsonObject.getString(BloodBankAttributes.TAG_BANKNAME).trim();
					bankgetset.contactno1 = jsonObject.getString(BloodBankAttributes.TAG_CONTACTNO1).trim();
					bankgetset.contactno2 = jsonObject.getString(BloodBankAttributes.TAG_CONTACTNO2).trim();
					bankgetset.emailid = jsonObject.getString(BloodBankAttributes.TAG_EMAILID).trim();
					bankgetset.bankweburl = jsonObject.getString(BloodBankAttributes.TAG_BANKWEBURL).trim();
					bankgetset.address = jsonObject.getString(BloodBankAttributes.TAG_ADDRESS).trim();
					bankgetset.area = jsonObject.getString(BloodBankAttributes.TAG_AREA).trim();
					bankgetset.cityid = jsonObject.getString(BloodBankAttributes.TAG_CITYID).trim();
					bankgetset.cityname = jsonObject.getString(BloodBankAttributes.TAG_CITYNAME).trim();
					bankgetset.pin = jsonObject.getString(BloodBankAttributes.TAG_PIN).trim();
					bankgetset.state = jsonObject.getString(BloodBankAttributes.TAG_STATE).trim();
					bankgetset.countryid = jsonObject.getString(BloodBankAttributes.TAG_COUNTRYID).trim();
					bankgetset.countryname = jsonObject.getString(BloodBankAttributes.TAG_COUNTRYNAME).trim();
					bankgetset.countryflag = jsonObject.getString(BloodBankAttributes.TAG_COUNTRYFLAG).trim();
					bankgetset.countrycode = jsonObject.getString(BloodBankAttributes.TAG_COUNTRYCODE).trim();
					bankgetset.createddate = jsonObject.getString(BloodBankAttributes.TAG_CREATEDDATE).trim();
					bankgetset.latitude = jsonObject.getString(BloodBankAttributes.TAG_LATITUDE).trim();
					bankgetset.longitude = jsonObject.getString(BloodBankAttributes.TAG_LONGITUDE).trim();
					bankgetset.distance = jsonObject.getString(BloodBankAttributes.TAG_DISTANCE).trim();
					bankgetset.status = jsonObject.getString(BloodBankAttributes.TAG_STATUS).trim();
					// Joined with one space: area "North" and city "Hill Town" give "North Hill
					// Town". An empty area leaves a leading space.
					bankgetset.areacity = bankgetset.area + " " + bankgetset.cityname;
					// Kilometres to miles while miles are in force, cut to one decimal as DonorData does.
					if (Constant.isMile && bankgetset.distance.length() != 0) {
						// Worked example: distance "10" gives 10 × 0.621 ≈ 6.21, and keeping one
						// digit past the point yields "6.2".
						String strDistanceMie = String.valueOf(Double.parseDouble(bankgetset.distance) * 0.621);
						bankgetset.distance = strDistanceMie.substring(0, strDistanceMie.indexOf(".") + 2);
					}
					Constant.bloodbankDataDetail.add(bankgetset);
				}
				LogMessage.customLog(Constant.bloodbankDataDetail.toString());
				// The selected list is the same object as the full list, not a copy, and the
				// adapter's static list points to it as well.
				Constant.selectedBloodbankDataDetail = Constant.bloodbankDataDetail;
				activity.bloodbankAdapter = new BloodBankAdapter(Constant.selectedBloodbankDataDetail, context, activity);
				activity.lvBloodBank.setAdapter(activity.bloodbankAdapter);
				activity.tvBloodbankError.setVisibility(View.GONE);
				// Set only on this success path, after the adapter is in place.
				Constant.iBloodbankParsing = 1;
			} else {
				// Same counter reset as in the adapter constructor, done before the alert. This
				// object is passed as the alert's callback.
				Constant.iInternetDialog = 0;
				new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.bloodbankdata), context.getResources().getString(R.string.bloodbankdata_not_available), true, BloodBankData.this);
				activity.tvBloodbankError.setVisibility(View.VISIBLE);
				activity.tvBloodbankError.setText(context.getResources().getString(R.string.bloodbankdata_not_available));
			}
		} catch (JSONException e) {
			LogMessage.customLogError(e.toString());
			// Any JSON failure, such as a missing key, is logged and passed to the screen's
			// showError.
			activity.showError();
		}
	}

	@Override
	public void showError() {
	}
}
