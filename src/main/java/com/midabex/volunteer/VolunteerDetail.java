/*
 * Shows one volunteer's full record, taken from Constant.volunteerDetail at
 * Constant.volunteerPosition, which VolunteerAdapter sets before starting this screen. It reuses
 * the donordetail layout, fills its fields in onCreate, and handles two buttons. Add-to-contact
 * checks the displayed number against the contacts before adding it; view-on-map checks Play
 * services and then opens a directions URL from the user's stored coordinates to the volunteer's.
 * Back returns to Volunteer, clearing the screens above it.
 */
package com.midabex.volunteer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.torlaria.slidingmenu.BaseSlidingActivity;
import com.torlaria.user.AddtoContact;
import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.velbefen.CommonInterface;
import com.velbefen.CountryDetail;
import com.velbefen.R;

/**
 * showError is left empty, so alerts raised here through CommonInterface have no error follow-up.
 */
public class VolunteerDetail extends BaseSlidingActivity implements
		View.OnClickListener, CommonInterface {
	private TextView tvName, tvBloodGroup, tvEmail, tvCountryName,
			tvCountryCode, tvContactNo, tvArea, tvCity, tvPin;

	private ImageView ivCountryFlag, ivAddToContact, ivViewonMap;

	private String volunteerPhoneNo, volunteerName, volunteerEmail;
	private AddtoContact addtoContact;

	private CountryDetail countryDetail;

	/**
	 * Passes the title string resource to BaseSlidingActivity.
	 */
	public VolunteerDetail() {
		super(R.string.volunteer_detail);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.donordetail);

		tvName = (TextView) findViewById(R.id.tv_donordetail_fname_value);
		tvBloodGroup = (TextView) findViewById(R.id.tv_donordetail_bloodgroup_value);
		tvEmail = (TextView) findViewById(R.id.tv_donordetail_email_value);
		tvCountryName = (TextView) findViewById(R.id.tv_donordetail_country_value);
		tvCountryCode = (TextView) findViewById(R.id.tv_donordetail_country_code_value);
		tvContactNo = (TextView) findViewById(R.id.tv_donordetail_contactNumber_value);
		ivCountryFlag = (ImageView) findViewById(R.id.iv_donordetail_country_flag);
		tvArea = (TextView) findViewById(R.id.tv_donordetail_area_value);
		tvCity = (TextView) findViewById(R.id.tv_donordetail_city_value);
		tvPin = (TextView) findViewById(R.id.tv_donordetail_zipcode_value);
		ivAddToContact = (ImageView) findViewById(R.id.iv_donordetail_addtocontact);
		ivViewonMap = (ImageView) findViewById(R.id.iv_donordetail_viewonmap);

		ivAddToContact.setOnClickListener(this);
		ivViewonMap.setOnClickListener(this);

		countryDetail = new CountryDetail(this);
		addtoContact = new AddtoContact(this);

		try {
			// A bad index or null field is only logged, which leaves the remaining text views with
			// their layout values.
			displayVolunteerDetail(Constant.volunteerPosition);
		} catch (Exception e) {
			Log.e("displayVolunteerDetail Exception", e.toString());
		}
	}

	/**
	 * The name is fname, a space and lname; for example, "first" and "last" give "first last". A
	 * null fname shows as "null" because of String.valueOf.
	 */
	public void displayVolunteerDetail(int volunteerPos) {
		tvName.setText(new StringBuilder(String.valueOf(
				Constant.volunteerDetail.get(volunteerPos).fname))
				.append(" ")
				.append(Constant.volunteerDetail.get(volunteerPos).lname)
				.toString());
		tvBloodGroup.setText(Constant.volunteerDetail.get(volunteerPos).bloodgroup);
		tvEmail.setText(Constant.volunteerDetail.get(volunteerPos).email);
		tvCountryName.setText(Constant.volunteerDetail.get(volunteerPos).countryname);
		// A country code of "91" is shown as "+91". An empty code leaves the view with its layout
		// text.
		if (Constant.volunteerDetail.get(volunteerPos).countrycode.length() != 0) {
			tvCountryCode.setText("+"
					+ Constant.volunteerDetail.get(volunteerPos).countrycode);
		}
		tvContactNo.setText(Constant.volunteerDetail.get(volunteerPos).contactno);
		tvArea.setText(Constant.volunteerDetail.get(volunteerPos).address);
		tvCity.setText(Constant.volunteerDetail.get(volunteerPos).cityname);
		tvPin.setText(Constant.volunteerDetail.get(volunteerPos).pincode);
		// The flag is looked up by country name, not by code.
		countryDetail.loadCountryFlag(
				Constant.volunteerDetail.get(volunteerPos).countryname,
				ivCountryFlag);
	}

	@Override
	public void showError() {

	}

	/**
	 * Click listener for the add-to-contact and view-on-map buttons
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_donordetail_addtocontact:
			// Stays false if the lookup throws, so a failed check falls through to adding the
			// contact.
			boolean contactExists = false;
			try {
				// Checks by the number shown on screen, so it depends on displayVolunteerDetail
				// having filled tvContactNo.
				contactExists = addtoContact.contactExists(this,
						tvContactNo.getText().toString());
			} catch (Exception e) {
				Log.e("Error with getting Contact Data", e.toString());
			}
			if (contactExists) {
				Constant.iInternetDialog = 0;
				new CheckConnection(this).showAlertDialog(this,
						getResources().getString(R.string.volunteer_detail),
						getResources().getString(R.string.volunteer_already_add_to_contact), true, this);
			}else{			
				try {
					// Saves the displayed text, so the contact name is the combined "first last".
					addtoContact.addtoContact(tvName.getText().toString(),
							tvContactNo.getText().toString(), tvEmail.getText()
									.toString());
					Constant.iInternetDialog = 0;
					new CheckConnection(this).showAlertDialog(this,
							getResources().getString(R.string.add_contact),
							getResources().getString(R.string.volunteer_added_to_contacts), true, this);
				} catch (Exception e) {
					Log.e("addToContact Exception", e.toString());
				}
			}
			break;

		case R.id.iv_donordetail_viewonmap:
			// If Play services are missing and the user can fix it, an error dialog is shown with
			// request code 9000; if not, the screen closes.
			int resultCode = GooglePlayServicesUtil
			.isGooglePlayServicesAvailable(this);
			if (resultCode != ConnectionResult.SUCCESS) {
				if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
					GooglePlayServicesUtil.getErrorDialog(resultCode, this,
							9000).show();
				} else {
					Log.i("Google play result", "This device is not supported.");
					finish();
				}
			} else {
			      try {	     		 
					 // The start point is the user's stored coordinates. The destination is the
					 // volunteer's own, from Constant.volunteerDetail at Constant.volunteerPosition.
					 String map = "http://maps.google.com/maps?saddr="+Constant.userCurrentLat+","+Constant.userCurrentLng+
								"&daddr="+Constant.volunteerDetail.get(Constant.volunteerPosition).latitude+","+
								Constant.volunteerDetail.get(Constant.volunteerPosition).longitude;
					 // ACTION_VIEW lets the system choose the app for the URL. For example, user
					 // "12.5","77.1" and volunteer "12.9","77.6" give
					 // saddr=12.5,77.1&daddr=12.9,77.6; empty user coordinates give saddr=",".
					 startActivity(new Intent (Intent.ACTION_VIEW, Uri.parse(map)));
			      } catch (Exception e) {
						e.printStackTrace();
					}
			}
			break;
		}
		return;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		// CLEAR_TOP with the standard launch mode finishes the existing Volunteer and creates it
		// again, so its onCreate runs and Constant.iVolunteerParsing decides whether the list is
		// fetched again or reused.
		Intent i = new Intent(this, Volunteer.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(i);
		// Together with FLAG_ACTIVITY_NO_ANIMATION, this removes the transition animation.
		overridePendingTransition(0, 0);
	}
}
