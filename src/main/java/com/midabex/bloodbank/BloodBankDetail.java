/*
 * Displays one stored blood bank in the add-bank layout and lets the user who created it edit and
 * resend it. onCreate fills the fields from the shared list in Constant and locks them.
 * onPrepareOptionsMenu shows the edit item only when the bank's userid matches strUserId. The edit
 * item flips isEditing between unlocking the fields and validating, sending and relocking them.
 * Saves reuse one AddSeekerData handler, and leaving the screen starts the list activity again.
 */
package com.midabex.bloodbank;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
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
 * Shows the blood bank at Constant.bloodbankPosition of Constant.selectedBloodbankDataDetail. The
 * user who added it gets the edit item: the first tap unlocks the fields, the next one saves them.
 */
public class BloodBankDetail extends BaseSlidingActivity implements CommonInterface {
	private EditText etName, etContactNo1, etContactNo2, etEmail, etWebsite,
			etAddress, etArea, etPin, etState;
	private TextView tvCity, tvCountry;
	/**
	 * Stays null when the list lookup throws, which keeps the edit item hidden.
	 */
	private BloodBankGetSet bank;
	/**
	 * False while the fields are locked; an edit tap unlocks them when false and saves when true.
	 */
	private boolean isEditing = false;
	private AddSeekerData updateBloodBankData;
	private VolleyDataProvider vollyDataProvider;

	public BloodBankDetail() {
		super(R.string.bloodbank_detail);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityName = this.getClass().getName();
		// Shares the add form's layout; saving goes through the edit menu item instead, so the
		// form's own submit button is hidden.
		setContentView(R.layout.add_bloodbank);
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
		tvCountry = (TextView) findViewById(R.id.tv_addbloodbank_country_value);
		findViewById(R.id.btn_addbloodbank_submit).setVisibility(View.GONE);
		tvCountry.setVisibility(View.VISIBLE);
		// A missing list or an index out of range throws here; the error is only logged, and the
		// fields stay blank.
		try {
			bank = Constant.selectedBloodbankDataDetail.get(Constant.bloodbankPosition);
			etName.setText(bank.bankname);
			etContactNo1.setText(bank.contactno1);
			etContactNo2.setText(bank.contactno2);
			etEmail.setText(bank.emailid);
			etWebsite.setText(bank.bankweburl);
			etAddress.setText(bank.address);
			etArea.setText(bank.area);
			tvCity.setText(bank.cityname);
			etPin.setText(bank.pin);
			etState.setText(bank.state);
			tvCountry.setText(bank.countryname);
		} catch (Exception e) {
			Log.e("display BloodBank Error", e.toString());
		}
		// Fields start locked; only the edit item unlocks them.
		setEditable(false);
		updateBloodBankData = new AddSeekerData(this, this);
	}

	/**
	 * Toggles only the nine EditTexts. The city and country TextViews are never unlocked, and the
	 * update request carries no city.
	 */
	private void setEditable(boolean editable) {
		etName.setEnabled(editable);
		etContactNo1.setEnabled(editable);
		etContactNo2.setEnabled(editable);
		etEmail.setEnabled(editable);
		etWebsite.setEnabled(editable);
		etAddress.setEnabled(editable);
		etArea.setEnabled(editable);
		etPin.setEnabled(editable);
		etState.setEnabled(editable);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Only the user who added the bank may edit it.
		menu.findItem(R.id.menu_edit).setVisible(
				bank != null && bank.userid.equals(strUserId));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			return true;
		case R.id.menu_edit:
			if (!isEditing) {
				// The same item becomes the save action; its icon changes through the menu item
				// held in Constant.
				Constant.menuEdit.setIcon(R.drawable.update_icon);
				setEditable(true);
				isEditing = true;
			} else if (checkValidation()) {
				// The request is sent first, then the fields lock and the icon resets at once,
				// without waiting for the reply.
				updateBloodBankDetail();
				setEditable(false);
				Constant.menuEdit.setIcon(R.drawable.edit_icon);
				isEditing = false;
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Only name and first contact number are required here, fewer than the add form, which also
	 * needs address and city.
	 */
	private boolean checkValidation() {
		int message = 0;
		if (etName.getText().toString().trim().equals("")) {
			message = R.string.enter_bloodbank_name;
		} else if (etContactNo1.getText().toString().trim().equals("")) {
			message = R.string.enter_bloodbank_contact_no;
		}
		if (message != 0) {
			Constant.iInternetDialog = 0;
			new CheckConnection(this).showAlertDialog(this, getResources()
					.getString(R.string.validation), getResources().getString(
					message), true, this);
		}
		return message == 0;
	}

	/**
	 * Sends the fields of the bank; AddSeekerData shows the outcome.
	 */
	public void updateBloodBankDetail() {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userid", strUserId));
		// bankId names the row to change; it is read from the loaded bank, so a save needs bank to
		// be non-null.
		params.add(new BasicNameValuePair("bankId", bank.bankid));
		params.add(new BasicNameValuePair("bank_name", etName.getText().toString().trim()));
		params.add(new BasicNameValuePair("contact_no1", etContactNo1.getText().toString().trim()));
		params.add(new BasicNameValuePair("contact_no2", etContactNo2.getText().toString().trim()));
		params.add(new BasicNameValuePair("emailId", etEmail.getText().toString().trim()));
		params.add(new BasicNameValuePair("bankWebURL", etWebsite.getText().toString().trim()));
		params.add(new BasicNameValuePair("address1", etAddress.getText().toString().trim()));
		params.add(new BasicNameValuePair("area", etArea.getText().toString().trim()));
		params.add(new BasicNameValuePair("pin", etPin.getText().toString().trim()));
		params.add(new BasicNameValuePair("state", etState.getText().toString().trim()));
		// A new provider is made for each save; updateBloodBankData receives the reply.
		vollyDataProvider = new VolleyDataProvider(this);
		vollyDataProvider.getBloodBankDataFromServer(updateBloodBankData,
				"updateBloodBankDetail", params, this);
	}

	/**
	 * Back opens the list again, which reloads it after an update.
	 */
	@Override
	public void onBackPressed() {
		// super.onBackPressed() finishes this screen before the list is started. CLEAR_TOP
		// finishes anything above an existing list instance, and NO_ANIMATION with
		// overridePendingTransition(0, 0) removes the switch animation.
		super.onBackPressed();
		Intent i = new Intent(getApplicationContext(), BloodBank.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(i);
		overridePendingTransition(0, 0);
	}

	@Override
	public void showError() {
		// Uses 4 before the save-error alert, as the add screen does.
		Constant.iInternetDialog = 4;
		new CheckConnection(this).showAlertDialog(this, getResources()
				.getString(R.string.bloodbank_detail), getResources().getString(
				R.string.error_bloodbank_save_data), false, this);
	}
}
