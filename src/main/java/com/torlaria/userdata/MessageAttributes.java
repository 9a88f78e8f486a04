/*
 * Holds the JSON key names of one inbox message object as read by MessageData.
 */
package com.torlaria.userdata;

public class MessageAttributes {
	 /**
	  * Each key is read with getString, so a message object missing any of them makes
	  * MessageData's whole parse fail.
	  */
	 public static final String TAG_ID ="id";
	 public static final String TAG_SENDERID ="sender_id";
	 public static final String TAG_RECEIVERID ="receiver_id";
	 public static final String TAG_SENDERNAME="sender_name";
	 public static final String TAG_CONTACTNO="contact_no";
	 public static final String TAG_MESSAGE="message";
	 public static final String TAG_DATE="date";
	 public static final String TAG_TIME="time";
	 public static final String TAG_BLOODGROUP="blood_group";
	 public static final String TAG_BIRTHDATE="birthdate";
	 public static final String TAG_EMAIL="email";
	 public static final String TAG_COUNTRY="country_name";
	 public static final String TAG_COUNTRYFLAG="country_flag";
	 public static final String TAG_COUNTRYCODE="country_code";
	 public static final String TAG_CITY="city_name";
	 public static final String TAG_AREA="area";
	 public static final String TAG_PIN="pin";
}
