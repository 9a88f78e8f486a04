/*
 * Static helpers that write info and error messages to the Android log under one shared tag.
 */
package com.torlaria.utils;

import android.content.Context;
import android.util.Log;

public class LogMessage {
	@SuppressWarnings("unused")
	private Context context;
	public static void customLog(String message) {
			Log.i("PeopleBloodBank", message);
	}
	public static void customLogError(String message) {
		Log.e("PeopleBloodBank", message);
	}
}
