/*
 * Drives GCM push handling end to end. A broadcast with the registration or receive action reaches
 * the app's receiver, which starts GCMIntentService, and the test then runs the service's handling
 * itself. The tests check what the handling leaves behind: Constant.strGcmRegId, the texts
 * broadcast with DISPLAY_MESSAGE_ACTION, the user's GCM id on the test server, and the
 * notification with id 0. Whether a login is stored decides whether a new registration reaches the
 * server at once or waits until the next login updates it.
 */
package com.velbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torlaria.seekers.Seeker;
import com.torlaria.user.Login;
import com.torlaria.user.Message;
import com.torlaria.utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private Server server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetConstant();
		server = TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The push service's broadcast: the GCM receiver starts GCMIntentService, which handles it. */
	void deliver(Intent gcm) {
		// setPackage limits the broadcast to this app's receivers.
		app.sendBroadcast(gcm.setPackage(app.getPackageName()));
		// An always-true condition makes waitFor idle the main looper once, which runs the
		// receiver so that its service start is recorded.
		TestSupport.waitFor(() -> true);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
		// Robolectric records started services without running them, so the service is built from
		// the recorded intent and handleIntent runs on this thread.
		Robolectric.buildIntentService(GCMIntentService.class, service).create().handleIntent();
	}

	/** The texts the app broadcast for its screens to display. */
	List<String> displayed() {
		List<String> out = new ArrayList<String>();
		// Collects every display broadcast since the test began, in order, so each later delivery
		// appends to the list.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (CommonUtilities.DISPLAY_MESSAGE_ACTION.equals(i.getAction())) {
				out.add(i.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
			}
		}
		return out;
	}

	String gcmIdOf(String userId) {
		return server.store().find("users", "user_id", userId).get("gcm_id");
	}

	Notification notification() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The tests read notification id 0; the second push in the inbox test replaces it.
		return shadowOf(nm).getNotification(0);
	}

	/** Logs in on the Login screen; gives the screen. */
	static Login logIn(String loginId, String password) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_username)).setText(loginId);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		// Returns right after the click; the login request finishes later, so callers wait on its
		// outcome.
		login.findViewById(R.id.btn_login_submit).performClick();
		return login;
	}

	@Test
	public void registrationReachesTheServerForTheLoggedInUserAndUnregistrationClearsIt() {
		TestSupport.storeLogin("2", "Priya", "priya@example.com", "priya123");
		deliver(new Intent(REGISTRATION).putExtra("registration_id", "reg-42"));
		assertEquals("reg-42", Constant.strGcmRegId);
		assertEquals(List.of("Your device registred with GCM"), displayed());
		// The id reaches the server through a request, so the test waits until the store holds it
		// for user 2.
		assertTrue(TestSupport.waitFor(() -> "reg-42".equals(gcmIdOf("2"))));

		// A later login finds this device's id on the server and asks nothing.
		final Login login = logIn("priya@example.com", "priya123");
		assertTrue(TestSupport.waitFor(() -> login.isFinishing()));
		assertEquals(Seeker.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// No alert may be showing: the server already has this device's id, so the login goes
		// straight to Seeker.
		assertTrue(TestSupport.latestAlert() == null || !TestSupport.latestAlert().isShowing());

		deliver(new Intent(REGISTRATION).putExtra("unregistered", "reg-42"));
		// Index 1, because the registration text from the first delivery is already first in the
		// list.
		assertEquals(app.getString(R.string.gcm_unregistered), displayed().get(1));
		assertTrue(TestSupport.waitFor(() -> "".equals(gcmIdOf("2"))));
	}

	@Test
	public void registrationWhileLoggedOutStaysOnTheDeviceUntilTheLoginUpdatesIt() {
		deliver(new Intent(REGISTRATION).putExtra("registration_id", "reg-7"));
		assertEquals("reg-7", Constant.strGcmRegId);
		// User 1 still has the seeded id, so nothing was sent while logged out.
		assertEquals("gcm-amit", gcmIdOf("1"));

		// Nothing was sent: the login finds another id on the server and offers to update it.
		logIn("amit@example.com", "amit123");
		// The login finds a different id on the server and asks whether to update it; OK sends
		// this device's id.
		TestSupport.ok(TestSupport.waitForAlert(R.string.update_gcm_iphone));
		assertTrue(TestSupport.waitFor(() -> "reg-7".equals(gcmIdOf("1"))));
	}

	@Test
	public void incomingMessageNotifiesAndItsTapOpensTheInboxWithTheMessage() {
		TestSupport.storeLogin("1", "Amit", "amit@example.com", "amit123");
		// Marks the inbox as loaded before; the assertions below expect the push handling to reset
		// it to 0.
		Constant.iMessageParsing = 1; // the inbox was loaded before
		String text = server.store().rows("messages").get(0).get("message"); // Priya's in-app message to Amit
		deliver(new Intent(RECEIVE).putExtra("message", text).putExtra("sender_id", "2"));
		assertEquals(List.of(text), displayed());

		Notification n = notification();
		assertEquals("Blood Finder", shadowOf(n).getContentTitle().toString());
		assertEquals(text, shadowOf(n).getContentText().toString());
		// The PendingIntent keeps the intent it will start, so the target screen and its extras
		// can be checked without a tap.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Message.class.getName(), open.getComponent().getClassName());
		assertEquals("2", open.getStringExtra("sender_id"));
		assertEquals(0, Constant.iMessageParsing);

		final Message inbox = Robolectric.buildActivity(Message.class, open).setup().get();
		final ListView lv = (ListView) inbox.findViewById(R.id.lv_message);
		// The inbox loads from the server; the single row expected is the seeded message from user
		// 2.
		assertTrue(TestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1));
		android.view.View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("Priya Mehta", ((TextView) row.findViewById(R.id.tv_single_message_name)).getText().toString());
		assertEquals(text, ((TextView) row.findViewById(R.id.tv_single_message_body)).getText().toString());

		// a second push's notification opens the second message and its sender
		deliver(new Intent(RECEIVE).putExtra("message", "Can you call me?").putExtra("sender_id", "3"));
		open = shadowOf(notification().contentIntent).getSavedIntent();
		// The replaced notification carries the new text under the extra "Message" and the new
		// sender.
		assertEquals(List.of("Can you call me?", "3"), List.of(open.getStringExtra("Message"), open.getStringExtra("sender_id")));
	}

	@Test
	public void deletedMessagesNotifyAndErrorsAreDisplayed() {
		deliver(new Intent(RECEIVE).putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
		assertEquals("The server deleted 3 pending messages.", shadowOf(notification()).getContentText().toString());
		deliver(new Intent(REGISTRATION).putExtra("error", "INVALID_SENDER"));
		deliver(new Intent(REGISTRATION).putExtra("error", "SERVICE_NOT_AVAILABLE"));
		// Errors arrive with the registration action and are only displayed; SERVICE_NOT_AVAILABLE
		// is shown as recoverable.
		assertEquals(List.of("The server deleted 3 pending messages.", "Message error: INVALID_SENDER",
				"Recoverable message error: SERVICE_NOT_AVAILABLE"), displayed());
	}
}
