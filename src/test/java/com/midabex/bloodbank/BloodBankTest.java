/*
 * Robolectric tests for the Blood Banks list screen, plus static helpers that the add and detail
 * tests reuse. openBloodBanks sets the device location and opens the screen from Seeker's menu. It
 * dismisses the location alert and returns an OK result for the settings activity started for
 * result. It then waits until the list or its error text is shown. The tests check the nearby list
 * with distances, a settings result arriving before the location client connects, logged-out
 * prompts, and refresh and retry after server errors. Others cover an empty area, city search with
 * the map and its markers leading to detail, and the contact dialog's call, website and mail rows.
 */
package com.midabex.bloodbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.torlaria.bloodbank.googlemap.TempMap;
import com.torlaria.seekers.Seeker;
import com.torlaria.utils.Constant;
import com.velbefen.R;
import com.velbefen.TestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class BloodBankTest {

	/**
	 * Tests that restart the server reassign this field, so tearDown stops whichever server is
	 * current.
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

	/** Seeker's sliding menu entry "Blood Banks", the location alert and settings, then the list. */
	static BloodBank openBloodBanks() {
		// This location is the one the expected distances are measured from, and AddBloodBank
		// posts it as the new bank's coordinates.
		TestSupport.setDeviceLocation(23.0225, 72.5714);
		return openBloodBanksHere();
	}

	/**
	 * Uses whatever device location is already set, so a test can open the list from another
	 * place.
	 */
	static BloodBank openBloodBanksHere() {
		Seeker seeker = Robolectric.buildActivity(Seeker.class).setup().get();
		ListFragment menu = (ListFragment) seeker.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		// Menu position 2 is the Blood Banks entry, as the class assert below confirms.
		menu.getListAdapter().getView(2, null, menu.getListView()).performClick();
		Intent intent = shadowOf(seeker).getNextStartedActivity();
		assertEquals(BloodBank.class.getName(), intent.getComponent().getClassName());
		final BloodBank bank = Robolectric.buildActivity(BloodBank.class, intent).setup().get();
		// The location alert appears even with a device location set. Accepting it starts an
		// activity for result, which is answered with RESULT_OK and no data.
		assertNotNull(TestSupport.waitForAlert(R.string.current_location_not_available));
		TestSupport.ok(TestSupport.latestAlert());
		shadowOf(bank).receiveResult(shadowOf(bank).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, null);
		// Clearing the recorded starts leaves only later ones for onlyStarted and
		// getNextStartedActivity.
		shadowOf(bank).clearNextStartedActivities();
		// The wait result is not asserted, so the helper also returns a screen that shows its
		// error text instead of a list.
		TestSupport.waitFor(() -> bank.bloodbankAdapter != null || bank.tvBloodbankError.getVisibility() == View.VISIBLE);
		return bank;
	}

	static String row(BloodBank bank, int position, int id) {
		View row = bank.bloodbankAdapter.getView(position, null, bank.lvBloodBank);
		TextView tv = (TextView) row.findViewById(id);
		// A hidden field reads as null, so tests can compare missing values with null.
		return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : null;
	}

	static List<String> names(BloodBank bank) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < bank.bloodbankAdapter.getCount(); i++) {
			names.add(row(bank, i, R.id.tv_single_bloodbank_name_value));
		}
		return names;
	}

	/** The city typed into SearchDialog and its Search button. */
	static void search(Dialog dialog, String city) {
		((EditText) dialog.findViewById(R.id.et_searchcity_value)).setText(city);
		// No too-short check is made here. The screen answers a short name with an alert, and the
		// dialog stays open for another try.
		dialog.findViewById(R.id.btn_searchcity_search).performClick();
	}

	/** Menu search opens SearchDialog. */
	static void search(BloodBank bank, String city) {
		bank.onOptionsItemSelected(Constant.menuSearch);
		// The dialog is the one the search menu item just showed, found through getLatestDialog.
		search(ShadowDialog.getLatestDialog(), city);
	}

	static List<String> contactEntries(Dialog contact) {
		ListView lv = (ListView) contact.findViewById(R.id.lv_contact_dialog);
		List<String> entries = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			@SuppressWarnings("unchecked")
			Map<String, Object> item = (Map<String, Object>) lv.getAdapter().getItem(i);
			// Each dialog row is a map whose "list_value" entry is the text shown, such as a
			// number with its "+91 " prefix.
			entries.add(item.get("list_value").toString());
		}
		return entries;
	}

	static Dialog openContact(BloodBank bank, int position) {
		// Only the contact icon of the row is clicked, not the row itself, so the contact dialog
		// opens instead of the detail screen.
		bank.bloodbankAdapter.getView(position, null, bank.lvBloodBank)
				.findViewById(R.id.iv_single_bloodbank_contact).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** Volley's dispatcher threads alive in this process. */
	static int volleyThreads() {
		// Counts live NetworkDispatcher and CacheDispatcher threads across the whole process, not
		// only those of the screen under test.
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && (t instanceof NetworkDispatcher || t instanceof CacheDispatcher)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void locationStepListsNearbyBanksWithDistance() {
		// The count taken before opening is the baseline the later wait compares against.
		final int threads = volleyThreads();
		BloodBank bank = openBloodBanks();
		// the request's queue stops once it has answered
		assertTrue(TestSupport.waitFor(() -> volleyThreads() <= threads));

		assertEquals("Blood Banks", bank.getSupportActionBar().getTitle().toString());
		// Four banks are in range of the set location. The first is 0.58 KM away and the last
		// 23.70 KM, shown with two decimals and " KM".
		assertEquals(List.of("Red Cross Blood Bank", "Jeevan Blood Bank", "Civil Hospital Blood Bank",
				"Gandhinagar Blood Centre"), names(bank));
		assertEquals("Opp. Town Hall", row(bank, 0, R.id.tv_single_bloodbank_address_value));
		assertEquals("0.58 KM", row(bank, 0, R.id.tv_single_bloodbank_distance_value));
		assertEquals("23.70 KM", row(bank, 3, R.id.tv_single_bloodbank_distance_value));
		// With a loaded list, the error text stays GONE.
		assertEquals(View.GONE, bank.tvBloodbankError.getVisibility());
	}

	@Test
	public void settingsResultBeforeTheLocationClientConnectsClearsTheLocation() {
		TestSupport.setDeviceLocation(23.0225, 72.5714);
		// the screen made anew on the way back from the location settings: their result comes
		// before its location client has connected
		final BloodBank bank = Robolectric.buildActivity(BloodBank.class).create().get();
		PausedExecutorService background = new PausedExecutorService();
		// Background tasks queue on the paused executor and run only at runAll, after the result
		// has been delivered.
		ShadowPausedAsyncTask.overrideExecutor(background);
		bank.onActivityResult(2, Activity.RESULT_OK, null);
		background.runAll();
		assertTrue(TestSupport.waitFor(() -> bank.tvBloodbankError.getVisibility() == View.VISIBLE));
		// The stored current latitude is cleared to the empty string, and the error text is shown
		// instead of a list.
		assertEquals("", Constant.userCurrentLat);
	}

	@Test
	public void loggedOutRowAndAddAskForLogin() {
		// No login is stored, so the screen treats the user as logged out.
		BloodBank bank = openBloodBanks();

		bank.bloodbankAdapter.getView(0, null, bank.lvBloodBank).performClick();
		AlertDialog alert = TestSupport.waitForAlert(R.string.login_to_see_bloodbank_detail);
		assertNotNull(alert);
		TestSupport.ok(alert);
		bank.onOptionsItemSelected(Constant.menuAdd);
		assertNotNull(TestSupport.waitForAlert(R.string.login_to_add_bloodbank));
		// Neither prompt starts an activity.
		assertEquals(null, shadowOf(bank).getNextStartedActivity());
	}

	@Test
	public void refreshAndServerErrorRetry() throws Exception {
		final BloodBank bank = openBloodBanks();
		java.io.Closeable down = TestSupport.serverDown(server);

		// The refresh icon lives in the list footer, and a confirmation alert comes before the
		// reload.
		bank.bloodbankFooterView.findViewById(R.id.iv_list_footer_refresh).performClick();
		TestSupport.ok(TestSupport.waitForAlert(R.string.bloodbank_data_refreshing));
		AlertDialog error = TestSupport.waitForAlert(R.string.error_bloodbank_data);
		assertNotNull(error);

		down.close();
		server = TestSupport.startServer();
		// The bank is renamed in the new server's store before the retry. Seeing the new name
		// shows the list is fetched again, not kept from the first load.
		server.store().find("banks", "bankId", "1").put("bank_name", "Red Cross Central Blood Bank");
		TestSupport.ok(error);
		assertTrue(TestSupport.waitFor(() -> "Red Cross Central Blood Bank"
				.equals(row(bank, 0, R.id.tv_single_bloodbank_name_value))));
	}

	@Test
	public void noBankInRangeShowsAlertAndErrorText() {
		// No bank lies in range of this point.
		TestSupport.setDeviceLocation(10.0, 10.0);
		BloodBank bank = openBloodBanksHere();

		assertNotNull(TestSupport.waitForAlert(R.string.bloodbankdata_not_available));
		assertEquals(View.VISIBLE, bank.tvBloodbankError.getVisibility());
		// The error text shows the same message as the alert.
		assertEquals(bank.getString(R.string.bloodbankdata_not_available), bank.tvBloodbankError.getText().toString());
		// search, map and add need a loaded list
		TestSupport.ok(TestSupport.latestAlert());
		bank.onOptionsItemSelected(Constant.menuMap);
		// With no list loaded, the map item gives the date_error alert instead of starting the
		// map.
		assertNotNull(TestSupport.waitForAlert(R.string.date_error));
	}

	@Test
	public void citySearchListsCityBanksAndMapOpensDetail() {
		TestSupport.storeLogin("2", "Priya", "priya@example.com", "priya123");
		final BloodBank bank = openBloodBanks();

		bank.onOptionsItemSelected(Constant.menuSearch);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A two-letter name is refused with an alert, and the dialog stays open for the next
		// search.
		search(dialog, "Ah");
		AlertDialog alert = TestSupport.waitForAlert(R.string.add_minimum_char_for_search);
		assertNotNull(alert);
		TestSupport.ok(alert);
		search(dialog, "Pune");
		// A city with no stored banks gives the search_result_bloodbank alert, and the list is
		// left as it was.
		assertNotNull(TestSupport.waitForAlert(R.string.search_result_bloodbank));
		TestSupport.ok(TestSupport.latestAlert());
		search(bank, "gandhinagar");
		// The lower-case name still finds the city's bank. Its distance, 1.57 KM, is measured from
		// the device location, not from the city.
		assertTrue(TestSupport.waitFor(() -> bank.bloodbankAdapter.getCount() == 1));
		assertEquals("Gandhinagar Blood Centre", row(bank, 0, R.id.tv_single_bloodbank_name_value));
		assertEquals("1.57 KM", row(bank, 0, R.id.tv_single_bloodbank_distance_value));
		search(bank, "Ahmedabad");
		assertTrue(TestSupport.waitFor(() -> bank.bloodbankAdapter.getCount() == 3));

		// The map shows the rows of the current search, three for Ahmedabad, plus a marker titled
		// "Your Current Location".
		bank.onOptionsItemSelected(Constant.menuMap);
		Intent mapIntent = TestSupport.onlyStarted(bank);
		assertEquals(TempMap.class.getName(), mapIntent.getComponent().getClassName());
		TempMap map = Robolectric.buildActivity(TempMap.class, mapIntent).setup().get();
		GoogleMap googleMap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		googleMap.moveCamera(CameraUpdateFactory.zoomTo(16));
		Marker jeevan = null;
		int banks = 0;
		for (Marker m : googleMap.getMarkers()) {
			if (!"Your Current Location".equals(m.getTitle())) {
				banks++;
			}
			// Exact double comparison finds the marker whose position is 23.04, 72.56, which the
			// info window below shows to be the bank with bankId 4.
			if (m.getPosition().latitude == 23.04 && m.getPosition().longitude == 72.56) {
				jeevan = m;
			}
		}
		assertEquals(3, banks);
		googleMap.clickMarker(jeevan);
		// The info window's txtHeader shows the bank name, and clicking the window starts that
		// bank's detail screen.
		TextView title = (TextView) googleMap.getShownInfoWindow().findViewById(R.id.txtHeader);
		assertEquals("Jeevan Blood Bank", title.getText().toString());
		googleMap.clickInfoWindow(jeevan);
		Intent detail = TestSupport.onlyStarted(map);
		assertEquals(BloodBankDetail.class.getName(), detail.getComponent().getClassName());
		BloodBankDetail screen = Robolectric.buildActivity(BloodBankDetail.class, detail).setup().get();
		assertEquals("Jeevan Blood Bank",
				((EditText) screen.findViewById(R.id.et_addbloodbank_name)).getText().toString());
	}

	@Test
	public void contactCallsOpensWebsiteAndMailsThroughServer() {
		TestSupport.storeLogin("2", "Priya", "priya@example.com", "priya123");
		final BloodBank bank = openBloodBanks();

		Dialog contact = openContact(bank, 0);
		// Numbers are listed with a "+91 " prefix, then the website, then the e-mail, in the order
		// asserted here.
		assertEquals(List.of("+91 7926580000", "+91 7926580001", "redcross.example.org", "redcross@example.com"),
				contactEntries(contact));
		shadowOf((ListView) contact.findViewById(R.id.lv_contact_dialog)).performItemClick(0);
		Intent call = shadowOf(bank).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call drops the "+91 " prefix and dials the bare number.
		assertEquals("tel:7926580000", call.getDataString());

		contact = openContact(bank, 0);
		shadowOf((ListView) contact.findViewById(R.id.lv_contact_dialog)).performItemClick(2);
		assertEquals("http://redcross.example.org", shadowOf(bank).getNextStartedActivity().getDataString());

		contact = openContact(bank, 0);
		shadowOf((ListView) contact.findViewById(R.id.lv_contact_dialog)).performItemClick(3);
		// The mail is sent only after the confirmation alert's positive button.
		TestSupport.press(TestSupport.waitForAlert(R.string.email_msg_confirmation), DialogInterface.BUTTON_POSITIVE);
		assertNotNull(TestSupport.waitForAlert(R.string.email_sent_to_user));
		// The last row of the mails table is the one just sent, with the logged-in user's id and
		// address and page "bank".
		Map<String, String> mail = server.store().rows("mails").get(server.store().rows("mails").size() - 1);
		assertEquals("redcross@example.com", mail.get("toEmail"));
		assertEquals("priya@example.com", mail.get("fromEmail"));
		assertEquals("2", mail.get("userid"));
		assertEquals("bank", mail.get("page"));

		// a row of a city search contacts that row's bank
		TestSupport.ok(TestSupport.latestAlert());
		search(bank, "Gandhinagar");
		// The city search leaves a single row, so position 0 now refers to another bank than
		// before.
		assertTrue(TestSupport.waitFor(() -> bank.bloodbankAdapter.getCount() == 1));
		contact = openContact(bank, 0);
		assertEquals(List.of("+91 7923220000", "gbc@example.com"), contactEntries(contact));
		shadowOf((ListView) contact.findViewById(R.id.lv_contact_dialog)).performItemClick(0);
		assertEquals("tel:7923220000", shadowOf(bank).getNextStartedActivity().getDataString());
	}

	@Test
	public void contactRowsOfABankWithoutSomeFieldsDoWhatTheyShow() {
		TestSupport.storeLogin("2", "Priya", "priya@example.com", "priya123");
		// The first bank's website is blanked in the store before the list loads.
		server.store().find("banks", "bankId", "1").put("bankWebURL", "");
		BloodBank bank = openBloodBanks();

		Dialog contact = openContact(bank, 0);
		// The empty website is left out of the list, so every later row moves up one position.
		assertEquals(List.of("+91 7926580000", "+91 7926580001", "redcross@example.com"), contactEntries(contact));
		shadowOf((ListView) contact.findViewById(R.id.lv_contact_dialog)).performItemClick(1);
		// Position 1 is now the second number, and it dials that number.
		assertEquals("tel:7926580001", shadowOf(bank).getNextStartedActivity().getDataString());

		// Gandhinagar Blood Centre: one number, no website, an e-mail
		contact = openContact(bank, 3);
		assertEquals(List.of("+91 7923220000", "gbc@example.com"), contactEntries(contact));
		shadowOf((ListView) contact.findViewById(R.id.lv_contact_dialog)).performItemClick(1);
		assertNotNull(TestSupport.waitForAlert(R.string.email_msg_confirmation));
		// Picking the e-mail row shows a confirmation alert and starts no activity.
		assertEquals(null, shadowOf(bank).getNextStartedActivity());
	}
}
