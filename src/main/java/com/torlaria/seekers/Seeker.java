/*
 * Shows the list of blood seekers around the user's stored coordinates and drives the menu actions
 * for it. onCreate reads the search radius, then either asks the server for seekers through
 * refreshSeekerData or binds the already loaded Constant.seekerDataDetail to a SeekerAdapter. When
 * request code 2 returns, UserLocation reads the last location from the LocationClient connected
 * in onCreate, stores it in Constant and reloads the list. State is shared through static Constant
 * fields (coordinates, radius, sort, search-panel toggle), and every alert is preceded by setting
 * Constant.iInternetDialog to a code.
 */
package com.torlaria.seekers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.torlaria.bloodbank.search.SelectBloodGroup;
import com.torlaria.bloodbank.webservices.VolleyDataProvider;
import com.torlaria.bloodbank.webservices.VolleyJsonDataParser;
import com.torlaria.slidingmenu.BaseSlidingActivity;
import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.torlaria.utils.LogMessage;
import com.velbefen.CommonInterface;
import com.velbefen.CustomProgress;
import com.velbefen.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.message.BasicNameValuePair;

/**
 * Activity listing the blood seekers
 */

public class Seeker extends BaseSlidingActivity implements CommonInterface,
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	/**
	 * Footer inflated in onCreate and added under the list; it carries the refresh icon wired to
	 * ivRefresh.
	 */
	public View seekerFooterView;
	/**
	 * lvSeeker is the list that receives the footer and the SeekerAdapter.
	 */
	public ListView lvSeeker, seekerList;
	public SeekerAdapter seekerAdapter;
	/**
	 * Error text that UserLocation hides once a usable location is found.
	 */
	public TextView tvSeekerError;
	private ImageView ivRefresh;
	private SortDialog sortDialog;
	private SeekerData seekerData;
	VolleyJsonDataParser vjParser;
	VolleyDataProvider vollyDataProvider;
	/**
	 * String form of Constant.iSeekerSort, recomputed just before each load and sent as the sortId
	 * parameter.
	 */
	public String strSort;
	/**
	 * Server method name handed, trimmed, to VolleyDataProvider on every refresh.
	 */
	private String strGetSeekerDetail = "getSeekerDetail";
	public String strPageId = "1";
	private LocationRequest mLocationRequest;
	/**
	 * Connected at the end of onCreate and disconnected in onDestroy; UserLocation only reads from
	 * it while isConnected() is true.
	 */
	private LocationClient mLocationClient;
	// Current System Date
	private SimpleDateFormat sdf;
	/**
	 * Used once in onCreate to stamp today's date.
	 */
	private Calendar calender;
	// Blood Group Display
	public SelectBloodGroup bloodGroupDisplaySeeker;

	/**
	 * Passes the seekers title resource to the sliding base activity.
	 */
	public Seeker() {
		super(R.string.seekers);
	}

	@SuppressLint({ "SimpleDateFormat", "InlinedApi" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activityName = getClass().getName();
		setContentView(R.layout.seeker);

		// Global flags read by other screens; iSearchMenu 1 is the state where the next search
		// press opens the blood-group panel.
		Constant.iPeopleBloodBankUser = 1;

		Constant.iSearchMenu = 1;

		Constant.isMapSearch = false;

		setTitleColor(getResources().getColor(R.color.red));
		seekerData = new SeekerData(this, this);
		vjParser = new VolleyJsonDataParser(this, this);

		sortDialog = new SortDialog(this, this);

		// Initiate current date
		sdf = new SimpleDateFormat("dd-MM-yyyy");
		calender = Calendar.getInstance();
		// Today's date is kept as day-month-year with dashes in Constant.strCurrentDate.
		Constant.strCurrentDate = sdf.format(calender.getTime());
		Log.e("CURRENT DATE", Constant.strCurrentDate);

		// find the Blood group Custom View
		bloodGroupDisplaySeeker = (SelectBloodGroup) findViewById(R.id.custom_bglist_seeker);

		lvSeeker = (ListView) findViewById(R.id.pull_refresh_list_seeker);
		tvSeekerError = (TextView) findViewById(R.id.tv_seeker_error_message);

		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		seekerFooterView = mInflater
				.inflate(R.layout.list_footer, null, false);
		ivRefresh = (ImageView) seekerFooterView
				.findViewById(R.id.iv_list_footer_refresh);

		// The footer is added before any adapter is set, which older Android list views require.
		lvSeeker.addFooterView(seekerFooterView);

		// get user radius
		try {
			// MODE_MULTI_PROCESS rereads the preference file; a missing or empty radius becomes
			// "50", and any exception is only logged, leaving strRadius as it was.
			SharedPreferences prefs = getSharedPreferences(
					Constant.RADIUS_PREF, Context.MODE_MULTI_PROCESS);
			Constant.strRadius = prefs.getString(Constant.RADIUS, "");

			if (Constant.strRadius.length() == 0)
				Constant.strRadius = "50";

		} catch (Exception e) {
			Log.e("User Radius Error", e.toString());
		}

		// 0 means a fresh load from the server, 1 means reuse the list already in
		// Constant.seekerDataDetail; any other value loads nothing here.
		switch (Constant.iSeekerParsing) {
		// Load Seekers

		case 0:

			// Empty coordinates mean no location has been stored yet, so the location alert (code
			// 1) is shown instead of a request.
			if (!Constant.userCurrentLat.equals("")
					&& !Constant.userCurrentLng.equals("")) {

				strSort = String.valueOf(Constant.iSeekerSort);

				refreshSeekerData(strSort, Seeker.this);
			} else {

				Constant.iInternetDialog = 1;
				new CheckConnection(this).showAlertDialog(
						this,
						getResources().getString(R.string.current_location),
						getResources().getString(
								R.string.current_location_not_available),
						false, this);
			}

			break;

		// Activity result
		case 1:

			// Java assignment, so both Constant fields point at the same list object that the
			// adapter then displays.
			Constant.selectedSeekerDataDetail = Constant.seekerDataDetail;

			if (seekerAdapter != null) {
				seekerAdapter.notifyDataSetChanged();
			} else {
				seekerAdapter = new SeekerAdapter(
						Constant.selectedSeekerDataDetail, this, this);
				lvSeeker.setAdapter(seekerAdapter);
			}
			break;
		}

		bloodGroupDisplaySeeker.setActivity(this);

		// The refresh icon does not reload directly; it shows the refreshing alert with dialog
		// code 4, the same code showError uses.
		ivRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				strSort = String.valueOf(Constant.iSeekerSort);

				Constant.iInternetDialog = 4;
				new CheckConnection(Seeker.this).showAlertDialog(
						Seeker.this,
						getResources().getString(R.string.seeker_refresh),
						getResources().getString(
								R.string.seeker_data_refreshing_now), true,
						Seeker.this);
			}
		});

		Intent startMain = new Intent(Intent.ACTION_MAIN, null);
		startMain.addCategory(Intent.CATEGORY_LAUNCHER);

		// Instantiate a Location Request
		mLocationRequest = LocationRequest.create();

		// Set Update interval in milliseconds
		mLocationRequest.setInterval(5000L);
		// Set high accuracy priority
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		// Set the fastest update interval
		mLocationRequest.setFastestInterval(1000);

		// The activity is both the connection and the failure listener; connect() is asynchronous,
		// so the client may still be disconnected when UserLocation runs.
		mLocationClient = new LocationClient(this, this, this);
		mLocationClient.connect();
	}

	@Override
	protected void onDestroy() {
		// The client connected in onCreate is released with the screen.
		mLocationClient.disconnect();
		super.onDestroy();
	}

	/**
	 * @override onActivity Result get the user current location when the
	 *           result for request code 2 comes back
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 2 triggers a location lookup. Results for code 9000 (the Play services
		// error dialog) are ignored.
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("RequestCode::" + requestCode);
		System.out.println("ResultCode::" + resultCode);
		switch (requestCode) {
		case 2:
			try {
				// The location lookup runs off the UI thread; a failure to start the task is
				// logged and nothing is reloaded.
				new UserLocation().execute();
			} catch (Exception e) {
				Log.e("get user location exception", e.toString());
			}
			break;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// All four actions are made visible every time the menu is prepared.
		menu.findItem(R.id.menu_search).setVisible(true);
		menu.findItem(R.id.menu_add).setVisible(true);
		menu.findItem(R.id.menu_map).setVisible(true);
		menu.findItem(R.id.menu_sort).setVisible(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean wasSelected = false;
		Intent i;
		switch (item.getItemId()) {
		case android.R.id.home:
			Log.i("Seeker", "toggle");
			toggle();
			wasSelected = true;
			break;

		case R.id.menu_map:
			// Map, search and sort need at least one loaded seeker; with an empty list
			// errorMessage shows an alert instead.
			if (Constant.seekerDataDetail.size() > 0) {

				// Closing the search panel first resets Constant.iSearchMenu to 1 before leaving
				// the screen.
				hideView();

				Log.i("Map", "Map clicked");

				int resultCode = GooglePlayServicesUtil
						.isGooglePlayServicesAvailable(this);

				// A recoverable Play services error shows the system dialog with request code
				// 9000, which onActivityResult ignores; an unrecoverable one finishes this
				// activity.
				if (resultCode != ConnectionResult.SUCCESS) {
					if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
						GooglePlayServicesUtil.getErrorDialog(resultCode, this,
								9000)
								.show();
					} else {
						Log.i("Google play result", "This device is not supported.");
						finish();
					}
				} else {
					Constant.iSearchMenu = 1;
					Intent mapIntent = new Intent(Seeker.this, TempMap.class);
					mapIntent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(mapIntent);
					overridePendingTransition(0, 0);
				}
			} else {
				errorMessage();
			}
			wasSelected = true;
			break;

		case R.id.menu_search:

			if (Constant.seekerDataDetail.size() > 0) {

				// Toggle: 0 hides the panel and restores the search icon; 1 shows it, resets all
				// eight blood-group images to their checkbox drawables and switches to the cancel
				// icon.
				switch (Constant.iSearchMenu) {
				// cancel the blood group search selection
				case 0:

					try {
						bloodGroupDisplaySeeker.setVisibility(View.GONE);
						Constant.menuSearch
								.setIcon(R.drawable.search_icon);
						Constant.iSearchMenu = 1;
					} catch (Exception e) {
						Log.e("menu search exception 0", e.toString());
					}
					break;

				// start the blood group search selection
				case 1:
					try {
						bloodGroupDisplaySeeker.setVisibility(View.VISIBLE);

						bloodGroupDisplaySeeker.ivAplus
								.setImageResource(R.drawable.aplus_checkbox);
						bloodGroupDisplaySeeker.ivABplus
								.setImageResource(R.drawable.abplus_checkbox);
						bloodGroupDisplaySeeker.ivBplus
								.setImageResource(R.drawable.bplus_checkbox);
						bloodGroupDisplaySeeker.ivOplus
								.setImageResource(R.drawable.oplus_checkbox);
						bloodGroupDisplaySeeker.ivAminus
								.setImageResource(R.drawable.aminus_checkbox);
						bloodGroupDisplaySeeker.ivABminus
								.setImageResource(R.drawable.abminus_checkbox);
						bloodGroupDisplaySeeker.ivBminus
								.setImageResource(R.drawable.bminus_checkbox);
						bloodGroupDisplaySeeker.ivOminus
								.setImageResource(R.drawable.ominus_checkbox);
						Constant.menuSearch
								.setIcon(R.drawable.cancel_search_icon);
						Constant.iSearchMenu = 0;
					} catch (Exception e) {
						Log.e("menu search exception 1", e.toString());
					}
					break;
				}
			} else {
				errorMessage();
			}

			wasSelected = true;
			break;

		case R.id.menu_add:
			hideView();

			Log.i("Add", "Add clicked");

			// Adding is allowed only when Constant.strLogin equals "Logout"; otherwise a login
			// alert with code 0 is shown.
			if (Constant.strLogin.equals("Logout")) {

				// 0 opens AddSeekerDetail for a new entry, while the adapter sets 1 when a row is
				// tapped.
				Constant.iSeekerDetailView = 0;
				i = new Intent(this, AddSeekerDetail.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(i);
				overridePendingTransition(0, 0);
			} else {
				Constant.iInternetDialog = 0;
				new CheckConnection(this).showAlertDialog(
						this,
						getResources().getString(R.string.seeker_detail),
						getResources().getString(
								R.string.login_add_seeker_detail), true, this);
			}
			wasSelected = true;
			break;

		case R.id.menu_sort:

			if (Constant.seekerDataDetail.size() > 0) {
				hideView();
				sortDialog.showDialog();
			} else {
				errorMessage();
			}
			wasSelected = true;
			break;

		default:
			wasSelected = super.onOptionsItemSelected(item);
			break;

		}
		return wasSelected;
	}

	@Override
	public void onBackPressed() {
		try {
			// Stops the parser, then launches the home screen and finishes, so back leaves to the
			// launcher rather than a previous activity.
			vjParser.stopParsing();

			Intent i = new Intent();
			i.setAction(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		} catch (Exception e) {
			Log.e("Back Press Exception", e.toString());
		}

	}

	/**
	 * Only acts when the panel is on screen, resetting icon and toggle to 1 so the next search
	 * press reopens it; exceptions are only logged.
	 */
	private void hideView() {
		try {
			if (bloodGroupDisplaySeeker.isShown()) {
				bloodGroupDisplaySeeker.setVisibility(View.GONE);
				Constant.menuSearch
						.setIcon(R.drawable.search_icon);
				Constant.iSearchMenu = 1;
			}
		} catch (Exception e) {
			Log.e("hideview exception", e.toString());
		}
	}

	/**
	 * Fetch the seeker data from the server according to the Current location
	 * and sort value
	 */

	public void refreshSeekerData(String strSortValue, Context context) {

		// Without a connection no request is made and the internet alert (code 0) is shown.
		if ((new CheckConnection(Seeker.this)).isConnectingToInternet()) {
			try {

				System.out.println("Lat::" + Constant.userCurrentLat);
				System.out.println("Lng::" + Constant.userCurrentLng);
				System.out.println("Lat::" + Constant.strRadius);
				System.out.println("Lat::" + strSortValue);
				// Four form parameters: stored latitude and longitude, the radius (for example
				// "50" by default) and the sort id; the keys use the same spellings as
				// SeekerAttributes.TAG_LATITUDE and TAG_LONGITUDE.
				ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

				nameValuePairs.add(new BasicNameValuePair("latitute",
						Constant.userCurrentLat));
				nameValuePairs.add(new BasicNameValuePair("longitute",
						Constant.userCurrentLng));
				nameValuePairs.add(new BasicNameValuePair("distance",
						Constant.strRadius));
				nameValuePairs.add(new BasicNameValuePair("sortId",
						strSortValue));

				// A new provider is built on each call; seekerData is passed as the response
				// handler and this activity as the CommonInterface, whose showError it implements.
				vollyDataProvider = new VolleyDataProvider(context);
				vollyDataProvider.getBloodBankDataFromServer(seekerData,
						strGetSeekerDetail.trim(), nameValuePairs,
						Seeker.this);

			} catch (Exception e) {
				Log.e("getSeekerData-Volley Exception", e.toString());
			}

		} else {
			Constant.iInternetDialog = 0;
			new CheckConnection(Seeker.this)
					.showAlertDialog(
							Seeker.this,
							getResources().getString(R.string.internet_error),
							getResources()
									.getString(
											R.string.internet_connection_not_available),
							true, Seeker.this);
		}
	}

	/**
	 * Error alert for the seeker data, using code 4 like the footer refresh.
	 */
	@Override
	public void showError() {
		Constant.iInternetDialog = 4;
		new CheckConnection(Seeker.this).showAlertDialog(Seeker.this,
				getResources().getString(R.string.seeker_detail), getResources()
				.getString(R.string.error_seeker_data), true, Seeker.this);
	}

	/**
	 * Alert shown when a menu action needs a non-empty list.
	 */
	private void errorMessage() {

		Constant.iInternetDialog = 0;
		new CheckConnection(Seeker.this).showAlertDialog(Seeker.this,
				getResources().getString(R.string.error), getResources()
						.getString(R.string.date_error), true, Seeker.this);
	}

	/**
	 * The connection callbacks do nothing; UserLocation checks isConnected() itself instead.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	@Override
	public void onConnected(Bundle connectionHint) {

	}

	@Override
	public void onDisconnected() {

	}

	/**
	 * @AsyncTask UserLocation - Get the current location from the location
	 *            client
	 * 
	 */
	class UserLocation extends AsyncTask<Void, Void, Void> {
		CustomProgress customProgress;
		String strLatLng;
		Location currentLocation;
		Handler handler = new Handler();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is shown on the UI thread before the background work and
			// dismissed in onPostExecute.
			customProgress = new CustomProgress(Seeker.this);
			customProgress.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// If the location client is connected
				if (mLocationClient.isConnected()) {

					// Get the current location
					currentLocation = mLocationClient.getLastLocation();

					// Wait and retry if the current location is not available

					if (currentLocation == null) {

						try {
							// One retry only: after sleeping 5000 ms on the background thread the
							// last location is read again, and it may still be null.
							Thread.sleep(5000);

							currentLocation = mLocationClient
									.getLastLocation();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					// The returned string is used only as a presence check in onPostExecute.
					strLatLng = LocationUtils.getLatLng(Seeker.this,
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
			try {
				customProgress.dismiss();

				// Success needs a connected client and a non-empty strLatLng; then coordinates are
				// written as strings and as a LatLng, the error text is hidden and the list
				// reloads with the current sort.
				if (mLocationClient.isConnected()) {

					if (strLatLng != null && !strLatLng.equals("")) {
						tvSeekerError.setVisibility(View.GONE);
						Constant.userCurrentLat = String.valueOf(currentLocation.getLatitude());

						Constant.userCurrentLng = String.valueOf(currentLocation
								.getLongitude());

						Constant.userCurrentLocation = new LatLng(currentLocation
								.getLatitude(), currentLocation.getLongitude());

						String myLocation = "Latitude = " + Constant.userCurrentLat
								+ " Longitude = " + Constant.userCurrentLng;
						LogMessage.customLog(myLocation);

						strSort = String.valueOf(Constant.iSeekerSort);

						refreshSeekerData(strSort, Seeker.this);

					} else {

						// Clearing the coordinates to "" makes onCreate show the location alert
						// and the adapter hide distances.
						Constant.userCurrentLat = "";
						Constant.userCurrentLng = "";

					}
				} else {

					Constant.userCurrentLat = "";
					Constant.userCurrentLng = "";

				}

			} catch (Exception e) {
				Log.e("getLocation onPostExecute Error", e.toString());
			}
		}
	}

}
