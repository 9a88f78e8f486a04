package com.velbefen;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.torlaria.bloodbank.webservices.VolleyDataProvider;
import com.torlaria.seekers.AddSeekerData;
import com.torlaria.slidingmenu.BaseSlidingActivity;
import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;

import java.util.ArrayList;

/**
 * Screen showing the about-us text. It implements CommonInterface so the connection dialog and the
 * server request can call back into showError.
 */
public class AboutUs extends BaseSlidingActivity implements CommonInterface{
	public TextView tvAboutus,tvConcept,tvDevelop,tvSponser;
	
	private String strAboutus,strConcept,strDevelop,strSponser;
	private AddSeekerData aboutUsData;
	
	public AboutUs()
	{
		super(R.string.about_us);
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 * this is called when this activity is created 
	 * 
	 * @param savedInstanceState A mapping from String values to various Parcelable types.
	 */
	@Override	 
    public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		// to get current activity name
		try
		{
			activityName=this.getClass().getName();
		
		tvAboutus = (TextView)findViewById(R.id.tv_aboutus);
		
		// Created before getAboutUs runs, because the request is handed this object to receive the
		// server response.
		aboutUsData = new AddSeekerData(this,this);
		
		// get data from server if global variable which stores about us data is empty
		if(Constant.strAboutUs.length()==0)
		{
		try
		{
			getAboutUs(this);
			
		}
		catch(Exception e)
		{
			// logs error
				Log.e("getUserGuide Exception", e.toString());
		}
		}
		else
	    {
	        tvAboutus.setText(Constant.strAboutUs);
	    }
		}
		catch(Exception e){}
		
	}
	
	
	
	@Override
	   public boolean onOptionsItemSelected(MenuItem item) {
	      switch (item.getItemId()) {
	         // The action bar home button opens or closes the sliding menu instead of navigating
	         // up.
	         case android.R.id.home:
	             
	             toggle();
	            return true;
	      }
	      return super.onOptionsItemSelected(item);
	   }
	  
	/**
	 * @function used to get about us detail
	 * @param context Used for creating volley request
	 */
	public void getAboutUs(Context context)
	{
		// checks for connectivity
		if(new CheckConnection(this).isConnectingToInternet())
		{
		try
		{
			// parameters to be sent to server
			ArrayList<org.apache.http.message.BasicNameValuePair> params = new ArrayList<org.apache.http.message.BasicNameValuePair>();

		// volley object		
			VolleyDataProvider vollyDataProvider = new VolleyDataProvider(context);
			// No POST parameters are sent; the page type travels in the query string.
			vollyDataProvider.getBloodBankDataFromServer(aboutUsData, "getStaticDetail?type=about-us" , params, this);
			
			
		}
		catch(Exception e)
		{
			// logs error
				Log.e("getAboutUs-Volley Exception", e.toString());
		}
	
	}
	else
	{
		// no connectivity dialog-id
		Constant.iInternetDialog=0;
		// This activity is passed as the CommonInterface for the dialog it opens.
		new CheckConnection(this).showAlertDialog(this,getResources().getString(R.string.internet_error), getResources().getString(R.string.internet_connection_not_available),true,this);
	}
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling has finished this activity.
		Constant.seekerIntent(this);
	}
	
	@Override
	public void showError() {
		// Dialog id 4 marks a data error, while getAboutUs uses 0 for missing connectivity.
		Constant.iInternetDialog=4;
		new CheckConnection(this).showAlertDialog(this,getResources().getString(R.string.about_us), getResources().getString(R.string.error_aboutus_data),true,this);
		
	}
}
