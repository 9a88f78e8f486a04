package com.torlaria.donor;

/**
 * Plain holder of one server row; every value is kept as the string the reply gave.
 */
public class DonorGetSet {
	public String address, birthdate, bloodgroup, cityid, cityname, contactno, countrycode,
			countryflag, countryid, countryname, devicetype, distance, email, fname, gcmid, gender,
			image, imageurl, lastdonated, latitude, lname, loginid, longitude, pincode, profilepicture,
			userid, usertypeid;

	public DonorGetSet() {
	}
}
