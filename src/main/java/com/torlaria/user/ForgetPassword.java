/*
 * Screen that asks for an email address and posts it to the server's "getForgetPassword" request
 * when a connection is available; an empty field or no connection shows an alert instead of
 * sending anything. The reply is handed to the AddSeekerData built in onCreate, and a failed
 * request comes back through showError. Every alert first sets Constant.iInternetDialog, which
 * selects the dialog's button set.
 */
package com.torlaria.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

public class ForgetPassword extends BaseSlidingActivity implements CommonInterface,
		View.OnClickListener {
	public EditText etEmail;
	private Button btnSubmit;
	private AddSeekerData forgetPasswordData;
	private VolleyDataProvider vollyDataProvider;

	public ForgetPassword() {
		super(R.string.password_recovery);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		activityName = this.getClass().getName();

		etEmail = (EditText) findViewById(R.id.et_forget_password_email);
		btnSubmit = (Button) findViewById(R.id.btn_forget_password_submit);
		btnSubmit.setOnClickListener(this);

		// Built once per screen and passed to every request; both arguments are this activity,
		// once as context and once as the CommonInterface callback.
		forgetPasswordData = new AddSeekerData(this, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_forget_password_submit:
			// trim() makes whitespace count as empty, so "  " shows the enter_email_address alert
			// and no request is made.
			if (etEmail.getText().toString().trim().equals("")) {
				Constant.iInternetDialog = 0;
				new CheckConnection(this).showAlertDialog(this, getResources()
						.getString(R.string.validation), getResources().getString(
						R.string.enter_email_address), false, this);
			} else {
				getForgetPassword();
			}
			break;
		}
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

	public void getForgetPassword() {
		// Connectivity is checked before each request; without a connection the internet error
		// alert, with dialog set 0, replaces the request.
		if (new CheckConnection(this).isConnectingToInternet()) {
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("email", etEmail.getText().toString().trim()));
			vollyDataProvider = new VolleyDataProvider(this);
			vollyDataProvider.getBloodBankDataFromServer(forgetPasswordData, "getForgetPassword", params, this);
		} else {
			Constant.iInternetDialog = 0;
			new CheckConnection(this).showAlertDialog(this, getResources()
					.getString(R.string.internet_error), getResources().getString(
					R.string.internet_connection_not_available), false, this);
		}
	}

	@Override
	public void showError() {
		// Set 4, rather than the 0 used by the validation and connection alerts, marks this alert
		// as the server-error one; it is assigned before showAlertDialog builds the dialog.
		Constant.iInternetDialog = 4;
		new CheckConnection(this).showAlertDialog(this, getResources()
				.getString(R.string.password_recovery), getResources().getString(
				R.string.error_password_recovery_data), false, this);
	}
}
