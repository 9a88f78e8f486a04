/*
 * Parses the login reply, stores the signed-in user's profile and a salted password hash in shared
 * preferences, and decides where the user goes next. loadData reads only the first array element.
 * On success it fills a DonorGetSet, persists its fields and clears the cached post and message
 * flags. It then either opens the Seeker screen or shows a dialog asking to update the GCM id,
 * with this object as the dialog callback. changeUserGcm reuses the user id kept in usergetset, so
 * it needs a successful loadData first.
 */
package com.torlaria.userdata;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.torlaria.bloodbank.webservices.GenericData;
import com.torlaria.bloodbank.webservices.VolleyDataProvider;
import com.torlaria.donor.DonorGetSet;
import com.torlaria.seekers.AddSeekerData;
import com.torlaria.seekers.Seeker;
import com.torlaria.slidingmenu.BaseSlidingActivity;
import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.velbefen.CommonInterface;
import com.velbefen.R;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoginData extends GenericData implements CommonInterface {

	/**
	 * Profile parsed by the last loadData call; changeUserGcm reads its userid.
	 */
	private DonorGetSet usergetset;

	/**
	 * 1 after a successful parse and 0 otherwise; it picks the branch of the switch in loadData.
	 */
	private int isLogin = 0;

	private Context context;
	private BaseSlidingActivity activity;
	public String errorMessage;
	private VolleyDataProvider vollyDataProvider;
	/**
	 * Handler for the updateDevice reply, built once with this object as its callback and reused
	 * by every changeUserGcm call.
	 */
	private AddSeekerData updateDeviceData;

	public LoginData(Context context, BaseSlidingActivity activity) {

		this.context = context;
		this.activity = activity;
		updateDeviceData = new AddSeekerData(this.context, this);
	}

	@Override
	public void loadData(JSONArray json) {
		 Log.i("ParsedJsonLoginData", json.toString());
		 Log.i("JsonLogin Length", json.length() + "");
		try {
			usergetset = new DonorGetSet();
			// Only the first element is read; an empty array makes this throw, and the catch below
			// only logs it, so no dialog appears.
			JSONObject jObj = json.getJSONObject(0);
			// get returns the raw JSON value, so only the string "1" counts as success; a numeric
			// 1 falls to the failure branch.
			if (jObj.get("success").equals("1")) {
				// Every key is read with getString, so a reply missing any of them throws before
				// isLogin is set and before any preference is written.
				usergetset.userid = jObj.getString("user_id");
				usergetset.loginid = jObj.getString("loginid");
				usergetset.usertypeid = jObj.getString("usertypeid");
				usergetset.gcmid = jObj.getString("gcm_id");
				usergetset.fname = jObj.getString("fname");
				usergetset.lname = jObj.getString("lname");
				usergetset.bloodgroup = jObj.getString("bloodgroup");
				usergetset.birthdate = jObj.getString("birthdate");
				usergetset.gender = jObj.getString("gender");
				usergetset.contactno = jObj.getString("contactno");
				usergetset.email = jObj.getString("email");
				usergetset.countryname = jObj.getString("country_name");
				usergetset.countryid = jObj.getString("country_id");
				usergetset.countrycode = jObj.getString("country_code");
				usergetset.countryflag = jObj.getString("country_flag");
				usergetset.cityid = jObj.getString("city_id");
				usergetset.cityname = jObj.getString("city_name");
				usergetset.address = jObj.getString("address");
				usergetset.pincode = jObj.getString("pincode");
				usergetset.lastdonated = jObj.getString("lastDonated");
				usergetset.latitude = jObj.getString("latitute");
				usergetset.longitude = jObj.getString("longitute");
				usergetset.devicetype = jObj.getString("deviceType");
				usergetset.profilepicture = jObj.getString("profile_picture");
				this.isLogin = 1;

			} else {
				this.errorMessage = jObj.getString("message");
				this.isLogin = 0;
			}
			
			switch (isLogin) {
			case 0:
				// Constant.iInternetDialog is set to 0 right before this error dialog, whose body
				// is the server's message.
				Constant.iInternetDialog = 0;
				new CheckConnection(context)
						.showAlertDialog(
								context,
								context.getResources().getString(
										R.string.internet_error), errorMessage,
								false, this);
				break;
			case 1:
				// MODE_MULTI_PROCESS lets other processes of the app see the new values when they
				// next open the file; commit below writes synchronously, so the values are saved
				// before any screen is opened.
				SharedPreferences pref = activity.getSharedPreferences(Constant.LOGIN_STATUS, Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor editor = pref.edit();
	            editor.putBoolean(Constant.ISLOGIN, true);
			    editor.putString(Constant.FNAME, usergetset.fname);
			    editor.putString(Constant.USERID,usergetset.userid);
			    editor.putString(Constant.LOGINID,usergetset.loginid);
			    editor.putString(Constant.USERTYPEID,usergetset.usertypeid);
			    editor.putString(Constant.GCMID,usergetset.gcmid);
			    editor.putString(Constant.LNAME,usergetset.lname); 
			    editor.putString(Constant.BLOODGROUP, usergetset.bloodgroup);
			    editor.putString(Constant.BIRTHDATE, usergetset.birthdate);
			    editor.putString(Constant.GENDER, usergetset.gender);
			    editor.putString(Constant.CONTACTNO, usergetset.contactno);
			    editor.putString(Constant.EMAIL, usergetset.email);
			    editor.putString(Constant.COUNTRYNAME, usergetset.countryname);
			    editor.putString(Constant.COUNTRYID, usergetset.countryid);
			    editor.putString(Constant.COUNTRYCODE, usergetset.countrycode);
			    editor.putString(Constant.COUNTRYFLAG, usergetset.countryflag);
			    editor.putString(Constant.CITYID, usergetset.cityid);
			    editor.putString(Constant.CITYNAME, usergetset.cityname);
			    editor.putString(Constant.ADDRESS, usergetset.address);
			    editor.putString(Constant.PINCODE, usergetset.pincode);
			    editor.putString(Constant.LASTDONATED, usergetset.lastdonated);
			    editor.putString(Constant.LATITUDE, usergetset.latitude);
			    editor.putString(Constant.LONGITUDE, usergetset.longitude);
			    editor.putString(Constant.PROFILE_PIC, usergetset.profilepicture);
			    // Passing null makes passwordHash draw a new random salt, so the stored string
			    // changes on every login even for the same password.
			    editor.putString(Constant.PASSWORD, passwordHash(Constant.strUserPassword, null));
			    editor.commit();
			    Log.i("Login Preference", "Login Status added");
			    // Posts and inbox held from an earlier login are not this user's: reload both.
			    Constant.iMyPostParsing = 0;
			    Constant.iMessageParsing = 0;
			    // Set to 3 before all three branches below; none of them changes it again.
			    Constant.iInternetDialog = 3;
			    // Type comparisons ignore case. An android account whose stored gcm id equals this
			    // device's id goes straight to the Seeker screen and this screen is finished. An
			    // android account with another id, and any type besides android or web, get the
			    // iphone update text; web gets its own.
			    if (usergetset.devicetype.equalsIgnoreCase("android")) {
			    	System.out.println("New GcmId::"+usergetset.gcmid);
			    	System.out.println("Old GcmId::"+Constant.strGcmRegId);
			    	if(usergetset.gcmid.equalsIgnoreCase(Constant.strGcmRegId))
			    	{
			    		Intent intent = new Intent(context, Seeker.class);
			       	 	context.startActivity(intent);
			       	 	activity.finish();
			    	}else{
			    		new CheckConnection(context)
						.showAlertDialog(
								context,
								context.getResources().getString(
										R.string.update_gcm_id),
								context.getResources().getString(
										R.string.update_gcm_iphone), true,this);
			    	}
					
				} else if(usergetset.devicetype.equalsIgnoreCase("web"))
				{
					System.out.println("Device Type is the web - must insert gcm id in db");
					
					new CheckConnection(context)
					.showAlertDialog(
							context,
							context.getResources().getString(
									R.string.update_gcm_id),
							context.getResources().getString(
									R.string.update_gcm_web), 
									true,this);
				}else{
					System.out.println("Device Type is the iphone-windows - must insert gcm id in db");
					new CheckConnection(context)
					.showAlertDialog(
							context,
							context.getResources().getString(
									R.string.update_gcm_id),
							context.getResources().getString(
									R.string.update_gcm_iphone), true,this);
				}
			    
				break;			
			}
		} catch (Exception e) {
			// Any parse or lookup failure lands here and is only logged, so the user sees no
			// dialog for it.
			Log.e("loginData Error", e.toString());
		}

	}
	
	/** CHANGING THE GCM ID OF PARTICULAR LOGIN ID **/
	
	public void changeUserGcm(Context con)
	{
	   // Sends this device's GCM id for the logged-in user to the updateDevice service when a
	   // connection is available; otherwise it shows the no-connection dialog with iInternetDialog
	   // set to 0.
	   if(new CheckConnection(con).isConnectingToInternet())
	   {
		   try{
			   
			   // usergetset is only set by loadData; if it was never called, this line throws and
			   // the catch below just logs it, so nothing is sent.
			   System.out.println("Updated userId::"+usergetset.userid);
			   System.out.println("Updated GcmID::"+Constant.strGcmRegId);
			   
			   ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("userId", usergetset.userid));
				params.add(new BasicNameValuePair("deviceType", "android"));
				params.add(new BasicNameValuePair("gcmId", Constant.strGcmRegId));
				// A new provider is made per call; the reply goes to updateDeviceData, and this
				// object is passed as the callback.
				vollyDataProvider = new VolleyDataProvider(con);
				vollyDataProvider.getBloodBankDataFromServer(updateDeviceData,"updateDevice",params,this);
		   }catch(Exception e)
		   {
			   Log.e("changeUserGcm-Volley Exception", e.toString());
		   }
	   }
	   else{
		   Constant.iInternetDialog = 0;
			new CheckConnection(con)
			.showAlertDialog(
					con,
					con.getResources().getString(
							R.string.internet_error),con.getResources().getString(R.string.internet_connection_not_available),
					false,this);
		}
	}
	

	/**
	 * The form the password is kept in: "salt:hash", a PBKDF2 hash with the salt of stored, or with
	 * a new random salt when stored holds none. ChangePassword hashes what is typed with the kept
	 * salt and compares.
	 */
	public static String passwordHash(String password, String stored) {
		// The salt is the text before the first colon of stored, e.g. "3fa9:..." gives "3fa9".
		// Otherwise it is a 128-bit random number in hex: up to 32 digits, fewer when it has
		// leading zero digits.
		String salt = stored != null && stored.contains(":") ? stored.substring(0, stored.indexOf(':'))
				: new BigInteger(128, new SecureRandom()).toString(16);
		try {
			// PBKDF2 with HMAC-SHA1, 10000 rounds and 160-bit output gives 20 bytes, which Base64
			// without line breaks turns into 28 characters. The salt string's bytes in the
			// platform charset serve as the salt.
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(
					new PBEKeySpec(password.toCharArray(), salt.getBytes(), 10000, 160)).getEncoded();
			return salt + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// A missing algorithm is wrapped as an unchecked exception, so callers need no try
			// block.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Required by CommonInterface; does nothing here.
	 */
	@Override
	public void showError() {
	}


}
