/*
 * Shows one donor's full details and offers adding the donor to the phone contacts or opening map
 * directions. onCreate binds the views and calls displayDonorDetail with Constant.donorPosition,
 * which DonorAdapter sets before starting this activity. That index must be valid in
 * Constant.selectedDonorDataDetail. onClick builds the contact entry from the text already shown,
 * and builds directions from the user's current location and the donor's stored coordinates. Back
 * navigation restarts the Donor activity instead of finishing this one.
 */
package com.torlaria.donor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.torlaria.slidingmenu.BaseSlidingActivity;
import com.torlaria.user.AddtoContact;
import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.velbefen.CommonInterface;
import com.velbefen.CountryDetail;
import com.velbefen.R;

public class DonorDetail extends BaseSlidingActivity implements View.OnClickListener, CommonInterface {

	private TextView tvName;
	private TextView tvBloodGroup;
	private TextView tvEmail;
	private TextView tvCountryName;
	private TextView tvCountryCode;
	private TextView tvContactNo;
	private ImageView ivCountryFlag;
	private TextView tvArea;
	private TextView tvCity;
	private TextView tvPin;
	private ImageView ivAddToContact;
	private ImageView ivViewonMap;
	private AddtoContact addtoContact;
	private String donorName;
	private String donorEmail;
	private String donorPhoneNo;
	private CountryDetail countryDetail;
	
	public DonorDetail() {
		super(R.string.donor_detail);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.donordetail);
		Constant.iPeopleBloodBankUser = 9;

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

		addtoContact = new AddtoContact(this);
		countryDetail = new CountryDetail(this);

		// Any failure while filling the views, such as a position outside the list, is logged and
		// the screen keeps whatever was already set.
		try {

			displayDonorDetail(Constant.donorPosition);

		} catch (Exception e) {
			Log.e("displayDonorDetail Exception", e.toString());
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.iv_donordetail_addtocontact:

			boolean contactExist = false;

			try {
				// Existence is checked by the phone number as displayed. If the lookup throws,
				// contactExist stays false and the add is still attempted.
				contactExist = addtoContact.contactExists(this, tvContactNo
						.getText().toString());

			} catch (Exception e) {
				Log.e("Error with getting Contact Data", e.toString());
			}
			if (contactExist) {
			    
			    Constant.iInternetDialog = 0;
                new CheckConnection(this).showAlertDialog(this,
                        getResources().getString(R.string.donor_detail),
                        getResources().getString(R.string.donor_already_add_to_contact), true, this);
			    
			} else {
				try {
					// Name, number and email come from the text views, so the saved name is "fname
					// lname" as built in displayDonorDetail.
					addtoContact.addtoContact(tvName.getText().toString(), tvContactNo
							.getText().toString(), tvEmail.getText().toString());

					Constant.iInternetDialog = 0;
	                new CheckConnection(this).showAlertDialog(this,
	                        getResources().getString(R.string.add_contact),
	                        getResources().getString(R.string.donor_added_to_contacts), true, this);
				} catch (Exception e) {
					Log.e("addToContact Exception", e.toString());
				}

			}

			break;
		case R.id.iv_donordetail_viewonmap:

			try {

				// Builds a directions URL from the user's current coordinates (saddr) to the
				// donor's latitude and longitude (daddr) and opens it with ACTION_VIEW. If no app
				// handles it, the exception is printed and nothing opens.
				String uri = "http://maps.google.com/maps?saddr="
						+ Constant.userCurrentLat + ","
						+ Constant.userCurrentLng + "&daddr="
						+ Constant.selectedDonorDataDetail.get(Constant.donorPosition).latitude + ","
						+ Constant.selectedDonorDataDetail.get(Constant.donorPosition).longitude;
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}

	}

	@SuppressWarnings("deprecation")
	public void displayDonorDetail(int position) {

		tvName.setText(Constant.selectedDonorDataDetail.get(position).fname + " "
				+ Constant.selectedDonorDataDetail.get(position).lname);
		tvBloodGroup
				.setText(Constant.selectedDonorDataDetail.get(position).bloodgroup);
		tvEmail.setText(Constant.selectedDonorDataDetail.get(position).email);
		tvCountryName
				.setText(Constant.selectedDonorDataDetail.get(position).countryname);

		// The "+" prefix is added only for a non-empty code, so "44" shows as "+44"; with an empty
		// code the view keeps its layout text.
		if (Constant.selectedDonorDataDetail.get(position).countrycode.length() != 0) {
			tvCountryCode
					.setText("+"
							+ Constant.selectedDonorDataDetail.get(position).countrycode);
		}

		tvContactNo
				.setText(Constant.selectedDonorDataDetail.get(position).contactno);
		tvArea.setText(Constant.selectedDonorDataDetail.get(position).address);
		tvCity.setText(Constant.selectedDonorDataDetail.get(position).cityname);
		tvPin.setText(Constant.selectedDonorDataDetail.get(position).pincode);

		donorName = tvName.getText().toString().trim();
		donorEmail = tvEmail.getText().toString().trim();
		donorPhoneNo = tvContactNo.getText().toString().trim();
		
		// CountryDetail is given the country name and the flag view to fill.
		countryDetail.loadCountryFlag(Constant.selectedDonorDataDetail.get(position).countryname, ivCountryFlag);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home button calls toggle() from BaseSlidingActivity and consumes the event instead
		// of navigating up.
		case android.R.id.home:
			toggle();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back starts Donor with CLEAR_TOP instead of calling super. An existing Donor in the task
		// is brought forward, and the activities above it, this one included, are closed.
		Intent intent=new Intent(DonorDetail.this,Donor.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	@Override
	public void showError() {
		
	}
	
}
