package com.midabex.bloodbank;

import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.torlaria.slidingmenu.BaseSlidingActivity;
import com.velbefen.CommonInterface;
import com.velbefen.R;

public class AddBloodBank extends BaseSlidingActivity implements CommonInterface {
	public TextView tvCity;

	public AddBloodBank() {
		super(R.string.addbloodbank);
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

	public void addBloodBankReg() {
	}

	@Override
	public void showError() {
	}
}
