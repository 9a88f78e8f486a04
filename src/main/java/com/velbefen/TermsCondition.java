/*
 * On create, the screen shows the cached Constant.strDisclaimer when it is non-empty and otherwise
 * asks the server through getDesclaimer, whose reply goes to an AddSeekerData and whose failures
 * come back through showError. Without a connection an internet alert with dialog set 0 appears
 * instead of the request. Back runs the default handling and then goes to the seeker screen.
 */
package com.velbefen;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.torlaria.bloodbank.webservices.VolleyDataProvider;
import com.torlaria.seekers.AddSeekerData;
import com.torlaria.slidingmenu.BaseSlidingActivity;
import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Screen showing the disclaimer page. The text is fetched once and kept in Constant.strDisclaimer.
 */
public class TermsCondition extends BaseSlidingActivity implements CommonInterface {
	public TextView tvDesclaimer;

	private AddSeekerData desclaimerData;

	public TermsCondition() {
		super(R.string.disclaimer);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclaimer);
		activityName = this.getClass().getName();

		tvDesclaimer = (TextView) findViewById(R.id.tv_desclaimer);

		// Has to exist before getDesclaimer runs below, because that call passes it as the reply
		// handler.
		desclaimerData = new AddSeekerData(this, this);

		// get data from server if global variable which stores the disclaimer is empty
		if (Constant.strDisclaimer.length() == 0) {
			// This try only covers exceptions thrown while building or queuing the request;
			// server-side failures arrive later through showError.
			try {
				getDesclaimer(this);
			} catch (Exception e) {
				Log.e("getDesclaimer Exception", e.toString());
			}
		} else {
			tvDesclaimer.setText(Constant.strDisclaimer);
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

	/**
	 * @param context Used for creating volley request
	 */
	public void getDesclaimer(Context context) {
		if (new CheckConnection(this).isConnectingToInternet()) {
			try {
				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				VolleyDataProvider vollyDataProvider = new VolleyDataProvider(context);
				// No POST parameters are sent; the page type travels in the query string.
				vollyDataProvider.getBloodBankDataFromServer(desclaimerData, "getStaticDetail?type=disclaimer", params, this);
			} catch (Exception e) {
				Log.e("getDesclaimer-Volley Exception", e.toString());
			}
		} else {
			Constant.iInternetDialog = 0;
			// The fourth argument is true here, where the user screens pass false for their
			// alerts.
			new CheckConnection(this).showAlertDialog(this, getResources().getString(R.string.internet_error),
					getResources().getString(R.string.internet_connection_not_available), true, this);
		}
	}

	@Override
	public void onBackPressed() {
		// The default Back handling runs first; seekerIntent then opens the seeker screen with the
		// stack above it cleared.
		super.onBackPressed();
		Constant.seekerIntent(this);
	}

	@Override
	public void showError() {
		// Dialog id 4: OK retries getDesclaimer.
		Constant.iInternetDialog = 4;
		new CheckConnection(this).showAlertDialog(this, getResources().getString(R.string.disclaimer),
				getResources().getString(R.string.error_disclaimer_data), true, this);
	}
}
