/*
 * Profile editing screen: onCreate fills every field from the LOGIN_STATUS preferences, blood
 * group and gender are picked from fixed lists through ChoiceDialog, and the city is picked
 * through a SearchDialog. Submit runs checkValidData and only when it passes calls
 * updateUserDetail, which sends twelve fields including the stored user id. Back returns to
 * Settings without animation and finishes this screen.
 */
package com.torlaria.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.torlaria.bloodbank.search.SearchDialog;
import com.torlaria.bloodbank.webservices.VolleyDataProvider;
import com.torlaria.seekers.AddSeekerData;
import com.torlaria.slidingmenu.BaseSlidingActivity;
import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.velbefen.ChoiceDialog;
import com.velbefen.CommonInterface;
import com.velbefen.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * The logged-in user's profile from the stored login. Saving posts it to "updateUserDetail";
 * AddSeekerData stores the reply and its alert's OK goes to the seekers list.
 */
public class MyInfo extends BaseSlidingActivity implements CommonInterface,
		View.OnClickListener {
	/**
	 * Public, unlike the other views; whatever text it holds at submit time, trimmed, is sent as
	 * city_name.
	 */
	public TextView tvCity;
	private TextView tvBloodGroup, tvGender;
	private EditText etFirstName, etLastName, etBirthDate, etContactNumber, etEmail, etAddress,
			etPinCode, etLastDonated;
	private Button btnSubmit;
	private SearchDialog searchDialog;
	private AddSeekerData myInfoData;
	private VolleyDataProvider vollyDataProvider;
	/**
	 * Read once in onCreate from the login preferences and sent unchanged as userid; it is never
	 * shown or edited on this screen.
	 */
	private String strUserId;
	/**
	 * The exact strings matter: ChoiceDialog checks an item only when the view's text equals it,
	 * so a stored value such as "a+" opens the list with nothing checked.
	 */
	private CharSequence[] csBloodGroup = new CharSequence[] { "A+", "A-",
			"B+", "B-", "AB+", "AB-", "O+", "O-" };
	private CharSequence[] csGender = new CharSequence[] { "Male", "Female" };

	public MyInfo() {
		super(R.string.myinfo);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo);
		activityName = this.getClass().getName();

		etFirstName = (EditText) findViewById(R.id.et_myinfo_fname);
		etLastName = (EditText) findViewById(R.id.et_myinfo_lname);
		tvBloodGroup = (TextView) findViewById(R.id.tv_myinfo_bloodgroup);
		etBirthDate = (EditText) findViewById(R.id.et_myinfo_birthdate);
		tvGender = (TextView) findViewById(R.id.tv_myinfo_gender);
		etContactNumber = (EditText) findViewById(R.id.et_myinfo_contact_no);
		etEmail = (EditText) findViewById(R.id.et_myinfo_email);
		etAddress = (EditText) findViewById(R.id.et_myinfo_address);
		tvCity = (TextView) findViewById(R.id.tv_myinfo_city);
		etPinCode = (EditText) findViewById(R.id.et_myinfo_pincode);
		etLastDonated = (EditText) findViewById(R.id.et_myinfo_lastdonated);
		btnSubmit = (Button) findViewById(R.id.btn_myinfo_submit);

		tvBloodGroup.setOnClickListener(this);
		tvGender.setOnClickListener(this);
		tvCity.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);

		// Same file and mode that ServerUtilities reads; any key that is missing yields "", so the
		// matching field simply starts empty.
		SharedPreferences prefs = getSharedPreferences(Constant.LOGIN_STATUS,
				MODE_MULTI_PROCESS);
		strUserId = prefs.getString(Constant.USERID, "");
		etFirstName.setText(prefs.getString(Constant.FNAME, ""));
		etLastName.setText(prefs.getString(Constant.LNAME, ""));
		tvBloodGroup.setText(prefs.getString(Constant.BLOODGROUP, ""));
		etBirthDate.setText(prefs.getString(Constant.BIRTHDATE, ""));
		tvGender.setText(prefs.getString(Constant.GENDER, ""));
		etContactNumber.setText(prefs.getString(Constant.CONTACTNO, ""));
		etEmail.setText(prefs.getString(Constant.EMAIL, ""));
		etAddress.setText(prefs.getString(Constant.ADDRESS, ""));
		tvCity.setText(prefs.getString(Constant.CITYNAME, ""));
		etPinCode.setText(prefs.getString(Constant.PINCODE, ""));
		etLastDonated.setText(prefs.getString(Constant.LASTDONATED, ""));

		myInfoData = new AddSeekerData(this, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_myinfo_bloodgroup:
			ChoiceDialog.show(this, "Blood Group", csBloodGroup, tvBloodGroup);
			break;
		case R.id.tv_myinfo_gender:
			ChoiceDialog.show(this, "Gender", csGender, tvGender);
			break;
		case R.id.tv_myinfo_city:
			// SearchDialog writes a city of at least three letters into tvCity (its case 7).
			Constant.iPeopleBloodBankUser = 7;
			searchDialog = new SearchDialog(this, this, getResources()
					.getString(R.string.enter_city), "OK");
			// Must come before show(), since a dialog's window features can only be requested
			// before its content is set up.
			searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			searchDialog.show();
			break;
		case R.id.btn_myinfo_submit:
			if (checkValidData()) {
				updateUserDetail();
			}
			break;
		}
	}

	/**
	 * Tests first name, blood group, contact number and email in that order and keeps only the
	 * first failure; e.g. with a first name but empty blood group and email, only
	 * select_blood_group is shown. Last name, birth date, address, city, pin code and last donated
	 * may be empty. Returns true only when no message was chosen.
	 */
	private boolean checkValidData() {
		int message = 0;
		if (etFirstName.getText().toString().trim().equals("")) {
			message = R.string.enter_first_name;
		} else if (tvBloodGroup.getText().toString().trim().equals("")) {
			message = R.string.select_blood_group;
		} else if (etContactNumber.getText().toString().trim().equals("")) {
			message = R.string.enter_contact_number;
		} else if (etEmail.getText().toString().trim().equals("")) {
			message = R.string.enter_email_address;
		}
		// Zero works as the "no problem" marker because generated resource ids are never zero.
		if (message != 0) {
			Constant.iInternetDialog = 0;
			new CheckConnection(this).showAlertDialog(this, getResources()
					.getString(R.string.validation), getResources().getString(
					message), false, this);
		}
		return message == 0;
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

	public void updateUserDetail() {
		if (new CheckConnection(this).isConnectingToInternet()) {
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("userid", strUserId));
			params.add(new BasicNameValuePair("fname", etFirstName.getText().toString().trim()));
			params.add(new BasicNameValuePair("lname", etLastName.getText().toString().trim()));
			// Blood group and gender are sent untrimmed, exactly as displayed, unlike the typed
			// fields around them.
			params.add(new BasicNameValuePair("bloodgroup", tvBloodGroup.getText().toString()));
			params.add(new BasicNameValuePair("birthdate", etBirthDate.getText().toString().trim()));
			params.add(new BasicNameValuePair("gender", tvGender.getText().toString()));
			params.add(new BasicNameValuePair("contactno", etContactNumber.getText().toString().trim()));
			params.add(new BasicNameValuePair("email", etEmail.getText().toString().trim()));
			params.add(new BasicNameValuePair("address", etAddress.getText().toString().trim()));
			params.add(new BasicNameValuePair("city_name", tvCity.getText().toString().trim()));
			params.add(new BasicNameValuePair("pincode", etPinCode.getText().toString().trim()));
			params.add(new BasicNameValuePair("lastDonated", etLastDonated.getText().toString().trim()));
			vollyDataProvider = new VolleyDataProvider(this);
			vollyDataProvider.getBloodBankDataFromServer(myInfoData,
					"updateUserDetail", params, this);
		} else {
			Constant.iInternetDialog = 0;
			new CheckConnection(this).showAlertDialog(this, getResources()
					.getString(R.string.internet_error), getResources().getString(
					R.string.internet_connection_not_available), false, this);
		}
	}

	@Override
	public void onBackPressed() {
		// Settings is started explicitly rather than popping the stack; NO_ANIMATION and
		// overridePendingTransition(0, 0) suppress both transitions, and finish() removes this
		// screen so it is not left underneath.
		Intent backPress = new Intent(this, Settings.class);
		backPress.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(backPress);
		overridePendingTransition(0, 0);
		finish();
	}

	@Override
	public void showError() {
		// Dialog set 4 marks the server-error alert, as in the other user screens.
		Constant.iInternetDialog = 4;
		new CheckConnection(this).showAlertDialog(this, getResources()
				.getString(R.string.myinfo), getResources().getString(
				R.string.error_myinfo_data), false, this);
	}
}
