/*
 * Receives a server reply and only prints the JSON array to standard output; showError does
 * nothing, and the stored context is not read here.
 */
package com.torlaria.userdata;

import android.content.Context;

import com.torlaria.bloodbank.webservices.GenericData;
import com.velbefen.CommonInterface;

import org.json.JSONArray;

public class UpdateDeviceData extends GenericData implements CommonInterface {
	private Context context;

	public UpdateDeviceData(Context context) {
		this.context = context;

	}

	@Override
	public void loadData(JSONArray json) {
		System.out.println("Json Data - UpdateDeviceData ::" + json.toString());
	}

	@Override
	public void showError() {
	}

}
