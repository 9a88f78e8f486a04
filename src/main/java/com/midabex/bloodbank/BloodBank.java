/*
 * Lists blood banks around the user's current location and offers search, map and add actions on
 * that list. onCreate sets shared Constant flags and reads the search radius from preferences.
 * Depending on Constant.iBloodbankParsing, it then either requests data through
 * refreshBloodbankData, which sends the stored coordinates and radius, or reuses the cached
 * Constant.bloodbankDataDetail. A LocationClient is connected in onCreate and disconnected in
 * onDestroy. An activity result with request code 2 runs UserLocation, which reads the last known
 * location on a background thread, updates or clears the shared coordinates and then always
 * requests fresh data.
 */
package com.midabex.bloodbank;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.torlaria.bloodbank.googlemap.LocationUtils;
import com.torlaria.bloodbank.googlemap.TempMap;
import com.torlaria.bloodbank.search.SearchDialog;
import com.torlaria.bloodbank.webservices.VolleyDataProvider;
import com.torlaria.bloodbank.webservices.VolleyJsonDataParser;
import com.torlaria.slidingmenu.BaseSlidingActivity;
import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.torlaria.utils.LogMessage;
import com.velbefen.CommonInterface;
import com.velbefen.CustomProgress;
import com.velbefen.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Show All Blood Bank which is are available
 * 
 */
