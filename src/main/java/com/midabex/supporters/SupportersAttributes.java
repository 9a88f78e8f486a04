/*
 * Defines public static string keys for supporter data: page text, id, title, status, description,
 * website, image, two contact numbers, display id and email, readable without an instance.
 */
package com.midabex.supporters;

/****************************************************************************
 * <h1>SupportersAttributes </h1>
 * 
 * This supporters attributes activity is developed to get the supporter
 * attribute values from webservices.
 *****************************************************************************/

public class SupportersAttributes {

	/**
	 * The page keys use lower case with underscores, unlike the prefixed field keys below, so each
	 * must be matched exactly as written.
	 */
	public static final String TAG_PAGECONTENT = "page_content";
	public static final String TAG_PAGETITLE = "page_title";
	public static final String TAG_SUPPORTERID = "iSupportersId";
	public static final String TAG_TITLE = "vTitle";
	public static final String TAG_STATUS = "eStatus";
	public static final String TAG_DESCRIPTION = "tDescription";
	public static final String TAG_WEBSITELINK = "vWebsiteLink";
	/**
	 * TAG_IMAGE and TAG_IMAGEURL are distinct keys, so reading one never yields the other's value.
	 */
	public static final String TAG_IMAGE = "vImage";
	/**
	 * The two contact-number keys differ only in their final digit.
	 */
	public static final String TAG_CONTACTNO1 = "vContactNo1";
	public static final String TAG_CONTACTNO2 = "vContactNo2";
	public static final String TAG_DISPLAYID = "vDisplayId";
	public static final String TAG_IMAGEURL = "imageurl";
	public static final String TAG_EMAIL = "vEmail";

}
