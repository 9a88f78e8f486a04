package com.torlaria.seekers;

/**
 * Plain holder of one server row; every value is kept as the string the reply gave.
 */
public class SeekerGetSet {
	public String active, address, bloodquantity, cityid, cityname, contactno, countrycode,
			countryflag, countryid, countryname, dateonreqdday, distance, emailid, latitude, longitude,
			message, patient, reqbloodgroup, seekerid, seekername, user, usergcmid, userid;

	public SeekerGetSet() {
	}
}
