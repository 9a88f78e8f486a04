package com.midabex.supporters;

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
 * <h1>Supporters</h1>
 * This supporters activity is developed to show the supporter details of app.
 * User can open the contact dialog of a supporter from the list.
 *************************************************************************************/

public class Supporters extends BaseSlidingActivity implements
		CommonInterface {

	/**
	 * create objects of all Supporters Adapter
	 */
	public SupportersAdapter supporterAdapter;

	/**
	 * create objects of all ListView
	 */
	public ListView lvAddSupport;

	/**
	 * create objects of all AddSeekerData
	 */
	private AddSeekerData supporterData;

	/**
	 * The constructor hands the title string resource to BaseSlidingActivity; the static-access
	 * warning is suppressed for this call.
	 */
	@SuppressWarnings("static-access")
	public Supporters() {
		super(R.string.supporters);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_guide);
		activityName = this.getClass().getName();

		/**
		 * find the lvAddSupport by using findviewbyid
		 */
		lvAddSupport = (ListView) findViewById(R.id.lv_user_guide);

		// This is created before the switch because getSupporters passes supporterData to the
		// request as the parser for the server response.
		supporterData = new AddSeekerData(this, this);

		/**
		 * iPeopleBloodBankUser is from bloodbank user define in this so value
		 * change to 8
		 */
		Constant.iPeopleBloodBankUser = 8;

		// A value of 0 fetches from the server, and 1 binds the data already held in
		// Constant.supporterDetail. Any other value leaves the list without an adapter.
		switch (Constant.iSupporterParsing) {
		/**
		 * value of Constant.iSupporterParsing is 0: fetch the supporters
		 */
		case 0:
			// A failed fetch is only logged, so the screen still opens with an empty list.
			try {
				getSupporters(this);
			} catch (Exception e) {
				Log.e("getSupporters Exception", e.toString());
			}
			break;
		/**
		 * value of Constant.iSupporterParsing is 1: show the loaded
		 * supporters in the list
		 */
		case 1:

			if (supporterAdapter != null) {
				supporterAdapter.notifyDataSetChanged();
			} else {
				// The adapter keeps a reference to Constant.supporterDetail, so later changes to
				// that list appear after notifyDataSetChanged.
				supporterAdapter = new SupportersAdapter(
						Constant.supporterDetail, this, this);
				lvAddSupport.setAdapter(supporterAdapter);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * get the details of supporters from the server
	 * 
	 * @param context
	 *            context for the VolleyDataProvider
	 */
	public void getSupporters(Context context) {

		/**
		 * check the internet connection using checkinternet function
		 */
		CheckConnection checkInternet = new CheckConnection(this);

		// Without a connection no request is sent, and the no-connection dialog is shown instead.
		if (checkInternet.isConnectingToInternet()) {

			// The parameter list is empty, so the request is identified only by the name
			// "getSupporters". Errors while building or sending it are only logged.
			try {

				/**
				 * creating arraylist - param as BasicNameValuePair
				 */
				ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();

				/**
				 * creating the VolleyDataProvider with the context
				 */
				VolleyDataProvider vollyDataProvider = new VolleyDataProvider(
						context);

				/**
				 * request the "getSupporters" data, parsed by supporterData
				 */
				vollyDataProvider.getBloodBankDataFromServer(supporterData,
						"getSupporters", param, this);

			} catch (Exception e) {
				Log.e("getSeekerData-Volley Exception", e.toString());
			}

		} else {

			/**
			 * setting Constant.iInternetDialog = 0; if internet connection
			 * having error show the alertdialog box
			 */

			Constant.iInternetDialog = 0;
			// iInternetDialog is set to 0 just before this dialog for the no-connection case;
			// showError sets 4 for the data-error case.
			new CheckConnection(this).showAlertDialog(this, getResources().getString(
					R.string.internet_error), getResources().getString(
					R.string.internet_connection_not_available), true, this);
		}

	}

	/**
	 * shows the error message when the supporters data could not be loaded
	 */
	@Override
	public void showError() {

		/**
		 * sets the Constant.iInternetDialog = 4; for the supporters data
		 * error dialog
		 */
		Constant.iInternetDialog = 4;

		new CheckConnection(this).showAlertDialog(this, getResources().getString(
				R.string.supporters), getResources().getString(
				R.string.error_supporters_data), true, this);

	}

	/**
	 * @param item
	 */

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		/**
		 * home toggles the sliding menu
		 */
		case android.R.id.home:
			// Home opens or closes the sliding menu; every other item goes to the superclass.
			toggle();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {

		// This replaces the default back handling. super.onBackPressed is never called, so back
		// goes only through Constant.seekerIntent.
		Constant.seekerIntent(this);

	}

}
