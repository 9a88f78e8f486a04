/*
 * Robolectric tests for the Add Blood Bank form, opened from the Blood Banks list's add menu item.
 * A login is stored in setUp because the list asks a logged-out user to log in instead of opening
 * the form. The first test fills every field, picks the city through the search dialog and checks
 * the row the server stored. It then follows the success alert back to a list that shows the new
 * bank. The second test walks through the required-field alerts in their fixed order, rejects a
 * too-short city and retries a save that failed while the server was down.
 */
package com.midabex.bloodbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.torlaria.utils.Constant;
import com.velbefen.R;
import com.velbefen.TestSupport;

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
public class AddBloodBankTest {

	private Server server;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetConstant();
		server = TestSupport.startServer();
		// User id "1" is posted with the new bank, as the userid column asserted below shows.
		TestSupport.storeLogin("1", "Amit", "amit@example.com", "amit123");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Blood Banks, then its add menu item. */
	private static AddBloodBank openForm() {
		// openBloodBanks sets the device location to 23.0225, 72.5714. Those are the coordinates
		// the form posts.
		BloodBank bank = BloodBankTest.openBloodBanks();
		bank.onOptionsItemSelected(Constant.menuAdd);
		// onlyStarted hands back the single started intent, and the assert checks that it targets
		// the form.
		Intent intent = TestSupport.onlyStarted(bank);
		assertEquals(AddBloodBank.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(AddBloodBank.class, intent).setup().get();
	}

	private static void type(AddBloodBank form, int id, String value) {
		((EditText) form.findViewById(id)).setText(value);
	}

	/** The city field opens SearchDialog; its button takes the typed name. */
	private static void chooseCity(AddBloodBank form, String city) {
		// The city is not typed into the form. The tvCity click opens a search dialog, and its
		// Search button copies the name into tvCity.
		form.tvCity.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(form.getString(R.string.enter_city),
				((TextView) dialog.findViewById(R.id.tv_searchcity_title)).getText().toString());
		((EditText) dialog.findViewById(R.id.et_searchcity_value)).setText(city);
		dialog.findViewById(R.id.btn_searchcity_search).performClick();
	}

	private static AlertDialog submitAndExpect(AddBloodBank form, int message) {
		// waitForAlert gives null when no alert with that message appears, so the assertNotNull
		// fails the test on a wrong or missing alert.
		form.findViewById(R.id.btn_addbloodbank_submit).performClick();
		AlertDialog alert = TestSupport.waitForAlert(message);
		assertNotNull(alert);
		return alert;
	}

	@Test
	public void formPostsBankAndBloodBanksListsIt() {
		AddBloodBank form = openForm();
		assertEquals("Add Blood Bank", form.getSupportActionBar().getTitle().toString());
		type(form, R.id.et_addbloodbank_name, "Lions Blood Bank");
		type(form, R.id.et_addbloodbank_contact_no1, "7926300000");
		type(form, R.id.et_addbloodbank_contact_no2, "7926300001");
		type(form, R.id.et_addbloodbank_email, "lions@example.com");
		type(form, R.id.et_addbloodbank_website, "lions.example.org");
		type(form, R.id.et_addbloodbank_address, "Paldi Char Rasta");
		type(form, R.id.et_addbloodbank_area, "Paldi");
		chooseCity(form, "ahmedabad");
		// The city is kept as typed, in lower case, with no change of case.
		assertEquals("ahmedabad", form.tvCity.getText().toString());
		type(form, R.id.et_addbloodbank_pin, "380007");
		type(form, R.id.et_addbloodbank_state, "Gujarat");

		AlertDialog done = submitAndExpect(form, R.string.bloodbank_added_successfully);
		// The new bank is the last row of the banks table.
		Map<String, String> row = server.store().rows("banks").get(server.store().rows("banks").size() - 1);
		// userid "1" comes from the stored login, and city_id "1" is the server's id for the
		// chosen city. The last two values are the device location set by openBloodBanks, not
		// coordinates typed into the form.
		assertEquals(List.of("1", "Lions Blood Bank", "7926300000", "7926300001", "lions@example.com",
				"lions.example.org", "Paldi Char Rasta", "Paldi", "1", "380007", "Gujarat", "23.0225", "72.5714"),
				List.of(row.get("userid"), row.get("bank_name"), row.get("contact_no1"), row.get("contact_no2"),
						row.get("emailId"), row.get("bankWebURL"), row.get("address1"), row.get("area"),
						row.get("city_id"), row.get("pin"), row.get("state"), row.get("latitute"), row.get("longitute")));

		// Accepting the success alert starts a fresh Blood Banks list instead of only closing the
		// form.
		TestSupport.ok(done);
		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(BloodBank.class.getName(), next.getComponent().getClassName());
		final BloodBank list = Robolectric.buildActivity(BloodBank.class, next).setup().get();
		assertTrue(TestSupport.waitFor(() -> list.bloodbankAdapter != null));
		assertEquals("Lions Blood Bank", BloodBankTest.row(list, 0, R.id.tv_single_bloodbank_name_value));
		// The new bank's coordinates equal the device location, so it is first at 0.00 KM. The
		// count is the four nearby banks plus this one, giving 5.
		assertEquals("0.00 KM", BloodBankTest.row(list, 0, R.id.tv_single_bloodbank_distance_value));
		assertEquals(5, list.bloodbankAdapter.getCount());
	}

	@Test
	public void missingFieldsShowAlertsAndFailedRequestRetries() throws Exception {
		AddBloodBank form = openForm();
		// Each submit stops at the first empty required field, in the order name, first contact
		// number, address, city. The second number, e-mail, website, area, pin and state are not
		// required.
		TestSupport.ok(submitAndExpect(form, R.string.enter_bloodbank_name));
		type(form, R.id.et_addbloodbank_name, "Lions Blood Bank");
		TestSupport.ok(submitAndExpect(form, R.string.enter_bloodbank_contact_no));
		type(form, R.id.et_addbloodbank_contact_no1, "7926300000");
		TestSupport.ok(submitAndExpect(form, R.string.enter_bloodbank_address));
		type(form, R.id.et_addbloodbank_address, "Paldi Char Rasta");
		TestSupport.ok(submitAndExpect(form, R.string.enter_bloodbank_city));
		// The padded two-letter name is rejected with its own alert, and tvCity stays empty, as
		// the next assert checks.
		chooseCity(form, " Ah ");
		AlertDialog shortCity = TestSupport.waitForAlert(R.string.add_minimum_char_for_city);
		assertNotNull(shortCity);
		TestSupport.ok(shortCity);
		assertEquals("", form.tvCity.getText().toString());
		// The current row count marks the index where the retried save must land.
		int banks = server.store().rows("banks").size();

		chooseCity(form, "Surat");
		java.io.Closeable down = TestSupport.serverDown(server);
		// The failed save shows error_bloodbank_save_data. Accepting that alert after the server
		// restarts sends the same data again.
		AlertDialog error = submitAndExpect(form, R.string.error_bloodbank_save_data);
		down.close();
		server = TestSupport.startServer();
		TestSupport.ok(error);
		assertNotNull(TestSupport.waitForAlert(R.string.bloodbank_added_successfully));
		// Exactly one row is added, and the Surat choice is stored as city_id "5".
		assertEquals(banks + 1, server.store().rows("banks").size());
		assertEquals("5", server.store().rows("banks").get(banks).get("city_id"));
	}
}
