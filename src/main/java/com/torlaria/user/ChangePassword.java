/*
 * Lets the signed-in user change their password. onCreate loads the user id and the stored
 * password value from the login preferences. Pressing submit runs checkValidData, and only when
 * every check passes does getChangePassword post the user id, the old password and the new
 * password through VolleyDataProvider, with an AddSeekerData handler. Failures come back through
 * showError, which shows an alert, and back navigation restarts the Settings screen in a fresh
 * task.
 */
package com.torlaria.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.view.MenuItem;
import com.torlaria.bloodbank.webservices.VolleyDataProvider;
import com.torlaria.seekers.AddSeekerData;
import com.torlaria.slidingmenu.BaseSlidingActivity;
import com.torlaria.userdata.LoginData;
import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.velbefen.CommonInterface;
import com.velbefen.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class ChangePassword extends BaseSlidingActivity implements
		View.OnClickListener,CommonInterface {
	private EditText etCurrentPwd, etNewPwd, etConfirmPwd;
	private Button btnSubmit;
	private AddSeekerData changePassword;
	private String strId;



	private VolleyDataProvider vollyDataChangePassword;
	public ChangePassword() {
		super(R.string.change_password);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		activityName = this.getClass().getName();
		etCurrentPwd = (EditText) findViewById(R.id.et_current_password);
		etNewPwd = (EditText) findViewById(R.id.et_new_password);
		etConfirmPwd = (EditText) findViewById(R.id.et_confirm_password);
		btnSubmit = (Button) findViewById(R.id.btn_change_password_submit);
		btnSubmit.setOnClickListener(this);

		// Missing preference keys fall back to empty strings. Any exception here is ignored,
		// leaving strId and the stored password as they were.
		try {
			SharedPreferences setting = getSharedPreferences(Constant.LOGIN_STATUS,
					MODE_MULTI_PROCESS);
			strId = setting.getString(Constant.USERID, "");
			// The stored password value is kept in a shared static field, which checkValidData
			// compares against.
			Constant.strUserPassword = setting.getString(Constant.PASSWORD, "");
		} catch (Exception e) {
		}
		Constant.iInternetDialog=0;
		// This object is passed to the request as the result handler, and the activity is passed
		// as the CommonInterface whose showError runs on failure.
		changePassword = new AddSeekerData(this, this);

	}

	@Override
	public void onClick(View v) {
		boolean isValid = false;
		switch (v.getId()) {

		case R.id.btn_change_password_submit:

			isValid = checkValidData();
			if (isValid) {
				getChangePassword();
			}
			break;

		}
	}

	/**
	 * Checks run in order and stop at the first failure, which shows exactly one alert. The order
	 * is: empty current password, current password not matching the stored value, empty new
	 * password, then new and confirm fields differing. It returns true only when all four pass,
	 * and all comparisons use trimmed text.
	 */
	private boolean checkValidData() {
		boolean isValid = false;
		if (etCurrentPwd.getText().toString().trim().equals("")) {

			new CheckConnection(this).showAlertDialog(this, getResources()
					.getString(R.string.validation), getResources().getString(
					R.string.enter_current_password), false,this);

		} else if (!LoginData.passwordHash(etCurrentPwd.getText().toString().trim(),
				Constant.strUserPassword).equals(Constant.strUserPassword)) {

			// Reached when hashing the typed current password with the stored value as second
			// argument does not reproduce the stored value. The field is cleared after the alert
			// so the user types it again.
			new CheckConnection(this).showAlertDialog(this, getResources()
					.getString(R.string.validation), getResources().getString(
					R.string.enter_valid_current_password), false,this);

			etCurrentPwd.setText("");
		} else if (etNewPwd.getText().toString().trim().equals("")) {

			new CheckConnection(this).showAlertDialog(this, getResources()
					.getString(R.string.validation), getResources().getString(
					R.string.enter_new_password), false,this);

		} else if (!etNewPwd.getText().toString().trim()
				.equals(etConfirmPwd.getText().toString().trim())) {

			new CheckConnection(this).showAlertDialog(this, getResources()
					.getString(R.string.validation), getResources().getString(
					R.string.password_not_match), false,this);
			// Both new-password fields are cleared on a mismatch so they are re-entered together.
			etNewPwd.setText("");
			etConfirmPwd.setText("");

		} else {
			isValid = true;
		}
		return isValid;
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
	public void showError() {
		Constant.iInternetDialog=4;
		new CheckConnection(this).showAlertDialog(this, getResources()
				.getString(R.string.change_password), getResources()
				.getString(R.string.error_change_password_data), false,this);

	}

	public void getChangePassword() {
		try {

			// Without a connection no request is built, and an internet error alert is shown
			// instead.
			if (new CheckConnection(this).isConnectingToInternet()) {
				
				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("userid",
						strId));
				// The old and new passwords are sent as trimmed text, matching the form that
				// validation checked.
				params.add(new BasicNameValuePair("oldpwd",
						etCurrentPwd.getText().toString().trim()));
				params.add(new BasicNameValuePair("pwd",
						etNewPwd.getText().toString().trim()));
				
				try {
					Constant.isChangePassword = true;
					vollyDataChangePassword=new VolleyDataProvider(this);
					vollyDataChangePassword.getBloodBankDataFromServer(changePassword, "changePassword", params, this);
					
				} catch (Exception e) {
					Log.e("getUserLogout-Volley Exception", e.toString());
					
				}
			} else {
				Constant.iInternetDialog=0;
				new CheckConnection(this).showAlertDialog(this, getResources()
						.getString(R.string.internet_error),
						getResources()
								.getString(
										R.string.internet_connection_not_available),
						false,this);

			}
		} catch (Exception e) {
			Log.e("getChangePassword Error", e.toString());

		}

	}
	
	@Override
	public void onBackPressed() {
		// finish runs before Settings is started. NEW_TASK with CLEAR_TASK clears the existing
		// task, and NO_ANIMATION together with overridePendingTransition(0, 0) suppresses the
		// screen transition.
		finish();
		Intent backPress = new Intent(this, Settings.class);
		backPress.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(backPress);		
		overridePendingTransition(0, 0);
		
	}

	

}
