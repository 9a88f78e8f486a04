/*
 * Exercises the contact dialog of the Supporters and Volunteers lists when a row lacks a phone
 * number or an e-mail, checking that each dialog entry starts the action it shows. It also checks
 * that every SMS sent from the dialog reports its sent and delivered results. Fields are cleared
 * in the seeded server store before the screen loads, so the lists reflect them. Helpers build the
 * Volunteers screen through the launcher menu and the location alert, tap a row's contact icon and
 * entry, and read the URI of any screen started.
 */
package com.velbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.midabex.supporters.Supporters;
import com.midabex.volunteer.Volunteer;
import com.torlaria.seekers.Seeker;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import standin.server.Server;

/** The contact dialog of supporters and volunteers, whatever fields they leave empty, and its SMS. */
@RunWith(RobolectricTestRunner.class)
public class ContactDialogTest {

	private Server server;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetConstant();
		server = TestSupport.startServer();
		// The tests contact others as logged-in user 2, stored the way a login stores it.
		TestSupport.storeLogin("2", "Priya", "priya@example.com", "priya123");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Taps the contact icon of the row, then the dialog's entry. */
	static void contact(View row, int icon, int entry) {
		row.findViewById(icon).performClick();
		// The entry is a position in the dialog's list, so its meaning depends on the row's
		// fields. On a row with two numbers and a website, entry 1 is the second number. On a row
		// with an e-mail and a website, entry 1 is the website.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_contact_dialog)).performItemClick(entry);
	}

	static String started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Gives null when the entry started no screen, as with the e-mail entry, which asks for
		// confirmation instead.
		return i == null ? null : i.getDataString();
	}

	static Volunteer volunteers() {
		// The location must exist before the screen starts; answering the location alert then
		// returns from settings with it available.
		TestSupport.setDeviceLocation(23.0225, 72.5714);
		Seeker seeker = Robolectric.buildActivity(Seeker.class).setup().get();
		TestSupport.tapMenu(seeker, "Volunteers");
		final Volunteer v = Robolectric.buildActivity(Volunteer.class, shadowOf(seeker).getNextStartedActivity())
				.setup().get();
		assertNotNull(TestSupport.waitForAlert(R.string.current_location_not_available));
		TestSupport.answerLocationAlert(v);
		// volunteerAdapter stays null until the list has loaded, so waiting on it ensures rows
		// exist before row() is called.
		assertTrue(TestSupport.waitFor(() -> v.volunteerAdapter != null));
		return v;
	}

	static View row(Volunteer v, int i) {
		// Builds a fresh view for position i with no recycled view, so its click listeners are
		// bound for that row.
		return v.volunteerAdapter.getView(i, null, v.lvVolunteer);
	}

	@Test
	public void supporterRowsWithoutSomeFieldsDoWhatTheyShow() {
		// Row 0 loses its e-mail and row 1 its first phone number before the list is fetched.
		server.store().rows("supporters").get(0).put("vEmail", "");
		server.store().rows("supporters").get(1).put("vContactNo1", "");
		Seeker seeker = Robolectric.buildActivity(Seeker.class).setup().get();
		TestSupport.tapMenu(seeker, "Supporters");
		Supporters s = Robolectric.buildActivity(Supporters.class, shadowOf(seeker).getNextStartedActivity()).setup().get();
		final ListView lv = (ListView) s.findViewById(R.id.lv_user_guide);
		assertTrue(TestSupport.waitFor(() -> lv.getAdapter() != null));

		// Lifeline: two numbers and the website
		contact(lv.getAdapter().getView(0, null, lv), R.id.iv_contact_single_supporters, 1);
		assertEquals("tel:917926500002", started(s));
		// City Rotary Club: the e-mail and the website
		contact(lv.getAdapter().getView(1, null, lv), R.id.iv_contact_single_supporters, 1);
		assertEquals("http://rotary.example.org", started(s));
		contact(lv.getAdapter().getView(1, null, lv), R.id.iv_contact_single_supporters, 0);
		// The e-mail entry starts no screen directly; it shows a confirmation alert instead.
		assertEquals(null, started(s));
		assertNotNull(TestSupport.waitForAlert(R.string.email_msg_confirmation));
	}

	@Test
	public void volunteerRowsWithoutPhoneOrEmailDoWhatTheyShow() {
		server.store().find("users", "user_id", "4").put("contactno", ""); // Neha: in-app message, e-mail
		server.store().find("users", "user_id", "6").put("email", ""); // Sunita: call, SMS, in-app message
		Volunteer v = volunteers();

		contact(row(v, 0), R.id.iv_single_volunteer_contact, 1);
		// On row 0, entry 1 is the e-mail. Confirming it leads to the alert that the e-mail was
		// sent.
		TestSupport.ok(TestSupport.waitForAlert(R.string.email_msg_confirmation));
		assertNotNull(TestSupport.waitForAlert(R.string.email_sent_to_user));
		contact(row(v, 1), R.id.iv_single_volunteer_contact, 2);
		TestSupport.ok(TestSupport.waitForAlert(R.string.gcm_msg_confirmation));
		// Confirming the in-app message on row 1 ends in the alert that no GCM id is available.
		assertNotNull(TestSupport.waitForAlert(R.string.gcm_id_not_available));
	}

	@Test
	public void eachSmsShowsItsSentAndDeliveredResultOnce() throws Exception {
		Volunteer v = volunteers();
		// Two sends check that the first SMS's results are not shown again when the second one's
		// arrive: one sent and one delivered alert per message.
		for (int send = 0; send < 2; send++) {
			contact(row(v, 0), R.id.iv_single_volunteer_contact, 1);
			Dialog sms = ShadowDialog.getLatestDialog();
			((EditText) sms.findViewById(R.id.et_sendsms_message)).setText("Can you help today?");
			sms.findViewById(R.id.btn_sendsms_send).performClick();
			ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
			// ShadowSmsManager sends nothing, so the test fires the sent and delivery
			// PendingIntents with RESULT_OK itself.
			sent.getSentIntent().send(Activity.RESULT_OK);
			sent.getDeliveryIntent().send(Activity.RESULT_OK);
			// Idling the main looper runs the receivers, so their alerts are shown before the next
			// send.
			shadowOf(Looper.getMainLooper()).idle();
		}
		List<String> results = List.of(v.getString(R.string.sms_sent), v.getString(R.string.sms_delivered));
		int shown = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			shown += d instanceof AlertDialog && results.contains(TestSupport.message((AlertDialog) d)) ? 1 : 0;
		}
		// Two sends times two results gives 4. A receiver from the first send that fires again
		// would raise this count.
		assertEquals(4, shown);
	}
}
