package com.velbefen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.torlaria.bloodbank.webservices.VolleyDataProvider;
import com.torlaria.seekers.AddSeekerData;
import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.torlaria.utils.LogMessage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Class is used to process required country detail.
 * It provides function-
 * getCityList() - Requests the cities available in the country
 * getCityIndex()  - Provide index of selected city name.
 * loadCountryFlag() - Shows the flag of the given country
 *
 */
public class CountryDetail implements CommonInterface{
	private AddSeekerData getCityData; 
	private VolleyDataProvider vollyDataProvider;
	private Context context;
	/**
	 * Context is kept for asset and resource lookups in later calls.
	 */
	public CountryDetail(Context context)
	{
		this.context=context;
	}
	
	
	/**
	 * Function used to get city index
	 * @param cityname
	 * @return city index
	 */
	public int getCityIndex(String cityname)
	{
        // Returns 0 when the name is absent, which is the same result as a match on the first
        // city. With duplicate names, the last match wins. A null cityname throws as soon as the
        // list is non-empty.
        int cityIndex=0;


		// fetches city index of given city name from global list of city names
		for(int i=0;i<Constant.tempCityName.size();i++)
	    {
	    	if(cityname.equals(Constant.tempCityName.get(i)))
	    	{
	    		cityIndex=i;
	    	}
	    }
		return cityIndex;
	}
	
	public void loadCountryFlag(String countryname,ImageView imageview)
	{
	
		try {
			// Spaces become hyphens, so "New Zealand" loads the asset "New-Zealand.png".
			String newName=countryname.replace(" ", "-");
		    InputStream ims = context.getAssets().open(newName+".png");
		    Drawable d = Drawable.createFromStream(ims, null);
		    ims.close();
		    // set image to ImageView
		    imageview.setImageDrawable(d);
		}
		catch(IOException ex) {
		    // A missing asset is only logged, and the ImageView keeps its previous image.
		    ex.printStackTrace();
		}
	}
	
	
	/**
	 * Function used to get city name of given country
	 */
	public void getCityList(Context context)
	{
		getCityData=new AddSeekerData(context,this);
		try
		{
			// global parameter which has City list
			Constant.cityDetail = new ArrayList<>();
			Constant.tempCityName = new ArrayList<String>();
			
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	
			// sends the country id to server to get city list
	        params.add(new BasicNameValuePair("countryid","109"));
	
	    	vollyDataProvider=new VolleyDataProvider(context);
		    vollyDataProvider.getBloodBankDataFromServer(getCityData, "getCityList", params, this);
		}
		catch(Exception e)
		{
			// logs error
			LogMessage.customLogError(e.toString());
		}
	}
	

	@Override
	public void showError() {
	    // Uses dialog id 4. Unlike the other dialogs here, the fourth argument is false.
	    Constant.iInternetDialog=4;
		new CheckConnection(context).showAlertDialog(context,context.getResources().getString(R.string.city), context.getResources().getString(R.string.city_not_available_given_country),false,this);
		
	}
}
