/*
 * Lets the user pick distance units and a search radius, lets a user of type "1" choose how often
 * the device location is posted, and opens the password and profile screens. Switching units
 * rewrites the distance strings held in the shared Constant lists in place. The radius and
 * interval choices share one single-choice dialog, chosen by iDialogValue, and are saved in shared
 * preferences. A chosen interval asks the Play services LocationClient for fixes, and a fix far
 * enough from the baseline is posted with the stored user id through VolleyDataProvider.
 */
package com.torlaria.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.torlaria.bloodbank.googlemap.DistanceCalculator;
import com.torlaria.bloodbank.webservices.VolleyDataProvider;
import com.torlaria.seekers.AddSeekerData;
import com.torlaria.slidingmenu.BaseSlidingActivity;
import com.torlaria.utils.Constant;
import com.velbefen.CommonInterface;
import com.velbefen.LocationService;
import com.velbefen.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class Settings extends BaseSlidingActivity implements CommonInterface, View.OnClickListener,
		GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener,
		LocationListener {

	private TextView tvLocationUpdate, tvLocationTime, tvRadius, tvRadiusValue,
			tvChangePassword, tvMyInfo;
	private RelativeLayout rlDistanceKm, rlDistanceMile, rlUpdateInterval;
	private ImageView ivDistanceKm, ivDistanceMile;
	/**
	 * Labels for the interval dialog. The item index (0 to 4) is what gets stored under
	 * Constant.DONOR_LOCATION; it maps to 15, 60, 180 or 480 minutes, or to removing updates.
	 */
	private CharSequence[] csLocationUpdation = { "15 minutes", "1 hour",
			"3 hours", "8 hours", "Never" };
	/**
	 * Radius choices as strings. The picked string itself is saved and later compared, so an entry
	 * must equal Constant.strRadius exactly to show as checked.
	 */
	private CharSequence[] csRadiusPref = { "5", "10", "25", "50", "100",
			"200", "500" };
	/**
	 * iDialogValue is 1 for the interval dialog and 2 for the radius dialog. It is set before
	 * showDialog and read again when an item is clicked.
	 */
	private int iDialogValue, iLocationTime = 0;
	private String strDialogTitle;

	private String TAG = this.getClass().getSimpleName();
	private AlertDialog alert;
	private Double dKm, dMile;
	/**
	 * Stays -1 until a stored radius is matched. Passed as the checked item, -1 leaves no item
	 * checked.
	 */
	private int iDialogRadiusIndex = -1;

	// Location Update
	private Intent mIntentService;
	private LocationClient locationclient;
	private LocationRequest locationrequest;
	private double lastlat, lastlng;
	private String strUpdatedLat, strUpdatedLng;
	/**
	 * Baseline that onLocationChanged measures each new fix against.
	 */
	private LatLng userlastLocation;
	private LatLng userCurrentLocation;

	private String strUserId, strUserType;
	private AddSeekerData donorLocationUpdate;
	private VolleyDataProvider vollyDataProvider;
	Location loc;

	public Settings() {
		super(R.string.settings);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		activityName = this.getClass().getName();

		ivDistanceKm = (ImageView) findViewById(R.id.iv_setting_distance_preference_km);
		ivDistanceMile = (ImageView) findViewById(R.id.iv_setting_distance_preference_mile);

		rlDistanceKm = (RelativeLayout) findViewById(R.id.rl_setting_distance_preference_km);
		rlDistanceMile = (RelativeLayout) findViewById(R.id.rl_setting_distance_preference_mile);

		tvLocationTime = (TextView) findViewById(R.id.tv_setting_location_time);
		tvRadiusValue = (TextView) findViewById(R.id.tv_setting_radius_preference_value);
		rlUpdateInterval = (RelativeLayout) findViewById(R.id.rl_setting_location_update);
		tvChangePassword = (TextView) findViewById(R.id.tv_settings_change_password);
		tvMyInfo = (TextView) findViewById(R.id.tv_settings_myinfo);

		ivDistanceKm.setOnClickListener(this);
		ivDistanceMile.setOnClickListener(this);
		rlDistanceKm.setOnClickListener(this);
		rlDistanceMile.setOnClickListener(this);
		tvChangePassword.setOnClickListener(this);
		tvMyInfo.setOnClickListener(this);
		findViewById(R.id.rl_setting_location_update_value).setOnClickListener(
				this);
		findViewById(R.id.rl_setting_radius_preference_value)
				.setOnClickListener(this);

		// To display radius Pref.
		tvRadiusValue.setText("(" + Constant.strRadius + " km)");

		// Only one of the two tick images is shown, following the current unit flag.
		if (Constant.isKm) {
			ivDistanceKm.setVisibility(View.VISIBLE);
			ivDistanceMile.setVisibility(View.GONE);
		} else {
			ivDistanceKm.setVisibility(View.GONE);
			ivDistanceMile.setVisibility(View.VISIBLE);
		}

		// Location Update Data Update
		donorLocationUpdate = new AddSeekerData(this, this);

		// location update
		mIntentService = new Intent(this, LocationService.class);

		int resp = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		// Without Play services, locationclient stays null and
		// setTime does nothing.
		if (resp == ConnectionResult.SUCCESS) {
			locationclient = new LocationClient(this, this, this);
			locationclient.connect();
		}

		if ((locationclient != null && locationclient.isConnected())) {
			loc = locationclient.getLastLocation();
			Log.i(TAG, "Last Known Location :" + loc.getLatitude() + ","
					+ loc.getLongitude());
		}

		SharedPreferences prefs = getSharedPreferences(Constant.LOGIN_STATUS,
				Context.MODE_MULTI_PROCESS);
		strUserId = prefs.getString(Constant.USERID, "");
		strUserType = prefs.getString(Constant.USERTYPEID, "");
		System.out.println("User Type::" + strUserType);
		// Only user type "1" sees the update interval row; every other type, including an empty
		// stored value, has it hidden.
		if (strUserType.equals("1")) {
			rlUpdateInterval.setVisibility(View.VISIBLE);
		} else {
			rlUpdateInterval.setVisibility(View.GONE);
		}
		// Get Location Time
		SharedPreferences pref = getSharedPreferences(
				Constant.DONOR_LOCATION_PREF, Context.MODE_MULTI_PROCESS);
		// The stored value is the dialog index, not minutes. It defaults to 0, which shows "15
		// minutes".
		iLocationTime = pref.getInt(Constant.DONOR_LOCATION, 0);
		System.out.println("strLocationTime::" + iLocationTime);
		tvLocationTime.setText("(" + csLocationUpdation[iLocationTime] + ")");

	}

	@Override
	public void showError() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// isKm is set before the check below, which reads the previous unit from isMile. So only a
		// switch from miles converts, and a second km click leaves the values alone.
		case R.id.rl_setting_distance_preference_km: {
			ivDistanceMile.setVisibility(View.GONE);
			ivDistanceKm.setVisibility(View.VISIBLE);
			Constant.isKm = true;
			if (Constant.isMile) {
				try {
					// mile to km conversion
					String strDistanceKm, strDistance;
					if (Constant.seekerDataDetail != null) {
						for (int i = 0; i < Constant.seekerDataDetail.size(); i++) {
							String mile = Constant.seekerDataDetail.get(i).distance;
							// Converts miles to km by dividing by 0.621, then cuts the string one
							// digit after the point, with no rounding. For example, 5 miles gives
							// 8.0515... and is stored as "8.0".
							dKm = Double.parseDouble(mile) / 0.621;

							strDistanceKm = String.valueOf(dKm);
							strDistance = strDistanceKm.substring(0,
									strDistanceKm.indexOf(".") + 2);
							Constant.seekerDataDetail.get(i).distance = strDistance;
						}
					}
					if (Constant.donorDataDetail != null) {
						for (int j = 0; j < Constant.donorDataDetail.size(); j++) {
							String mile = Constant.donorDataDetail.get(j).distance;
							dKm = Double.parseDouble(mile) / 0.621;
							strDistanceKm = String.valueOf(dKm);
							strDistance = strDistanceKm.substring(0,
									strDistanceKm.indexOf(".") + 2);
							Constant.donorDataDetail.get(j).distance = strDistance;
						}
					}
					if (Constant.volunteerDetail != null) {
						for (int j = 0; j < Constant.volunteerDetail.size(); j++) {
							String mile = Constant.volunteerDetail.get(j).distance;
							dKm = Double.parseDouble(mile) / 0.621;
							strDistanceKm = String.valueOf(dKm);
							strDistance = strDistanceKm.substring(0,
									strDistanceKm.indexOf(".") + 2);
							Constant.volunteerDetail.get(j).distance = strDistance;
						}
					}
					for (int j = 0; j < Constant.bloodbankDataDetail.size(); j++) {
						String mile = Constant.bloodbankDataDetail.get(j).distance;
						dKm = Double.parseDouble(mile) / 0.621;
						strDistanceKm = String.valueOf(dKm);
						strDistance = strDistanceKm.substring(0, strDistanceKm.indexOf(".") + 2);
						Constant.bloodbankDataDetail.get(j).distance = strDistance;
					}

				} catch (Exception e) {
					Log.e("Mile to Km Conversion Exceprion", e.toString());
				}

			}
			Constant.isMile = false;

		}
			break;

		// Mirrors the km case: isMile is set first, and conversion happens only when isKm shows
		// the previous unit was km.
		case R.id.rl_setting_distance_preference_mile: {
			ivDistanceKm.setVisibility(View.GONE);
			ivDistanceMile.setVisibility(View.VISIBLE);
			Constant.isMile = true;
			if (Constant.isKm) {
				try {
					// Km to Mile conversion
					String strDistanceMie, strDistance;
					if (Constant.seekerDataDetail != null) {
						for (int i = 0; i < Constant.seekerDataDetail.size(); i++) {
							String km = Constant.seekerDataDetail.get(i).distance;
							// For example, 20 km times 0.621 is about 12.42, which the substring
							// cut stores as "12.4".
							dMile = Double.parseDouble(km) * 0.621;

							strDistanceMie = String.valueOf(dMile);
							strDistance = strDistanceMie.substring(0,
									strDistanceMie.indexOf(".") + 2);
							Constant.seekerDataDetail.get(i).distance = strDistance;
						}
					}
					if (Constant.donorDataDetail != null) {
						for (int j = 0; j < Constant.donorDataDetail.size(); j++) {
							String km = Constant.donorDataDetail.get(j).distance;
							dMile = Double.parseDouble(km) * 0.621;
							strDistanceMie = String.valueOf(dMile);
							strDistance = strDistanceMie.substring(0,
									strDistanceMie.indexOf(".") + 2);
							Constant.donorDataDetail.get(j).distance = strDistance;
						}
					}
					if (Constant.volunteerDetail != null) {
						for (int j = 0; j < Constant.volunteerDetail.size(); j++) {
							String km = Constant.volunteerDetail.get(j).distance;
							dMile = Double.parseDouble(km) * 0.621;
							strDistanceMie = String.valueOf(dMile);
							strDistance = strDistanceMie.substring(0,
									strDistanceMie.indexOf(".") + 2);
							Constant.volunteerDetail.get(j).distance = strDistance;
						}
					}
					for (int j = 0; j < Constant.bloodbankDataDetail.size(); j++) {
						String km = Constant.bloodbankDataDetail.get(j).distance;
						dMile = Double.parseDouble(km) * 0.621;
						strDistanceMie = String.valueOf(dMile);
						strDistance = strDistanceMie.substring(0, strDistanceMie.indexOf(".") + 2);
						Constant.bloodbankDataDetail.get(j).distance = strDistance;
					}

				} catch (Exception e) {
					Log.e("Km to Mile Conversion Exceprion", e.toString());
				}

			}
			Constant.isKm = false;
		}
			break;

		case R.id.rl_setting_location_update_value: {
			// Tells showDialog and its click listener that this is the interval dialog.
			iDialogValue = 1;
			strDialogTitle = "Location Update Interval";
			// Location Options Dialog
			showDialog(strDialogTitle, csLocationUpdation, iLocationTime);
		}
			break;
		case R.id.rl_setting_radius_preference_value: {
			// The index passed below is replaced in showDialog by the match for
			// Constant.strRadius.
			iDialogValue = 2;
			strDialogTitle = "Radius Preference(in km)";
			// Radius Options Dialog
			showDialog(strDialogTitle, csRadiusPref,
					Constant.selectedLocationIndex);
		}
			break;

		case R.id.tv_settings_change_password: {
			Intent changePasswordIntent = new Intent(this, ChangePassword.class);
			changePasswordIntent
					.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(changePasswordIntent);
			overridePendingTransition(0, 0);
			// Finishing here keeps Settings off the back stack once the next screen opens.
			this.finish();
		}
			break;
		case R.id.tv_settings_myinfo:
			Intent myInfoIntent = new Intent(this, MyInfo.class);
			myInfoIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(myInfoIntent);
			overridePendingTransition(0, 0);
			this.finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// The updates and the client belong to this screen: a finished one neither receives nor
		// posts fixes.
		removeLocationUpdate();
		if (locationclient != null) {
			locationclient.disconnect();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home icon calls the base class toggle instead of going up.
			toggle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back does not pop this screen the default way; it goes through Constant.seekerIntent
		// instead.
		Constant.seekerIntent(this);
	}

	@SuppressWarnings("deprecation")
	private void showDialog(String title, CharSequence[] items, int selectedItem) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = LayoutInflater.from(this);
			builder.setInverseBackgroundForced(true);

			// title
			View v = inflater.inflate(R.layout.dialog_title, null);
			TextView tvDialogTitle = (TextView) v
					.findViewById(R.id.tv_dialog_title);
			tvDialogTitle.setText(title);
			builder.setCustomTitle(v);

			switch (iDialogValue) {
			case 1:
				// get the lcoation duration from SharedPref.
				SharedPreferences pref = getSharedPreferences(
						Constant.DONOR_LOCATION_PREF,
						Context.MODE_MULTI_PROCESS);
				// Reread on each open so the check matches the last saved choice.
				iLocationTime = pref.getInt(Constant.DONOR_LOCATION, 0);
				// Copies the stored index into selectedLocationIndex only when it is 0 to 4; an
				// out-of-range value leaves the previous selection.
				for (int k = 0; k < csLocationUpdation.length; k++) {
					if (iLocationTime == k) {
						Constant.selectedLocationIndex = k;
						break;
					}
				}
				selectedItem = Constant.selectedLocationIndex;
				break;
			case 2:
				// Finds the position of the saved radius string, for example "25" gives 2. With no
				// match, the previous index (initially -1) is kept.
				for (int i = 0; i < csRadiusPref.length; i++) {
					if (Constant.strRadius.equals(csRadiusPref[i])) {
						iDialogRadiusIndex = i;
						break;
					}
				}
				selectedItem = iDialogRadiusIndex;
				break;

			}
			builder.setSingleChoiceItems(items, selectedItem,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							// Reads iDialogValue at click time, so it must still hold the kind
							// this dialog was opened with.
							switch (iDialogValue) {
							case 1:
								Constant.selectedLocationIndex = item;
								// interval in minutes
								switch (item) {
								case 0:
									// To set Location Update
									setTime(15);
									break;
								case 1:
									setTime(60);
									break;
								case 2:
									setTime(180);
									break;
								case 3:
									setTime(480);
									break;
								case 4:
									removeLocationUpdate();
									break;

								default:
									break;
								}

								// The index is saved for every item, including 4, so reopening the
								// dialog shows the same choice checked.
								SharedPreferences pref = getSharedPreferences(
										Constant.DONOR_LOCATION_PREF,
										Context.MODE_MULTI_PROCESS);
								SharedPreferences.Editor editor = pref.edit();
								editor.putInt(Constant.DONOR_LOCATION,
										Constant.selectedLocationIndex);
								editor.commit();

								tvLocationTime.setText("("
										+ String
												.valueOf(csLocationUpdation[Constant.selectedLocationIndex])
										+ ")");
								dialog.dismiss();
								break;
							case 2:
								// Saves the label string itself, for example "50", through
								// setRadiusPreference.
								Constant.strRadius = (items[item].toString());
								setRadiusPreference(Constant.strRadius);

								iDialogRadiusIndex = item;

								tvRadiusValue.setText("(" + Constant.strRadius
										+ ")");
								dialog.dismiss();
								break;

							default:
								break;
							}
						}

					});
			alert = builder.create();

			alert.show();
		} catch (Exception e) {
		}

	}

	@SuppressWarnings("deprecation")
	private void setRadiusPreference(String radius) {
		System.out.println("Radius parameter::" + radius);
		SharedPreferences pref = getSharedPreferences(Constant.RADIUS_PREF,
				Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(Constant.RADIUS, radius);
		editor.commit();
		// The four parsing counters are reset on every radius save, even when the same value is
		// picked again.
		Constant.iSeekerParsing = 0;
		Constant.iDonorParsing = 0;
		Constant.iBloodbankParsing = 0;
		Constant.iVolunteerParsing = 0;
	}

	/**
	 * Does nothing unless the client exists and is connected. The interval is minutes times 60000
	 * ms: 15 gives 900000 ms and 480 gives 28800000 ms. Each call builds a new request and
	 * registers this activity as the listener again.
	 */
	private void setTime(int time) {
		Log.i("ITimeDuration", "" + time);
		// If there is no last known location, getLastLocation returns null: the updates are still
		// requested, and the first fix they bring becomes the baseline.
		try {
			if ((locationclient != null) && (locationclient.isConnected())) {

				locationrequest = LocationRequest.create();
				locationrequest.setInterval(time * 60 * 1000);
				Location loc = locationclient.getLastLocation();
				if (loc != null) {
					lastlat = loc.getLatitude();
					lastlng = loc.getLongitude();
					// This is the baseline for onLocationChanged. It is set only here (or by the first
					// fix), so every later fix is measured from the moment the interval was chosen,
					// not from the last post.
					userlastLocation = new LatLng(lastlat, lastlng);
				}
				System.out.println("Last Location::" + userlastLocation);

				locationclient.requestLocationUpdates(locationrequest, this);
			}
		} catch (Exception e) {
			Log.e("setTime Error", e.toString());
		}
	}

	/**
	 * Stops fixes to this activity. With no client, because Play services were unavailable, the
	 * call throws and the exception is only logged.
	 */
	private void removeLocationUpdate() {
		try {
			locationclient.removeLocationUpdates(this);
		} catch (Exception e) {
			Log.e("removeLocationUpdate Error", e.toString());
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			try {
				Double currentLat = location.getLatitude();
				Double currentLng = location.getLongitude();

				// Kept in fields because updateDonorLatLng reads them when it builds the post.
				strUpdatedLat = String.valueOf(currentLat);
				strUpdatedLng = String.valueOf(currentLng);
				Log.i("CurrentLat", "" + strUpdatedLat);
				Log.i("CurrentLng", "" + strUpdatedLng);
				userCurrentLocation = new LatLng(currentLat, currentLng);
				if (userlastLocation == null) {
					userlastLocation = userCurrentLocation;
				}
				double distance = DistanceCalculator.calculationByDistance(
						userlastLocation, userCurrentLocation);
				System.out.println("Distance::" + distance);
				// When there is no baseline, the first fix is compared with itself (distance 0)
				// and is not posted. Only a fix at least 5 units away, as DistanceCalculator
				// measures, triggers a post.
				if (distance < 5) {
					Log.i(TAG, "User has the same location");
				} else {
					Log.i(TAG, "Location Request :" + location.getLatitude()
							+ "," + location.getLongitude());
					updateDonorLatLng();
				}
			} catch (Exception e) {
				Log.e("Setting Lat Lng Error", e.toString());
			}
		} else {
			Log.i(TAG, "User Lat-Lng are same");
		}

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.i(TAG, "onConnectionFailed");
	}

	@Override
	public void onConnected(Bundle bundle) {
		Log.i(TAG, "onConnected");
	}

	@Override
	public void onDisconnected() {
		Log.i(TAG, "onDisconnected");
	}

	/**
	 * Posts strUserId with the coordinates last stored by onLocationChanged, so it must run after
	 * those fields are set. A new VolleyDataProvider is created for each post, and
	 * donorLocationUpdate is passed along with the action name.
	 */
	private void updateDonorLatLng() {
		try {
			// Preparing post params
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("userid", strUserId));
			params.add(new BasicNameValuePair("latitute", strUpdatedLat));
			params.add(new BasicNameValuePair("longitute", strUpdatedLng));

			vollyDataProvider = new VolleyDataProvider(this);
			vollyDataProvider.getBloodBankDataFromServer(donorLocationUpdate,
					"updateDonnerLatLong", params, this);
		} catch (Exception e) {
			Log.e("donorUpdateError", e.toString());
		}
	}
}
