/*
 * Robolectric tests of the My Info profile screen opened from Settings. The form is filled from
 * the stored login profile, edits are sent to the Server and written back to preferences, and the
 * Donors list then shows them. storeAmit writes the profile the form reads, and myInfo opens the
 * screen from any screen's menu. city picks a city through the search dialog, and save submits and
 * waits for the named alert. Field checks, a too-short city search, a taken e-mail and an outage
 * with retry are covered in turn.
 */
package com.torlaria.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.torlaria.donor.Donor;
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
import org.robolectric.shadows.ShadowDialog;

import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {

	/**
	 * Form fields in screen order; form returns their texts in this order, so the expected lists
	 * follow it.
	 */
	private static final int[] FIELDS = { R.id.et_myinfo_fname, R.id.et_myinfo_lname, R.id.tv_myinfo_bloodgroup,
			R.id.et_myinfo_birthdate, R.id.tv_myinfo_gender, R.id.et_myinfo_contact_no, R.id.et_myinfo_email,
			R.id.et_myinfo_address, R.id.tv_myinfo_city, R.id.et_myinfo_pincode, R.id.et_myinfo_lastdonated };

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

	/** Amit's stored profile, as LoginData keeps it after his login. */
	private static void storeAmit() {
		TestSupport.storeLogin("1", "Amit", "amit@example.com", "amit123");
		// Preferences written after storeLogin add the rest of the profile, and the form reads
		// these values.
		SettingsTest.prefs().edit().putString(Constant.USERTYPEID, "1").putString(Constant.LNAME, "Shah")
				.putString(Constant.BLOODGROUP, "A+").putString(Constant.BIRTHDATE, "1988-04-12")
				.putString(Constant.GENDER, "Male").putString(Constant.CONTACTNO, "9825000001")
				.putString(Constant.ADDRESS, "12 Ashram Road, Navrangpura").putString(Constant.CITYNAME, "Ahmedabad")
				.putString(Constant.PINCODE, "380009").putString(Constant.LASTDONATED, "2024-11-02").commit();
	}

	private static MyInfo myInfo(Activity from) {
		// Opens Settings from the given screen's menu, then its My Info item.
		Settings settings = SettingsTest.menu(from, "Settings", Settings.class);
		settings.findViewById(R.id.tv_settings_myinfo).performClick();
		return SettingsTest.openOnly(settings, MyInfo.class);
	}

	private static List<String> form(MyInfo m) {
		List<String> out = new ArrayList<String>();
		for (int id : FIELDS) {
			out.add(text(m.getWindow().getDecorView(), id));
		}
		return out;
	}

	private static String text(android.view.View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void type(MyInfo m, int id, String text) {
		((EditText) m.findViewById(id)).setText(text);
	}

	/** Picks the city through the SearchDialog that the city field opens. */
	private static Dialog city(MyInfo m, String name) {
		m.tvCity.performClick();
		// Tapping the city field must leave Constant.iPeopleBloodBankUser at 7; the value is
		// checked as it stands.
		assertEquals(7, Constant.iPeopleBloodBankUser);
		// The search dialog is taken as the latest dialog shown.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_searchcity_value)).setText(name);
		d.findViewById(R.id.btn_searchcity_search).performClick();
		return d;
	}

	private static AlertDialog save(MyInfo m, int message) {
		m.findViewById(R.id.btn_myinfo_submit).performClick();
		AlertDialog d = TestSupport.waitForAlert(message);
		assertNotNull(d);
		return d;
	}

	@Test
	public void savedProfileIsStoredOpensSeekersAndShowsInDonors() {
		storeAmit();
		// The donors list is loaded (and cached) before the profile changes.
		final Donor before = SettingsTest.menu(SettingsTest.seekers(), "Donors", Donor.class);
		// Waits until the donor adapter exists, i.e. the list has loaded.
		assertTrue(TestSupport.waitFor(() -> before.donorAdapter != null));
		MyInfo m = myInfo(before);
		assertEquals(List.of("Amit", "Shah", "A+", "1988-04-12", "Male", "9825000001", "amit@example.com",
				"12 Ashram Road, Navrangpura", "Ahmedabad", "380009", "2024-11-02"), form(m));

		type(m, R.id.et_myinfo_fname, "Amitabh");
		m.findViewById(R.id.tv_myinfo_bloodgroup).performClick();
		// Item 6 of the blood-group list is the one the server row below stores as "O+".
		shadowOf(TestSupport.latestAlert()).clickOnItem(6);
		type(m, R.id.et_myinfo_email, "amitabh@example.com");
		type(m, R.id.et_myinfo_lastdonated, "2025-03-01");
		// A full city name that the search finds closes the dialog and fills the city field.
		assertFalse(city(m, "Gandhinagar").isShowing());
		assertEquals("Gandhinagar", m.tvCity.getText().toString());
		AlertDialog done = save(m, R.string.profile_updated_successfully);

		Map<String, String> amit = server.store().find("users", "user_id", "1");
		// The server row must show the new first name, blood group, e-mail as loginid, city id "2"
		// for the chosen city, and the last-donated date.
		assertEquals("Amitabh O+ amitabh@example.com 2 2025-03-01", amit.get("fname") + " " + amit.get("bloodgroup")
				+ " " + amit.get("loginid") + " " + amit.get("city_id") + " " + amit.get("lastDonated"));
		SharedPreferences prefs = SettingsTest.prefs();
		// Preferences get the same values, with the city stored both by name and by id.
		assertEquals("Amitabh O+ amitabh@example.com Gandhinagar 2", prefs.getString(Constant.FNAME, "") + " "
				+ prefs.getString(Constant.BLOODGROUP, "") + " " + prefs.getString(Constant.EMAIL, "") + " "
				+ prefs.getString(Constant.CITYNAME, "") + " " + prefs.getString(Constant.CITYID, ""));

		TestSupport.ok(done);
		Seeker seeker = SettingsTest.open(m, Seeker.class);
		// Donors is opened after the save, and its list must show the edited name, group and
		// e-mail.
		final Donor donor = SettingsTest.menu(seeker, "Donors", Donor.class);
		assertTrue(TestSupport.waitFor(() -> donor.donorAdapter != null));
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < donor.donorAdapter.getCount(); i++) {
			// Rows are built straight from the adapter, so no layout pass is needed to read them.
			android.view.View row = donor.donorAdapter.getView(i, null, donor.lvDonor);
			rows.add(text(row, R.id.tv_single_donor_name_value) + " " + text(row, R.id.tv_single_donor_bloodgroup_value)
					+ " " + text(row, R.id.tv_single_donor_email_value));
		}
		assertTrue(rows.toString(), rows.contains("Amitabh O+ amitabh@example.com"));
	}

	@Test
	public void validationShortCityServerRefusalAndRetryAfterFailure() throws Exception {
		storeAmit();
		MyInfo m = myInfo(Robolectric.buildActivity(Seeker.class).setup().get());

		// A first name of one space is rejected, so the check trims.
		type(m, R.id.et_myinfo_fname, " ");
		TestSupport.ok(save(m, R.string.enter_first_name));
		type(m, R.id.et_myinfo_fname, "Amit");
		type(m, R.id.et_myinfo_contact_no, "");
		TestSupport.ok(save(m, R.string.enter_contact_number));
		type(m, R.id.et_myinfo_contact_no, "9825000001");
		type(m, R.id.et_myinfo_email, "");
		TestSupport.ok(save(m, R.string.enter_email_address));

		// A two-letter search is refused with add_minimum_char_for_city; the dialog stays open and
		// the city is unchanged.
		Dialog search = city(m, "Ah");
		assertNotNull(TestSupport.waitForAlert(R.string.add_minimum_char_for_city));
		assertTrue(search.isShowing());
		assertEquals("Ahmedabad", m.tvCity.getText().toString());
		TestSupport.ok(TestSupport.latestAlert());
		// Dismissed by hand because a refused search leaves the dialog open.
		search.dismiss();

		// Another user's e-mail: the server's message, and nothing changes.
		type(m, R.id.et_myinfo_email, "priya@example.com");
		m.findViewById(R.id.btn_myinfo_submit).performClick();
		final String taken = "This e-mail address is already registered.";
		// Waits on the message text rather than a resource, since the wording comes from the
		// server.
		assertTrue(TestSupport.waitFor(() -> taken.equals(TestSupport.message(TestSupport.latestAlert()))));
		assertEquals("amit@example.com", SettingsTest.prefs().getString(Constant.EMAIL, ""));
		TestSupport.ok(TestSupport.latestAlert());

		// The server is down: the failure alert's OK sends the profile again.
		type(m, R.id.et_myinfo_email, "amit@example.com");
		type(m, R.id.et_myinfo_address, "1 New Road");
		java.io.Closeable down = TestSupport.serverDown(server);
		// The address change shows that the retried save went through: it must appear in both the
		// server row and the preferences.
		AlertDialog retry = save(m, R.string.error_myinfo_data);
		down.close();
		server = TestSupport.startServer();
		TestSupport.ok(retry);
		assertNotNull(TestSupport.waitForAlert(R.string.profile_updated_successfully));
		assertEquals("1 New Road", server.store().find("users", "user_id", "1").get("address"));
		assertEquals("1 New Road", SettingsTest.prefs().getString(Constant.ADDRESS, ""));
	}
}
