/*
 * Turns a seekers JSON response into the seeker list shown on screen. loadData first checks the
 * success flag on the array's first element. On success it builds one SeekerGetSet per element
 * into the shared Constant lists, changing the distance to miles when Constant.isMile is set and
 * rewriting the date as day-month-year. It then binds a SeekerAdapter to the Seeker screen's list
 * view and sets Constant.iSeekerParsing to 1. Otherwise it shows a no-result alert and error text.
 */
package com.torlaria.seekers;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;

import com.torlaria.bloodbank.webservices.GenericData;
import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.velbefen.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SeekerData parses JsonArray to List to add it to Listview
 *
 */
public class SeekerData extends GenericData {

	private Context context;
	JSONObject jsonObject,jsonObjectAddSeeker;
	Cursor seekar_cursor;
	private Seeker seeker;
	
	public SeekerData(Context context, Seeker seeker){
		this.context = context;
		this.seeker = seeker;
	}

	@Override
	public void loadData(JSONArray parsedJsonArray) {
		Log.i("ParsedJsonData", parsedJsonArray.toString());
		Log.i("Json Length", parsedJsonArray.length()+"");
		
		// Both shared lists are replaced before parsing, so a failed or empty response leaves them
		// empty rather than holding the previous results.
		Constant.seekerDataDetail = new ArrayList<SeekerGetSet>();
		Constant.selectedSeekerDataDetail = new ArrayList<SeekerGetSet>();
		
		try{

			// Only element 0 carries the flag, yet it is still parsed as a seeker record below.
			// The flag is compared to the string "1" with equals. An empty array makes
			// getJSONObject(0) throw, which lands in the outer catch.
			if(parsedJsonArray.getJSONObject(0).get("success").equals("1")) {
				System.out.println("Data get successfully");
				
				for(int i=0; i<parsedJsonArray.length(); i++){
					
					// get single members data from json array
					jsonObject = parsedJsonArray.getJSONObject(i);

					SeekerGetSet seekergetset = new SeekerGetSet();
					
					// getString throws when a key is absent, which ends the whole loop in the
					// outer catch; records added earlier stay in the list but no adapter is bound.
					seekergetset.userid = jsonObject.getString("userId");
					seekergetset.user = jsonObject.getString("user");
					seekergetset.seekerid = jsonObject.getString("seekerId");
					seekergetset.usergcmid = jsonObject.getString("userGcmId");
					seekergetset.patient = jsonObject.getString("patient");
					seekergetset.reqbloodgroup = jsonObject.getString("reqBloodGroup");
					seekergetset.bloodquantity = jsonObject.getString("bloodQuantety");
					seekergetset.dateonreqdday= jsonObject.getString("dateOnReqDay");
					seekergetset.contactno = jsonObject.getString("contactNumber");
					seekergetset.emailid= jsonObject.getString("emailId");
					seekergetset.address= jsonObject.getString("address");
					seekergetset.countryid= jsonObject.getString("countryId");
					seekergetset.countryname= jsonObject.getString("country_name");
					seekergetset.countryflag= jsonObject.getString("country_flag");
					seekergetset.countrycode= jsonObject.getString("country_code");
					seekergetset.cityid= jsonObject.getString("cityId");
					seekergetset.cityname= jsonObject.getString("city_name");
					seekergetset.message= jsonObject.getString("message");
					seekergetset.latitude= jsonObject.getString("latitute");
					seekergetset.longitude= jsonObject.getString("longitute");
					seekergetset.distance= jsonObject.getString("distance");
					// Kilometres to miles while miles are in force, cut to one decimal as DonorData does.
					if (Constant.isMile && seekergetset.distance.length() != 0) {
						// BigDecimal.toPlainString keeps the text in plain decimal form for the
						// substring cut. Example: "12.5" gives 12.5 * 0.621 = 7.7625, and cutting
						// one character past the point leaves "7.7".
						String strDistanceMie = java.math.BigDecimal.valueOf(Double.parseDouble(seekergetset.distance) * 0.621).toPlainString();
						seekergetset.distance = strDistanceMie.substring(0, strDistanceMie.indexOf(".") + 2);
					}
					
					
					Constant.seekerDataDetail.add(seekergetset);
					
					try {
						DateFormat inputFormat = new  SimpleDateFormat("yyyy-MM-dd");
						DateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");

						// Index i is the record added just above, since each iteration adds
						// exactly one item.
						String inputText = Constant.seekerDataDetail.get(i).dateonreqdday.toString();
						// A value not in yyyy-MM-dd form throws here, is logged, and keeps its
						// original text.
						Date date = inputFormat.parse(inputText);
						String outputText = outputFormat.format(date);
						Constant.seekerDataDetail.get(i).dateonreqdday = outputText;
						Log.i("Changed Date", outputText);

					} catch (Exception e) {
						Log.e("Changed Date Exception", e.toString());
					}
				}
				
				// Each pass assigns the same reference, so both shared names end up pointing at
				// one list object and a change through either is seen by the other.
				for(int j = 0; j < Constant.seekerDataDetail.size(); j++){
					Constant.selectedSeekerDataDetail = Constant.seekerDataDetail;					
				}
				Log.i("selectedSeekerDataDetail", Constant.selectedSeekerDataDetail.toString());
				
				
				seeker.tvSeekerError.setVisibility(View.GONE);
				seeker.seekerAdapter = new SeekerAdapter(Constant.selectedSeekerDataDetail, context, seeker);
				seeker.lvSeeker.setAdapter(seeker.seekerAdapter);
				
				// Marks a finished parse. SortDialog sets this back to 0 before a re-sort.
				Constant.iSeekerParsing = 1;
				}
			else {
				// The flag is cleared before every CheckConnection alert, as SortDialog also does.
				Constant.iInternetDialog = 0;
				new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.search_result), context.getResources().getString(R.string.search_result_seeker), true, seeker);
				seeker.tvSeekerError.setVisibility(View.VISIBLE);
				seeker.tvSeekerError.setText(context.getResources().getString(R.string.search_result_seeker));
			}
		}catch(Exception e){
			// Any parse or UI failure is only logged, so the screen keeps its earlier state and
			// iSeekerParsing is not set.
			Log.e("JsonException", ""+e.toString());
		}
	}
		
	}
