package com.midabex.addsupport;

/**
 * Plain holder of one server row; every value is kept as the string the reply gave.
 */
public class AddSupportGetSet {
	public String addSupportId, description, iamgeurl, image, status, title;

	public AddSupportGetSet() {
	}
}
