/*
 * Robolectric tests for the Blood Bank Detail screen, opened by tapping a row of the Blood Banks
 * list. For the logged-in owner, the fields start disabled and the shared edit menu item is
 * visible. The first menuEdit selection enables the fields and the second validates and saves
 * them. The first test saves an edit, checks the stored row for bankId 4 and follows the back
 * button to a list with the new name. The second test checks that the edit item is hidden for
 * another user's bank. It then checks that a blank name keeps the screen in edit mode and that a
 * save failed while the server was down succeeds on retry.
 */
package com.midabex.bloodbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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

import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class BloodBankDetailTest {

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

	/** Taps the list row of the named bank, as a logged-in user. */
	private static BloodBankDetail openDetail(BloodBank bank, String name) {
		// indexOf gives -1 for an unknown name, and getView then fails, so the name must be one of
		// the listed banks.
		int position = BloodBankTest.names(bank).indexOf(name);
		// The row is built straight from the adapter, and its click starts the detail screen
		// without any ListView item click.
		bank.bloodbankAdapter.getView(position, null, bank.lvBloodBank).performClick();
		Intent intent = TestSupport.onlyStarted(bank);
		assertEquals(BloodBankDetail.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(BloodBankDetail.class, intent).setup().get();
	}

	private static String text(BloodBankDetail detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	private static void type(BloodBankDetail detail, int id, String value) {
		((EditText) detail.findViewById(id)).setText(value);
	}

	@Test
	public void ownerSeesBankEditsAndSavesAndListShowsIt() {
		// User "1" owns the bank stored with bankId 4, so the edit item is shown for it.
		TestSupport.storeLogin("1", "Amit", "amit@example.com", "amit123");
		BloodBank bank = BloodBankTest.openBloodBanks();
		BloodBankDetail detail = openDetail(bank, "Jeevan Blood Bank");

		assertEquals("Blood Bank Detail", detail.getSupportActionBar().getTitle().toString());
		assertEquals(List.of("Jeevan Blood Bank", "7926440000", "9825000011", "jeevan@example.com",
				"jeevan.example.org", "Near Stadium Circle", "Navrangpura", "Ahmedabad", "380009", "Gujarat", "India"),
				List.of(text(detail, R.id.et_addbloodbank_name), text(detail, R.id.et_addbloodbank_contact_no1),
						text(detail, R.id.et_addbloodbank_contact_no2), text(detail, R.id.et_addbloodbank_email),
						text(detail, R.id.et_addbloodbank_website), text(detail, R.id.et_addbloodbank_address),
						text(detail, R.id.et_addbloodbank_area), text(detail, R.id.tv_addbloodbank_city_value),
						text(detail, R.id.et_addbloodbank_pin), text(detail, R.id.et_addbloodbank_state),
						text(detail, R.id.tv_addbloodbank_country_value)));
		// The fields are read-only until edit mode is entered.
		assertFalse(detail.findViewById(R.id.et_addbloodbank_name).isEnabled());
		// Constant.menuEdit is a static menu item, so its visibility reflects the detail screen
		// opened last.
		assertTrue(Constant.menuEdit.isVisible());

		detail.onOptionsItemSelected(Constant.menuEdit);
		assertTrue(detail.findViewById(R.id.et_addbloodbank_name).isEnabled());
		type(detail, R.id.et_addbloodbank_name, "Jeevan Blood Bank Trust");
		type(detail, R.id.et_addbloodbank_contact_no2, "9825000099");
		// A second selection in edit mode saves the form. Fields left unchanged, such as address1,
		// are sent as they were.
		detail.onOptionsItemSelected(Constant.menuEdit);
		AlertDialog done = TestSupport.waitForAlert(R.string.bloodbank_updated_successfully);
		assertNotNull(done);
		Map<String, String> row = server.store().find("banks", "bankId", "4");
		assertEquals("Jeevan Blood Bank Trust", row.get("bank_name"));
		assertEquals("9825000099", row.get("contact_no2"));
		assertEquals("Near Stadium Circle", row.get("address1"));
		// After a successful save the screen leaves edit mode and disables the fields again.
		assertFalse(detail.findViewById(R.id.et_addbloodbank_name).isEnabled());

		TestSupport.ok(done);
		// Back starts a new Blood Banks list, and the test builds it from that intent.
		detail.onBackPressed();
		Intent back = shadowOf(detail).getNextStartedActivity();
		assertEquals(BloodBank.class.getName(), back.getComponent().getClassName());
		final BloodBank list = Robolectric.buildActivity(BloodBank.class, back).setup().get();
		assertTrue(TestSupport.waitFor(() -> list.bloodbankAdapter != null));
		// The renamed bank stays at row 1, the position it held in the list before the edit.
		assertEquals("Jeevan Blood Bank Trust", BloodBankTest.row(list, 1, R.id.tv_single_bloodbank_name_value));
	}

	@Test
	public void onlyOwnerMayEditAndBadInputOrFailedRequestShowAlerts() throws Exception {
		TestSupport.storeLogin("1", "Amit", "amit@example.com", "amit123");
		BloodBank bank = BloodBankTest.openBloodBanks();
		// The other bank's detail is opened first, and the static edit item is hidden for a bank
		// that user "1" does not own.
		openDetail(bank, "Red Cross Blood Bank");
		assertFalse(Constant.menuEdit.isVisible());

		BloodBankDetail detail = openDetail(bank, "Jeevan Blood Bank");
		detail.onOptionsItemSelected(Constant.menuEdit);
		// A single space counts as an empty name, so the save is refused with the name alert.
		type(detail, R.id.et_addbloodbank_name, " ");
		detail.onOptionsItemSelected(Constant.menuEdit);
		AlertDialog alert = TestSupport.waitForAlert(R.string.enter_bloodbank_name);
		assertNotNull(alert);
		TestSupport.ok(alert);
		// After the alert the fields stay enabled, so the name can be fixed without entering edit
		// mode again.
		assertTrue(detail.findViewById(R.id.et_addbloodbank_name).isEnabled());

		type(detail, R.id.et_addbloodbank_name, "Jeevan Blood Bank Trust");
		java.io.Closeable down = TestSupport.serverDown(server);
		// The save fails while the server is down. Accepting the error alert after the restart
		// repeats it.
		detail.onOptionsItemSelected(Constant.menuEdit);
		AlertDialog error = TestSupport.waitForAlert(R.string.error_bloodbank_save_data);
		assertNotNull(error);
		down.close();
		server = TestSupport.startServer();
		TestSupport.ok(error);
		assertNotNull(TestSupport.waitForAlert(R.string.bloodbank_updated_successfully));
		assertEquals("Jeevan Blood Bank Trust", server.store().find("banks", "bankId", "4").get("bank_name"));
	}
}
