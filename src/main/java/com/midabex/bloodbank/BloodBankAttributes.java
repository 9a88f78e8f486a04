/*
 * Key names for one blood bank object in the web service's JSON reply, each read by BloodBankData
 * with getString.
 */
package com.midabex.bloodbank;

public class BloodBankAttributes {
	/**
	 * All 22 keys are required, because loadData reads each of them with getString, which throws
	 * for a key the reply lacks.
	 */
	public static final String TAG_BANKID = "bankId";
	public static final String TAG_USERID = "userid";
	public static final String TAG_BANKNAME = "bank_name";
	public static final String TAG_CONTACTNO1 = "contact_no1";
	public static final String TAG_CONTACTNO2 = "contact_no2";
	public static final String TAG_EMAILID = "emailId";
	public static final String TAG_BANKWEBURL = "bankWebURL";
	public static final String TAG_ADDRESS = "address1";
	public static final String TAG_AREA = "area";
	public static final String TAG_CITYID = "city_id";
	public static final String TAG_CITYNAME = "city_name";
	public static final String TAG_PIN = "pin";
	public static final String TAG_STATE = "state";
	public static final String TAG_COUNTRYID = "country_id";
	public static final String TAG_COUNTRYNAME = "country_name";
	public static final String TAG_COUNTRYFLAG = "country_flag";
	public static final String TAG_COUNTRYCODE = "country_code";
	public static final String TAG_CREATEDDATE = "created_date";
	/**
	 * Kept as spelled. BloodBankMore sends its request parameters under the same spelling, and any
	 * change here must match the reply exactly.
	 */
	public static final String TAG_LATITUDE = "latitute";
	public static final String TAG_LONGITUDE = "longitute";
	public static final String TAG_DISTANCE = "distance";
	public static final String TAG_STATUS = "status";
}
