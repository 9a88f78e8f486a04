/*
 * Collects a new blood bank's details, checks the required ones and posts them to the server.
 * Tapping the city label opens a search dialog. Tapping submit runs checkValidation and, only when
 * it passes, addBloodBankReg builds the request. The user id, the trimmed form values and the
 * stored current coordinates go out through a new VolleyDataProvider, with addBloodBankData as the
 * reply handler. showError, from CommonInterface, shows a save-error alert.
 */
package com.midabex.bloodbank;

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
import com.velbefen.CommonInterface;
import com.velbefen.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Form to add a blood bank. The city is chosen through SearchDialog (case 6), and the bank is
 * placed at the user's current coordinates. AddSeekerData handles the reply: OK on its success
 * alert opens BloodBank.
 */
public class AddBloodBank extends BaseSlidingActivity implements CommonInterface,
		View.OnClickListener {
	/**
	 * Public, unlike the other views here, so other classes can read or set the chosen city.
	 */
	public TextView tvCity;
	private EditText etName, etContactNo1, etContactNo2, etEmail, etWebsite,
			etAddress, etArea, etPin, etState;
	private Button btnSubmit;
	private SearchDialog searchDialog;
	private AddSeekerData addBloodBankData;
	private VolleyDataProvider vollyDataProvider;

	public AddBloodBank() {
		super(R.string.addbloodbank);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityName = this.getClass().getName();
		setContentView(R.layout.add_bloodbank);
		// SearchDialog writes the chosen city into tvCity for user type 6.
		Constant.iPeopleBloodBankUser = 6;
		etName = (EditText) findViewById(R.id.et_addbloodbank_name);
		etContactNo1 = (EditText) findViewById(R.id.et_addbloodbank_contact_no1);
		etContactNo2 = (EditText) findViewById(R.id.et_addbloodbank_contact_no2);
		etEmail = (EditText) findViewById(R.id.et_addbloodbank_email);
		etWebsite = (EditText) findViewById(R.id.et_addbloodbank_website);
		etAddress = (EditText) findViewById(R.id.et_addbloodbank_address);
		etArea = (EditText) findViewById(R.id.et_addbloodbank_area);
		tvCity = (TextView) findViewById(R.id.tv_addbloodbank_city_value);
		etPin = (EditText) findViewById(R.id.et_addbloodbank_pin);
		etState = (EditText) findViewById(R.id.et_addbloodbank_state);
		btnSubmit = (Button) findViewById(R.id.btn_addbloodbank_submit);
		tvCity.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		// Created once the views exist; this same instance is handed to each request in
		// addBloodBankReg.
		addBloodBankData = new AddSeekerData(this, this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home button calls toggle() from the sliding base activity; other items fall through
		// to the base handler.
		case android.R.id.home:
			toggle();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_addbloodbank_city_value:
			// A new dialog is built on every tap; setCancelable(false) stops back presses and
			// outside touches from dismissing it.
			searchDialog = new SearchDialog(this, this, getResources()
					.getString(R.string.enter_city), "OK");
			searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			searchDialog.setCancelable(false);
			searchDialog.show();
			break;
		case R.id.btn_addbloodbank_submit:
			// Nothing is sent unless all four required fields are filled.
			if (checkValidation())
				addBloodBankReg();
			break;
		}
	}

	/**
	 * Checks name, first contact number, address and city in that order and reports only the first
	 * empty one. Second number, email, website, area, pin and state are optional. For example, a
	 * blank name and a blank address give only the name message.
	 */
	private boolean checkValidation() {
		int message = 0;
		if (etName.getText().toString().trim().equals("")) {
			message = R.string.enter_bloodbank_name;
		} else if (etContactNo1.getText().toString().trim().equals("")) {
			message = R.string.enter_bloodbank_contact_no;
		} else if (etAddress.getText().toString().trim().equals("")) {
			message = R.string.enter_bloodbank_address;
		} else if (tvCity.getText().toString().trim().equals("")) {
			message = R.string.enter_bloodbank_city;
		}
		if (message != 0) {
			// Set to 0 before each validation alert, while showError below sets 4 before its
			// alert.
			Constant.iInternetDialog = 0;
			new CheckConnection(this).showAlertDialog(this, getResources()
					.getString(R.string.validation), getResources().getString(
					message), true, this);
		}
		// Android resource ids are nonzero, so 0 means no rule failed and any failure returns
		// false.
		return message == 0;
	}

	/**
	 * Posts the form with the user's id and current coordinates.
	 */
	public void addBloodBankReg() {
		// Every text value is trimmed, so optional fields holding only spaces are sent as empty
		// strings.
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userid", strUserId));
		params.add(new BasicNameValuePair("bank_name", etName.getText().toString().trim()));
		params.add(new BasicNameValuePair("contact_no1", etContactNo1.getText().toString().trim()));
		params.add(new BasicNameValuePair("contact_no2", etContactNo2.getText().toString().trim()));
		params.add(new BasicNameValuePair("emailId", etEmail.getText().toString().trim()));
		params.add(new BasicNameValuePair("bankWebURL", etWebsite.getText().toString().trim()));
		params.add(new BasicNameValuePair("address1", etAddress.getText().toString().trim()));
		params.add(new BasicNameValuePair("area", etArea.getText().toString().trim()));
		params.add(new BasicNameValuePair("city_name", tvCity.getText().toString().trim()));
		params.add(new BasicNameValuePair("pin", etPin.getText().toString().trim()));
		params.add(new BasicNameValuePair("state", etState.getText().toString().trim()));
		// The bank's position is the user's stored current location at submit time, not a lookup
		// of the typed address; keys are sent with exactly the spellings written here.
		params.add(new BasicNameValuePair("latitute", Constant.userCurrentLat));
		params.add(new BasicNameValuePair("longitute", Constant.userCurrentLng));
		// A new provider is made per submit; the reply goes to addBloodBankData, not back to this
		// method.
		vollyDataProvider = new VolleyDataProvider(this);
		vollyDataProvider.getBloodBankDataFromServer(addBloodBankData,
				"addBloodBankReg", params, this);
	}

	@Override
	public void showError() {
		// Uses 4, the same value the other screens set before their save-error alerts.
		Constant.iInternetDialog = 4;
		new CheckConnection(this).showAlertDialog(this, getResources()
				.getString(R.string.addbloodbank), getResources().getString(
				R.string.error_bloodbank_save_data), false, this);
	}
}
