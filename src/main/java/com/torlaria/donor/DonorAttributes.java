/*
 * Holds the JSON key names used for donor responses and requests. DonorData reads each donor field
 * with getString under these keys, so every value must match the server's spelling exactly. A
 * missing key throws JSONException and ends the whole parse. DonorMore also uses TAG_LATITUDE and
 * TAG_LONGITUDE as POST parameter names.
 */
package com.torlaria.donor;

public class DonorAttributes {
	
	// All Static Donor JSON variable
			public static final String TAG_STATUS="status";
			public static final String TAG_MSG="msg";
			
			// Donor JSON (Single) Node 
			public static final String TAG_USERID="user_id";
			public static final String TAG_GCMID="gcm_id";
			public static final String TAG_FNAME="fname";
			public static final String TAG_LNAME="lname";
			public static final String TAG_BLOODGROUP="bloodgroup";
			public static final String TAG_USERTYPEID="usertypeid";
			public static final String TAG_UTYPEID="uType_id";
			public static final String TAG_IMAGE="vPhoto";
			public static final String TAG_BIRTHDATE="birthdate";
			public static final String TAG_GENDER="gender";
			public static final String TAG_CONTACTNO="contactno";
			public static final String TAG_EMAIL="email";
			public static final String TAG_COUNTRYID="country_id";
			public static final String TAG_COUNTRYNAME="country_name";
			public static final String TAG_COUNTRYFLAG="country_flag";
			public static final String TAG_COUNTRYCODE="country_code";
			public static final String TAG_CITYID="city_id";
			public static final String TAG_CITYNAME="city_name";
			public static final String TAG_ADDRESS="address";
			public static final String TAG_PINCODE="pincode";
			public static final String TAG_LASTDONATED="lastDonated";
			public static final String TAG_DISTANCE="distance";
			/**
			 * These values are used verbatim as keys in both directions, when DonorData parses and
			 * when DonorMore posts. Changing the spelling here changes both.
			 */
			public static final String TAG_LATITUDE="latitute";
			public static final String TAG_LONGITUDE="longitute";
						
			
			//Donor LoginId
			public static final String TAG_LOGINID="loginid";
			
			//Donor profile picture param name
			public static final String TAG_PROFILE_PICTURE="profile_picture";
			
			//Donor Image Url
			public static final String TAG_IMAGEURL="imageurl";
			
			public static final String TAG_DEVICETYPE="deviceType";
			
			// ALL Static Donor JSON VAriables End here

}
