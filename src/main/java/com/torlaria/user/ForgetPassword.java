package com.torlaria.user;

import android.os.Bundle;
import android.widget.EditText;

import com.actionbarsherlock.view.MenuItem;
import com.torlaria.slidingmenu.BaseSlidingActivity;
import com.velbefen.CommonInterface;
import com.velbefen.R;

public class ForgetPassword extends BaseSlidingActivity implements CommonInterface {
	public EditText etEmail;

	public ForgetPassword() {
		super(R.string.password_recovery);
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

	public void getForgetPassword() {
	}

	@Override
	public void showError() {
	}
}
