package com.midabex.userguide;

/**
 * Plain holder of one server row; every value is kept as the string the reply gave.
 */
public class UserGuideGetSet {
	public String description, iamgeurl, image, status, title, userGuideId;

	public UserGuideGetSet() {
	}
}
