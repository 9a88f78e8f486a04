package com.torlaria.user;

import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;
import com.torlaria.slidingmenu.BaseSlidingActivity;
import com.velbefen.CommonInterface;
import com.velbefen.R;

public class Login extends BaseSlidingActivity implements CommonInterface {
	public String strUserName, strPassword;

	public Login() {
		super(R.string.app_name);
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

	public void getUserLogin(String userName, String password) {
	}

	@Override
	public void showError() {
	}
}
