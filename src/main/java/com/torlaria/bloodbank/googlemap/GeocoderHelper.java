package com.torlaria.bloodbank.googlemap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import com.torlaria.register.Register;
import com.torlaria.utils.Constant;
import com.velbefen.CommonInterface;
import com.velbefen.CustomProgress;

public class GeocoderHelper implements CommonInterface {

	/**
	 * One static client is shared by every instance and created when the class loads.
	 */
	private static final AndroidHttpClient ANDROID_HTTP_CLIENT = AndroidHttpClient.newInstance(GeocoderHelper.class.getName());
	private boolean running = false;
	private Context context;
	private Register register;
	private CustomProgress customProgress;
	
	public GeocoderHelper(Context context, Register register) {
		this.context = context;
		this.register = register;
		// Each new helper resets this shared Constant field to 0.
		Constant.iInternetDialog=0;
		customProgress = new CustomProgress(context);
	}

	public void fetchCityName(final Context contex, final Location location) {
		// Further calls do nothing while running is true; it is set on the UI thread in
		// onPreExecute and cleared in onPostExecute.
		if (!running) {

			new AsyncTask<Void, Void, String>() {
				@Override
				protected void onPreExecute() {
					running = true;
					customProgress.show();
				}

				@SuppressLint("NewApi")
				@Override
				protected String doInBackground(Void... params) {
						// Runs on a background thread, off the UI thread.
						parseLocationData(location);	
					return "";
				}

				@Override
				protected void onPostExecute(String s) {
					// Runs on the UI thread after the background step: hides the progress and moves
					// focus to the contact number field.
					customProgress.dismiss();
					running = false;
					register.etContactNumber.requestFocus();
				}
			}.execute();
		}
	}
	

	public void parseLocationData(Location location) {

		
	}

	@Override
	public void showError() {

	}

}
