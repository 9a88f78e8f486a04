package com.midabex.bloodbank;

/**
 * Plain holder of one server row; every value is kept as the string the reply gave.
 */
public class BloodBankGetSet {
	public String address, area, areacity, bankid, bankname, bankweburl, cityid, cityname,
			contactno1, contactno2, countrycode, countryflag, countryid, countryname, createddate,
			distance, emailid, latitude, longitude, pin, state, status, userid;

	public BloodBankGetSet() {
	}
}
