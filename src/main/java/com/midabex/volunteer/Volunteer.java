/*
 * Lists volunteers near the user's stored coordinates and keeps those coordinates up to date.
 * onCreate chooses by Constant.iVolunteerParsing: with 0 it asks the server through getVolunteer
 * when Constant.userCurrentLat and Constant.userCurrentLng are non-empty, otherwise it shows an
 * alert; with 1 it binds the already held Constant.volunteerDetail to a VolunteerAdapter. It also
 * connects a LocationClient. A result with request code 2 starts UserLocation, which reads the
 * last fix off the main thread, writes it into Constant or clears the coordinates, and then calls
 * getVolunteer again. showError is the CommonInterface path for a failed volunteer request.
 */
package com.midabex.volunteer;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.torlaria.bloodbank.googlemap.LocationUtils;
import com.torlaria.bloodbank.webservices.VolleyDataProvider;
import com.torlaria.seekers.AddSeekerData;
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
 * The three Play services callbacks at the end are empty, so connection state is only ever read
 * through mLocationClient.isConnected() in UserLocation.
 */
public class Volunteer extends BaseSlidingActivity implements
		CommonInterface, GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener  {
	/**
	 * Created and connected at the end of onCreate and disconnected in onDestroy; UserLocation
	 * reads it from its background thread.
	 */
	private LocationClient mLocationClient;
	/**
	 * Holds a 5000 ms interval, a 1000 ms fastest interval and high-accuracy priority, set in
	 * onCreate.
	 */
	private LocationRequest mLocationRequest;

	private AddSeekerData volunteerData;
	public ListView lvVolunteer;
	public TextView tvVolunteerError;
	/**
	 * Wraps Constant.volunteerDetail, so row positions index that shared list, which
	 * VolunteerDetail also reads.
	 */
	public VolunteerAdapter volunteerAdapter;

	/**
	 * Passes the screen's title string resource to BaseSlidingActivity.
	 */
	public Volunteer() {
		super(R.string.volunteer);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_guide);
		activityName = this.getClass().getName();

		// list of volunteers
		lvVolunteer = (ListView) findViewById(R.id.lv_user_guide);

		tvVolunteerError = (TextView) findViewById(R.id.tv_error_message);

		volunteerData = new AddSeekerData(this, this);
		Constant.iPeopleBloodBankUser = 12;
		// Any value other than 0 or 1 leaves the list empty, though the location client below is
		// still started.
		switch (Constant.iVolunteerParsing) {
		// load volunteers if the current location is known
		case 0:
			try {
				// An empty string is the "location unknown" marker that UserLocation writes when
				// it gets no fix. A null coordinate would throw here and only be logged by the
				// catch below.
				if (!Constant.userCurrentLat.equals("")
						&& !Constant.userCurrentLng.equals("")) {
					getVolunteer(this);
				} else {
					// Each alert in these files is preceded by a write to
					// Constant.iInternetDialog; 5 is used here only for the missing-location case.
					Constant.iInternetDialog = 5;
					new CheckConnection(this).showAlertDialog(this,
							getResources().getString(R.string.current_location),
							getResources().getString(R.string.current_location_not_available), false, this);
				}
			} catch (Exception e) {
				Log.e("getUserGuide Exception", e.toString());
			}
			break;
		case 1:
			// show the already loaded volunteer list
			if (volunteerAdapter != null) {
				volunteerAdapter.notifyDataSetChanged();
			} else {
				volunteerAdapter = new VolunteerAdapter(Constant.volunteerDetail,
						this, this);
				lvVolunteer.setAdapter(volunteerAdapter);
			}
			break;
		}
		mLocationRequest = LocationRequest.create();
		// set the interval in which it needs to get the locations
		mLocationRequest.setInterval(5000L);
		// set the pritority of the request based on our need of power usage
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		// set the fastest interval which it should be get updates
		mLocationRequest.setFastestInterval(1000L);

		/*
		 * create new location client, using the enclosing class to handle
		 * callbacks
		 */
		mLocationClient = new LocationClient(this, this, this);
		// The connection is made asynchronously, so until it completes isConnected() returns false
		// and UserLocation clears the coordinates instead of reading a fix.
		mLocationClient.connect();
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
		System.out.println("RequestCode::" + requestCode);
		System.out.println("ResultCode::" + resultCode);
		// Only request code 2 refreshes the location; any other code is just printed.
		switch (requestCode) {
		case 2:
			try {
				UserLocation userLocation = new UserLocation();
				userLocation.execute();
			} catch (Exception e) {
				Log.e("get user location exception", e.toString());
			}
			break;
		}
	}

	/**
	 * Posts the trimmed coordinates and Constant.strRadius under the keys "latitute", "longitute"
	 * and "distance". The context argument is used only for VolleyDataProvider, while the
	 * connection check and dialogs use this activity. When offline, the alert is shown with
	 * iInternetDialog set to 0.
	 */
	public void getVolunteer(Context context) {
		// Check internet connection availability
		if (new CheckConnection(this).isConnectingToInternet()) {
			try {
				ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
				postParams.add(new BasicNameValuePair("latitute",
						Constant.userCurrentLat.trim()));
				postParams.add(new BasicNameValuePair("longitute",
						Constant.userCurrentLng.trim()));
				postParams.add(new BasicNameValuePair("distance",
						Constant.strRadius));
				VolleyDataProvider vollyDataProvider = new VolleyDataProvider(
						context);
				vollyDataProvider.getBloodBankDataFromServer(volunteerData,
						"getVolunteer", postParams, this);
			} catch (Exception e) {
				Log.e("getSeekerData-Volley Exception", e.toString());
			}
		} else {
			Constant.iInternetDialog = 0;
			new CheckConnection(this).showAlertDialog(this,
					getResources().getString(R.string.internet_error),
					getResources().getString(R.string.internet_connection_not_available), true, this);
		}
	}

	/**
	 * Reached through CommonInterface when the volunteer data can't be used; it sets
	 * iInternetDialog to 4 before showing the alert.
	 */
	@Override
	public void showError() {
		Constant.iInternetDialog = 4;
		new CheckConnection(this).showAlertDialog(this,
				getResources().getString(R.string.volunteer),
				getResources().getString(R.string.error_volunteer_data), true, this);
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

	/*
	 * For Back functionality
	 */
	@Override
	public void onBackPressed() {
		// Does not call super, so Back never simply finishes this screen; Constant.seekerIntent
		// decides where it goes.
		Constant.seekerIntent(this);
	}

	// Async task to get UserLatLng
	class UserLocation extends AsyncTask<Void, Void, Void> {
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask makes those writes
		 * visible to the main thread.
		 */
		Location currentLocation;
		String strLatLng;
		CustomProgress customProgress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			customProgress = new CustomProgress(Volunteer.this);
			customProgress.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			/*
			 * Get the current location
			 */
			try {
				// Get the current location's latitude & longitude
				if (mLocationClient.isConnected()) {
					currentLocation = mLocationClient.getLastLocation();
					// With no cached fix, it waits 5 s once and tries again. If it is still null,
					// null is passed on to getLatLng.
					if (currentLocation == null) {
						try {
							Thread.sleep(5000L);
							currentLocation = mLocationClient.getLastLocation();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// strLatLng stays null if the client is not connected or an exception is thrown.
					strLatLng = LocationUtils.getLatLng(Volunteer.this,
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
			// The connection is checked again because it may have dropped while the task ran.
			if (mLocationClient.isConnected()) {
				// An empty string from getLatLng, or none at all, means there is no usable fix. The
				// coordinates are then cleared, so onCreate and the adapter treat the location as
				// unknown.
				if (strLatLng != null && !"".equals(strLatLng)) {
					tvVolunteerError.setVisibility(View.GONE);
					// gets the userCurrent location
					Constant.userCurrentLat = String.valueOf(currentLocation
							.getLatitude());
					Constant.userCurrentLng = String.valueOf(currentLocation
							.getLongitude());
					// Stores the same fix as a LatLng as well as the two strings.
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
			// Runs in every branch. With cleared coordinates it posts empty latitude and longitude
			// values, since "".trim() is "".
			getVolunteer(Volunteer.this);
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		
	}

	@Override
	public void onConnected(Bundle bundle) {
		
	}

	@Override
	public void onDisconnected() {
		
	}

}
