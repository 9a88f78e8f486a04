/*
 * Robolectric tests drive the volunteer screens end to end against a local test Server. open walks
 * from the Seeker launcher's menu through the location alert into Volunteer, and openList then
 * waits for its adapter. row, text, contact and pick read list rows and work the contact dialog.
 * setUp resets the shared static Constant values and starts a fresh server before each test, and
 * tearDown stops whichever server the test started last.
 */
package com.midabex.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlaria.seekers.Seeker;
import com.torlaria.utils.Constant;
import com.velbefen.R;
import com.velbefen.SendSmsDialog;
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
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class VolunteerTest {

	/**
	 * Reassigned by tests that take the server down and start a new one, so tearDown stops the
	 * instance in use.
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

	/** From the launcher's sliding menu to Volunteers, through the location alert and settings. */
	static Volunteer open() {
		// The list test reads this device latitude back from Constant.userCurrentLat once the
		// location alert has been answered.
		TestSupport.setDeviceLocation(23.0225, 72.5714);
		Seeker seeker = Robolectric.buildActivity(Seeker.class).setup().get();
		TestSupport.tapMenu(seeker, "Volunteers");
		Volunteer volunteer = Robolectric.buildActivity(Volunteer.class, shadowOf(seeker).getNextStartedActivity())
				.setup().get();
		assertNotNull(TestSupport.waitForAlert(R.string.current_location_not_available));
		TestSupport.answerLocationAlert(volunteer);
		return volunteer;
	}

	static Volunteer openList() {
		final Volunteer volunteer = open();
		assertTrue(TestSupport.waitFor(() -> volunteer.volunteerAdapter != null));
		// Drops the intents queued while opening, so later getNextStartedActivity checks see only
		// what the test itself triggers.
		shadowOf(volunteer).clearNextStartedActivities();
		return volunteer;
	}

	static View row(Volunteer v, int i) {
		return v.volunteerAdapter.getView(i, null, v.lvVolunteer);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static Dialog contact(Volunteer v, int i) {
		row(v, i).findViewById(R.id.iv_single_volunteer_contact).performClick();
		// The contact icon's click shows a dialog, and the newest dialog Robolectric has seen is
		// taken as that contact dialog.
		return ShadowDialog.getLatestDialog();
	}

	static void pick(Dialog contact, int i) {
		// Position i in the contact list picks the channel: the contact test uses 0 to call, 1 for
		// the SMS dialog, 2 for the in-app message and 3 for e-mail.
		shadowOf((ListView) contact.findViewById(R.id.lv_contact_dialog)).performItemClick(i);
	}

	@Test
	public void locationStepListsNearbyVolunteersWithTheirPhotos() {
		Volunteer v = openList();
		assertEquals("23.0225", Constant.userCurrentLat);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < v.volunteerAdapter.getCount(); i++) {
			View r = row(v, i);
			rows.add(text(r, R.id.tv_single_volunteer_name_value) + " " + text(r, R.id.tv_single_volunteer_bloodgroup_value)
					+ " " + text(r, R.id.tv_single_volunteer_email_value) + " " + text(r, R.id.tv_single_volunteer_distance));
		}
		// Rows come in adapter order, nearest first (4.63 km before 24.79 km), with the distance
		// given to two decimals and a KM suffix.
		assertEquals(List.of("Neha AB+ neha@example.com 4.63 KM", "Sunita A- sunita@example.com 24.79 KM"), rows);
		// The second row's photo loads asynchronously, so the test waits on the image view instead
		// of checking it at once.
		assertTrue(TestSupport.waitForImage((ImageView) row(v, 1).findViewById(R.id.iv_single_volunteer)));
	}

	@Test
	public void failureOffersRetryAndRowsAskForLogin() throws Exception {
		// serverDown returns a Closeable that ends the outage; while it lasts the first load
		// fails, shows the retry alert and sets no adapter.
		java.io.Closeable down = TestSupport.serverDown(server);
		final Volunteer v = open();
		AlertDialog retry = TestSupport.waitForAlert(R.string.error_volunteer_data);
		assertNotNull(retry);
		assertNull(v.volunteerAdapter);
		down.close();
		server = TestSupport.startServer();
		// Confirming the retry alert reloads only because a server is running again, and the
		// reload yields the two volunteers.
		TestSupport.ok(retry);
		assertTrue(TestSupport.waitFor(() -> v.volunteerAdapter != null));
		assertEquals(2, v.volunteerAdapter.getCount());

		// logged out: neither the row nor its contact icon opens anything
		shadowOf(v).clearNextStartedActivities();
		row(v, 0).performClick();
		assertNotNull(TestSupport.waitForAlert(R.string.login_see_volunteer_detail));
		TestSupport.ok(TestSupport.latestAlert());
		AlertDialog first = TestSupport.latestAlert();
		row(v, 0).findViewById(R.id.iv_single_volunteer_contact).performClick();
		assertNotNull(TestSupport.waitForAlert(R.string.login_see_volunteer_detail));
		// The contact icon raises a second, distinct login alert, and that alert is the newest
		// dialog, so no contact dialog was shown behind it.
		assertTrue(first != TestSupport.latestAlert() && ShadowDialog.getLatestDialog() == TestSupport.latestAlert());
		assertNull(shadowOf(v).getNextStartedActivity());
	}

	@Test
	public void settingsResultBeforeTheLocationClientConnectsClearsTheLocation() {
		TestSupport.setDeviceLocation(23.0225, 72.5714);
		// the screen made anew on the way back from the location settings: their result comes
		// before its location client has connected
		final Volunteer v = Robolectric.buildActivity(Volunteer.class).create().get();
		// create() alone leaves the activity unstarted, and AsyncTask work goes to a paused
		// executor so it runs only at runAll, after the result has been delivered.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		// Request code 2 with RESULT_OK stands for the return from location settings; the donors
		// test checks that the settings request carries code 2.
		v.onActivityResult(2, Activity.RESULT_OK, null);
		background.runAll();
		// Idling the main looper delivers what the background task posted back, after which the
		// latitude is still empty.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", Constant.userCurrentLat);
	}

	@Test
	public void detailShowsTheVolunteerAddsHerToContactsAndMapsHerPlace() {
		TestSupport.storeLogin("2", "Priya", "priya@example.com", "priya123");
		Volunteer v = openList();
		row(v, 0).performClick();
		Intent intent = TestSupport.onlyStarted(v);
		assertEquals(VolunteerDetail.class.getName(), intent.getComponent().getClassName());
		// The detail screen is built from the row tap's intent, so its fields show the first
		// listed volunteer.
		VolunteerDetail detail = Robolectric.buildActivity(VolunteerDetail.class, intent).setup().get();
		assertEquals("Neha Joshi", text(detail.getWindow().getDecorView(), R.id.tv_donordetail_fname_value));
		View d = detail.getWindow().getDecorView();
		assertEquals(List.of("AB+", "neha@example.com", "India", "+91", "9825000004", "21 Vastrapur Lake Road, Vastrapur",
				"Ahmedabad", "380054"), List.of(text(d, R.id.tv_donordetail_bloodgroup_value),
				text(d, R.id.tv_donordetail_email_value), text(d, R.id.tv_donordetail_country_value),
				text(d, R.id.tv_donordetail_country_code_value), text(d, R.id.tv_donordetail_contactNumber_value),
				text(d, R.id.tv_donordetail_area_value), text(d, R.id.tv_donordetail_city_value),
				text(d, R.id.tv_donordetail_zipcode_value)));

		ShadowContentResolver contacts = shadowOf(detail.getContentResolver());
		detail.findViewById(R.id.iv_donordetail_addtocontact).performClick();
		assertNotNull(TestSupport.waitForAlert(R.string.volunteer_added_to_contacts));
		// The first add makes two insert statements: index 0 carries the name and index 1 the
		// number.
		assertEquals("Neha Joshi", contacts.getInsertStatements().get(0).getContentValues().getAsString("name"));
		assertEquals("9825000004", contacts.getInsertStatements().get(1).getContentValues().getAsString("number"));
		// a number already among the contacts is not added again
		contacts.setCursor(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, "9825000004"),
				new BaseCursor() {
					// setQuery and close do nothing so the fake cursor accepts any lookup, and
					// moveToFirst returning true makes the number look already present.
					@Override
					public void setQuery(Uri uri, String[] projection, String selection, String[] args, String sort) {
					}

					@Override
					public boolean moveToFirst() {
						return true;
					}

					@Override
					public void close() {
					}
				});
		detail.findViewById(R.id.iv_donordetail_addtocontact).performClick();
		assertNotNull(TestSupport.waitForAlert(R.string.volunteer_already_add_to_contact));
		// Still two inserts: the second add stopped at the lookup and only showed the
		// already-added alert.
		assertEquals(2, contacts.getInsertStatements().size());

		detail.findViewById(R.id.iv_donordetail_viewonmap).performClick();
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// saddr is the device location set in open and daddr the volunteer's stored coordinates,
		// each to four decimals.
		assertEquals("http://maps.google.com/maps?saddr=23.0225,72.5714&daddr=23.0370,72.5290", map.getDataString());
		detail.onBackPressed();
		assertEquals(Volunteer.class.getName(), TestSupport.onlyStarted(detail).getComponent().getClassName());
	}

	@Test
	public void contactDialogCallsTextsMessagesAndMailsTheVolunteer() {
		TestSupport.storeLogin("2", "Priya", "priya@example.com", "priya123");
		Volunteer v = openList();
		pick(contact(v, 0), 0);
		Intent call = shadowOf(v).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:9825000004", call.getDataString());

		pick(contact(v, 0), 1);
		Dialog sms = ShadowDialog.getLatestDialog();
		assertTrue(sms instanceof SendSmsDialog);
		((EditText) sms.findViewById(R.id.et_sendsms_message)).setText("Can you help today?");
		sms.findViewById(R.id.btn_sendsms_send).performClick();
		// The SMS dialog sends through SmsManager, so the shadow's last sent message holds the
		// number and the typed text.
		assertEquals("9825000004",
				shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("Can you help today?",
				shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());

		// The current row count marks the index where the new in-app message will land in the
		// server's messages table.
		int inbox = server.store().rows("messages").size();
		pick(contact(v, 0), 2);
		TestSupport.ok(TestSupport.waitForAlert(R.string.gcm_msg_confirmation));
		assertNotNull(TestSupport.waitForAlert(R.string.message_will_send_by_people_bloodbank));
		Map<String, String> message = server.store().rows("messages").get(inbox);
		// Sender 2 is the stored login, receiver 4 the first volunteer's user id, and regId that
		// volunteer's push id.
		assertEquals(List.of("2", "4", "gcm-neha"),
				List.of(message.get("sender_id"), message.get("receiver_id"), message.get("regId")));

		pick(contact(v, 0), 3);
		TestSupport.ok(TestSupport.waitForAlert(R.string.email_msg_confirmation));
		assertNotNull(TestSupport.waitForAlert(R.string.email_sent_to_user));
		Map<String, String> mail = server.store().rows("mails").get(0);
		assertEquals(List.of("neha@example.com", "priya@example.com", "volunteers"),
				List.of(mail.get("toEmail"), mail.get("fromEmail"), mail.get("page")));

		// Sunita has no push id: the in-app message says so and sends nothing
		pick(contact(v, 1), 2);
		TestSupport.ok(TestSupport.waitForAlert(R.string.gcm_msg_confirmation));
		assertNotNull(TestSupport.waitForAlert(R.string.gcm_id_not_available));
		// Only the first in-app message was stored; the second volunteer's attempt added no row.
		assertEquals(inbox + 1, server.store().rows("messages").size());
	}
}
