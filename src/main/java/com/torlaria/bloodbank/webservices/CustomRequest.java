/*
 * Sends a request whose form parameters come from a name/value list and turns the reply body into
 * a JSON array for the success listener. Parse failures go to the error listener as a ParseError
 * instead.
 */
package com.torlaria.bloodbank.webservices;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class CustomRequest extends Request<JSONArray> {

	Response.Listener<JSONArray> listener;
	List<BasicNameValuePair> listParams;

	public CustomRequest(int method, String url,
			List<BasicNameValuePair> listParams,
			Response.Listener<JSONArray> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listParams = listParams;
		this.listener = listener;
	}

	@Override
	protected void deliverResponse(JSONArray response) {
		listener.onResponse(response);
	}

	@Override
	protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {

		JSONArray jsonArray;
		Response<JSONArray> resJsonArray;
		try {
			// Decodes the raw bytes with the charset named in the response headers. A reply that
			// is not a JSON array, such as a single object, throws JSONException and becomes a
			// ParseError.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			jsonArray = new JSONArray(jsonString);
			// Cache headers are parsed from the response so Volley can apply the server's caching
			// rules to the array.
			resJsonArray = Response.success(jsonArray,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			resJsonArray = Response.error(new ParseError(e));
		} catch (JSONException je) {
			resJsonArray = Response.error(new ParseError(je));
		}

		return resJsonArray;
	}

	@Override
	public Map<String, String> getParams() throws AuthFailureError {

		Map<String, String> params = new HashMap<String, String>();
		// Duplicate names keep the last value, since each put replaces the earlier entry;
		// listParams must be non-null here.
		for (BasicNameValuePair basicNameValuePair : listParams) {
			params.put(basicNameValuePair.getName(),
					basicNameValuePair.getValue());
		}

		return params;
	}
}
