package com.midabex.userguide;

/****************************************************************************
 * <h1> UserGuideAttributes </h1> This user guide attributes activity is
 * developed to get the user guide attribute values from webservices.
 *****************************************************************************/

public class UserGuideAttributes {

	/**
	 * These are the key names of user guide fields in the web service data. They must match the
	 * server's names exactly, including case.
	 */
	public static final String TAG_MESSAGE = "message";
	public static final String TAG_USERGUIDEID = "iUserGuideId";
	public static final String TAG_STATUS = "eStatus";
	public static final String TAG_TITLE = "vTitle";
	public static final String TAG_DESCRIPTION = "tDescription";
	public static final String TAG_IMAGE = "vImage";
	public static final String TAG_IMAGEURL = "imageurl";
}
