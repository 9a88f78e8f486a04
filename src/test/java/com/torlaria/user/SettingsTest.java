/*
 * Robolectric tests for the Settings screen and its effects on other screens, run against a local
 * server restarted for each test. The distance-unit tests load the seeker, donor, volunteer and
 * blood bank lists, switch units, and compare the distances held in Constant's static lists and
 * shown in rows with values converted by the same truncating rules the helpers use. The radius
 * tests check that choosing a radius stores it, drops the cached lists and that the lists loaded
 * next stay within it. The location tests drive the shadow LocationManager with fixes an hour
 * apart and watch the server's user row. The change-password tests walk through the screen's
 * checks, the server update, the cleared login and a fresh login.
 */
package com.torlaria.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midabex.bloodbank.BloodBank;
import com.midabex.bloodbank.BloodBankGetSet;
import com.midabex.volunteer.Volunteer;
import com.torlaria.donor.Donor;
import com.torlaria.donor.DonorGetSet;
import com.torlaria.seekers.Seeker;
import com.torlaria.seekers.SeekerGetSet;
import com.torlaria.utils.Constant;
import com.velbefen.R;
import com.velbefen.TestSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Replaced when a test restarts the server, so tearDown stops the current instance.
	 */
	private Server server;

	@Before
	public void setUp() throws Exception {
		// Constant's static lists and menu items survive between tests in one JVM, so they are
		// reset before each test starts.
		TestSupport.resetConstant();
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// ---- steps

	static <T extends Activity> T open(Activity from, Class<T> cls) {
		// Fails unless the next started intent targets cls; the queue is cleared so the next
		// open() sees only new starts.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		shadowOf(from).clearNextStartedActivities();
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** The one screen the activity started (fails if it started a second), built. */
	static <T extends Activity> T openOnly(Activity from, Class<T> cls) {
		// Uses TestSupport.onlyStarted instead of the started-activity queue, so an extra start
		// fails the test.
		Intent next = TestSupport.onlyStarted(from);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/**
	 * The cast fails unless from is a support FragmentActivity, which tapMenu requires.
	 */
	static <T extends Activity> T menu(Activity from, String entry, Class<T> cls) {
		TestSupport.tapMenu((android.support.v4.app.FragmentActivity) from, entry);
		return open(from, cls);
	}

	/** The launcher, through the location step, with its list loaded. */
	static Seeker seekers() {
		TestSupport.setDeviceLocation(23.0225, 72.5714);
		final Seeker seeker = Robolectric.buildActivity(Seeker.class).setup().get();
		// The alert's return value is not checked; the step only waits until it can be answered.
		TestSupport.waitForAlert(R.string.current_location_not_available);
		TestSupport.answerLocationAlert(seeker);
		// The adapter exists only after the list reply arrives, so callers get a loaded list.
		assertTrue(TestSupport.waitFor(() -> seeker.seekerAdapter != null));
		return seeker;
	}

	/** Settings from the launcher's menu (logged in). */
	static Settings settings() {
		// Builds a fresh launcher without answering the location alert, so no list is loaded
		// first.
		return menu(Robolectric.buildActivity(Seeker.class).setup().get(), "Settings", Settings.class);
	}

	static void userType(String type) {
		// commit() writes synchronously, so an activity built after this call reads the new type.
		prefs().edit().putString(Constant.USERTYPEID, type).commit();
	}

	static SharedPreferences prefs() {
		// The same preferences file and mode the app uses, so tests read and write the login state
		// it keeps.
		return TestSupport.context().getSharedPreferences(Constant.LOGIN_STATUS, Context.MODE_MULTI_PROCESS);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The shown distance of each row of a list. */
	private static List<String> distances(ListView list, int id) {
		// Rows without the given view are skipped, so index 0 is the first row that has a
		// distance.
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(id) != null) {
				out.add(text(row, id));
			}
		}
		return out;
	}

	private static String km2mile(String km) {
		// Truncates to one decimal instead of rounding, e.g. "0.58" gives 0.36018 miles, kept as
		// "0.3".
		String s = String.valueOf(Double.parseDouble(km) * 0.621);
		return s.substring(0, s.indexOf(".") + 2);
	}

	private static String mile2km(String mile) {
		// Also truncates, e.g. "0.3" gives 0.483... km, kept as "0.4", so a round trip need not
		// return the original value.
		String s = String.valueOf(Double.parseDouble(mile) / 0.621);
		return s.substring(0, s.indexOf(".") + 2);
	}

	/** Seekers', donors' and volunteers' distances as held. */
	private static List<String> held() {
		// Order matters: seekers, then donors, then volunteers, so the first donor and first
		// volunteer sit at known offsets.
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < Constant.seekerDataDetail.size(); i++) {
			out.add(Constant.seekerDataDetail.get(i).distance);
		}
		for (int i = 0; i < Constant.donorDataDetail.size(); i++) {
			out.add(Constant.donorDataDetail.get(i).distance);
		}
		for (int i = 0; i < Constant.volunteerDetail.size(); i++) {
			out.add(Constant.volunteerDetail.get(i).distance);
		}
		return out;
	}

	/** Lets a request that should not come have its chance. */
	private static void settle() {
		// Polls for one second of wall-clock time so a request that would be sent has a chance to
		// reach the server before a test asserts that nothing changed.
		final long end = System.currentTimeMillis() + 1000;
		TestSupport.waitFor(() -> System.currentTimeMillis() > end);
	}

	/**
	 * Opens the row's choice dialog, clicks item, then idles the main looper so work posted by the
	 * click runs before the test goes on.
	 */
	private static void choose(Settings settings, int row, int item) {
		settings.findViewById(row).performClick();
		shadowOf(TestSupport.latestAlert()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ---- distance unit

	@Test
	public void milesConvertLoadedSeekersDonorsAndVolunteersAndKmConvertsBack() {
		// Each list is loaded in kilometres first, so conversions start from known values.
		TestSupport.storeLogin("2", "Priya", "priya@example.com", "priya123");
		Seeker seeker = seekers();
		final Donor donor = menu(seeker, "Donors", Donor.class);
		assertTrue(TestSupport.waitFor(() -> donor.donorAdapter != null));
		final Volunteer volunteer = menu(donor, "Volunteers", Volunteer.class);
		assertTrue(TestSupport.waitFor(() -> volunteer.volunteerAdapter != null));
		List<String> km = held();
		// donors is the index where donors begin in held() and volunteers where volunteers begin,
		// e.g. 3 seekers and 2 donors give 3 and 5.
		int donors = Constant.seekerDataDetail.size(), volunteers = donors + Constant.donorDataDetail.size();
		// Guarantees at least one volunteer, so get(volunteers) below is valid.
		assertTrue(km.size() > volunteers);

		Settings settings = menu(volunteer, "Settings", Settings.class);
		// Choosing miles converts the held strings in place, without reloading any list.
		settings.findViewById(R.id.rl_setting_distance_preference_mile).performClick();
		List<String> miles = new ArrayList<String>();
		for (String d : km) {
			miles.add(km2mile(d));
		}
		assertEquals(miles, held());
		// The check icon beside miles shows which unit is in force.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_setting_distance_preference_mile).getVisibility());
		// The unit in force changes nothing.
		settings.findViewById(R.id.rl_setting_distance_preference_mile).performClick();
		assertEquals(miles, held());

		// The cached lists show the converted values in miles.
		seeker = menu(settings, "Seekers", Seeker.class);
		// Reopened screens draw from the converted cache, adding the " Mile" suffix.
		assertEquals(miles.get(0) + " Mile", distances(seeker.lvSeeker, R.id.tv_single_seeker_distance).get(0));
		Donor again = menu(seeker, "Donors", Donor.class);
		assertEquals(miles.get(donors) + " Mile", distances(again.lvDonor, R.id.tv_single_donor_distance).get(0));
		Volunteer volunteerList = menu(again, "Volunteers", Volunteer.class);
		assertEquals(miles.get(volunteers) + " Mile",
				distances(volunteerList.lvVolunteer, R.id.tv_single_volunteer_distance).get(0));

		settings = menu(volunteerList, "Settings", Settings.class);
		// With miles in force the kilometre check icon is hidden.
		assertEquals(View.GONE, settings.findViewById(R.id.iv_setting_distance_preference_km).getVisibility());
		settings.findViewById(R.id.rl_setting_distance_preference_km).performClick();
		List<String> back = new ArrayList<String>();
		for (String d : miles) {
			back.add(mile2km(d));
		}
		// Converted back from the truncated miles, so "0.58" becomes "0.3" and then "0.4", not
		// "0.58".
		assertEquals(back, held());
		settings.findViewById(R.id.rl_setting_distance_preference_km).performClick();
		assertEquals(back, held());
		seeker = menu(settings, "Seekers", Seeker.class);
		assertEquals(back.get(0) + " KM", distances(seeker.lvSeeker, R.id.tv_single_seeker_distance).get(0));
	}

	@Test
	public void milesInForceConvertBanksAndListsAndSearchesLoadedLater() {
		TestSupport.storeLogin("2", "Priya", "priya@example.com", "priya123");
		Seeker first = seekers();
		List<String> seekerMiles = new ArrayList<String>();
		for (String d : distances(first.lvSeeker, R.id.tv_single_seeker_distance)) {
			// Expected mile labels come from the kilometre labels through km2mile, the same rule
			// the reloaded list must follow.
			seekerMiles.add(km2mile(d.replace(" KM", "")) + " Mile");
		}
		final BloodBank banks = menu(first, "Blood Banks", BloodBank.class);
		assertTrue(TestSupport.waitFor(() -> banks.bloodbankAdapter != null));
		assertEquals("0.58 KM", distances(banks.lvBloodBank, R.id.tv_single_bloodbank_distance_value).get(0));

		Settings settings = menu(banks, "Settings", Settings.class);
		settings.findViewById(R.id.rl_setting_distance_preference_mile).performClick();
		BloodBank held = menu(settings, "Blood Banks", BloodBank.class);
		// 0.58 km becomes "0.3 Mile" in the held blood bank list.
		assertEquals(km2mile("0.58") + " Mile", distances(held.lvBloodBank, R.id.tv_single_bloodbank_distance_value).get(0));

		// The same radius again drops the lists: they and a city search are loaded in miles.
		settings = menu(held, "Settings", Settings.class);
		choose(settings, R.id.rl_setting_radius_preference_value, 3);
		final Seeker seeker = menu(settings, "Seekers", Seeker.class);
		assertTrue(TestSupport.waitFor(() -> seeker.seekerAdapter != null));
		// The seeker list loaded in miles must equal the truncated conversion of the earlier
		// kilometre labels.
		assertEquals(seekerMiles, distances(seeker.lvSeeker, R.id.tv_single_seeker_distance));
		final BloodBank loaded = menu(seeker, "Blood Banks", BloodBank.class);
		assertTrue(TestSupport.waitFor(() -> loaded.bloodbankAdapter != null));
		assertEquals(km2mile("0.58") + " Mile", distances(loaded.lvBloodBank, R.id.tv_single_bloodbank_distance_value).get(0));
		loaded.onOptionsItemSelected(Constant.menuSearch);
		android.app.Dialog search = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.et_searchcity_value)).setText("Gandhinagar");
		search.findViewById(R.id.btn_searchcity_search).performClick();
		// The city search returns one blood bank, whose distance arrives in miles like the rest.
		assertTrue(TestSupport.waitFor(() -> loaded.bloodbankAdapter.getCount() == 1));
		assertEquals(km2mile("1.57") + " Mile", distances(loaded.lvBloodBank, R.id.tv_single_bloodbank_distance_value).get(0));

		settings = menu(loaded, "Settings", Settings.class);
		settings.findViewById(R.id.rl_setting_distance_preference_km).performClick();
		BloodBank km = menu(settings, "Blood Banks", BloodBank.class);
		// Switching back turns "0.3 Mile" into "0.4 KM": the truncation in each direction is kept.
		assertEquals(mile2km(km2mile("0.58")) + " KM", distances(km.lvBloodBank, R.id.tv_single_bloodbank_distance_value).get(0));
	}

	// ---- radius

	/** Each loaded list's distances (km) as held: seekers, donors, blood banks. */
	private static List<List<Double>> loaded() {
		// Parses each held distance as a double, in kilometres, since the unit is never changed in
		// these tests.
		List<List<Double>> out = new ArrayList<List<Double>>();
		for (List<?> list : List.of(Constant.seekerDataDetail, Constant.donorDataDetail, Constant.bloodbankDataDetail)) {
			List<Double> km = new ArrayList<Double>();
			for (Object o : list) {
				// The field is picked by element class; any object that is neither a SeekerGetSet
				// nor a DonorGetSet is cast to BloodBankGetSet.
				String d = o instanceof SeekerGetSet ? ((SeekerGetSet) o).distance
						: o instanceof DonorGetSet ? ((DonorGetSet) o).distance : ((BloodBankGetSet) o).distance;
				km.add(Double.valueOf(d));
			}
			out.add(km);
		}
		return out;
	}

	/** Seekers, then Donors and Blood Banks from the menu, each waiting for its list. */
	private static Activity visitLists(final Seeker seeker) {
		// Returns the blood bank screen so the next menu tap starts from the last list opened.
		assertTrue(TestSupport.waitFor(() -> seeker.seekerAdapter != null));
		final Donor donor = menu(seeker, "Donors", Donor.class);
		assertTrue(TestSupport.waitFor(() -> donor.donorAdapter != null));
		final BloodBank banks = menu(donor, "Blood Banks", BloodBank.class);
		assertTrue(TestSupport.waitFor(() -> banks.bloodbankAdapter != null));
		return banks;
	}

	@Test
	public void radiusIsStoredShownAndNextListsAreRequestedWithIt() {
		TestSupport.storeLogin("2", "Priya", "priya@example.com", "priya123");
		Activity lists = visitLists(seekers());
		List<List<Double>> wide = loaded();

		Settings settings = menu(lists, "Settings", Settings.class);
		TextView value = (TextView) settings.findViewById(R.id.tv_setting_radius_preference_value);
		// The default radius label, matching item 3 of the 7 choices checked below.
		assertEquals("(50 km)", value.getText().toString());
		settings.findViewById(R.id.rl_setting_radius_preference_value).performClick();
		AlertDialog dialog = TestSupport.latestAlert();
		assertEquals(7, dialog.getListView().getCount());
		assertEquals(3, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(0);
		assertEquals("5", settings.getSharedPreferences(Constant.RADIUS_PREF, Context.MODE_MULTI_PROCESS)
				.getString(Constant.RADIUS, ""));
		// After choosing item 0 the stored value is "5", and the label shows it without a unit.
		assertEquals("(5)", value.getText().toString());

		// The cached lists are dropped: each one is asked for again, within 5 km.
		visitLists(menu(settings, "Seekers", Seeker.class));
		// The lists are reloaded, not filtered locally: each earlier list reached beyond 5 km,
		// while each new one is non-empty and within 5 km.
		List<List<Double>> near = loaded();
		for (int i = 0; i < 3; i++) {
			assertTrue(Collections.max(wide.get(i)) > 5);
			assertTrue(near.get(i).size() > 0);
			assertTrue(Collections.max(near.get(i)) <= 5);
		}
	}

	@Test
	public void radiusDropsTheVolunteersListToo() {
		TestSupport.storeLogin("2", "Priya", "priya@example.com", "priya123");
		final Volunteer wide = menu(seekers(), "Volunteers", Volunteer.class);
		assertTrue(TestSupport.waitFor(() -> wide.volunteerAdapter != null));
		// Two volunteers at first, one inside and one outside 5 km.
		assertEquals(List.of("4.63 KM", "24.79 KM"), distances(wide.lvVolunteer, R.id.tv_single_volunteer_distance));

		Settings settings = menu(wide, "Settings", Settings.class);
		choose(settings, R.id.rl_setting_radius_preference_value, 0);
		final Volunteer near = menu(settings, "Volunteers", Volunteer.class);
		// Waits for the reloaded list to shrink to one row, since the first adapter may still hold
		// the old rows.
		assertTrue(TestSupport.waitFor(() -> near.volunteerAdapter != null && near.volunteerAdapter.getCount() == 1));
		assertEquals(List.of("4.63 KM"), distances(near.lvVolunteer, R.id.tv_single_volunteer_distance));
	}

	// ---- location-update interval

	private static List<Long> intervals() {
		// Reads the intervals of the GPS requests the shadow manager holds; an empty list means no
		// updates are being asked for.
		LocationManager lm = (LocationManager) TestSupport.context().getSystemService(Context.LOCATION_SERVICE);
		List<Long> out = new ArrayList<Long>();
		for (android.location.LocationRequest r : shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER)) {
			out.add(r.getIntervalMillis());
		}
		return out;
	}

	/** A new device fix, an hour on (the providers deliver no faster than the asked interval). */
	private static void moveAfterAnHour(double lat, double lng) {
		// Advances the main looper an hour first, so the new fix falls after the hour-long
		// interval.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		// Stamps the fix with the current wall and elapsed clocks so it reads as a fresh fix.
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager lm = (LocationManager) TestSupport.context().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(l);
	}

	@Test
	public void donorsIntervalPostsMovesOfFiveKmAndNeverStopsUpdates() {
		TestSupport.storeLogin("4", "Neha", "neha@example.com", "neha123");
		// With user type "2" the location-update row is hidden; only type "1" shows it.
		userType("2");
		Settings settings = settings();
		assertEquals(View.GONE, settings.findViewById(R.id.rl_setting_location_update).getVisibility());

		TestSupport.storeLogin("1", "Amit", "amit@example.com", "amit123");
		userType("1");
		TestSupport.setDeviceLocation(23.0225, 72.5714);
		settings = settings();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_setting_location_update).getVisibility());
		TextView time = (TextView) settings.findViewById(R.id.tv_setting_location_time);
		assertEquals("(15 minutes)", time.getText().toString());

		choose(settings, R.id.rl_setting_location_update_value, 1);
		// Item 1 asks for fixes every 3600000 ms, that is 60 × 60 × 1000, one hour.
		assertEquals(List.of(3600000L), intervals());
		assertEquals("(1 hour)", time.getText().toString());
		// The preference keeps the chosen item index, 1, not the interval itself.
		assertEquals(1, settings.getSharedPreferences(Constant.DONOR_LOCATION_PREF, Context.MODE_MULTI_PROCESS)
				.getInt(Constant.DONOR_LOCATION, 0));

		// An hour later a move of about 3 km posts nothing; one of about 10 km moves the donor.
		Map<String, String> amit = server.store().find("users", "user_id", "1");
		// 0.027 degrees of latitude is about 3 km.
		moveAfterAnHour(23.0495, 72.5714);
		settle();
		// The stored latitude keeps its seeded value, not the device's starting fix, since nothing
		// was posted.
		assertEquals("23.0260", amit.get("latitute"));
		moveAfterAnHour(23.1125, 72.6714);
		assertTrue(TestSupport.waitFor(() -> "23.1125".equals(amit.get("latitute"))));
		assertEquals("72.6714", amit.get("longitute"));

		// "Never" removes the updates: a later move posts nothing.
		choose(settings, R.id.rl_setting_location_update_value, 4);
		// Item 4 is "Never", which leaves no GPS request registered.
		assertEquals(List.of(), intervals());
		assertEquals("(Never)", time.getText().toString());
		moveAfterAnHour(19.1197, 72.8468);
		settle();
		// The move after "Never" did not change the stored latitude.
		assertEquals("23.1125", amit.get("latitute"));
	}

	@Test
	public void intervalWithoutALastFixStillUpdatesAndEndsWithTheScreen() {
		// No device location is set, so the screen has no last fix to measure moves against.
		TestSupport.storeLogin("1", "Amit", "amit@example.com", "amit123");
		userType("1");
		Seeker seeker = Robolectric.buildActivity(Seeker.class).setup().get();
		TestSupport.tapMenu(seeker, "Settings");
		// The controller is kept so the test can later drive the screen through pause, stop and
		// destroy itself.
		org.robolectric.android.controller.ActivityController<Settings> screen = Robolectric.buildActivity(
				Settings.class, shadowOf(seeker).getNextStartedActivity()).setup();
		choose(screen.get(), R.id.rl_setting_location_update_value, 1);
		assertEquals(List.of(3600000L), intervals());

		// The first fix is the baseline; a move of about 10 km from it is posted.
		Map<String, String> amit = server.store().find("users", "user_id", "1");
		// The first fix only sets the baseline; the second is the move that is posted.
		moveAfterAnHour(23.0225, 72.5714);
		moveAfterAnHour(23.1125, 72.6714);
		assertTrue(TestSupport.waitFor(() -> "23.1125".equals(amit.get("latitute"))));

		// Back leaves the screen: once destroyed it asks for and posts no more fixes.
		screen.get().onBackPressed();
		assertTrue(screen.get().isFinishing());
		// Updates are removed when the screen is destroyed, not merely when it finishes.
		screen.pause().stop().destroy();
		assertEquals(List.of(), intervals());
		moveAfterAnHour(19.1197, 72.8468);
		settle();
		assertEquals("23.1125", amit.get("latitute"));
	}

	// ---- change password

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Clicks submit and returns the alert showing the given message, failing if none appears.
	 */
	private static AlertDialog submit(ChangePassword c, int message) {
		c.findViewById(R.id.btn_change_password_submit).performClick();
		AlertDialog d = TestSupport.waitForAlert(message);
		assertNotNull(d);
		return d;
	}

	@Test
	public void changePasswordValidatesUpdatesServerClearsLoginAndOpensLogin() {
		TestSupport.storeLogin("2", "Priya", "priya@example.com", "priya123");
		Settings settings = settings();
		settings.findViewById(R.id.tv_settings_change_password).performClick();
		ChangePassword c = openOnly(settings, ChangePassword.class);

		// With nothing typed the first check fails on the current password.
		TestSupport.ok(submit(c, R.string.enter_current_password));
		type(c, R.id.et_current_password, "wrong");
		TestSupport.ok(submit(c, R.string.enter_valid_current_password));
		// A wrong current password also clears that field.
		assertEquals("", ((EditText) c.findViewById(R.id.et_current_password)).getText().toString());
		type(c, R.id.et_current_password, "priya123");
		TestSupport.ok(submit(c, R.string.enter_new_password));
		type(c, R.id.et_new_password, "newpass");
		type(c, R.id.et_confirm_password, "other");
		TestSupport.ok(submit(c, R.string.password_not_match));
		// The server password changes only once every check passes.
		assertEquals("priya123", server.store().find("users", "user_id", "2").get("password"));

		type(c, R.id.et_new_password, "newpass");
		type(c, R.id.et_confirm_password, "newpass");
		AlertDialog done = submit(c, R.string.password_updated_successfully);
		assertEquals("newpass", server.store().find("users", "user_id", "2").get("password"));
		// A successful change logs the user out: the login flag is false and the stored id and
		// password are empty.
		assertFalse(prefs().getBoolean(Constant.ISLOGIN, true));
		assertEquals("", prefs().getString(Constant.USERID, "x"));
		assertEquals("", prefs().getString(Constant.PASSWORD, "x"));
		TestSupport.ok(done);
		Login login = open(c, Login.class);

		type(login, R.id.et_login_username, "priya@example.com");
		type(login, R.id.et_login_password, "priya123");
		login.findViewById(R.id.btn_login_submit).performClick();
		final String refused = "Invalid login id or password.";
		// The old password no longer logs in and the login flag stays false.
		assertTrue(TestSupport.waitFor(() -> refused.equals(TestSupport.message(TestSupport.latestAlert()))));
		assertFalse(prefs().getBoolean(Constant.ISLOGIN, false));
		TestSupport.ok(TestSupport.latestAlert());
		type(login, R.id.et_login_password, "newpass");
		login.findViewById(R.id.btn_login_submit).performClick();
		assertTrue(TestSupport.waitFor(() -> prefs().getBoolean(Constant.ISLOGIN, false)));
		assertEquals("2", prefs().getString(Constant.USERID, ""));
		String kept = prefs().getString(Constant.PASSWORD, "");
		// The stored value is not the plain password; hashing the new password with the stored
		// value as the second argument gives that same value back.
		assertFalse(kept.contains("newpass"));
		assertEquals(kept, com.torlaria.userdata.LoginData.passwordHash("newpass", kept));
	}

	/** Priya's Settings, its change password entry, her current password and a new one typed. */
	private ChangePassword changePasswordTyped() {
		// Logs in with the matching current password, so every check in the screen passes.
		TestSupport.storeLogin("2", "Priya", "priya@example.com", "priya123");
		Settings settings = settings();
		settings.findViewById(R.id.tv_settings_change_password).performClick();
		ChangePassword c = openOnly(settings, ChangePassword.class);
		type(c, R.id.et_current_password, "priya123");
		type(c, R.id.et_new_password, "newpass");
		type(c, R.id.et_confirm_password, "newpass");
		return c;
	}

	@Test
	public void changePasswordSendsTheCurrentPasswordForTheServerToCheck() {
		Map<String, String> priya = server.store().find("users", "user_id", "2");
		// The password on the server no longer matches the one stored at login, so only the
		// server's own check can fail.
		priya.put("password", "changedElsewhere");
		ChangePassword c = changePasswordTyped();
		c.findViewById(R.id.btn_change_password_submit).performClick();
		final String refused = "Your current password is not correct.";
		assertTrue(TestSupport.waitFor(() -> refused.equals(TestSupport.message(TestSupport.latestAlert()))));
		assertEquals("changedElsewhere", priya.get("password"));
		// A refused change leaves the user logged in.
		assertTrue(prefs().getBoolean(Constant.ISLOGIN, false));
	}

	@Test
	public void changePasswordFailureOffersRetry() throws Exception {
		ChangePassword c = changePasswordTyped();
		// The server is taken down after the fields are typed, so only the submit request fails.
		java.io.Closeable down = TestSupport.serverDown(server);
		AlertDialog retry = submit(c, R.string.error_change_password_data);
		down.close();
		server = TestSupport.startServer();
		// Confirming the error alert sends the change again to the restarted server.
		TestSupport.ok(retry);
		assertNotNull(TestSupport.waitForAlert(R.string.password_updated_successfully));
		assertEquals("newpass", server.store().find("users", "user_id", "2").get("password"));
	}
}
