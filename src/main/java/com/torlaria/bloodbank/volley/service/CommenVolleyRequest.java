/*
 * Declares a class with three private fields: a context, a progress dialog and an activity.
 */
package com.torlaria.bloodbank.volley.service;

import android.content.Context;

import com.torlaria.utils.CommonActivity;
import com.velbefen.CustomProgress;

public class CommenVolleyRequest {
	private Context context;
    private CustomProgress progressDialog;
    private CommonActivity activity;
}
