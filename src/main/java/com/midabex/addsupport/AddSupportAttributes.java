/*
 * String keys naming a support entry's fields (id, title, description, image, status, image URL)
 * and a message field.
 */
package com.midabex.addsupport;

public class AddSupportAttributes {
	public static final String TAG_MESSAGE = "message";
	public static final String TAG_ADDSUPPORTID = "iAddSupportId";
	public static final String TAG_TITLE = "vTitle";
	public static final String TAG_DESCRIPTION = "tDescription";
	public static final String TAG_IMAGE = "vImage";
	public static final String TAG_STATUS = "eStatus";
	public static final String TAG_IMAGEURL = "imageurl";
}
