/*
 * Base for reply handlers: subclasses must load a JSON array, while object loading and seeker
 * insertion do nothing by default.
 */
package com.torlaria.bloodbank.webservices;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GenericData {
	public abstract void loadData(JSONArray jsonArray);

	public void loadData(JSONObject jsonObject) {

	}

	public void insertSeeker(JSONObject jsonObject) {

	}

}
