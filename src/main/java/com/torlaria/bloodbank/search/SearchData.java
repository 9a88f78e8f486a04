/*
 * Turns a JSON array of search results into seeker, donor or blood-bank records, chosen by
 * Constant.iPeopleBloodBankUser, and shows them on a screen. Each constructor stores the context
 * and one target screen. loadData, the GenericData override, checks the first element's success
 * flag and parses every element into a record list. It publishes that list through shared Constant
 * fields, then either starts TempMap when Constant.isMapSearch is set or binds a new adapter to
 * the screen's list view. A failed flag shows an alert instead. Distances are rounded to two
 * decimals and converted to miles when Constant.isMile is set.
 */
package com.torlaria.bloodbank.search;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.midabex.bloodbank.BloodBank;
import com.midabex.bloodbank.BloodBankAdapter;
import com.midabex.bloodbank.BloodBankGetSet;
import com.torlaria.bloodbank.googlemap.TempMap;
import com.torlaria.bloodbank.webservices.GenericData;
import com.torlaria.donor.Donor;
import com.torlaria.donor.DonorAdapter;
import com.torlaria.donor.DonorGetSet;
import com.torlaria.seekers.Seeker;
import com.torlaria.seekers.SeekerAdapter;
import com.torlaria.seekers.SeekerGetSet;
import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.torlaria.utils.LogMessage;
import com.velbefen.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/** Parses search results for seekers, donors and blood banks
 *  and shows them in a list or on the map.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SearchData extends GenericData{

	/**
	 * Used to build intents, read string resources, create adapters and show the alert dialog.
	 */
	private Context context;
	/**
	 * Target screens: each constructor sets exactly one of these four, leaving the other three
	 * null.
	 */
	private BloodBank bloodbank;
	private TempMap googlemap;
	private Donor donor;
	private Seeker seeker;

	/**
	 * Prefix joined in front of the donor flag value from the server; seeker and blood-bank flags
	 * are stored without it.
	 */
	private String strFlagPath = "http://app-server.example/flag/";

	/**Constructor for Search Data*/
	public SearchData(Context context, BloodBank bloodbank) {
		this.context = context;
		this.bloodbank = bloodbank;
	}

	/**Constructor for Search Data*/
	public SearchData(Context context, TempMap googlemap) {
		this.context = context;
		this.googlemap = googlemap;
	}

	public SearchData(Context context, Donor donor) {
		this.context = context;
		this.donor = donor; 
	}

	public SearchData(Context context, Seeker seeker) {
		this.context = context;
		this.seeker = seeker;
	}

	/**
	 * Parses jsonArr into the record type chosen by Constant.iPeopleBloodBankUser: 1 seekers, 2
	 * donors, 3 blood banks. Each case catches every exception and only logs it, so a bad element
	 * stops parsing with no alert shown.
	 */
	@SuppressLint("DefaultLocale") @Override
	public void loadData(JSONArray jsonArr) {
		BloodBankGetSet bankgetset;
		JSONObject jsonObject;
		DonorGetSet donorgetset;
		SeekerGetSet seekergetset;
		Intent intent;

		Log.i("ParsedJsonData", jsonArr.toString());
		// Reset on every call before the switch, whatever the outcome of the search.
		Constant.iInternetDialog = 0;
		switch (Constant.iPeopleBloodBankUser) {
		case 1:
			/** Search Seeker */
			try { // json data containing data from website.
				// Only element 0 is checked for success, and get returns the raw value, so the
				// test passes only when it is the String "1"; a numeric 1 does not equal a String
				// and leads to the alert. An empty array or a missing key throws JSONException
				// here, which the catch logs.
				if(jsonArr.getJSONObject(0).get("success").equals("1")){
					// A new list is created before the loop, so if an element fails mid-loop this
					// Constant field keeps a partial list while the selected list below still
					// points at the previous result.
					Constant.tempSeekerDetail = new ArrayList<SeekerGetSet>();
					// Every element, element 0 included, is read as a record, so the success
					// element must also carry all record fields or getString throws.
					for (int i = 0; i < jsonArr.length(); i++) {
						jsonObject = jsonArr.getJSONObject(i);
						seekergetset = new SeekerGetSet();
						// Fetch JSON data
						seekergetset.userid=jsonObject.getString("userId");
						seekergetset.user=jsonObject.getString("user");
						seekergetset.seekerid=jsonObject.getString("seekerId");
						seekergetset.usergcmid=jsonObject.getString("userGcmId");
						seekergetset.patient=jsonObject.getString("patient");
						seekergetset.reqbloodgroup=jsonObject.getString("reqBloodGroup");
						seekergetset.bloodquantity=jsonObject.getString("bloodQuantety");
						seekergetset.dateonreqdday=jsonObject.getString("dateOnReqDay");
						seekergetset.contactno=jsonObject.getString("contactNumber");
						seekergetset.emailid=jsonObject.getString("emailId");
						seekergetset.address=jsonObject.getString("address");
						seekergetset.countryid=jsonObject.getString("countryId");
						seekergetset.countryname=jsonObject.getString("country_name");
						seekergetset.countryflag=jsonObject.getString("country_flag");
						seekergetset.countrycode=jsonObject.getString("country_code");
						seekergetset.cityid=jsonObject.getString("cityId");
						seekergetset.cityname=jsonObject.getString("city_name");
						seekergetset.message=jsonObject.getString("message");
						seekergetset.latitude=jsonObject.getString("latitute");
						seekergetset.longitude=jsonObject.getString("longitute");
						seekergetset.distance=jsonObject.getString("distance");
						// Locale.ENGLISH keeps a dot as decimal separator whatever the device
						// locale, which the mile conversion below depends on when it parses and
						// searches for the dot. Example: 3.456 becomes "3.46".
						seekergetset.distance=String.format(Locale.ENGLISH,"%.2f",Double.valueOf(seekergetset.distance)); // round to two decimals
						// Kilometres to miles while miles are in force, cut to one decimal as DonorData does.
						if (Constant.isMile && seekergetset.distance.length() != 0) {
							// Worked example: 12.35 km times 0.621 gives 7.66935, and cutting
							// after the first character past the dot yields "7.6", a truncation,
							// not a rounding.
							String strDistanceMie = String.valueOf(Double.parseDouble(seekergetset.distance) * 0.621);
							seekergetset.distance = strDistanceMie.substring(0, strDistanceMie.indexOf(".") + 2);
						}
						// Adding JSON data into ArrayList class.
						Constant.tempSeekerDetail.add(seekergetset);
					}
					// Assigns the same list object, not a copy, so the temp and selected fields
					// refer to one list.
					Constant.selectedSeekerDataDetail = Constant.tempSeekerDetail;
					if(Constant.isMapSearch){
						System.out.println("Redirect to Google Map Seeker");
						// The map branch needs the TempMap constructor and the list branch needs
						// the matching screen's constructor. Otherwise the field used is null, and
						// the resulting exception is caught and logged.
						intent = new Intent(context,TempMap.class);
						// NEW_TASK with CLEAR_TASK clears the task TempMap would join before it
						// starts, and NO_ANIMATION with the zero transition below removes the
						// switch animation.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
						googlemap.startActivity(intent);
						googlemap.overridePendingTransition(0, 0);
					}
					else{
						// A fresh adapter over the selected list replaces any earlier one on the
						// seeker list view; notifyDataSetChanged then asks the view to redraw.
						seeker.seekerAdapter = new SeekerAdapter(Constant.selectedSeekerDataDetail, context,seeker);
						seeker.lvSeeker.setAdapter(seeker.seekerAdapter);
						seeker.seekerAdapter.notifyDataSetChanged();
					}
				}
				else{
					// Alert dialog 
					new CheckConnection(context).showAlertDialog(context,context.getResources().getString(R.string.search_result),context.getResources().getString(R.string.search_result_seeker),true,seeker);  
				}	
			}

			catch (Exception e) {
				Log.e("Error", e.toString());
			}
			break;
		case 2:
			/** Search Donor */
			try { // json data containing data from website.
				if(jsonArr.getJSONObject(0).get("success").equals("1")){
					Constant.tempBloodbankDetail = new ArrayList<BloodBankGetSet>();
					// The blood-bank temp list is also replaced here with an empty list, so a
					// previous blood-bank result held in it is dropped; only the donor list gets
					// filled.
					Constant.tempDonorDetail = new ArrayList<DonorGetSet>();
					for(int i=0;i<jsonArr.length();i++){
						jsonObject = jsonArr.getJSONObject(i);

						donorgetset = new DonorGetSet();
						// Donor keys differ from the seeker keys (user_id versus userId), so each
						// case must match its own response layout.
						donorgetset.userid = jsonObject.getString("user_id");
						donorgetset.gcmid = jsonObject.getString("gcm_id");
						donorgetset.fname = jsonObject.getString("fname");
						donorgetset.lname = jsonObject.getString("lname");
						donorgetset.bloodgroup = jsonObject.getString("bloodgroup");
						donorgetset.birthdate = jsonObject.getString("birthdate");
						donorgetset.gender = jsonObject.getString("gender");
						donorgetset.contactno = jsonObject.getString("contactno");
						donorgetset.email = jsonObject.getString("email");
						donorgetset.countryid = jsonObject.getString("country_id");
						donorgetset.countryname = jsonObject.getString("country_name");
						// Only the donor flag gets the strFlagPath prefix, so a donor flag value
						// of f.png is stored as the prefix followed by f.png.
						donorgetset.countryflag = strFlagPath + jsonObject.getString("country_flag");
						donorgetset.countrycode = jsonObject.getString("country_code");
						donorgetset.cityid = jsonObject.getString("city_id");
						donorgetset.cityname = jsonObject.getString("city_name");
						donorgetset.address = jsonObject.getString("address");
						donorgetset.pincode = jsonObject.getString("pincode");
						donorgetset.lastdonated = jsonObject.getString("lastDonated");
						donorgetset.latitude = jsonObject.getString("latitute");
						donorgetset.longitude = jsonObject.getString("longitute");
						donorgetset.distance = jsonObject.getString("distance");
						donorgetset.distance = String.format(Locale.ENGLISH,"%.2f",Double.parseDouble(donorgetset.distance));
						// Kilometres to miles while miles are in force, cut to one decimal as DonorData does.
						if (Constant.isMile && donorgetset.distance.length() != 0) {
							String strDistanceMie = String.valueOf(Double.parseDouble(donorgetset.distance) * 0.621);
							donorgetset.distance = strDistanceMie.substring(0, strDistanceMie.indexOf(".") + 2);
						}
						Constant.tempDonorDetail.add(donorgetset);
					}
					Log.i("donorDataDetail",Constant.tempDonorDetail.toString());
					// As with seekers, the selected donor list and the temp list become the same
					// object.
					Constant.selectedDonorDataDetail = Constant.tempDonorDetail;
					if(Constant.isMapSearch){
						System.out.println("Redirect to Google Map Donor");
						intent = new Intent(context,TempMap.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
						googlemap.startActivity(intent);
						googlemap.overridePendingTransition(0, 0);
					}
					else{
						donor.donorAdapter = new DonorAdapter(Constant.selectedDonorDataDetail, context,donor);
						donor.lvDonor.setAdapter(donor.donorAdapter);
						donor.donorAdapter.notifyDataSetChanged();
					}
				} else{
					// Alert dialog 
					new CheckConnection(context).showAlertDialog(context,context.getResources().getString(R.string.search_result),context.getResources().getString(R.string.search_result_donor),true,donor);
				}
			} catch(Exception e){
				Log.e("search donor exception", e.toString());
			}
			break;
		case 3:
			/** Search Bloodbank */
			try {
				// Same success test as the other cases: element 0 must hold the String "1", and
				// every element, including that one, is parsed as a blood bank.
				if (jsonArr.getJSONObject(0).get("success").equals("1")) {
					Constant.tempBloodbankDetail = new ArrayList<BloodBankGetSet>();
					for (int i = 0; i < jsonArr.length(); i++) {
						jsonObject = jsonArr.getJSONObject(i);
						bankgetset = new BloodBankGetSet();
						// Fetch JSON data and stores in local variable
						bankgetset.bankid=jsonObject.getString("bankId").trim();
						// Every value is trimmed of leading and trailing whitespace here, unlike
						// in the seeker and donor cases.
						bankgetset.userid=jsonObject.getString("userid").trim();
						bankgetset.bankname=jsonObject.getString("bank_name").trim();
						bankgetset.contactno1=jsonObject.getString("contact_no1").trim();
						bankgetset.contactno2=jsonObject.getString("contact_no2").trim();
						bankgetset.emailid=jsonObject.getString("emailId").trim();
						bankgetset.bankweburl=jsonObject.getString("bankWebURL").trim();
						bankgetset.address=jsonObject.getString("address1").trim();
						bankgetset.area=jsonObject.getString("area").trim();
						bankgetset.cityid=jsonObject.getString("city_id").trim();
						bankgetset.cityname=jsonObject.getString("city_name").trim();
						bankgetset.pin=jsonObject.getString("pin").trim();
						bankgetset.state=jsonObject.getString("state").trim();
						bankgetset.countryid=jsonObject.getString("country_id").trim();
						bankgetset.countryname=jsonObject.getString("country_name").trim();
						bankgetset.countryflag=jsonObject.getString("country_flag").trim();
						bankgetset.countrycode=jsonObject.getString("country_code").trim();
						bankgetset.createddate=jsonObject.getString("created_date").trim();
						bankgetset.latitude=jsonObject.getString("latitute").trim();
						bankgetset.longitude=jsonObject.getString("longitute").trim();
						bankgetset.distance=jsonObject.getString("distance").trim();
						bankgetset.status=jsonObject.getString("status").trim();
						// Built from the trimmed area and city names joined by one space, so area
						// North and city Central give "North Central".
						bankgetset.areacity = bankgetset.area + " "+ bankgetset.cityname;
						// A non-numeric distance throws NumberFormatException, which the catch
						// below logs, as it does for the null screen fields noted above.
						bankgetset.distance=String.format(Locale.ENGLISH,"%.2f",Double.valueOf(bankgetset.distance)); // round to two decimals
						// Kilometres to miles while miles are in force, cut to one decimal as DonorData does.
						if (Constant.isMile && bankgetset.distance.length() != 0) {
							String strDistanceMie = String.valueOf(Double.parseDouble(bankgetset.distance) * 0.621);
							bankgetset.distance = strDistanceMie.substring(0, strDistanceMie.indexOf(".") + 2);
						}
						Constant.tempBloodbankDetail.add(bankgetset);
					}
					LogMessage.customLog(Constant.bloodbankDataDetail.toString());
					// Published by reference like the other cases, only after the whole loop
					// succeeds; a failure mid-loop leaves the previous selected list in place.
					Constant.selectedBloodbankDataDetail = Constant.tempBloodbankDetail;
					// The same Constant.isMapSearch flag decides map versus list for all three
					// record types.
					if(Constant.isMapSearch){
						System.out.println("Redirect to Google Map Bloodbank");
						intent = new Intent(context,TempMap.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
						googlemap.startActivity(intent);
						googlemap.overridePendingTransition(0, 0);
					}
					else{
						bloodbank.bloodbankAdapter = new BloodBankAdapter(Constant.selectedBloodbankDataDetail, context,bloodbank);
						bloodbank.lvBloodBank.setAdapter(bloodbank.bloodbankAdapter);
						bloodbank.bloodbankAdapter.notifyDataSetChanged();
					}		
				}
				else{
					// Alert dialog 
					new CheckConnection(context).showAlertDialog(context,context.getResources().getString(R.string.search_result),context.getResources().getString(R.string.search_result_bloodbank),true,bloodbank);
				}
			}
			catch(Exception e){
				// Logged through LogMessage here, while the seeker and donor cases use Log.e
				// directly.
				LogMessage.customLogError(e.toString());
			}
			break;
		// Unknown user types fall through with no parsing, no alert and no screen change.
		default:
			break;
		}

	}
}
