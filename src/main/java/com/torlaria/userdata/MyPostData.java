/*
 * Turns the server's JSON array of the user's posts into SeekerGetSet objects appended to
 * Constant.currentUserDataDetail, rewriting each date for display. After parsing, it either
 * installs a new MyPostAdapter on MyPosts.listView over that shared list or, when the list is
 * empty, shows the no-posts message in the activity's tvMessage.
 */
package com.torlaria.userdata;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.torlaria.bloodbank.webservices.GenericData;
import com.torlaria.seekers.SeekerGetSet;
import com.torlaria.user.MyPosts;
import com.torlaria.utils.Constant;
import com.velbefen.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPostData extends GenericData {
	private Context context;
	private MyPosts activity;

	public MyPostData(Context context, MyPosts activity) {
		this.context = context;
		this.activity = activity;

	}

	@Override
	public void loadData(JSONArray json) {
		try {
			JSONObject status = json.getJSONObject(0);
			// JSONObject.get returns the raw value, so only a string "1" passes and a numeric 1
			// would not. When the check fails, nothing is parsed, but the list-or-message step
			// below still runs.
			if (status.get("success").equals("1")) {
				// The loop starts at index 0, so the status element is itself parsed as a post and
				// every element must carry all these keys. A missing key throws, jumping to the
				// outer catch and skipping the adapter step.
				for (int i = 0; i < json.length(); i++) {
					JSONObject jsonObject = json.getJSONObject(i);
					SeekerGetSet currentUsergetset = new SeekerGetSet();

					currentUsergetset.user = jsonObject.getString("user");
					currentUsergetset.seekerid = jsonObject
							.getString("seekerId");
					currentUsergetset.patient = jsonObject.getString("patient");
					currentUsergetset.reqbloodgroup = jsonObject
							.getString("reqBloodGroup");
					currentUsergetset.bloodquantity = jsonObject
							.getString("bloodQuantety");
					currentUsergetset.dateonreqdday = jsonObject
							.getString("dateOnReqDay");
					currentUsergetset.contactno = jsonObject
							.getString("contactNumber");
					currentUsergetset.emailid = jsonObject.getString("emailId");
					currentUsergetset.address = jsonObject.getString("address");
					currentUsergetset.countryid = jsonObject
							.getString("countryId");
					currentUsergetset.countryname = jsonObject
							.getString("country_name");
					currentUsergetset.countryflag = jsonObject
							.getString("country_flag");
					currentUsergetset.countrycode = jsonObject
							.getString("country_code");
					currentUsergetset.cityid = jsonObject.getString("cityId");
					currentUsergetset.cityname = jsonObject
							.getString("city_name");
					currentUsergetset.message = jsonObject.getString("message");
					// MyPostDetail hides its edit item when this is "false".
					currentUsergetset.active = jsonObject.getString("isActive");

					// Items are appended without clearing the list first, so whatever it already
					// held stays ahead of them.
					Constant.currentUserDataDetail.add(currentUsergetset);
					Constant.iMyPostParsing = 1;

					// Convert the server date (yyyy-MM-dd) to display format (dd-MM-yyyy)
					try {
						DateFormat inputFormat = new SimpleDateFormat(
								"yyyy-MM-dd");
						DateFormat dateFormat = new SimpleDateFormat(
								"dd-MM-yyyy");
						// get(i) addresses the item just added only when the list was empty before
						// parsing began. If parsing fails, the server's string is kept as is.
						Date date = inputFormat.parse(
								Constant.currentUserDataDetail.get(i).dateonreqdday
								.toString());
						String outputText = dateFormat.format(date);
						Constant.currentUserDataDetail.get(i).dateonreqdday=outputText;
						Log.i("Changed Date", outputText);
					} catch (Exception e) {
						Log.e("Changed Date Exception", e.toString());
					}

				}

			}
			try {
				// Any earlier content of the shared list also counts here, not just this response.
				if (Constant.currentUserDataDetail.size() > 0) {
					activity.myPostAdapter = new MyPostAdapter(context,
							activity, Constant.currentUserDataDetail);
					MyPosts.listView.setAdapter(activity.myPostAdapter);

					Log.i("Current User", ""
							+ Constant.currentUserDataDetail);
				} else {
					activity.tvMessage.setVisibility(View.VISIBLE);
					activity.tvMessage
							.setText(context.getResources().getString(R.string.no_post_added_by_you));
				}

			} catch (Exception e) {
				Log.e("ListAdapter Exception", e.toString());
			}

		} catch (Exception e) {
			Log.e("mypost list exception", e.toString());

		}
	}

}
