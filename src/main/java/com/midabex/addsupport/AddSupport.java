/*
 * Shows a list of support entries, either requested from the server or built from the shared
 * Constant.addSupportDetail list, depending on Constant.iAddSupportParsing. onCreate binds the
 * list view and an AddSeekerData handler. With flag 0, getAddSupport checks connectivity and
 * passes that handler, the action name getSupport and an empty parameter list to
 * VolleyDataProvider. With flag 1, an AddSupportAdapter wraps the shared list. Failures show alert
 * dialogs, with the shared Constant.iInternetDialog set to 0 for a missing connection or 4 for a
 * server error.
 */
package com.midabex.addsupport;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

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
 * Displays the support entries loaded from the server.
 * 
 */
public class AddSupport extends BaseSlidingActivity implements CommonInterface {
	public ListView lvAddSupport;
	public AddSupportAdapter addSupportAdapter;
	/**
	 * Handler passed to VolleyDataProvider with each request; it is created in onCreate, so
	 * getAddSupport must not run before that.
	 */
	private AddSeekerData addSupportData;

	public AddSupport() {
		super(R.string.add_support);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_guide);
		activityName = this.getClass().getName();
		lvAddSupport = (ListView) findViewById(R.id.lv_user_guide);
		addSupportData = new AddSeekerData(this, this);
		// Any other value of the shared flag matches neither case, which leaves the list without
		// an adapter.
		switch (Constant.iAddSupportParsing) {
		case 0:
			try {
				getAddSupport(this);
			} catch (Exception e) {
				Log.e("getAddSupport Exception", e.toString());
			}
			break;

		case 1:
			if (addSupportAdapter != null) {
				addSupportAdapter.notifyDataSetChanged();
			} else {
				addSupportAdapter = new AddSupportAdapter(
						Constant.addSupportDetail, AddSupport.this,
						AddSupport.this);
				lvAddSupport.setAdapter(addSupportAdapter);
			}
			break;
		}

	}

	/**
	 * Get Add Support Data
	 * 
	 * @param context
	 *            - context for the request
	 */
	public void getAddSupport(Context context) {
		if (new CheckConnection(AddSupport.this).isConnectingToInternet()) {
			try {
				// The getSupport action is sent with no parameters, so this list stays empty.
				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				VolleyDataProvider vollyDataProvider = new VolleyDataProvider(
						context);
				vollyDataProvider.getBloodBankDataFromServer(addSupportData,
						"getSupport", params, AddSupport.this);
			} catch (Exception e) {
				Log.e("getSeekerData-Volley Exception", e.toString());
			}
		} else {
			Constant.iInternetDialog = 0;
			new CheckConnection(AddSupport.this).showAlertDialog(
					AddSupport.this,
					getResources().getString(R.string.internet_error),
					getResources().getString(
							R.string.internet_connection_not_available), true,
					AddSupport.this);
		}

	}

	@Override
	public void showError() {
		Constant.iInternetDialog = 4;
		new CheckConnection(AddSupport.this).showAlertDialog(AddSupport.this,
				getResources().getString(R.string.add_support), getResources()
						.getString(R.string.error_add_support_data), true,
				AddSupport.this);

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
	 * Back always goes through Constant.seekerIntent; super is not called, so the default back
	 * behaviour never runs.
	 */
	public void onBackPressed() {
		Constant.seekerIntent(AddSupport.this);
	}
}
