/*
 * Resolves a base service address once, at construction, and starts each request through a fresh
 * VolleyJsonDataParser, keeping the latest one in parser. Blood bank requests append the extension
 * to that base address. The message-data request posts to the extension exactly as given.
 */
package com.torlaria.bloodbank.webservices;

import android.content.Context;
import android.util.Log;

import com.torlaria.utils.Constant;
import com.velbefen.CommonInterface;
import com.velbefen.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class VolleyDataProvider {

	Context context;
	VolleyJsonDataParser parser;
	JSONObject json;
	String encryptedUrl = "D1CCA11416F6DCB1540B68C1C32835754B428D0E5A5354A67D688EA0AF7365A3FD2B2C08D87A4A7B65511B1813E851B9";
	/**
	 * Stays empty until the constructor assigns either the deciphered value or the resource
	 * fallback.
	 */
	String url = "";

	/**
	 * If deciphering throws, the error is logged and the base address comes from the server_url
	 * setting.
	 */
	public VolleyDataProvider(Context context) {
		this.context = context;
		
		String key = "YOUR_URL_DECIPHER_KEY";
		try {
			
			// The base service URL is stored encrypted and deciphered with the key
			url = Constant.decipher(key, encryptedUrl);

		} catch (Exception e) {
			Log.e("url encryption error", e.toString());
			url = context.getString(R.string.server_url);
		}
		
	}
	
	
	
	public void getGcmMessageData(GenericData dataObj, String urlExtension,
			CommonInterface commonInterface, JSONObject jsonObj) {

		parser = new VolleyJsonDataParser(context, dataObj, commonInterface);
		parser.parseJSON(urlExtension, jsonObj, false);
	}
	
	public void getBloodBankDataFromServer(GenericData dataObj, String urlExtension,ArrayList<BasicNameValuePair> listParams, CommonInterface commonInterface) {

		parser = new VolleyJsonDataParser(context, dataObj, commonInterface);
		// This is plain concatenation, so exactly one of url and urlExtension must supply the path
		// separator.
		parser.parseBloodBankData(url+urlExtension,listParams);
	}
}
