/*
 * Declares an IntentService named "Bloodbank Fused Location" whose onHandleIntent does nothing;
 * both constructors pass that fixed name and ignore any argument.
 */
package com.velbefen;

import android.app.IntentService;
import android.content.Intent;

/**
 * Location in every user's device.
 * 
 */
public class LocationService extends IntentService {

  private String TAG = this.getClass().getSimpleName();
 
  public LocationService(String name) {
    super("Bloodbank Fused Location");
  }
  public LocationService()
  {
	  super("Bloodbank Fused Location");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
 
  }
}