public class BloodBank extends BaseSlidingActivity implements CommonInterface,
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	public ListView lvBloodBank;
	public BloodBankAdapter bloodbankAdapter;
	private VolleyDataProvider vollyDataProvider;
	private VolleyJsonDataParser vollyJsonParser;
	/**
	 * Handler passed to VolleyDataProvider with each request; it is created in onCreate before any
	 * refresh can run.
	 */
	private BloodBankData bloodbankdata;
	/**
	 * Action name sent with every blood bank request.
	 */
	private String strGetBloodBank = "getBloodBank";
	private String strPageId = "1";
	private SearchDialog searchDialog;
	private LocationRequest mLocationRequest;
	private LocationClient mLocationClient;
	public TextView tvBloodbankError;
	private ImageView ivRefresh;
	/**
	 * Footer row that holds the refresh icon; onCreate adds it to the list.
	 */
	public View bloodbankFooterView;

	public BloodBank() {
		super(R.string.bloodbank);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityName = getClass().getName();
		setContentView(R.layout.bloodbank);
		// An iSearchMenu value of 3 marks search as closed, so the first search tap opens the
		// dialog; the other flags are shared state reset on every creation.
		Constant.iPeopleBloodBankUser = 3;
		Constant.iSearchMenu = 3;
		Constant.iInternetDialog = 0;
		Constant.isMapSearch = false;
		lvBloodBank = (ListView) findViewById(R.id.lv_bloodbank);
		tvBloodbankError = (TextView) findViewById(R.id.tv_bloodbank_error_message);
		bloodbankdata = new BloodBankData(BloodBank.this, BloodBank.this);
		vollyJsonParser = new VolleyJsonDataParser(this, BloodBank.this);

		// The footer is attached before any adapter is set, because older Android versions reject
		// addFooterView after setAdapter.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bloodbankFooterView = inflater.inflate(R.layout.list_footer, null,
				false);
		ivRefresh = (ImageView) bloodbankFooterView
				.findViewById(R.id.iv_list_footer_refresh);
		lvBloodBank.addFooterView(bloodbankFooterView);
		try {
			// A stored radius takes priority; an empty or missing value falls back to "50", so
			// preferences without RADIUS give strRadius "50".
			SharedPreferences prefs = getSharedPreferences(
					Constant.RADIUS_PREF, Context.MODE_MULTI_PROCESS);
			Constant.strRadius = prefs.getString(Constant.RADIUS, "");
			if (Constant.strRadius.length() == 0)
				Constant.strRadius = "50";
			System.out.println("User Selected Radius is::" + Constant.strRadius);
		} catch (Exception e) {
			Log.e("User Radius Error", e.toString());
		}

		try {
			// 0 requests fresh data and 1 builds the list from the cached data; the outer catch
			// logs any exception from either branch.
			switch (Constant.iBloodbankParsing) {
			case 0:
				// Both coordinates must be non-empty; otherwise a location dialog is shown with
				// iInternetDialog set to 5, and no request is sent.
				if (!Constant.userCurrentLat.equals("")
						&& !Constant.userCurrentLng.equals("")) {
					refreshBloodbankData();
				} else {
					Constant.iInternetDialog = 5;
					new CheckConnection(BloodBank.this).showAlertDialog(
							BloodBank.this,
							getResources()
									.getString(R.string.current_location),
							getResources().getString(
									R.string.current_location_not_available),
							false, BloodBank.this);
				}
				break;

			case 1:
				// The selected list is pointed at the full cached list, so both Constant fields
				// refer to the same object.
				Constant.selectedBloodbankDataDetail = Constant.bloodbankDataDetail;
				if (bloodbankAdapter != null) {
					bloodbankAdapter.notifyDataSetChanged();
				} else {
					bloodbankAdapter = new BloodBankAdapter(
							Constant.selectedBloodbankDataDetail,
							BloodBank.this, BloodBank.this);
					lvBloodBank.setAdapter(bloodbankAdapter);
				}
				break;
			}
		}

		catch (Exception e) {
			LogMessage.customLogError(e.toString());
		}

		// Tapping the footer refresh icon only shows a dialog, with iInternetDialog set to 4, the
		// same value showError uses.
		ivRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Constant.iInternetDialog = 4;
				new CheckConnection(BloodBank.this).showAlertDialog(
						BloodBank.this,
						getResources().getString(R.string.bloodbank_refresh),
						getResources().getString(
								R.string.bloodbank_data_refreshing), true,
						BloodBank.this);
			}
		});
		// Asks for high-accuracy updates every 5000 ms and accepts them as often as every 1000 ms.
		mLocationRequest = LocationRequest.create();
		mLocationRequest
				.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		mLocationRequest.setInterval(5000L);
		mLocationRequest.setFastestInterval(1000L);
		// This activity serves as both the connection listener and the failure listener. connect
		// returns before the connection completes, so UserLocation checks isConnected rather than
		// assuming a connection.
		mLocationClient = new LocationClient(this, this, this);
		mLocationClient.connect();

	}

	@Override
	protected void onDestroy() {
		// The client connected in onCreate is released with the screen.
		mLocationClient.disconnect();
		super.onDestroy();
	}

	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		System.out.println("RequestCode::" + requestCode);
		System.out.println("ResultCode::" + resultCode);
		// Only request code 2 triggers a location read; every other result is ignored.
		switch (requestCode) {
		case 2:
			// Read the user's location again
			try {
				new UserLocation().execute();
			} catch (Exception e) {
				Log.e("get user location exception", e.toString());
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuItem itemSearch = menu.findItem(R.id.menu_search);
		itemSearch.setVisible(true);
		MenuItem itemMap = menu.findItem(R.id.menu_map);
		itemMap.setVisible(true);
		MenuItem itemAdd = menu.findItem(R.id.menu_add);
		itemAdd.setVisible(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent mapIntent, addIntent;
		int resultCode = 0;
		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			return true;
		// The search item toggles. With iSearchMenu at 3 it opens the dialog, shows the cancel
		// icon and sets 0; with 0 it restores the search icon and sets 3. Any other value leaves
		// the state unchanged.
		case R.id.menu_search:
			if (Constant.bloodbankDataDetail.size() > 0) {
				switch (Constant.iSearchMenu) {
				case 0:
					Constant.menuSearch.setIcon(R.drawable.search_icon);
					Constant.iSearchMenu = 3;
					break;
				case 3:
					displaySearchDialog(BloodBank.this, "Search by Suberb/City");
					Constant.menuSearch.setIcon(R.drawable.cancel_search_icon);
					Constant.iSearchMenu = 0;
					Constant.iSearch = 5;
					break;
				}
			} else {
				errorMessage();
			}

			return true;
		case R.id.menu_map:
			if (Constant.bloodbankDataDetail.size() > 0) {
				hideView();
				Log.i("Map", "Map clicked");
				// The map needs Play services. A recoverable error shows the platform's dialog
				// with request code 9000, while an unrecoverable one closes this screen.
				resultCode = GooglePlayServicesUtil
						.isGooglePlayServicesAvailable(this);
				if (resultCode != ConnectionResult.SUCCESS) {
					if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
						GooglePlayServicesUtil.getErrorDialog(resultCode, this,
								9000)
								.show();
					} else {
						Log.i("Google play result",
								"This device is not supported.");
						finish();
					}
				} else {
					Constant.iSearchMenu = 3;
					Constant.iSearch = 5;
					mapIntent = new Intent(BloodBank.this, TempMap.class);
					// These flags, together with overridePendingTransition(0, 0), switch screens
					// with no transition animation.
					mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(mapIntent);
					overridePendingTransition(0, 0);
				}
			} else {
				errorMessage();
			}

			return true;

		case R.id.menu_add:
			if (Constant.bloodbankDataDetail.size() > 0) {
				hideView();
				Log.i("Add", "Add clicked");
				// Adding is allowed only when Constant.strLogin equals "Logout"; any other value
				// shows the login_to_add_bloodbank message instead.
				if (Constant.strLogin.equals("Logout")) {
					addIntent = new Intent(BloodBank.this, AddBloodBank.class);
					addIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(addIntent);
					overridePendingTransition(0, 0);
				} else {
					new CheckConnection(BloodBank.this).showAlertDialog(
							BloodBank.this,
							getResources().getString(R.string.addbloodbank),
							getResources().getString(
									R.string.login_to_add_bloodbank), true,
							BloodBank.this);
				}

			} else {
				errorMessage();
			}

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Restores the search icon and the closed search state before leaving the screen; an exception
	 * from the shared menu item is logged rather than thrown.
	 */
	private void hideView() {
		try {
			Constant.menuSearch.setIcon(R.drawable.search_icon);
			Constant.iSearchMenu = 3;
		} catch (Exception e) {
			LogMessage.customLogError(e.toString());
		}
	}

	/**
	 * Refresh BloodBank Data Get New Data from server
	 * 
	 */
	public void refreshBloodbankData() {
		// With a connection, the request carries latitute, longitute and distance, taken from the
		// shared coordinates and radius. Without one, a no-internet dialog is shown with
		// iInternetDialog set to 0.
		if (new CheckConnection(BloodBank.this).isConnectingToInternet()) {
			try {
				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("latitute",
						Constant.userCurrentLat));
				params.add(new BasicNameValuePair("longitute",
						Constant.userCurrentLng));
				params.add(new BasicNameValuePair("distance", Constant.strRadius));
				vollyDataProvider = new VolleyDataProvider(BloodBank.this);
				vollyDataProvider.getBloodBankDataFromServer(bloodbankdata,
						strGetBloodBank, params, BloodBank.this);
			} catch (Exception e) {
			}
		} else {
			Constant.iInternetDialog = 0;
			new CheckConnection(BloodBank.this).showAlertDialog(
					BloodBank.this,
					getResources().getString(R.string.internet_error),
					getResources().getString(
							R.string.internet_connection_not_available), true,
					BloodBank.this);
		}
	}

	/**
	 * Back always goes through Constant.seekerIntent; super is not called, so the default back
	 * behaviour never runs.
	 */
	public void onBackPressed() {
		Constant.seekerIntent(BloodBank.this);
	}

	/**
	 * Display Search Dialog
	 * 
	 * @param context
	 *            - context to show the dialog in
	 * @param string
	 *            - dialog title
	 */
	public void displaySearchDialog(Context context, String string) {
		// The dialog has no title bar and cannot be cancelled, so neither back nor an outside tap
		// dismisses it.
		searchDialog = new SearchDialog(context, BloodBank.this, string,
				"Search");
		searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		searchDialog.setCancelable(false);
		searchDialog.show();
	}

	/**
	 * Server Error
	 */
	@Override
	public void showError() {
		Constant.iInternetDialog = 4;
		new CheckConnection(BloodBank.this).showAlertDialog(BloodBank.this,
				getResources().getString(R.string.bloodbank_detail),
				getResources().getString(R.string.error_bloodbank_data), true,
				BloodBank.this);

	}

	/**
	 * Shown by the search, map and add actions when the cached blood bank list is empty.
	 */
	private void errorMessage() {
		Constant.iInternetDialog = 0;
		new CheckConnection(BloodBank.this).showAlertDialog(BloodBank.this,
				getResources().getString(R.string.error),
				getResources().getString(R.string.date_error), true,
				BloodBank.this);
	}

	/**
	 * The connection callbacks do nothing; code that needs the connection state reads it through
	 * isConnected.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	}

	@Override
	public void onConnected(Bundle bundle) {
	}

	@Override
	public void onDisconnected() {
	}

	/**
	 * Reads the last known location off the main thread behind a progress dialog, then updates the
	 * shared coordinates and triggers a refresh.
	 */
	class UserLocation extends AsyncTask<Void, Void, Void> {
		CustomProgress customProgress;
		Location currentLocation;
		String strLatLng;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			customProgress = new CustomProgress(BloodBank.this);
			customProgress.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// When the client is not connected, strLatLng stays null and onPostExecute clears
				// the coordinates.
				if (mLocationClient.isConnected()) {
					currentLocation = mLocationClient.getLastLocation();
					// If there is no fix yet, the task waits 5 seconds and asks once more;
					// currentLocation can still be null after that.
					if (currentLocation == null) {
						try {
							Thread.sleep(5000);
							currentLocation = mLocationClient.getLastLocation();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					strLatLng = LocationUtils.getLatLng(BloodBank.this,
							currentLocation);
				}
			} catch (Exception e) {
				Log.e("getLocation doInBg Error", e.toString());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			customProgress.dismiss();
			// Coordinates are stored only when the client is connected and strLatLng is non-empty;
			// every other path clears them to empty strings.
			if (mLocationClient.isConnected()) {
				if (strLatLng != null && !"".equals(strLatLng)) {
					tvBloodbankError.setVisibility(View.GONE);
					Constant.userCurrentLat = String.valueOf(currentLocation
							.getLatitude());
					Constant.userCurrentLng = String.valueOf(currentLocation
							.getLongitude());
					Constant.userCurrentLocation = new LatLng(currentLocation
							.getLatitude(), currentLocation.getLongitude());
					String myLocation = "Latitude = "
							+ Constant.userCurrentLat + " Longitude = "
							+ Constant.userCurrentLng;
					LogMessage.customLog(myLocation);
				} else {
					Constant.userCurrentLat = "";
					Constant.userCurrentLng = "";
				}
			} else {
				Constant.userCurrentLat = "";
				Constant.userCurrentLng = "";
			}
			// The refresh runs on every path, so when the coordinates were cleared the request is
			// sent with empty latitute and longitute values.
			refreshBloodbankData();
		}
	}
}
