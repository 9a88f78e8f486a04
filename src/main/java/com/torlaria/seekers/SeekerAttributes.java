/*
 * Holds the JSON key strings for seeker records, split into list fields and the user, contact and
 * place fields of the detail view. Each value must match the server's key character for character,
 * so spellings such as "latitute", "longitute" and "bloodQuantety" are kept exactly as written.
 */
package com.torlaria.seekers;

/**
 * JSON keys of the seeker data
 */

public class SeekerAttributes {

	public static final String TAG_SEEKERID = "seekerId";
	public static final String TAG_USER = "user";
	public static final String TAG_SEEKERNAME = "seekerName";
	public static final String TAG_PATIENT = "patient";
	public static final String TAG_REQBLOODGROUP = "reqBloodGroup";
	public static final String TAG_ADDRESS = "address";
	public static final String TAG_MESSAGE = "message";
	public static final String TAG_DATEONREQDAY = "dateOnReqDay";
	/**
	 * Key spelled "bloodQuantety"; changing it stops the quantity from matching.
	 */
	public static final String TAG_BLOODQUANTITY = "bloodQuantety";
	public static final String TAG_ISACTIVE = "isActive";
	public static final String TAG_LATITUDE = "latitute";
	public static final String TAG_LONGITUDE = "longitute";
	public static final String TAG_DISTANCE = "distance";
	
	//Detail View
	public static final String TAG_USERID = "userId";
	/**
	 * Detail keys mix camelCase and snake_case, such as "country_code" beside "contactNumber", and
	 * each must stay as written.
	 */
	public static final String TAG_COUNTRYCODE = "country_code";
	public static final String TAG_CONTACTNUMBER = "contactNumber";
	public static final String TAG_USERFNAME = "userFname";
	public static final String TAG_USERLNAME = "userLname";
	public static final String TAG_EMAILID = "emailId";
	public static final String TAG_COUNTRYNAME = "country_name";
	public static final String TAG_CITYNAME = "city_name";
	public static final String TAG_COUNTRYFLAG = "country_flag";
	public static final String TAG_COUNTRYID = "countryId";
	public static final String TAG_CITYID = "cityId";
	public static final String TAG_USERGCMID = "userGcmId";


	
}
