package com.velbefen;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.torlaria.slidingmenu.BaseSlidingActivity;

public class TermsCondition extends BaseSlidingActivity implements CommonInterface {
	public TextView tvDesclaimer;

	public TermsCondition() {
		super(R.string.disclaimer);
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

	public void getDesclaimer(Context context) {
	}

	@Override
	public void showError() {
	}
}
