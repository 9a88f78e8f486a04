/*
 * Holds the context and the BaseSlidingActivity passed to its constructor. It also declares fields
 * for two Volley data providers, a cursor and a registration JSON object, plus the request name
 * getUserRegistration.
 */
package com.torlaria.register;

import android.content.Context;
import android.database.Cursor;

import com.torlaria.bloodbank.webservices.VolleyDataProvider;
import com.torlaria.slidingmenu.BaseSlidingActivity;

import org.json.JSONObject;

public class RegisterData {
	private VolleyDataProvider vollyDataCountry,vollyDataRegistration;
	private BaseSlidingActivity activity;
	private boolean db_flag;
	private Cursor cursor;
	private JSONObject jsonObjectRegistration;
	private Context context;
	private String strGetUserRegistration = "getUserRegistration";
	public RegisterData(Context context,BaseSlidingActivity activity){
		this.context=context;
		this.activity=activity;
	}
	


}
