/*
 * Process-wide static state that screens read and write directly: preference file and key names,
 * lists cached from server replies, the items of the last built menu, and integer and boolean
 * flags passed between screens. Nothing here is synchronised or saved, so values last only as long
 * as the process, and each screen sets the flags it depends on, as the user screens do with
 * iInternetDialog before every alert. seekerIntent is the shared route back to the seeker screen.
 */
package com.torlaria.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.model.LatLng;
import com.midabex.addsupport.AddSupportGetSet;
import com.midabex.bloodbank.BloodBankGetSet;
import com.midabex.supporters.SupportersGetSet;
import com.midabex.userguide.UserGuideGetSet;
import com.torlaria.bloodbank.country.CityGetSet;
import com.torlaria.donor.DonorGetSet;
import com.torlaria.seekers.Seeker;
import com.torlaria.seekers.SeekerGetSet;
import com.torlaria.userdata.MessageGetSet;

import java.util.ArrayList;

/**
 * State shared by all screens: preference names, cached server lists, the last menu built and
 * the flags the screens pass to each other.
 */
public class Constant {

	// Preference files and keys (LOGIN_STATUS is a file name and also a boolean key)
	public static final String LOGIN_STATUS = "login_status";
	/**
	 * Key names inside the LOGIN_STATUS preference file; MyInfo reads the profile keys and
	 * ServerUtilities reads ISLOGIN and USERID from it, both with MODE_MULTI_PROCESS.
	 */
	public static final String ISLOGIN = "is_login";
	public static final String FNAME = "fname";
	public static final String LNAME = "lname";
	public static final String USERID = "user_id";
	public static final String LOGINID = "login_id";
	public static final String USERTYPEID = "user_type_id";
	public static final String GCMID = "gcm_id";
	public static final String BLOODGROUP = "bloodgroup";
	public static final String BIRTHDATE = "birthdate";
	public static final String GENDER = "gender";
	public static final String CONTACTNO = "contactno";
	public static final String EMAIL = "email";
	public static final String COUNTRYNAME = "country_name";
	public static final String COUNTRYID = "country_id";
	public static final String COUNTRYCODE = "country_code";
	public static final String COUNTRYFLAG = "country_flag";
	public static final String CITYID = "city_id";
	public static final String CITYNAME = "city_name";
	public static final String ADDRESS = "address";
	public static final String PINCODE = "pincode";
	public static final String LASTDONATED = "last_donated";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String PASSWORD = "password";
	public static final String PROFILE_PIC = "profile_pic";
	public static final String RADIUS_PREF = "radius_pref";
	public static final String RADIUS = "radius";
	public static final String DONOR_LOCATION_PREF = "donor_location_pref";
	public static final String DONOR_LOCATION = "donor_location";

	// Lists cached from the server; all start empty because screens read their size before loading
	public static ArrayList<SeekerGetSet> seekerDataDetail = new ArrayList<SeekerGetSet>();
	/**
	 * Each list is a single shared instance; a screen that clears or refills one changes what
	 * every other screen sees.
	 */
	public static ArrayList<SeekerGetSet> selectedSeekerDataDetail = new ArrayList<SeekerGetSet>();
	public static ArrayList<SeekerGetSet> currentUserDataDetail = new ArrayList<SeekerGetSet>();
	public static ArrayList<SeekerGetSet> messageSeekerPostDetail = new ArrayList<SeekerGetSet>();
	public static ArrayList<DonorGetSet> donorDataDetail = new ArrayList<DonorGetSet>();
	public static ArrayList<DonorGetSet> selectedDonorDataDetail = new ArrayList<DonorGetSet>();
	public static ArrayList<DonorGetSet> volunteerDetail = new ArrayList<DonorGetSet>();
	public static ArrayList<BloodBankGetSet> bloodbankDataDetail = new ArrayList<BloodBankGetSet>();
	public static ArrayList<BloodBankGetSet> selectedBloodbankDataDetail = new ArrayList<BloodBankGetSet>();
	public static ArrayList<BloodBankGetSet> tempBloodbankDetail = new ArrayList<BloodBankGetSet>();
	// raw: SelectBloodGroup assigns lists of other element types and fills them with GetSets
	@SuppressWarnings("rawtypes")
	public static ArrayList tempSeekerDetail = new ArrayList();
	@SuppressWarnings("rawtypes")
	public static ArrayList tempDonorDetail = new ArrayList();
	public static ArrayList<MessageGetSet> messageDataDetail = new ArrayList<MessageGetSet>();
	public static ArrayList<SupportersGetSet> supporterDetail = new ArrayList<SupportersGetSet>();
	public static ArrayList<UserGuideGetSet> userGuideDetail = new ArrayList<UserGuideGetSet>();
	public static ArrayList<AddSupportGetSet> addSupportDetail = new ArrayList<AddSupportGetSet>();
	public static ArrayList<CityGetSet> cityDetail = new ArrayList<CityGetSet>();
	/**
	 * Element types are bare strings here, so nothing ties an entry to a row of cityDetail except
	 * its position.
	 */
	public static ArrayList<String> tempCityName = new ArrayList<String>();
	public static ArrayList<String> usrMessageCount = new ArrayList<String>();
	public static ArrayList<String> donorEmail = new ArrayList<String>();
	public static ArrayList<String> donorGcmId = new ArrayList<String>();
	public static ArrayList<String> donorUserId = new ArrayList<String>();

