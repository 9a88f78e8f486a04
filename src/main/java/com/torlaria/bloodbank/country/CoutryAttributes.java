/*
 * Holds string keys naming a country's id, flag, name and code fields; constants only.
 */
package com.torlaria.bloodbank.country;

public class CoutryAttributes {
	
	public static final String TAG_COUNTRYID = "countryid";
	public static final String TAG_COUNTRYFLAG = "country_flag";
	public static final String TAG_COUNTRYNAME = "country_name";
	public static final String TAG_COUNTRYCODE = "country_code";
}
