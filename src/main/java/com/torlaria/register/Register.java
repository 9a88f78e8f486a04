package com.torlaria.register;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.torlaria.slidingmenu.BaseSlidingActivity;
import com.velbefen.CommonInterface;
import com.velbefen.R;

public class Register extends BaseSlidingActivity implements CommonInterface {
	public TextView tvBloodGroup;
	public EditText etFirstName, etContactNumber, etEmailAddress, etPassword, etConfirmPassword;

	public Register() {
		super(R.string.register);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityName = this.getClass().getName();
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

	public void getDisclaimer() {
	}

	public void registerUser() {
	}

	@Override
	public void showError() {
	}
}
