/*
 * Shows blood donors near the user's stored location and lets a logged-in user message the
 * selected donors by push notification or email. onCreate reads the search radius, then loads the
 * donor list, asks for a location, or reuses a cached list, according to Constant.iDonorParsing.
 * Most state is shared through static Constant fields: coordinates, radius, the cached donor list
 * and the selected donors' ids, GCM ids and emails. Before each dialog or request,
 * Constant.iInternetDialog is set to a code that showError later reads to pick its message. A
 * location client is connected in onCreate. After an activity result with request code 2, the
 * UserLocation task reads a fix from that client and calls refreshDonorData.
 */
package com.torlaria.donor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.torlaria.seekers.AddSeekerData;
import com.torlaria.slidingmenu.BaseSlidingActivity;
import com.torlaria.userdata.GcmMessageData;
import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.torlaria.utils.LogMessage;
import com.velbefen.CommonInterface;
import com.velbefen.CustomProgress;
import com.velbefen.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Activity behind the donor screen; showError is its CommonInterface error callback, and the
 * location client's connection callbacks are left empty, since UserLocation checks isConnected
 * itself.
 */
public class Donor extends BaseSlidingActivity implements CommonInterface,
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	public DonorAdapter donorAdapter;
	public ListView donorList;
	private DonorData donorData;

	private VolleyDataProvider vollyDataGcmMessage;
	private VolleyDataProvider vollyDataEmailMessage;
	private AddSeekerData sendEmailData;

	public SelectBloodGroup bloodGroupDisplayDonor;

	/**
	 * Operation name passed to VolleyDataProvider when requesting the donor list.
	 */
	private String strGetDonnerDetail = "getDonnerDetail";

	/**
	 * Comma-joined GCM ids of the selected donors, rebuilt each time the push menu item is used.
	 */
	public String strGcmId = "";
	/**
	 * Holds the comma-joined selected donor ids after the push menu item, but sendGcmMessage
	 * overwrites it with the logged-in user's id from preferences.
	 */
	public String strUserId = "";
	/**
	 * Tells showError whether a failed code-2 request was a push message (true) or an email
	 * (false).
	 */
	public boolean isGcm = false;

	public String msg;
	public ListView lvDonor;
	private View donorFooterView;
	private ImageView ivRefresh;
	public Dialog smsDialog;
	public TextView tvDonorError;

	/**
	 * Comma-joined emails of the selected donors, built by the mail menu item.
	 */
	public String sendUserEmail = "";

	private LocationClient mLocationClient;
	private LocationRequest mLocationRequest;

	VolleyDataProvider vollyDataProvider;

	GcmMessageData gcmMessageData;

	/**
	 * Passes the screen title resource to the sliding-menu base activity.
	 */
	public Donor() {
		super(R.string.donors);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.donor);
		// Static flags read by other screens; iSearchMenu 2 means the blood-group search panel is
		// hidden, and 0 means it is shown.
		Constant.iPeopleBloodBankUser = 2;
		Constant.iSearchMenu = 2;
		Constant.isMapSearch = false;
		activityName = getClass().getName();

		bloodGroupDisplayDonor = (SelectBloodGroup) findViewById(R.id.custom_bglist_donor);
		lvDonor = (ListView) findViewById(R.id.pull_refresh_list_donor);
		tvDonorError = (TextView) findViewById(R.id.tv_donor_error_message);
		bloodGroupDisplayDonor.setActivity(this);
		bloodGroupDisplayDonor.setVisibility(View.GONE);

		// DonorData receives the donor-list response, and AddSeekerData receives both push and
		// mail responses.
		donorData = new DonorData(this, this);
		gcmMessageData = new GcmMessageData(this, this);
		sendEmailData = new AddSeekerData(this, this);

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		donorFooterView = layoutInflater.inflate(R.layout.list_footer, null,
				false);
		ivRefresh = (ImageView) donorFooterView
				.findViewById(R.id.iv_list_footer_refresh);
		// The footer holds the refresh icon and is added before any setAdapter call, which older
		// Android versions require.
		lvDonor.addFooterView(donorFooterView);

		// Get user radius from the preferences

		SharedPreferences userRadius;
		try {

			// An empty stored radius falls back to "50". If reading fails, the error is logged and
			// strRadius keeps whatever value it had.
			userRadius = getSharedPreferences(Constant.RADIUS_PREF,
					Context.MODE_MULTI_PROCESS);
			Constant.strRadius = userRadius.getString(Constant.RADIUS, "");
			if (Constant.strRadius.length() == 0) {
				Constant.strRadius = "50";
			}
			System.out.println("User Selected Radius is::" + Constant.strRadius);

		} catch (Exception e) {
			Log.e("User Radius Error", e.toString());
		}

		// Code 0 fetches a fresh list, code 1 shows the cached Constant.donorDataDetail, and any
		// other value leaves the list empty.
		switch (Constant.iDonorParsing) {
		case 0:
			// Both coordinates must be non-empty. Otherwise iInternetDialog becomes 5 and the user
			// is told the current location is unavailable.
			if (!Constant.userCurrentLat.equals("")
					&& !Constant.userCurrentLng.equals("")) {
				refreshDonorData();
			} else {
				Constant.iInternetDialog = 5;
				new CheckConnection(this).showAlertDialog(
						this,
						getResources().getString(R.string.current_location),
						getResources().getString(
								R.string.current_location_not_available),
						false, this);
			}
			break;
		case 1:
			Constant.selectedDonorDataDetail = Constant.donorDataDetail;
			// On a newly created activity the field is still null, so the adapter is built here
			// from the cached list.
			if (donorAdapter != null) {
				donorAdapter.notifyDataSetChanged();
			} else {
				donorAdapter = new DonorAdapter(
						Constant.selectedDonorDataDetail, this, this);
				lvDonor.setAdapter(donorAdapter);
			}
			break;
		default:
			break;
		}

		// Email and GCM id selections start empty each time the screen is created.
		Constant.donorEmail = new ArrayList<String>();
		Constant.donorGcmId = new ArrayList<String>();

		// High-accuracy updates, normally every 5000 ms and at most every 1000 ms. The client
		// connected here is the one UserLocation queries.
		mLocationRequest = LocationRequest.create();
		mLocationRequest.setInterval(5000);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		mLocationRequest.setFastestInterval(1000);
		mLocationClient = new LocationClient(this, this, this);
		mLocationClient.connect();

		/**
		 * Refresh the Donor List
		 */
		ivRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Code 4 makes a later showError report a donor-data failure.
				Constant.iInternetDialog = 4;
				new CheckConnection(Donor.this).showAlertDialog(
						Donor.this,
						getResources().getString(R.string.donor_refresh),
						getResources().getString(
								R.string.donor_data_refreshing), true,
						Donor.this);
			}
		});

	}

	@Override
	protected void onDestroy() {
		// The client connected in onCreate is released with the screen.
		mLocationClient.disconnect();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 2 reads the current location. UserLocation then calls refreshDonorData
		// when a fix was found.
		case 2:
			// Any exception while starting the task is only logged, so the list is not refreshed.
			try {
				new UserLocation().execute();
			} catch (Exception e) {
				try {
					Log.e("get user location exception", e.toString());
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean result = true;
		try {
			// The push and mail items start disabled with greyed icons. They are stored in
			// Constant so code elsewhere can reach them.
			menu.findItem(R.id.menu_search).setVisible(true);
			menu.findItem(R.id.menu_map).setVisible(true);
			Constant.menuGcm = menu
					.findItem(R.id.menu_gcm_message).setVisible(true)
					.setEnabled(false).setIcon(R.drawable.gcm_disable);
			Constant.menuMail = menu.findItem(R.id.menu_mail).setVisible(true)
					.setEnabled(false).setIcon(R.drawable.mail_dis);
		} catch (Exception e) {
			Log.e("onPrepareOptionsMenuError", e.toString());
			result = false;
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			break;
		case R.id.menu_search:
			// Every action except home needs a non-empty donor list; otherwise errorMessage is
			// shown.
			if (Constant.donorDataDetail.size() > 0) {
				// Toggles the panel. From state 2 it is shown, all eight blood-group icons are
				// reset to their checkbox images, and the state becomes 0. From state 0 it is
				// hidden and the state returns to 2.
				switch (Constant.iSearchMenu) {
				case 0:
					if (bloodGroupDisplayDonor.isShown()) {
						bloodGroupDisplayDonor.setVisibility(View.GONE);
						Constant.menuSearch.setIcon(R.drawable.search_icon);
					}
					Constant.iSearchMenu = 2;
					break;
				case 2:
					bloodGroupDisplayDonor.setVisibility(View.VISIBLE);
					Constant.menuSearch
							.setIcon(R.drawable.cancel_search_icon);
					bloodGroupDisplayDonor.ivAplus
							.setImageResource(R.drawable.aplus_checkbox);
					bloodGroupDisplayDonor.ivABplus
							.setImageResource(R.drawable.abplus_checkbox);
					bloodGroupDisplayDonor.ivBplus
							.setImageResource(R.drawable.bplus_checkbox);
					bloodGroupDisplayDonor.ivOplus
							.setImageResource(R.drawable.oplus_checkbox);
					bloodGroupDisplayDonor.ivAminus
							.setImageResource(R.drawable.aminus_checkbox);
					bloodGroupDisplayDonor.ivABminus
							.setImageResource(R.drawable.abminus_checkbox);
					bloodGroupDisplayDonor.ivBminus
							.setImageResource(R.drawable.bminus_checkbox);
					bloodGroupDisplayDonor.ivOminus
							.setImageResource(R.drawable.ominus_checkbox);
					Constant.iSearchMenu = 0;
					break;
				default:
					break;
				}
			} else {
				errorMessage();
			}
			break;

		case R.id.menu_map:
			if (Constant.donorDataDetail.size() > 0) {
				hideView();
				// If Play services are missing but recoverable, an error dialog with request code
				// 9000 is shown. If they cannot be recovered, the activity finishes instead of
				// opening the map.
				int result = GooglePlayServicesUtil
						.isGooglePlayServicesAvailable(Donor.this);
				if (result != ConnectionResult.SUCCESS) {
					if (GooglePlayServicesUtil.isUserRecoverableError(result)) {
						GooglePlayServicesUtil.getErrorDialog(result,
								Donor.this, 9000).show();
					} else {
						Log.i("Google play result",
								"This device is not supported.");
						finish();
					}
				} else {
					Constant.iSearchMenu = 2;
					Intent i = new Intent(Donor.this, TempMap.class);
					startActivity(i);
				}
			} else {
				errorMessage();
			}
			break;

		case R.id.menu_gcm_message:
			if (Constant.donorDataDetail.size() > 0) {
				hideView();

				// Messaging goes ahead only when Constant.strLogin reads "Logout"; any other value
				// shows a login prompt.
				if (Constant.strLogin.equals("Logout")) {
					isGcm = true;
					Log.i("Selected Donor Count",
							String.valueOf(Constant.donorUserId.size()));
					// The check uses the selected user ids, but the GCM ids are joined as well.
					if (Constant.donorUserId.size() > 0) {
						strGcmId = "";
						strUserId = "";
						// Commas go only between items, so ["a","b","c"] becomes "a,b,c" and a
						// single id gets no comma.
						for (int k = 0; k < Constant.donorGcmId.size(); k++) {
							String temp = Constant.donorGcmId.get(k);
							if (k + 1 == Constant.donorGcmId.size()) {
								strGcmId = strGcmId + temp;
							} else {
								strGcmId = strGcmId + temp + ",";
							}
						}
						for (int k = 0; k < Constant.donorUserId.size(); k++) {
							String temp = Constant.donorUserId.get(k);
							if (k + 1 == Constant.donorUserId.size()) {
								strUserId = strUserId + temp;
							} else {
								strUserId = strUserId + temp + ",";
							}
						}
						try {
							msg = getResources().getString(
									R.string.donor_gcm_message);
							// Code 2 together with isGcm true makes showError use the push-message
							// error text.
							Constant.iInternetDialog = 2;
							new CheckConnection(Donor.this)
									.showAlertDialog(
											Donor.this,
											getResources().getString(
													R.string.confirmation),
											getResources()
													.getString(
															R.string.gcm_msg_confirmation),
											true, Donor.this);
						} catch (Exception e) {
							Log.e("GcmMessage Error", e.toString());
						}
					} else {
						Constant.iInternetDialog = 0;
						new CheckConnection(Donor.this)
								.showAlertDialog(
										Donor.this,
										getResources()
												.getString(R.string.send_sms),
										getResources()
												.getString(
														R.string.select_donor_to_send_message),
										true, Donor.this);
					}
				} else {
					Constant.iInternetDialog = 0;
					new CheckConnection(Donor.this)
							.showAlertDialog(
									Donor.this,
									getResources().getString(
											R.string.donor_detail),
									getResources()
											.getString(
													R.string.login_to_send_sms_to_donor),
									true, Donor.this);
				}
			} else {
				errorMessage();
			}
			break;

		case R.id.menu_mail:
			if (Constant.donorDataDetail.size() > 0) {
				if (Constant.strLogin.equals("Logout")) {
					isGcm = false;
					// With no emails selected, nothing happens and no dialog is shown.
					if (Constant.donorEmail.size() > 0) {
						sendUserEmail = "";
						for (int k = 0; k < Constant.donorEmail.size(); k++) {
							String temp = Constant.donorEmail.get(k);
							if (k + 1 == Constant.donorEmail.size()) {
								sendUserEmail = sendUserEmail + temp;
							} else {
								sendUserEmail = sendUserEmail + temp + ",";
							}
						}
						Constant.iInternetDialog = 2;
						new CheckConnection(Donor.this)
								.showAlertDialog(
										Donor.this,
										getResources().getString(
												R.string.confirmation),
										getResources()
												.getString(
														R.string.email_msg_confirmation),
										true, Donor.this);
					}
				} else {
					Constant.iInternetDialog = 0;
					new CheckConnection(Donor.this)
							.showAlertDialog(
									Donor.this,
									getResources().getString(
											R.string.donor_detail),
									getResources()
											.getString(
													R.string.login_to_send_sms_to_donor),
									true, Donor.this);
				}
			} else {
				errorMessage();
			}
			break;

		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back is routed through Constant.seekerIntent instead of the default finish.
		Constant.seekerIntent(this);
	}

	/**
	 * Closes the search panel and resets its icon and state, so the map and messaging actions
	 * start with it hidden. Any error is only logged.
	 */
	private void hideView() {
		try {
			if (bloodGroupDisplayDonor.isShown()) {
				bloodGroupDisplayDonor.setVisibility(View.GONE);
				Constant.menuSearch.setIcon(R.drawable.search_icon);
				Constant.iSearchMenu = 2;
			}
		} catch (Exception e) {
			Log.e("hideview exception", e.toString());
		}
	}

	/**
	 * Posts the stored latitude, longitude and radius.
	 */
	public void refreshDonorData() {
		// Sends the stored coordinates and radius to the server; the response is delivered to
		// donorData. iInternetDialog is set to 4 only after the call has been issued, so that a
		// failure shows the donor-data error.
		if (new CheckConnection(Donor.this).isConnectingToInternet()) {
			try {
				ArrayList<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
				postParameters.add(new BasicNameValuePair("latitute",
						Constant.userCurrentLat));
				postParameters.add(new BasicNameValuePair("longitute",
						Constant.userCurrentLng));
				postParameters.add(new BasicNameValuePair("distance",
						Constant.strRadius));
				vollyDataProvider = new VolleyDataProvider(Donor.this);
				vollyDataProvider.getBloodBankDataFromServer(donorData,
						strGetDonnerDetail, postParameters, Donor.this);
				Constant.iInternetDialog = 4;
			} catch (Exception e) {
			}
		} else {
			// When offline, code 0 is set and an alert is shown; unlike the other offline alerts,
			// its flag argument is false.
			Constant.iInternetDialog = 0;
			new CheckConnection(Donor.this).showAlertDialog(Donor.this,
					getResources().getString(R.string.internet_error),
					getResources()
							.getString(R.string.internet_connection_not_available),
					false, Donor.this);
		}
	}

	/**
	 * Sends a push message to one receiver. The sender id comes from the login preferences, and
	 * the response goes to sendEmailData through the "pushNotification" operation.
	 */
	public void sendGcmMessage(String recieverid, String gcmid, String message) {
		if (new CheckConnection(this).isConnectingToInternet()) {
			try {

				SharedPreferences prefs = this.getSharedPreferences(
						Constant.LOGIN_STATUS, Context.MODE_MULTI_PROCESS);
				strUserId = prefs.getString(Constant.USERID, "");

				Log.i("userId", strUserId);
				Log.i("recieverId", recieverid);
				Log.i("gcmId", gcmid);

				try {
					ArrayList<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
					postParameters.add(new BasicNameValuePair("regId", gcmid));
					postParameters
							.add(new BasicNameValuePair("message", message));
					postParameters.add(new BasicNameValuePair("sender_id",
							strUserId));
					postParameters.add(new BasicNameValuePair("receiver_id",
							recieverid));

					vollyDataEmailMessage = new VolleyDataProvider(this);
					vollyDataEmailMessage.getBloodBankDataFromServer(
							sendEmailData, "pushNotification", postParameters,
							this);
				} catch (Exception e) {
					Log.e("getSeekerData-Volley Exception", e.toString());
				}
			} catch (Exception e) {
				Log.e("GcmMessage Error", e.toString());
			}
		} else {
			Constant.iInternetDialog = 0;
			new CheckConnection(this).showAlertDialog(this,
					getResources().getString(R.string.internet_error),
					getResources()
							.getString(R.string.internet_connection_not_available),
					true, this);
		}
	}

	@Override
	public void showError() {
		// Only codes 2 and 4 produce a dialog here; any other code is ignored.
		switch (Constant.iInternetDialog) {
		case 2:
			if (isGcm) {
				new CheckConnection(Donor.this).showAlertDialog(
						Donor.this,
						getResources().getString(R.string.donor_detail),
						getResources().getString(R.string.error_seeker_send_gcm),
						true, Donor.this);
			} else {
				new CheckConnection(Donor.this).showAlertDialog(
						Donor.this,
						getResources().getString(R.string.donor_detail),
						getResources().getString(
								R.string.error_seeker_send_email), true,
						Donor.this);
			}
			break;

		case 4:
			new CheckConnection(Donor.this).showAlertDialog(Donor.this,
					getResources().getString(R.string.donor_detail),
					getResources().getString(R.string.error_donor_data), true,
					Donor.this);
			break;
		}
	}

	/**
	 * Posts a mail request through the "mailMassage" operation. email may be a single address or
	 * the comma-joined selection, and the sender's email and id are read from the login
	 * preferences.
	 */
	public void emailIntent(String email) {
		Log.i("Email", "Email clicked");
		if (new CheckConnection(Donor.this).isConnectingToInternet()) {
			try {
				SharedPreferences prefs = this.getSharedPreferences(
						Constant.LOGIN_STATUS, Context.MODE_MULTI_PROCESS);
				String userEmail = prefs.getString(Constant.EMAIL, "");
				String userId = prefs.getString(Constant.USERID, "");

				ArrayList<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
				postParameters.add(new BasicNameValuePair("toEmail", email));
				postParameters.add(new BasicNameValuePair("fromEmail",
						userEmail));
				postParameters.add(new BasicNameValuePair("userid", userId));
				postParameters.add(new BasicNameValuePair("page", "donors"));
				vollyDataEmailMessage = new VolleyDataProvider(this);
				vollyDataEmailMessage.getBloodBankDataFromServer(sendEmailData,
						"mailMassage", postParameters, this);
			} catch (Exception e) {
				Log.e("emailIntent-Volley Exception", e.toString());
			}
		} else {
			Constant.iInternetDialog = 0;
			new CheckConnection(Donor.this).showAlertDialog(Donor.this,
					getResources().getString(R.string.internet_error),
					getResources()
							.getString(R.string.internet_connection_not_available),
					true, Donor.this);
		}
	}

	/**
	 * Shown when an action needs donor data that is not loaded yet. Code 0 is set so that no
	 * request-specific error is implied.
	 */
	private void errorMessage() {
		Constant.iInternetDialog = 0;
		new CheckConnection(Donor.this).showAlertDialog(Donor.this,
				getResources().getString(R.string.error),
				getResources().getString(R.string.date_error), true,
				Donor.this);
	}

	/**
	 * Left empty, because UserLocation polls isConnected rather than waiting for this callback.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
	}

	@Override
	public void onDisconnected() {

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	/**
	 * Reads the last known location on a background thread while a progress dialog is shown, then
	 * refreshes the donor list when a location was found.
	 */
	class UserLocation extends AsyncTask<Void, Void, Void> {
		/**
		 * The progress dialog shown in onPreExecute and dismissed in onPostExecute.
		 */
		CustomProgress customProgress;
		Location currentLocation;
		/**
		 * Stays null if the client was not connected or an exception occurred, which onPostExecute
		 * treats as no location.
		 */
		String strLatLng;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			customProgress = new CustomProgress(Donor.this);
			customProgress.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// If the client is not connected yet, nothing is read and strLatLng stays null.
				if (mLocationClient.isConnected()) {
					currentLocation = mLocationClient.getLastLocation();
					// Tries once more after 5000 ms; a location that is still null is passed on to
					// LocationUtils as is.
					if (currentLocation == null) {
						// Give the location client time to obtain a fix
						try {
							Thread.sleep(5000);
							currentLocation = mLocationClient.getLastLocation();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					strLatLng = LocationUtils.getLatLng(Donor.this,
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
			if (mLocationClient.isConnected()) {
				// A non-empty strLatLng is taken as success. The coordinates are then stored as
				// strings and as a LatLng before the list is refreshed.
				if (strLatLng != null && !strLatLng.equals("")) {
					tvDonorError.setVisibility(View.GONE);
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
					refreshDonorData();
				} else {
					// Clearing the coordinates means a later onCreate with code 0 shows the
					// location-unavailable dialog instead of fetching.
					Constant.userCurrentLat = "";
					Constant.userCurrentLng = "";
				}
			} else {
				Constant.userCurrentLat = "";
				Constant.userCurrentLng = "";
			}
		}
	}
}
