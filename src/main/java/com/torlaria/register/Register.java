/*
 * Collects blood group, name, contact number, email and password, checks them, then registers the
 * user in two server calls. Submit first validates, then getDisclaimer fetches the disclaimer with
 * an empty parameter list. registerUser sends the form with the GCM id from Constant and the
 * device type android. Both requests use the same AddSeekerData handler. Each one checks
 * connectivity first and, when offline, shows an internet alert instead of sending.
 */
package com.torlaria.register;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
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

public class Register extends BaseSlidingActivity implements CommonInterface,
		View.OnClickListener {
	/**
	 * The blood group is not typed; ChoiceDialog fills it from csBloodGroup.
	 */
	public TextView tvBloodGroup;
	public EditText etFirstName, etContactNumber, etEmailAddress, etPassword, etConfirmPassword;
	private Button btnRegister;
	private AddSeekerData registerData;
	private VolleyDataProvider vollyDataProvider;
	/**
	 * The eight groups offered in the chooser; the chosen text is sent as it is.
	 */
	private CharSequence[] csBloodGroup = new CharSequence[] { "A+", "A-",
			"B+", "B-", "AB+", "AB-", "O+", "O-" };

	public Register() {
		super(R.string.register);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		activityName = this.getClass().getName();

		tvBloodGroup = (TextView) findViewById(R.id.tv_register_bloodgroup);
		etFirstName = (EditText) findViewById(R.id.et_register_fname);
		etContactNumber = (EditText) findViewById(R.id.et_register_contact_no);
		etEmailAddress = (EditText) findViewById(R.id.et_register_email);
		etPassword = (EditText) findViewById(R.id.et_register_password);
		etConfirmPassword = (EditText) findViewById(R.id.et_register_confirm_password);
		btnRegister = (Button) findViewById(R.id.btn_register_submit);

		tvBloodGroup.setOnClickListener(this);
		btnRegister.setOnClickListener(this);

		// Handles both replies of this screen: the disclaimer page and the registration.
		registerData = new AddSeekerData(this, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_register_bloodgroup:
			ChoiceDialog.show(this, "Blood Group", csBloodGroup, tvBloodGroup);
			break;
		case R.id.btn_register_submit:
			if (checkValidData()) {
				getDisclaimer();
			}
			break;
		}
	}

	private boolean checkValidData() {
		// Set to 0 before any check, so every alert this method raises carries 0.
		Constant.iInternetDialog = 0;
		int message = 0;
		// Checks run in form order and stop at the first failure; for example, an empty email
		// together with mismatched passwords reports only the email.
		if (tvBloodGroup.getText().toString().trim().equals("")) {
			message = R.string.select_blood_group;
		} else if (etFirstName.getText().toString().trim().equals("")) {
			message = R.string.enter_first_name;
		} else if (etContactNumber.getText().toString().trim().equals("")) {
			message = R.string.enter_contact_number;
		} else if (etEmailAddress.getText().toString().trim().equals("")) {
			message = R.string.enter_email_address;
		} else if (etPassword.getText().toString().trim().equals("")) {
			message = R.string.enter_password;
		} else if (!etPassword.getText().toString().trim()
				.equals(etConfirmPassword.getText().toString().trim())) {
			message = R.string.password_not_match;
			etPassword.setText("");
			etConfirmPassword.setText("");
		}
		if (message != 0) {
			new CheckConnection(this).showAlertDialog(this, getResources()
					.getString(R.string.validation), getResources().getString(
					message), false, this);
		}
		// Android resource ids are nonzero, so 0 means every check passed.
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

	/**
	 * The disclaimer is shown with dialog id 4: its OK finds isdesclaimer cleared by the reply and
	 * calls registerUser().
	 */
	public void getDisclaimer() {
		if (new CheckConnection(this).isConnectingToInternet()) {
			// Both values are set before the request goes out, so they are already in place when
			// the reply arrives.
			Constant.isdesclaimer = true;
			Constant.iInternetDialog = 4;
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			vollyDataProvider = new VolleyDataProvider(this);
			vollyDataProvider.getBloodBankDataFromServer(registerData,
					"getStaticDetail?type=disclaimer", params, this);
		} else {
			showInternetError();
		}
	}

	/**
	 * Reached from the disclaimer alert rather than from onClick, so the form has already passed
	 * checkValidData when this runs.
	 */
	public void registerUser() {
		if (new CheckConnection(this).isConnectingToInternet()) {
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// The blood group is sent untrimmed but comes from the fixed chooser list; the
			// password is trimmed, matching the comparison in checkValidData.
			params.add(new BasicNameValuePair("bloodgroup", tvBloodGroup.getText().toString()));
			params.add(new BasicNameValuePair("fname", etFirstName.getText().toString().trim()));
			params.add(new BasicNameValuePair("contactno", etContactNumber.getText().toString().trim()));
			params.add(new BasicNameValuePair("email", etEmailAddress.getText().toString().trim()));
			params.add(new BasicNameValuePair("password", etPassword.getText().toString().trim()));
			params.add(new BasicNameValuePair("gcm_id", Constant.strGcmRegId));
			params.add(new BasicNameValuePair("deviceType", "android"));
			vollyDataProvider = new VolleyDataProvider(this);
			vollyDataProvider.getBloodBankDataFromServer(registerData,
					"getUserRegistration", params, this);
		} else {
			showInternetError();
		}
	}

	private void showInternetError() {
		// Offline alerts use 0, unlike showError's 4.
		Constant.iInternetDialog = 0;
		new CheckConnection(this).showAlertDialog(this, getResources()
				.getString(R.string.internet_error), getResources().getString(
				R.string.internet_connection_not_available), false, this);
	}

	@Override
	public void onBackPressed() {
		// Back does not simply finish this screen; it goes through Constant.seekerIntent, the same
		// call AddSeekerDetail uses.
		Constant.seekerIntent(this);
	}

	@Override
	public void showError() {
		Constant.iInternetDialog = 4;
		new CheckConnection(this).showAlertDialog(this, getResources()
				.getString(R.string.register), getResources().getString(
				R.string.error_register_data), false, this);
	}
}