	// Items of the menu built last (BaseSlidingActivity.onCreateOptionsMenu)
	public static MenuItem menuAdd, menuMap, menuSearch, menuSms, menuEdit, menuList, menuDelete,
			menuSort, menuGcm, menuMail;

	// Dialog button set, screen selector, search state
	public static int iInternetDialog = 0;
	/**
	 * MyInfo sets 7 just before opening its city SearchDialog; the value stays set until some
	 * other screen changes it.
	 */
	public static int iPeopleBloodBankUser = 0;
	public static int iSearch = 0;
	public static int iSearchMenu = 0;
	public static int iSeekerDetailView = 0;
	public static int iSeekerSort = 0;
	public static int iSortIndex = 0;
	public static int iMyData = 0;
	// 0 = fetch from the server, 1 = reuse the cached list
	public static int iSeekerParsing = 0;
	public static int iDonorParsing = 0;
	public static int iBloodbankParsing = 0;
	public static int iMessageParsing = 0;
	public static int iMyPostParsing = 0;
	public static int iVolunteerParsing = 0;
	public static int iSupporterParsing = 0;
	public static int iUserGuideParsing = 0;
	public static int iAddSupportParsing = 0;
	// Blood-group toggles: 1 = not selected
	public static int iAplus = 1;
	public static int iAminus = 1;
	public static int iBplus = 1;
	public static int iBminus = 1;
	public static int iABplus = 1;
	public static int iABminus = 1;
	public static int iOplus = 1;
	public static int iOminus = 1;
	// Selected rows
	public static int seekerPosition = 0;
	/**
	 * Indexes into the matching cached lists; nothing in this class keeps them within those lists'
	 * current sizes.
	 */
	public static int donorPosition = 0;
	public static int bloodbankPosition = 0;
	public static int supporterPosition = 0;
	public static int volunteerPosition = 0;
	public static int messagePosition = 0;
	public static int myPostPosition = 0;
	public static int selectedLocationIndex = 0;

	/**
	 * isKm and isMile start as opposites, and nothing in this class keeps them so.
	 */
	public static boolean isKm = true;
	public static boolean isMile = false;
	public static boolean isMapSearch = false;
	public static boolean isdesclaimer = false;
	public static boolean isDeleteMsg = false;
	public static boolean updateMyPost = false;
	public static boolean isChangePassword = false;

	// "" = location unknown
	public static String userCurrentLat = "";
	public static String userCurrentLng = "";
	/**
	 * Null until some screen assigns it, unlike the string coordinates above, which start as "".
	 */
	public static LatLng userCurrentLocation;
	public static String strLogin = "Login";
	public static String strRadius = "50";
	public static String strAboutUs = "";
	public static String strDisclaimer = "";
	/**
	 * ServerUtilities.register sends this value as gcmId, so it has to be filled before register
	 * runs; otherwise "" is sent.
	 */
	public static String strGcmRegId = "";
	/**
	 * Login assigns the trimmed password here just before each login request; it stays "" until
	 * then.
	 */
	public static String strUserPassword = "";
	public static String strCurrentDate = "";
	public static final String strFlagPath = "http://app-server.example/flag/";

	/**
	 * Opens the seeker (home) screen on top of a cleared stack and closes the calling screen.
	 */
	public static void seekerIntent(Context context) {
		// CLEAR_TOP brings an existing seeker screen forward and drops every screen above it, and
		// NO_ANIMATION with overridePendingTransition(0, 0) removes the transition.
		Intent i = new Intent(context, Seeker.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// From an activity the caller is finished after the start; any other context has no task
		// of its own, so FLAG_ACTIVITY_NEW_TASK is added, which Android requires when starting an
		// activity from outside one.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			activity.startActivity(i);
			activity.overridePendingTransition(0, 0);
			activity.finish();
		} else {
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}

	/**
	 * The key for the enciphered server address is not part of this build, so nothing is
	 * deciphered; VolleyDataProvider logs the exception and takes the server_url setting.
	 */
	public static String decipher(String key, String cipherHex) throws Exception {
		throw new UnsupportedOperationException("no key in this build");
	}
}
