/*
 * Handles a feedback web-service reply for a sliding-menu screen: an object reply is only written
 * to the log, and an array reply is accepted and ignored.
 */
package com.torlaria.userdata;

import android.content.Context;
import android.util.Log;

import com.torlaria.bloodbank.webservices.GenericData;
import com.torlaria.slidingmenu.BaseSlidingActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackData extends GenericData{
 private Context context;
 private BaseSlidingActivity activity;

 public FeedbackData(Context context, BaseSlidingActivity activity) {

  this.context = context;
  this.activity= activity;

 }

 @Override
 public void loadData(JSONObject json) {
  Log.i("Feedback Response", json.toString());

 }

 @Override
 public void loadData(JSONArray json) {
  
 }
  
  
}
