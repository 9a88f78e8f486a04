/*
 * Turns a parsed donor search response into the shared donor lists and shows them in the Donor
 * activity's list view. loadData checks "success" on the first object. On "1" it builds one
 * DonorGetSet per array element, converting distances to miles when Constant.isMile is set, then
 * installs a new DonorAdapter on activity.lvDonor. On any other value it shows a no-results alert
 * and the error text. Constant.iDonorParsing is set to 1 only after a full successful load.
 */
package com.torlaria.donor;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;

import com.torlaria.bloodbank.webservices.GenericData;
import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.velbefen.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DonorData extends GenericData {

	private Context context;
	private JSONObject jsonDonorObject;
	String strUserId, strFname, strLname, strBloodGroup;
	String strGender, strBirthDate, strContactNo, strEmail, strCountry;
	String strCity, strAddress, strPincode, strLastDonated;
	Cursor donor_cursor;
	private Donor activity;

	public DonorData(Context context, Donor activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	public void loadData(JSONArray parsedJsonArray) {

		Log.i("ParsedDoonorJsonData", parsedJsonArray.toString());

		try {

			// Both lists are replaced before parsing, so a failed or unsuccessful result leaves
			// them empty rather than holding the previous search.
			Constant.donorDataDetail = new ArrayList<DonorGetSet>();
			Constant.selectedDonorDataDetail = new ArrayList<DonorGetSet>();

			// Only the first object's "success" is checked, and it must be the string "1", since
			// equals on a numeric 1 is false. Every element, the first included, is then read as a
			// donor.
			if (parsedJsonArray.getJSONObject(0).get("success").equals("1")) {

				for (int i = 0; i < parsedJsonArray.length(); i++) {

					jsonDonorObject = parsedJsonArray.getJSONObject(i);
					DonorGetSet donorgetset = new DonorGetSet();

					// getString throws JSONException on any absent key. The catch then logs it, no
					// adapter is installed, and donorDataDetail keeps only the donors read before
					// the bad one.
					donorgetset.userid = jsonDonorObject
							.getString(DonorAttributes.TAG_USERID);
					donorgetset.gcmid = jsonDonorObject
							.getString(DonorAttributes.TAG_GCMID);
					donorgetset.fname = jsonDonorObject
							.getString(DonorAttributes.TAG_FNAME);
					donorgetset.lname = jsonDonorObject
							.getString(DonorAttributes.TAG_LNAME);
					donorgetset.bloodgroup = jsonDonorObject
							.getString(DonorAttributes.TAG_BLOODGROUP);

					donorgetset.birthdate = jsonDonorObject
							.getString(DonorAttributes.TAG_BIRTHDATE);
					donorgetset.gender = jsonDonorObject
							.getString(DonorAttributes.TAG_GENDER);
					donorgetset.contactno = jsonDonorObject
							.getString(DonorAttributes.TAG_CONTACTNO);
					donorgetset.email = jsonDonorObject
							.getString(DonorAttributes.TAG_EMAIL);
					donorgetset.countryid = jsonDonorObject
							.getString(DonorAttributes.TAG_COUNTRYID);

					donorgetset.countryname = jsonDonorObject
							.getString(DonorAttributes.TAG_COUNTRYNAME);
					donorgetset.countryflag = jsonDonorObject
							.getString(DonorAttributes.TAG_COUNTRYFLAG);
					donorgetset.countrycode = jsonDonorObject
							.getString(DonorAttributes.TAG_COUNTRYCODE);

					donorgetset.cityid = jsonDonorObject
							.getString(DonorAttributes.TAG_CITYID);
					donorgetset.cityname = jsonDonorObject
							.getString(DonorAttributes.TAG_CITYNAME);
					donorgetset.address = jsonDonorObject
							.getString(DonorAttributes.TAG_ADDRESS);
					donorgetset.pincode = jsonDonorObject
							.getString(DonorAttributes.TAG_PINCODE);
					donorgetset.lastdonated = jsonDonorObject
							.getString(DonorAttributes.TAG_LASTDONATED);
					donorgetset.latitude = jsonDonorObject
							.getString(DonorAttributes.TAG_LATITUDE);
					donorgetset.longitude = jsonDonorObject
							.getString(DonorAttributes.TAG_LONGITUDE);
					donorgetset.distance = jsonDonorObject
							.getString(DonorAttributes.TAG_DISTANCE);

					Constant.donorDataDetail.add(donorgetset);

					// Convert kilometres to miles, keeping one decimal place
					if (Constant.isMile == true) {

						// Truncates rather than rounds: a distance of "5" gives 5 × 0.621 ≈ 3.105,
						// which is cut one digit after the point to "3.1". Null or empty distances
						// stay as they are so the adapter can hide them.
						if (Constant.donorDataDetail.get(i).distance != null
								&& Constant.donorDataDetail.get(i).distance.length() != 0) {
							String strDistanceKm = Constant.donorDataDetail
									.get(i).distance;
							Double dMile = Double.parseDouble(strDistanceKm)
									* 0.621;
							String strDistanceMie = java.math.BigDecimal.valueOf(dMile).toPlainString();
							String strDistance = strDistanceMie.substring(0,
									strDistanceMie.indexOf(".") + 2);
							Constant.donorDataDetail.get(i).distance = strDistance;
						}
					}

				}
				Log.i("donorDataDetail", Constant.donorDataDetail.toString());

				// Both constants now refer to the same list, which the adapter and DonorDetail
				// index by position.
				Constant.selectedDonorDataDetail = Constant.donorDataDetail;
				activity.donorAdapter = new DonorAdapter(
						Constant.selectedDonorDataDetail, context, activity);
				activity.lvDonor.setAdapter(activity.donorAdapter);
				activity.tvDonorError.setVisibility(View.GONE);
				Constant.iDonorParsing = 1;
			} else {
				Constant.iInternetDialog = 0;
				new CheckConnection(context).showAlertDialog(
						context,
						context.getResources().getString(R.string.search_result),
						context.getResources().getString(
								R.string.search_result_donor), true, activity);
				activity.tvDonorError.setVisibility(View.VISIBLE);
				activity.tvDonorError
						.setText(context
								.getResources()
								.getString(
										R.string.search_result_donor));
			}

		} catch (JSONException e) {
			Log.e("JsonException", "" + e.toString());
		}

	}

}
