package com.midabex.supporters;

/**
 * Plain holder of one server row; every value is kept as the string the reply gave.
 */
public class SupportersGetSet {
	public String contactNo1, contactNo2, description, displayId, email, iamgeurl, image,
			supportersId, title, websitelink;

	public SupportersGetSet() {
	}
}
