/*
 * Holds string keys naming a city's id, country id and name fields.
 */
package com.torlaria.bloodbank.country;

public class CityAttributes {


	public static final String TAG_CITYID = "cityid";
	public static final String TAG_COUNTRYID="countryid";
	public static final String TAG_CITYNAME = "city_name";

}
