package com.midabex.userguide;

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

/**************************************************************************************
 * <h1> UserGuide </h1> This user guide activity is developed to show the user
 * guide details of the app. User can able to know all the guideline about the
 * app.
 *************************************************************************************/

public class UserGuide extends BaseSlidingActivity implements CommonInterface {

	/**
	 * create object s for all the ListView, UserGuideAdapter and AddSeekerData
	 */

	public ListView lvUserGuide;
	public UserGuideAdapter userGuideAdapter;
	private AddSeekerData userGuideData;

	/**
	 * The constructor hands the title string resource to BaseSlidingActivity; the static-access
	 * warning is suppressed for this call.
	 */
	@SuppressWarnings("static-access")
	public UserGuide() {
		super(R.string.user_guide);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_guide);
		activityName = this.getClass().getName();

		/**
		 * find the lvUserGuide
		 */

		lvUserGuide = (ListView) findViewById(R.id.lv_user_guide);

		// This is created before the switch because getUserGuide passes userGuideData to the
		// request as the parser for the response.
		userGuideData = new AddSeekerData(this, this);

		// A value of 0 fetches from the server, and 1 binds the data already held in
		// Constant.userGuideDetail. Any other value leaves the list without an adapter.
		switch (Constant.iUserGuideParsing) {
		/**
		 * if value of Constant.iUserGuideParsing = 0 getUserGuide
		 */
		case 0:
			// A failed fetch is only logged, so the screen still opens with an empty list.
			try {
				getUserGuide(this);
			} catch (Exception e) {
				Log.e("getUserGuide Exception", e.toString());
			}
			break;
		/**
		 * if value of Constant.iUserGuideParsing = 1 show the loaded user
		 * guide in the list
		 */
		case 1:

			if (userGuideAdapter != null) {
				userGuideAdapter.notifyDataSetChanged();
			} else {
				// The adapter keeps a reference to Constant.userGuideDetail, so later changes to
				// that list appear after notifyDataSetChanged.
				userGuideAdapter = new UserGuideAdapter(Constant.userGuideDetail, this, this);
				lvUserGuide.setAdapter(userGuideAdapter);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * get the user guide details from webservices
	 * 
	 * @param context
	 *            context for the VolleyDataProvider
	 */

	public void getUserGuide(Context context) {

		/**
		 * checking internet connection using checkconnection function
		 */

		CheckConnection checkInternet = new CheckConnection(this);

		// Without a connection no request is sent, and the no-connection dialog is shown instead.
		if (checkInternet.isConnectingToInternet()) {

			// The parameter list is empty, so the request is identified only by the name
			// "getUserGuide".
			try {

				/**
				 * creating param as arraylist for BasicNameValuePair
				 */

				ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();

				/**
				 * volly context for VolleyDataProvider
				 */

				VolleyDataProvider vollyDataProvider = new VolleyDataProvider(context);
				
				/**
				 * request the "getUserGuide" data, parsed by userGuideData;
				 * this activity shows the error
				 */

				vollyDataProvider.getBloodBankDataFromServer(userGuideData, "getUserGuide", param, this);

			} catch (Exception e) {
				// Errors while building or sending the request are only logged; the user sees no
				// dialog for them.
				Log.e("getSeekerData-Volley Exception", e.toString());
			}

		} else {
			/**
			 * no internet connection: show the alert dialog
			 */

			Constant.iInternetDialog = 0;
			// iInternetDialog is set to 0 just before this dialog for the no-connection case;
			// showError sets 4 for the data-error case.
			new CheckConnection(this).showAlertDialog(this, getResources().getString(R.string.internet_error), getResources().getString(R.string.internet_connection_not_available),
					true, this);
		}

	}

	/**
	 * shows the error message when the user guide data could not be loaded
	 */
	@Override
	public void showError() {

		/**
		 * sets the Constant.iInternetDialog = 4; for the user guide data
		 * error dialog
		 */
		Constant.iInternetDialog = 4;

		new CheckConnection(this).showAlertDialog(this, getResources().getString(R.string.volunteer), getResources().getString(R.string.error_user_guide_data), true, this);

	}

	/**
	 * overrite function for option item selected
	 * 
	 * @param item
	 */

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		/**
		 * toggle to open the sliding menu using switch
		 */
		case android.R.id.home:
			// Home opens or closes the sliding menu; every other item goes to the superclass.
			toggle();
			return true;
		}
		/**
		 * switch default, super option item selected item
		 */

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Overriding onBack for after click backpress key
	 */

	@Override
	public void onBackPressed() {

		// This replaces the default back handling. super.onBackPressed is never called, so back
		// goes only through Constant.seekerIntent.
		Constant.seekerIntent(this);

	}

}
