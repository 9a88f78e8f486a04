package com.torlaria.userdata;

/**
 * Plain holder of one server row; every value is kept as the string the reply gave.
 */
public class MessageGetSet {
	public String area, birthdate, bloodgroup, city, contactNo, country, countrycode, countryflag,
			date, email, id, message, pin, recieverId, senderId, senderName, time;

	public MessageGetSet() {
	}
}
