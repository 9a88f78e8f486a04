/*
 * Robolectric tests cover the donors list against a local test Server: loading by location,
 * refresh, distance units, errors, blood group and city search, the map, the detail screen,
 * contact channels, multi-select messaging and logged-out prompts. openDonors walks from the
 * Seeker menu through the location alert and the settings request, and openList waits for the
 * adapter. row, rows, refresh and tick read and drive list rows, while started drains the
 * started-activity queue. Static Constant values carry location, selection and menu state between
 * screens, so setUp resets them and starts a fresh server, and tearDown stops the latest one.
 */
package com.torlaria.donor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.torlaria.bloodbank.googlemap.TempMap;
import com.torlaria.bloodbank.search.SelectBloodGroup;
import com.torlaria.seekers.Seeker;
import com.torlaria.user.Settings;
import com.torlaria.utils.Constant;
import com.velbefen.ContactDialog;
import com.velbefen.R;
import com.velbefen.TestSupport;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class DonorsTest {

	/**
	 * Reassigned when a test takes the server down and starts another, so tearDown stops the one
	 * in use.
	 */
	private Server server;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetConstant();
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** From the launcher's sliding menu to the donors list, through the location alert and settings. */
	static Donor openDonors(double lat, double lng) {
		TestSupport.setDeviceLocation(lat, lng);
		Seeker seeker = Robolectric.buildActivity(Seeker.class).setup().get();
		TestSupport.tapMenu(seeker, "Donors");
		// started(seeker) takes the last intent the menu tap queued, since the screens may start
		// the same target more than once.
		final Donor donor = Robolectric.buildActivity(Donor.class, started(seeker)).setup().get();
		TestSupport.ok(TestSupport.waitForAlert(R.string.current_location_not_available));
		ShadowActivity.IntentForResult settings = shadowOf(donor).getNextStartedActivityForResult();
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
		// The settings request uses ACTION_LOCATION_SOURCE_SETTINGS with request code 2; other
		// tests pass code 2 to onActivityResult to stand for its return.
		assertEquals(2, settings.requestCode);
		shadowOf(donor).receiveResult(settings.intent, Activity.RESULT_OK, null);
		// Draining the queue after the result means later started calls see only intents the test
		// itself triggers.
		started(donor);
		return donor;
	}

	/** The last activity the app started (the screens start some twice), or null. */
	static Intent started(Activity activity) {
		Intent last = null;
		// Each getNextStartedActivity call removes one intent, so the loop empties the queue; a
		// null result means nothing was started since the last drain.
		for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null;) {
			last = i;
		}
		return last;
	}

	static Donor openList() {
		final Donor donor = openDonors(23.0225, 72.5714);
		assertTrue(TestSupport.waitFor(() -> donor.donorAdapter != null));
		return donor;
	}

	static View row(Donor donor, int i) {
		// A null convertView offers the adapter no recycled view, so each call yields a new row
		// built from the current data.
		return donor.donorAdapter.getView(i, null, donor.lvDonor);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Each row as "name group email distance". */
	static List<String> rows(Donor donor) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < donor.donorAdapter.getCount(); i++) {
			View r = row(donor, i);
			// When no one is logged in, the email column shows "Available" instead of an address,
			// as the search and logged-out tests expect.
			out.add(text(r, R.id.tv_single_donor_name_value) + " " + text(r, R.id.tv_single_donor_bloodgroup_value)
					+ " " + text(r, R.id.tv_single_donor_email_value) + " " + text(r, R.id.tv_single_donor_distance));
		}
		return out;
	}

	/** Presses the list footer's refresh icon. */
	static void refresh(Donor donor) {
		ListView lv = donor.lvDonor;
		// The last position of the ListView's own adapter is the footer row, not a donor, and only
		// that row holds the refresh icon.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)
				.findViewById(R.id.iv_list_footer_refresh).performClick();
	}

	/**
	 * Clicking the checkbox runs the list's selection handling, which records the donor's user id
	 * in Constant.donorUserId and switches the group menus.
	 */
	static void tick(Donor donor, int i) {
		((CheckBox) row(donor, i).findViewById(R.id.cb_single_donor)).performClick();
	}

	@Test
	public void locationStepListsDonorsInRadiusNearestFirstAndRefreshReloads() {
		TestSupport.storeLogin("2", "Priya", "priya@example.com", "priya123");
		Donor donor = openList();
		assertEquals("23.0225", Constant.userCurrentLat);
		// Seven donors in range, sorted by distance from 0.54 km up to 26.25 km, each given to two
		// decimals with a KM suffix.
		assertEquals(List.of("Amit A+ amit@example.com 0.54 KM", "Rahul B+ rahul@example.com 4.38 KM",
				"Priya O- priya@example.com 4.82 KM", "Karan B- karan@example.com 23.21 KM",
				"Arjun A- arjun@example.com 25.18 KM", "Meera O+ meera@example.com 25.65 KM",
				"Ritu AB- ritu@example.com 26.25 KM"), rows(donor));

		// Amit moves to Mumbai: the refresh asks first, Cancel keeps the list, OK reloads it.
		server.store().find("users", "user_id", "1").put("latitute", "19.1197");
		server.store().find("users", "user_id", "1").put("longitute", "72.8468");
		DonorAdapter before = donor.donorAdapter;
		refresh(donor);
		TestSupport.press(TestSupport.waitForAlert(R.string.donor_data_refreshing), AlertDialog.BUTTON_NEGATIVE);
		// Cancel keeps the very same adapter instance, so no reload took place.
		assertEquals(before, donor.donorAdapter);
		refresh(donor);
		TestSupport.ok(TestSupport.waitForAlert(R.string.donor_data_refreshing));
		// OK builds a new adapter; the moved donor falls out of range, so the next donor leads and
		// the count drops from seven to six.
		assertTrue(TestSupport.waitFor(() -> donor.donorAdapter != before));
		assertEquals("Rahul B+ rahul@example.com 4.38 KM", rows(donor).get(0));
		assertEquals(6, donor.donorAdapter.getCount());
	}

	@Test
	public void locationResultBeforeTheClientConnectsLeavesTheLocationUnknown() {
		TestSupport.setDeviceLocation(23.0225, 72.5714);
		Seeker seeker = Robolectric.buildActivity(Seeker.class).setup().get();
		TestSupport.tapMenu(seeker, "Donors");
		// create() only: the activity is not started, so its location client has not connected
		// when the result arrives.
		Donor donor = Robolectric.buildActivity(Donor.class, started(seeker)).create().get();
		// The settings' result reaches a new screen (as after the system closed it) before its
		// location client has connected.
		donor.onActivityResult(2, Activity.RESULT_OK, null);
		AlertDialog lookup = TestSupport.latestAlert();
		// The result shows a lookup alert; once that alert closes, the latitude is still empty, so
		// no location was taken.
		assertTrue(TestSupport.waitFor(() -> !lookup.isShowing()));
		assertEquals("", Constant.userCurrentLat);
	}

	@Test
	public void distancesShowInMilesAfterTheUnitIsSwitchedInSettings() {
		TestSupport.storeLogin("2", "Priya", "priya@example.com", "priya123");
		Donor donor = openList();
		TestSupport.tapMenu(donor, "Settings");
		// Choosing miles in Settings changes the unit for the next Donors screen, which is built
		// from the Settings menu's intent.
		Settings settings = Robolectric.buildActivity(Settings.class, started(donor))
				.setup().get();
		settings.findViewById(R.id.rl_setting_distance_preference_mile).performClick();
		TestSupport.tapMenu(settings, "Donors");
		final Donor again = Robolectric.buildActivity(Donor.class, started(settings))
				.setup().get();
		// 0.54 km shows as 0.3 Mile, one decimal after converting at about 0.621 miles per km.
		assertEquals("Amit A+ amit@example.com 0.3 Mile", rows(again).get(0));
		// A reload converts the server's km once.
		final DonorAdapter cached = again.donorAdapter;
		refresh(again);
		TestSupport.ok(TestSupport.waitForAlert(R.string.donor_data_refreshing));
		assertTrue(TestSupport.waitFor(() -> again.donorAdapter != cached));
		// 23.21 km times about 0.621 gives 14.4 Mile; converting twice would give about 9.0, so
		// this row shows a single conversion.
		assertEquals("Karan B- karan@example.com 14.4 Mile", rows(again).get(3));
	}

	@Test
	public void unreachableServerOffersRetryAndNoneInRangeSaysSo() throws Exception {
		final Donor donor = openList();
		final DonorAdapter before = donor.donorAdapter;
		java.io.Closeable down = TestSupport.serverDown(server);
		refresh(donor);
		TestSupport.ok(TestSupport.waitForAlert(R.string.donor_data_refreshing));
		AlertDialog retry = TestSupport.waitForAlert(R.string.error_donor_data);
		assertNotNull(retry);
		// A failed refresh keeps the previous adapter and offers retry; once the server is back,
		// OK on retry reloads all seven donors.
		assertEquals(before, donor.donorAdapter);
		down.close();
		server = TestSupport.startServer();
		TestSupport.ok(retry);
		assertTrue(TestSupport.waitFor(() -> donor.donorAdapter != before));
		assertEquals(7, donor.donorAdapter.getCount());

		// Far from every donor: the search-result alert and the error text.
		TestSupport.resetConstant();
		Donor far = openDonors(10.0, 10.0);
		assertNotNull(TestSupport.waitForAlert(R.string.search_result_donor));
		assertEquals(View.VISIBLE, far.tvDonorError.getVisibility());
		assertEquals(far.getString(R.string.search_result_donor), far.tvDonorError.getText().toString());
		// Search, map and messaging need donors.
		far.onOptionsItemSelected(Constant.menuMap);
		// With no donors the map item shows the date_error alert and starts nothing, as the null
		// from started confirms.
		assertNotNull(TestSupport.waitForAlert(R.string.date_error));
		assertNull(started(far));
	}

	@Test
	public void bloodGroupPanelFiltersTheListAndCitySearchAsksTheServer() {
		final Donor donor = openList();
		// The search item shows the SelectBloodGroup panel held by the Donor screen, and the same
		// panel instance serves all three searches.
		donor.onOptionsItemSelected(Constant.menuSearch);
		SelectBloodGroup panel = donor.bloodGroupDisplayDonor;
		assertEquals(View.VISIBLE, panel.getVisibility());
		panel.ivBplus.performClick();
		panel.ivBminus.performClick();
		panel.findViewById(R.id.btnSearchBloodGroup).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		// Ticking B+ and B- filters the loaded list to those groups and keeps the distance order,
		// and the panel hides after the search.
		assertEquals(List.of("Rahul B+ Available 4.38 KM", "Karan B- Available 23.21 KM"), rows(donor));

		donor.onOptionsItemSelected(Constant.menuSearch);
		((EditText) panel.findViewById(R.id.et_city)).setText("mumbai");
		panel.findViewById(R.id.btnSearchBloodGroup).performClick();
		// A city search waits for the server's answer, which replaces the adapter's rows.
		assertTrue(TestSupport.waitFor(() -> donor.donorAdapter.getCount() == 1));
		assertTrue(rows(donor).get(0).startsWith("Vikram O+ Available"));

		donor.onOptionsItemSelected(Constant.menuSearch);
		((EditText) panel.findViewById(R.id.et_city)).setText("Surat");
		panel.findViewById(R.id.btnSearchBloodGroup).performClick();
		// A city with no donors gives the search-result alert.
		assertNotNull(TestSupport.waitForAlert(R.string.search_result_donor));
	}

	static GoogleMap map(TempMap tempMap) {
		return ((SupportMapFragment) tempMap.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/** Taps each marker of the map zoomed in, and gives the titles of the info windows they open. */
	static Map<String, Marker> infoWindows(TempMap tempMap) {
		GoogleMap map = map(tempMap);
		map.moveCamera(CameraUpdateFactory.zoomTo(18));
		Map<String, Marker> byTitle = new LinkedHashMap<String, Marker>();
		for (Marker m : map.getMarkers()) {
			map.clickMarker(m);
			View window = map.getShownInfoWindow();
			// Donor markers open a custom info window whose txtHeader reads "Name (Group)", and
			// markers without one fall back to their title. The LinkedHashMap keeps marker order,
			// and a repeated title keeps only the last marker.
			byTitle.put(window.findViewById(R.id.txtHeader) != null ? text(window, R.id.txtHeader) : m.getTitle(), m);
		}
		return byTitle;
	}

	@Test
	public void mapMarksDonorsAndInfoWindowOpensDetailOnlyWhenLoggedIn() {
		Donor donor = openList();
		donor.onOptionsItemSelected(Constant.menuMap);
		Intent mapIntent = started(donor);
		assertEquals(TempMap.class.getName(), mapIntent.getComponent().getClassName());
		TempMap tempMap = Robolectric.buildActivity(TempMap.class, mapIntent).setup().get();
		Map<String, Marker> markers = infoWindows(tempMap);
		assertTrue(markers.keySet().containsAll(List.of("Amit (A+)", "Rahul (B+)", "Priya (O-)", "Karan (B-)",
				"Arjun (A-)", "Meera (O+)", "Ritu (AB-)")));
		GoogleMap map = map(tempMap);
		map.clickMarker(markers.get("Amit (A+)"));
		map.clickInfoWindow(markers.get("Amit (A+)"));
		// Logged out, the info window only shows the login alert and starts no activity.
		assertNotNull(TestSupport.waitForAlert(R.string.login_see_donor_detail));
		assertNull(started(tempMap));

		TestSupport.storeLogin("2", "Priya", "priya@example.com", "priya123");
		// A new TempMap from the same intent picks up the stored login, and the markers must be
		// collected again because they belong to the new map.
		tempMap = Robolectric.buildActivity(TempMap.class, mapIntent).setup().get();
		markers = infoWindows(tempMap);
		map = map(tempMap);
		map.clickMarker(markers.get("Rahul (B+)"));
		map.clickInfoWindow(markers.get("Rahul (B+)"));
		assertEquals(DonorDetail.class.getName(), started(tempMap).getComponent().getClassName());
		// donorPosition 1 is the index of the tapped donor in the nearest-first list.
		assertEquals(1, Constant.donorPosition);
		// The map's own blood group search opens one map of the B- donors.
		tempMap.onOptionsItemSelected(Constant.menuSearch);
		tempMap.findViewById(R.id.iv_bminus).performClick();
		tempMap.findViewById(R.id.btnSearchBloodGroup).performClick();
		assertEquals(TempMap.class.getName(), TestSupport.onlyStarted(tempMap).getComponent().getClassName());
		// The map's search stores the matching donors in Constant.selectedDonorDataDetail, and its
		// first entry is the only B- donor in the list.
		assertEquals("Karan", Constant.selectedDonorDataDetail.get(0).fname);
	}

	@Test
	public void rowTapOpensDonorDetailThatAddsToContactsAndShowsTheWay() {
		TestSupport.storeLogin("2", "Priya", "priya@example.com", "priya123");
		Donor donor = openList();
		row(donor, 0).performClick();
		// Row 0 is the nearest donor, so the detail shows that donor's full record, and the
		// country flag image must have a drawable.
		DonorDetail detail = Robolectric.buildActivity(DonorDetail.class, TestSupport.onlyStarted(donor)).setup().get();
		View v = detail.getWindow().getDecorView();
		assertEquals(List.of("Amit Shah", "A+", "amit@example.com", "India", "+91", "9825000001", "12 Ashram Road, Navrangpura",
				"Ahmedabad", "380009"), List.of(text(v, R.id.tv_donordetail_fname_value),
				text(v, R.id.tv_donordetail_bloodgroup_value),
				text(v, R.id.tv_donordetail_email_value), text(v, R.id.tv_donordetail_country_value),
				text(v, R.id.tv_donordetail_country_code_value), text(v, R.id.tv_donordetail_contactNumber_value),
				text(v, R.id.tv_donordetail_area_value), text(v, R.id.tv_donordetail_city_value),
				text(v, R.id.tv_donordetail_zipcode_value)));
		assertNotNull(((ImageView) v.findViewById(R.id.iv_donordetail_country_flag)).getDrawable());

		v.findViewById(R.id.iv_donordetail_addtocontact).performClick();
		assertNotNull(TestSupport.waitForAlert(R.string.donor_added_to_contacts));
		ShadowContentResolver contacts = shadowOf(detail.getContentResolver());
		// Only the number insert is checked here, through the older Contacts.People.NUMBER column.
		assertEquals("9825000001", contacts.getInsertStatements().get(0).getContentValues()
				.getAsString(android.provider.Contacts.People.NUMBER));
		// The contacts now know the number.
		contacts.setCursor(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, "9825000001"),
				new BaseCursor() {
					public boolean moveToFirst() {
						return true;
					}

					public void close() {
					}
				});
		// The map link uses the device location as saddr and the donor's coordinates as daddr,
		// each to four decimals.
		v.findViewById(R.id.iv_donordetail_viewonmap).performClick();
		assertEquals("http://maps.google.com/maps?saddr=23.0225,72.5714&daddr=23.0260,72.5750",
				started(detail).getDataString());
		// With the fake lookup cursor reporting a match, the second add only shows the
		// already-added alert.
		v.findViewById(R.id.iv_donordetail_addtocontact).performClick();
		assertNotNull(TestSupport.waitForAlert(R.string.donor_already_add_to_contact));
	}

	/** The "Contact Via" dialog's rows. */
	static List<String> contactRows(ContactDialog dialog) {
		ListView lv = (ListView) dialog.findViewById(R.id.lv_contact_dialog);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each dialog item is a map whose list_value entry is the text shown in that row.
			out.add(String.valueOf(((Map<?, ?>) lv.getAdapter().getItem(i)).get("list_value")));
		}
		return out;
	}

	@Test
	public void contactIconOffersCallSmsMessageAndMailAndSendsTheInAppMessage() {
		TestSupport.storeLogin("2", "Priya", "priya@example.com", "priya123");
		Donor donor = openList();
		row(donor, 0).findViewById(R.id.iv_single_donor_contact).performClick();
		ContactDialog amit = (ContactDialog) ShadowDialog.getLatestDialog();
		// Four channels for a donor with a phone number: two phone rows with the country code,
		// then the in-app message and the e-mail.
		assertEquals(List.of("+91 9825000001", "+91 9825000001", "Message in app", "amit@example.com"), contactRows(amit));
		amit.dismiss();

		// Meera has no phone number: in-app message and e-mail only.
		row(donor, 5).findViewById(R.id.iv_single_donor_contact).performClick();
		ContactDialog meera = (ContactDialog) ShadowDialog.getLatestDialog();
		assertEquals(List.of("Message in app", "meera@example.com"), contactRows(meera));
		ListView lv = (ListView) meera.findViewById(R.id.lv_contact_dialog);
		// This donor's dialog has only two rows, so position 0 is the in-app message.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		AlertDialog confirm = TestSupport.waitForAlert(R.string.gcm_msg_confirmation);
		TestSupport.ok(confirm);
		assertNotNull(TestSupport.waitForAlert(R.string.message_will_send_by_people_bloodbank));
		// Index 1 is the newly stored message, because the messages table starts with one row, as
		// the logged-out test's size check of 1 shows.
		Map<String, String> sent = server.store().rows("messages").get(1);
		// Sender 2 is the stored login and receiver 8 the donor's user id, and the text is the
		// app's donor_gcm_message string.
		assertEquals(List.of("2", "8", "gcm-meera", donor.getString(R.string.donor_gcm_message)),
				List.of(sent.get("sender_id"), sent.get("receiver_id"), sent.get("regId"), sent.get("message")));
	}

	@Test
	public void twoToFiveTickedDonorsEnableMessagingAndASixthIsRefused() {
		TestSupport.storeLogin("2", "Priya", "priya@example.com", "priya123");
		Donor donor = openList();
		tick(donor, 0);
		// One ticked donor leaves the in-app message and mail menus disabled, and a second tick
		// enables them.
		assertFalse(Constant.menuGcm.isEnabled());
		assertFalse(Constant.menuMail.isEnabled());
		tick(donor, 1);
		assertTrue(Constant.menuGcm.isEnabled());
		assertTrue(Constant.menuMail.isEnabled());
		for (int i = 2; i < 5; i++) {
			tick(donor, i);
		}
		CheckBox sixth = (CheckBox) row(donor, 5).findViewById(R.id.cb_single_donor);
		sixth.performClick();
		assertNotNull(TestSupport.waitForAlert(R.string.user_select_max_five_user));
		// The sixth tick is refused with an alert and its checkbox is unchecked again, so the id
		// list stays at five.
		assertFalse(sixth.isChecked());
		// Ids follow tick order, which here follows row order: rows 0 to 4 belong to users 1, 3,
		// 2, 7 and 9.
		assertEquals(List.of("1", "3", "2", "7", "9"), Constant.donorUserId);
		assertTrue(Constant.menuGcm.isEnabled());
		// Unticking back to one disables them again.
		for (int i = 1; i < 5; i++) {
			tick(donor, i);
		}
		// Unticking rows 1 to 4 leaves only row 0, and with a single id the menus turn off.
		assertEquals(List.of("1"), Constant.donorUserId);
		assertFalse(Constant.menuGcm.isEnabled());
	}

	@Test
	public void selectedDonorsGetTheInAppMessageAndTheMail() throws Exception {
		TestSupport.storeLogin("3", "Rahul", "rahul@example.com", "rahul123");
		Donor donor = openList();
		tick(donor, 0);
		tick(donor, 2);
		// Rows 0, 2 and 3 give receiver ids 1, 2 and 7, one message each.
		tick(donor, 3);
		donor.onOptionsItemSelected(Constant.menuGcm);
		TestSupport.ok(TestSupport.waitForAlert(R.string.gcm_msg_confirmation));
		AlertDialog sent = TestSupport.waitForAlert(R.string.message_will_send_by_people_bloodbank);
		assertNotNull(sent);
		List<String> inboxes = new ArrayList<String>();
		// subList(1, 4) skips the table's first row and takes the three messages just sent, in
		// tick order.
		for (Map<String, String> m : server.store().rows("messages").subList(1, 4)) {
			inboxes.add(m.get("sender_id") + ">" + m.get("receiver_id") + " " + m.get("regId"));
		}
		// Priya has no device id: her place in the regId list stays empty.
		assertEquals(List.of("3>1 gcm-amit", "3>2 ", "3>7 gcm-karan"), inboxes);
		TestSupport.ok(sent);
		// Confirming the sent alert starts the Donor screen again.
		assertEquals(Donor.class.getName(), started(donor).getComponent().getClassName());

		donor.onOptionsItemSelected(Constant.menuMail);
		TestSupport.ok(TestSupport.waitForAlert(R.string.email_msg_confirmation));
		assertNotNull(TestSupport.waitForAlert(R.string.email_sent_to_user));
		List<String> mails = new ArrayList<String>();
		for (Map<String, String> m : server.store().rows("mails")) {
			mails.add(m.get("fromEmail") + ">" + m.get("toEmail") + " " + m.get("page"));
		}
		// One mail per ticked donor, sent from the login's address and tagged with the donors
		// page.
		assertEquals(List.of("rahul@example.com>amit@example.com donors", "rahul@example.com>priya@example.com donors",
				"rahul@example.com>karan@example.com donors"), mails);

		// A failed send says which one failed.
		java.io.Closeable down = TestSupport.serverDown(server);
		donor.onOptionsItemSelected(Constant.menuMail);
		TestSupport.ok(TestSupport.waitForAlert(R.string.email_msg_confirmation));
		// With the server down, the mail send shows the error_seeker_send_email alert.
		assertNotNull(TestSupport.waitForAlert(R.string.error_seeker_send_email));
		down.close();
	}

	@Test
	public void loggedOutUsersAreAskedToLogIn() {
		Donor donor = openList();
		assertEquals("Amit A+ Available 0.54 KM", rows(donor).get(0));
		row(donor, 0).performClick();
		assertNotNull(TestSupport.waitForAlert(R.string.login_see_donor_detail));
		row(donor, 0).findViewById(R.id.iv_single_donor_contact).performClick();
		assertNotNull(TestSupport.waitForAlert(R.string.login_for_contactdetail));
		tick(donor, 0);
		tick(donor, 1);
		donor.onOptionsItemSelected(Constant.menuGcm);
		// When logged out, each group action asks the user to log in instead of sending.
		AlertDialog login = TestSupport.waitForAlert(R.string.login_to_send_sms_to_donor);
		TestSupport.ok(login);
		donor.onOptionsItemSelected(Constant.menuMail);
		// The mail item raises a new login alert rather than reusing the one already confirmed.
		assertNotSame(login, TestSupport.waitForAlert(R.string.login_to_send_sms_to_donor));
		assertNull(started(donor));
		// Still one message, the table's starting row, so nothing was sent.
		assertEquals(1, server.store().rows("messages").size());
	}
}
