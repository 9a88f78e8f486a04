/*
 * Runs one POST through Volley, shows a progress dialog while it is pending, and hands the reply
 * to a GenericData callback or reports failure through CommonInterface.showError. parseJSON sends
 * a JSON object body and expects an object back. parseBloodBankData sends form parameters through
 * CustomRequest and expects an array. Each call replaces mRequestQueue, so stopParsing only
 * reaches the queue of the most recent call.
 */
package com.torlaria.bloodbank.webservices;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velbefen.CommonInterface;
import com.velbefen.CustomProgress;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each parse call builds its own RequestQueue and shows the progress dialog. Both the success and
 * the error callback stop that queue and dismiss the dialog, so neither outlives the reply.
 */
public class VolleyJsonDataParser {

	Context context;
	CommonInterface commonInterface;
	GenericData dataObj;
	/**
	 * Null until the first parse call, and overwritten by each later one.
	 */
	private RequestQueue mRequestQueue;
	CustomProgress customProgress;
	Intent intent;

	public VolleyJsonDataParser(Context context, GenericData dataObject,
			CommonInterface commonInterface) {
		super();
		this.context = context;
		this.dataObj = dataObject;
		this.commonInterface = commonInterface;

		customProgress = new CustomProgress(context);
	}
	
	/**
	 * Leaves dataObj and intent null; both success callbacks call dataObj, so parse calls need an
	 * instance built with a data object.
	 */
	public VolleyJsonDataParser(Context context, CommonInterface commonInterface) {
		super();
		this.context = context;
		this.commonInterface = commonInterface;
		customProgress = new CustomProgress(context);
	}

	public VolleyJsonDataParser(Context context, GenericData dataObject,
			Intent intent, CommonInterface commonInterface) {
		super();
		this.context = context;
		this.dataObj = dataObject;
		this.intent = intent;
		this.commonInterface = commonInterface;

		customProgress = new CustomProgress(context);
	}

	/**
	 * Posts jsonObject to urlExtension and passes an object reply to loadData(JSONObject). On
	 * error it logs, stops the queue and calls showError.
	 */
	public void parseJSON(String urlExtension, JSONObject jsonObject,
			boolean isJsonParser) {

		
		mRequestQueue = Volley.newRequestQueue(context);
		customProgress.show();

		// prepare the Request
		JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST,
				urlExtension, jsonObject, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						Log.i("response", response.toString());
						// The queue is stopped before loadData and the dialog is dismissed after
						// it, so the dialog stays up while the callback processes the data.
						mRequestQueue.stop();

						// Calls the JSONObject overload, which does nothing unless the GenericData
						// subclass overrides it.
						dataObj.loadData(response);
						customProgress.dismiss();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mRequestQueue.stop();
						Log.e("Json parse error", error.toString());
						commonInterface.showError();
						customProgress.dismiss();
					}
				});
		mRequestQueue.add(jr);
		
	}

	public void parseBloodBankData(String urlPath,
			ArrayList<BasicNameValuePair> listParams) {
		
		mRequestQueue = Volley.newRequestQueue(context);
		customProgress.show();

		CustomRequest customRequest = new CustomRequest(Request.Method.POST,
				urlPath, listParams, new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {

						Log.i("BloodBank Data", response.toString());
						mRequestQueue.stop();

						// Calls the abstract JSONArray overload, which every GenericData subclass
						// must implement.
						dataObj.loadData(response);
						customProgress.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						Log.e("BloodBak Data Error", error.toString());
						mRequestQueue.stop();
						
						commonInterface.showError();
						
						customProgress.dismiss();

					}
				});

		// Adding the request to the queue starts the network call, and Volley by default delivers
		// both callbacks on the main thread.
		mRequestQueue.add(customRequest);

	}

	public void stopParsing() {
		// The catch also covers a call made before any parse method, when mRequestQueue is still
		// null.
		try {
			mRequestQueue.stop();
			Log.i("Parsing Stopped", "Request Queue Stopped.");
		} catch (Exception e) {
			Log.e("stop Parsing error", e.toString());
		}
	}

}
