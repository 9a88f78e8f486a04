/*
 * Robolectric tests for what the Seekers list offers besides loading: sorting, the blood-group and
 * city search panel, the map screen with its clusters and info windows, the read-only detail
 * screen, login prompts when logged out, and contacting a seeker by call, SMS, push message or
 * email. openList is the shared entry: it puts the device at the seed data's base point, answers
 * the location step with RESULT_OK, waits for rows, then clears the started-activity queue so
 * later checks see only activities started afterwards. Its helpers text, patients, row and last
 * are also used by AddSeekerDetailTest. Each test gets its own server, and one test restarts it to
 * retry a failed email.
 */
package com.torlaria.seekers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.torlaria.bloodbank.googlemap.TempMap;
import com.torlaria.utils.Constant;
import com.velbefen.R;
import com.velbefen.TestSupport;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class SeekersMenuTest {

	/** The seed seekers within 50 km of the device, newest required date first (sortId 0). */
	static final List<String> BY_DATE = List.of("Anita Desai", "Kavita Shah", "Suresh Joshi",
			"Ramesh Patel", "Mohan Lal");

	/**
	 * Reassigned when a test restarts the server, so tearDown stops whichever server is current.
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

	/** Launches Seekers at the seed's base point and follows the location steps to the list. */
	static Seeker openList() {
		TestSupport.setDeviceLocation(23.0225, 72.5714);
		final Seeker seeker = Robolectric.buildActivity(Seeker.class).setup().get();
		TestSupport.ok(TestSupport.waitForAlert(R.string.current_location_not_available));
		shadowOf(seeker).receiveResult(shadowOf(seeker).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, null);
		assertTrue(TestSupport.waitFor(() -> seeker.seekerAdapter != null
				&& seeker.seekerAdapter.getCount() > 0));
		// Drops the settings intent from the queue, so onlyStarted and getNextStartedActivity see
		// only later activities.
		shadowOf(seeker).clearNextStartedActivities();
		return seeker;
	}

	/**
	 * Builds each row view in adapter order and reads its patient text.
	 */
	static List<String> patients(Seeker seeker) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < seeker.seekerAdapter.getCount(); i++) {
			View row = seeker.seekerAdapter.getView(i, null, seeker.lvSeeker);
			names.add(((TextView) row.findViewById(R.id.tv_single_seeker_needer_name)).getText().toString());
		}
		return names;
	}

	static View row(Seeker seeker, String patient) {
		// The row of the first patient with that name.
		return seeker.seekerAdapter.getView(patients(seeker).indexOf(patient), null, seeker.lvSeeker);
	}

	/**
	 * The sort menu shows a list alert; item 0 orders by date and item 1 by distance.
	 */
	private static void sortBy(Seeker seeker, int item) {
		seeker.onOptionsItemSelected(Constant.menuSort);
		shadowOf(TestSupport.latestAlert()).clickOnItem(item);
	}

	@Test
	public void sortRequestsTheListAgainInTheChosenOrder() {
		final Seeker seeker = openList();
		assertEquals(BY_DATE, patients(seeker));

		// Sorting loads the list again into a new adapter, so the test waits until the adapter
		// object changes.
		final SeekerAdapter byDate = seeker.seekerAdapter;
		sortBy(seeker, 1);
		assertTrue(TestSupport.waitFor(() -> seeker.seekerAdapter != byDate));
		assertEquals(List.of("Mohan Lal", "Ramesh Patel", "Suresh Joshi", "Kavita Shah", "Anita Desai"),
				patients(seeker));

		// Choosing the order already shown does not reload; it alerts instead.
		sortBy(seeker, 1);
		assertNotNull(TestSupport.waitForAlert(R.string.data_already_sorted_by_distance));

		final SeekerAdapter byDistance = seeker.seekerAdapter;
		sortBy(seeker, 0);
		assertTrue(TestSupport.waitFor(() -> seeker.seekerAdapter != byDistance));
		assertEquals(BY_DATE, patients(seeker));
		sortBy(seeker, 0);
		assertNotNull(TestSupport.waitForAlert(R.string.data_already_sorted_by_date));
	}

	/**
	 * The search menu shows the panel; each given group image is tapped, then the city is typed
	 * and search pressed.
	 */
	private static void search(Seeker seeker, String city, View... groups) {
		seeker.onOptionsItemSelected(Constant.menuSearch);
		for (View group : groups) {
			group.performClick();
		}
		((EditText) seeker.findViewById(R.id.et_city)).setText(city);
		seeker.findViewById(R.id.btnSearchBloodGroup).performClick();
	}

	@Test
	public void bloodGroupPanelFiltersTheListOrSearchesTheCity() {
		final Seeker seeker = openList();
		final View panel = seeker.bloodGroupDisplaySeeker;
		// The same menu item shows and hides the panel.
		seeker.onOptionsItemSelected(Constant.menuSearch);
		assertEquals(View.VISIBLE, panel.getVisibility());
		seeker.onOptionsItemSelected(Constant.menuSearch);
		assertEquals(View.GONE, panel.getVisibility());

		// With no city, the loaded list is filtered at once by the picked groups, so no wait is
		// needed; two groups give two rows.
		search(seeker, "", panel.findViewById(R.id.iv_aplus), panel.findViewById(R.id.iv_ominus));
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(List.of("Kavita Shah", "Ramesh Patel"), patients(seeker));
		// a group picked for the last search is picked again by one tap
		search(seeker, "", panel.findViewById(R.id.iv_aplus));
		assertEquals(List.of("Ramesh Patel"), patients(seeker));

		// A city sends a request to the server, so the result is awaited; spaces around the name
		// are accepted and no group keeps every group.
		search(seeker, " mumbai ");
		assertTrue(TestSupport.waitFor(() -> patients(seeker).equals(List.of("Farah Khan"))));
		// City and groups together narrow the server result to the two matching seekers.
		search(seeker, "Ahmedabad", panel.findViewById(R.id.iv_oplus), panel.findViewById(R.id.iv_abplus));
		assertTrue(TestSupport.waitFor(() -> patients(seeker).equals(List.of("Suresh Joshi", "Anita Desai"))));
		// A city and group with no match show the no-result alert.
		search(seeker, "Mumbai", panel.findViewById(R.id.iv_aplus));
		assertNotNull(TestSupport.waitForAlert(R.string.search_result_seeker));
	}

	/**
	 * The map menu must start exactly one activity, TempMap.
	 */
	static TempMap openMap(Seeker seeker) {
		seeker.onOptionsItemSelected(Constant.menuMap);
		Intent intent = TestSupport.onlyStarted(seeker);
		assertEquals(TempMap.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(TempMap.class, intent).setup().get();
	}

	/**
	 * The map comes from the fragment with id R.id.map.
	 */
	static GoogleMap googleMap(TempMap map) {
		return ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/**
	 * Matches positions by exact LatLng equality and fails the test when none is found.
	 */
	static Marker markerAt(GoogleMap map, double lat, double lng) {
		for (Marker m : map.getMarkers()) {
			if (m.getPosition().equals(new LatLng(lat, lng))) {
				return m;
			}
		}
		throw new AssertionError("no marker at " + lat + "," + lng);
	}

	/**
	 * Reads the header text of the info window currently shown.
	 */
	static String windowTitle(GoogleMap map) {
		return ((TextView) map.getShownInfoWindow().findViewById(R.id.txtHeader)).getText().toString();
	}

	static void assertStarted(Activity from, Class<?> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
	}

	@Test
	public void mapShowsSeekersInClustersAndTheUserAndLeadsBackToTheList() {
		Seeker seeker = openList();
		TempMap tempMap = openMap(seeker);
		GoogleMap map = googleMap(tempMap);

		// At the opening zoom there are three markers: the user, one separate seeker, and a
		// cluster of four.
		assertEquals(3, map.getMarkers().size());
		assertEquals("Your Current Location", markerAt(map, 23.0225, 72.5714).getTitle());
		// A seeker marker's window title shows the patient followed by the group in brackets.
		map.clickMarker(markerAt(map, 23.0550, 72.5370));
		assertEquals("Anita Desai (AB+)", windowTitle(map));
		// the four seekers near the centre share one cluster at the zoom the map opens with
		for (Marker m : map.getMarkers()) {
			// A cluster's marker title is its count, and its window reports that many more rows.
			if ("4".equals(m.getTitle())) {
				map.clickMarker(m);
			}
		}
		assertEquals("4 more data available", windowTitle(map));

		// At zoom 15 the cluster splits, giving six markers: the user and five seekers.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(23.0225, 72.5714), 15));
		assertEquals(6, map.getMarkers().size());
		Marker kavita = markerAt(map, 23.0520, 72.6030);
		map.clickMarker(kavita);
		assertEquals("Kavita Shah (O-)", windowTitle(map));
		// Logged out, tapping a seeker's info window only asks to log in.
		map.clickInfoWindow(kavita);
		TestSupport.ok(TestSupport.waitForAlert(R.string.login_see_donor_detail));

		// the map's own blood group search opens one map of the A+ seekers
		tempMap.onOptionsItemSelected(Constant.menuSearch);
		tempMap.findViewById(R.id.iv_aplus).performClick();
		tempMap.findViewById(R.id.btnSearchBloodGroup).performClick();
		// The search starts one new TempMap, and selectedSeekerDataDetail holds the single A+
		// seeker first.
		assertEquals(TempMap.class.getName(), TestSupport.onlyStarted(tempMap).getComponent().getClassName());
		assertEquals("Ramesh Patel", Constant.selectedSeekerDataDetail.get(0).patient);

		// The list menu and the back key each start Seekers again.
		tempMap.onOptionsItemSelected(Constant.menuList);
		assertStarted(tempMap, Seeker.class);
		tempMap.onBackPressed();
		Intent back = shadowOf(tempMap).getNextStartedActivity();
		assertEquals(Seeker.class.getName(), back.getComponent().getClassName());
		// Seekers shows the list it holds at once, without waiting for the server
		Seeker again = Robolectric.buildActivity(Seeker.class, back).setup().get();
		assertEquals(BY_DATE, patients(again));
	}

	static AddSeekerDetail openedDetail(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(AddSeekerDetail.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(AddSeekerDetail.class, next).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void rowOrMapInfoWindowShowsTheSeekerReadOnlyWhenLoggedIn() {
		// Logged in, a row tap opens the detail screen instead of a login prompt.
		TestSupport.storeLogin("3", "Rahul", "rahul@example.com", "rahul123");
		Seeker seeker = openList();
		row(seeker, "Ramesh Patel").performClick();
		Intent once = TestSupport.onlyStarted(seeker);
		AddSeekerDetail detail = Robolectric.buildActivity(AddSeekerDetail.class, once).setup().get();

		// Opened from a row, the form is titled "Seeker Detail", shows the seeker's stored values,
		// disables its inputs and hides the submit footer.
		assertEquals("Seeker Detail", detail.getSupportActionBar().getTitle().toString());
		assertEquals("A+", text(detail, R.id.tv_addseekerdetail_required_bloodgroup_value));
		assertEquals("10-05-2030", text(detail, R.id.tv_addseekerdetail_required_when_value));
		assertEquals("Amit Shah", text(detail, R.id.et_addseekerdetail_fname));
		assertEquals("Ramesh Patel", text(detail, R.id.et_addseekerdetail_required_for));
		assertEquals("2", text(detail, R.id.et_addseekerdetail_how_much));
		assertEquals("9825000001", text(detail, R.id.et_addseekerdetail_contactNo));
		assertEquals("+91", text(detail, R.id.tv_addseekerdetail_country_code));
		assertEquals("amit@example.com", text(detail, R.id.et_addseekerdetail_email));
		assertEquals("Sterling Hospital, Gurukul", text(detail, R.id.et_addseekerdetail_area));
		assertEquals("Ahmedabad", text(detail, R.id.tv_addseekerdetail_city_value));
		assertEquals("Needed for a heart surgery.", text(detail, R.id.et_addseekerdetail_message));
		assertFalse(detail.findViewById(R.id.et_addseekerdetail_message).isEnabled());
		assertFalse(detail.findViewById(R.id.tv_addseekerdetail_required_bloodgroup_value).isEnabled());
		assertEquals(View.GONE, detail.findViewById(R.id.rl_addseekerdetail_footer).getVisibility());

		// A seeker's info window on the map opens the same detail screen for that seeker when
		// logged in.
		TempMap tempMap = openMap(seeker);
		GoogleMap map = googleMap(tempMap);
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(23.0225, 72.5714), 15));
		Marker suresh = markerAt(map, 23.0010, 72.5950);
		map.clickMarker(suresh);
		map.clickInfoWindow(suresh);
		assertEquals("Suresh Joshi", text(openedDetail(tempMap), R.id.et_addseekerdetail_required_for));
	}

	@Test
	public void loggedOutTheRowContactAndAddAskToLogIn() {
		// Without a stored login, the row tap, the contact icon and the add menu each show only a
		// login alert and start no activity.
		Seeker seeker = openList();
		row(seeker, "Ramesh Patel").performClick();
		TestSupport.ok(TestSupport.waitForAlert(R.string.login_see_seeker_detail));
		row(seeker, "Ramesh Patel").findViewById(R.id.iv_single_seeker_contact).performClick();
		TestSupport.ok(TestSupport.waitForAlert(R.string.login_for_contactdetail));
		seeker.onOptionsItemSelected(Constant.menuAdd);
		TestSupport.ok(TestSupport.waitForAlert(R.string.login_add_seeker_detail));
		assertNull(shadowOf(seeker).getNextStartedActivity());
	}

	/** Opens the contact dialog of the seeker's row and taps its entry. */
	static void contact(Seeker seeker, String patient, int entry) {
		row(seeker, patient).findViewById(R.id.iv_single_seeker_contact).performClick();
		ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_contact_dialog);
		options.performItemClick(null, entry, entry);
	}

	/**
	 * Presses the positive button of the latest alert; the push message and email entries ask for
	 * confirmation first.
	 */
	static void confirm() {
		AlertDialog confirm = TestSupport.latestAlert();
		TestSupport.press(confirm, DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * The last stored row; an empty list throws IndexOutOfBoundsException.
	 */
	static Map<String, String> last(List<Map<String, String>> rows) {
		return rows.get(rows.size() - 1);
	}

	@Test
	public void contactCallsTextsMessagesAndMailsTheSeeker() throws Exception {
		TestSupport.storeLogin("3", "Rahul", "rahul@example.com", "rahul123");
		Seeker seeker = openList();

		contact(seeker, "Ramesh Patel", 0);
		Intent call = shadowOf(seeker).getNextStartedActivity();
		// The call entry starts ACTION_CALL with the seeker's contact number as a tel: address.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:9825000001", call.getDataString());

		contact(seeker, "Ramesh Patel", 1);
		Dialog sms = ShadowDialog.getLatestDialog();
		// Sending with an empty message is refused with an alert before anything goes to
		// SmsManager.
		sms.findViewById(R.id.btn_sendsms_send).performClick();
		TestSupport.ok(TestSupport.waitForAlert(R.string.enter_message_for_donor));
		((EditText) sms.findViewById(R.id.et_sendsms_message)).setText("I can donate.");
		sms.findViewById(R.id.btn_sendsms_send).performClick();
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("9825000001", sent.getDestinationAddress());
		assertEquals("I can donate.", sent.getText());
		// Firing the sent intent with RESULT_OK makes the screen show its sent alert.
		sent.getSentIntent().send(Activity.RESULT_OK);
		TestSupport.ok(TestSupport.waitForAlert(R.string.sms_sent));

		// Baseline count, so each push message can be shown to add exactly one row or none.
		int inbox = server.store().rows("messages").size();
		contact(seeker, "Ramesh Patel", 2);
		confirm();
		TestSupport.ok(TestSupport.waitForAlert(R.string.message_will_send_by_people_bloodbank));
		Map<String, String> message = last(server.store().rows("messages"));
		assertEquals(inbox + 1, server.store().rows("messages").size());
		// The row carries the logged-in user as sender, the seeker's user as receiver, and that
		// user's stored registration id.
		assertEquals("3", message.get("sender_id"));
		assertEquals("1", message.get("receiver_id"));
		assertEquals("gcm-amit", message.get("regId"));
		assertEquals(seeker.getString(R.string.seeker_gcm_message), message.get("message"));
		// Priya has no device id
		contact(seeker, "Kavita Shah", 2);
		confirm();
		TestSupport.ok(TestSupport.waitForAlert(R.string.gcm_id_not_available));
		// The refused push message stored nothing, so the count is still the baseline plus one.
		assertEquals(inbox + 1, server.store().rows("messages").size());

		contact(seeker, "Kavita Shah", 3);
		confirm();
		TestSupport.ok(TestSupport.waitForAlert(R.string.email_sent_to_user));
		Map<String, String> mail = last(server.store().rows("mails"));
		// The mail row pairs the seeker's email with the logged-in user's email and id, and names
		// the page "seeker".
		assertEquals("priya@example.com", mail.get("toEmail"));
		assertEquals("rahul@example.com", mail.get("fromEmail"));
		assertEquals("3", mail.get("userid"));
		assertEquals("seeker", mail.get("page"));
	}

	@Test
	public void contactFailureOffersRetry() throws Exception {
		TestSupport.storeLogin("3", "Rahul", "rahul@example.com", "rahul123");
		Seeker seeker = openList();
		// The server is down before the email is confirmed, so the request fails with an error
		// alert.
		Closeable down = TestSupport.serverDown(server);
		contact(seeker, "Ramesh Patel", 3);
		confirm();
		AlertDialog error = TestSupport.waitForAlert(R.string.error_seeker_send_email);
		down.close();
		server = TestSupport.startServer();
		// OK on the error alert sends the email again, now to the restarted server.
		TestSupport.ok(error);
		TestSupport.ok(TestSupport.waitForAlert(R.string.email_sent_to_user));
		assertEquals("amit@example.com", last(server.store().rows("mails")).get("toEmail"));
	}
}
