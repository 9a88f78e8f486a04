/*
 * Login screen: on submit it checks that the trimmed user name and password are non-empty, then,
 * when online, posts them as "loginid" and "password" to the "getUserLogin" request with a
 * LoginData as the reply handler. The forget-password link opens ForgetPassword, and the home
 * button toggles the sliding menu. Back does not pop to the previous screen but goes to the seeker
 * screen through Constant.seekerIntent.
 */
package com.torlaria.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.torlaria.bloodbank.webservices.VolleyDataProvider;
import com.torlaria.slidingmenu.BaseSlidingActivity;
import com.torlaria.userdata.LoginData;
import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.velbefen.CommonInterface;
import com.velbefen.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class Login extends BaseSlidingActivity implements CommonInterface,
		View.OnClickListener {
	/**
	 * Public and overwritten on each submit click, so they hold the last trimmed values the user
	 * tried, even when validation then fails.
	 */
	public String strUserName, strPassword;
	private EditText etUserName, etPassword;
	private Button btnLogin;
	private TextView tvForgetPassword;
	private LoginData loginData;
	private VolleyDataProvider vollyDataProvider;

	public Login() {
		super(R.string.login);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		activityName = this.getClass().getName();

		etUserName = (EditText) findViewById(R.id.et_login_username);
		etPassword = (EditText) findViewById(R.id.et_login_password);
		btnLogin = (Button) findViewById(R.id.btn_login_submit);
		tvForgetPassword = (TextView) findViewById(R.id.tv_login_forget_password);
		btnLogin.setOnClickListener(this);
		tvForgetPassword.setOnClickListener(this);

		loginData = new LoginData(this, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_submit:
			strUserName = etUserName.getText().toString().trim();
			strPassword = etPassword.getText().toString().trim();
			// Set once before both checks because either validation alert uses dialog set 0.
			Constant.iInternetDialog = 0;
			// The checks run in order, so with both fields empty only the email message is shown;
			// the password message appears only once a user name is filled.
			if (strUserName.equals("")) {
				new CheckConnection(this).showAlertDialog(this, getResources()
						.getString(R.string.validation), getResources().getString(
						R.string.enter_email_address), false, this);
			} else if (strPassword.equals("")) {
				new CheckConnection(this).showAlertDialog(this, getResources()
						.getString(R.string.validation), getResources().getString(
						R.string.enter_password), false, this);
			} else {
				getUserLogin(strUserName, strPassword);
			}
			break;
		case R.id.tv_login_forget_password:
			startActivity(new Intent(this, ForgetPassword.class));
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

	public void getUserLogin(String userName, String password) {
		// Constant.strUserPassword is assigned only on this branch, so it changes only when a
		// login request is actually sent.
		if (new CheckConnection(this).isConnectingToInternet()) {
			// LoginData keeps its salted hash as the password preference.
			Constant.strUserPassword = password;
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("loginid", userName));
			params.add(new BasicNameValuePair("password", password));
			vollyDataProvider = new VolleyDataProvider(this);
			vollyDataProvider.getBloodBankDataFromServer(loginData, "getUserLogin", params, this);
		} else {
			Constant.iInternetDialog = 0;
			new CheckConnection(this).showAlertDialog(this, getResources()
					.getString(R.string.internet_error), getResources().getString(
					R.string.internet_connection_not_available), false, this);
		}
	}

	@Override
	public void onBackPressed() {
		// Replaces the default Back: seekerIntent starts the seeker screen with the stack above it
		// cleared and finishes this screen, so Back from here always lands on the seeker screen.
		Constant.seekerIntent(this);
	}

	@Override
	public void showError() {
		// Dialog set 4 marks a server-error alert, as in the other user screens.
		Constant.iInternetDialog = 4;
		new CheckConnection(this).showAlertDialog(this, getResources()
				.getString(R.string.login), getResources().getString(
				R.string.error_login_data), false, this);
	}
}
