package com.torlaria.bloodbank.country;

/**
 * Plain holder of one server row; every value is kept as the string the reply gave.
 */
public class CityGetSet {
	public String cityId, cityName, countryId;

	public CityGetSet() {
	}
}
