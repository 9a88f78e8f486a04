/*
 * Robolectric tests of the Messages inbox for a logged-in user. They cover listing, detail and
 * call, the sender's posts, deleting ticked rows, and the alerts for empty, failed and
 * nothing-ticked cases. The push helper first posts a message to the Server over HTTP, so the
 * inbox then holds it as well as the message already in the server's data. inbox flattens each
 * list row into one string so whole rows can be compared. Screens are reached with MyPostsTest's
 * fromMenu and open helpers and SettingsTest.openOnly.
 */
package com.torlaria.user;

import static com.torlaria.user.MyPostsTest.fromMenu;
import static com.torlaria.user.MyPostsTest.open;
import static com.torlaria.user.MyPostsTest.rows;
import static com.torlaria.user.MyPostsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.torlaria.utils.Constant;
import com.velbefen.R;
import com.velbefen.TestSupport;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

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

	/**
	 * One string per row, "name | number | body | date time"; the stored message, for example,
	 * ends in "| 02-05-2025 10:30 AM".
	 */
	private static List<String> inbox(Message message) {
		List<String> out = new ArrayList<String>();
		for (View row : rows(message.lvMessage)) {
			out.add(text(row, R.id.tv_single_message_name) + " | " + text(row, R.id.tv_single_message_number) + " | "
					+ text(row, R.id.tv_single_message_body) + " | " + text(row, R.id.tv_single_message_date) + " "
					+ text(row, R.id.tv_single_message_time));
		}
		return out;
	}

	/** Sends pushNotification to the server as the app's contact dialog does. */
	private static void push(String senderId, String receiverId, String text) throws Exception {
		// Posts a form body straight to the server's pushNotification handler, so the message
		// exists before the inbox loads.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8765/pushNotification").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// Only spaces are encoded, as '+'; a text containing '&', '=' or '%' would be split or
			// misread by the form parser.
			out.write(("sender_id=" + senderId + "&receiver_id=" + receiverId + "&regId=gcm-amit&message="
					+ text.replace(' ', '+')).getBytes(StandardCharsets.UTF_8));
		}
		// A 200 status means the server accepted the message.
		assertEquals(200, c.getResponseCode());
	}

	// ---- jobs

	@Test
	public void inboxListsMessagesSentToTheUserNewestFirst() throws Exception {
		push("6", "1", "Can you call me");
		Message message = fromMenu("1", "Messages", Message.class);
		List<String> rows = inbox(message);
		// Two rows: the pushed message and the stored one. The pushed one comes first because it
		// is newer. Its date and time are those of the push, so only the start of its row is
		// checked.
		assertEquals(2, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("Sunita Iyer | 9825000006 | Can you call me | "));
		assertEquals("Priya Mehta | 9825000002 | Hello, I can donate blood for your patient. | 02-05-2025 10:30 AM",
				rows.get(1));
	}

	@Test
	public void detailShowsSenderNumberCallsAndIconOpensSendersPosts() {
		Message message = fromMenu("1", "Messages", Message.class);
		View row = rows(message.lvMessage).get(0);
		row.performClick();
		// Tapping a row opens MessageDetail with the sender's profile.
		MessageDetail detail = SettingsTest.openOnly(message, MessageDetail.class);
		View root = detail.getWindow().getDecorView();
		assertEquals("Priya Mehta", text(root, R.id.tv_messagedetail_fname_value));
		assertEquals("O-", text(root, R.id.tv_messagedetail_bloodgroup_value));
		assertEquals("priya@example.com", text(root, R.id.tv_messagedetail_email_value));
		assertEquals("India", text(root, R.id.tv_messagedetail_country_value));
		assertEquals("+91", text(root, R.id.tv_messagedetail_country_code_value));
		assertEquals("Ahmedabad", text(root, R.id.tv_messagedetail_city_value));
		assertEquals("380015", text(root, R.id.tv_messagedetail_zipcode_value));
		detail.findViewById(R.id.tv_messagedetail_contactNumber_value).performClick();
		// Tapping the number starts a call intent to "tel:" plus the number shown.
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:9825000002", call.getDataString());

		// The icon on the same row opens the sender's posts instead of the detail.
		row.findViewById(R.id.iv_single_message_detail).performClick();
		MessageSeekerPost posts = SettingsTest.openOnly(message, MessageSeekerPost.class);
		View post = rows(posts.lvSeeker).get(0);
		assertEquals(1, posts.lvSeeker.getAdapter().getCount());
		assertEquals("Priya Mehta", text(post, R.id.tv_single_seeker_name_value));
		assertEquals("Kavita Shah", text(post, R.id.tv_single_seeker_needer_name));
		assertEquals("O-", text(post, R.id.tv_single_seeker_required_bloodgroup));
		assertEquals("2030-05-12", text(post, R.id.tv_single_seeker_requiredon_datetime));
		assertEquals("3 unit", text(post, R.id.tv_single_seeker_no_of_bottle));
		// Back from the posts must start Message again.
		posts.onBackPressed();
		assertEquals(Message.class.getName(), TestSupport.onlyStarted(posts).getComponent().getClassName());
	}

	@Test
	public void tickedMessagesAreDeletedFromInboxAndServer() throws Exception {
		push("6", "1", "Second");
		Message message = fromMenu("1", "Messages", Message.class);
		// Row 1 is the older, stored message (id "1"), because the newest is listed first.
		rows(message.lvMessage).get(1).findViewById(R.id.cb_single_message_select).performClick();
		// Delete is driven through onOptionsItemSelected with the menu item held in Constant.
		message.onOptionsItemSelected(Constant.menuDelete);
		AlertDialog ask = TestSupport.waitForAlert(R.string.delete_text);
		assertNotNull(ask);
		// Confirming the delete_text question sends the delete. Only the ticked id "1" goes; id
		// "2", the pushed message, stays.
		TestSupport.ok(ask);

		AlertDialog done = TestSupport.waitForAlert(R.string.message_deleted_successfully);
		assertNotNull(done);
		assertNull(server.store().find("messages", "id", "1"));
		assertNotNull(server.store().find("messages", "id", "2"));
		TestSupport.ok(done);
		// OK on the success alert reopens Message, which now lists one row.
		Message again = open(message, Message.class);
		assertEquals(1, inbox(again).size());
		assertTrue(inbox(again).get(0).startsWith("Sunita Iyer"));
	}

	// ---- rules and error paths

	@Test
	public void emptyInboxShowsNoMessageAvailable() {
		// With "3" as fromMenu's first argument the inbox is empty, so the label must become
		// visible with no_message_available.
		final Message message = fromMenu("3", "Messages", Message.class);
		assertTrue(TestSupport.waitFor(() -> message.tvMessage.getVisibility() == View.VISIBLE));
		assertEquals(message.getString(R.string.no_message_available), message.tvMessage.getText().toString());
	}

	@Test
	public void deleteWithNoneTickedSaysSoAndSendsNothing() {
		Message message = fromMenu("1", "Messages", Message.class);
		assertEquals(1, inbox(message).size());
		// With nothing ticked, an alert appears and message 1 stays on the server.
		message.onOptionsItemSelected(Constant.menuDelete);
		AlertDialog alert = TestSupport.waitForAlert(R.string.no_message_for_deletion);
		assertNotNull(alert);
		TestSupport.ok(alert);
		assertNotNull(server.store().find("messages", "id", "1"));
	}

	@Test
	public void senderWithoutPostsShowsNoSeekerResult() throws Exception {
		// The pushed message's sender has no posts, so the posts screen shows the
		// search_result_seeker alert and its error label.
		push("6", "1", "Hi");
		Message message = fromMenu("1", "Messages", Message.class);
		rows(message.lvMessage).get(0).findViewById(R.id.iv_single_message_detail).performClick();
		MessageSeekerPost posts = open(message, MessageSeekerPost.class);
		assertNotNull(TestSupport.waitForAlert(R.string.search_result_seeker));
		assertEquals(View.VISIBLE, posts.tvMessageSeekerError.getVisibility());
	}

	@Test
	public void inboxFetchErrorOffersRetry() throws Exception {
		// The inbox fetch fails while the server is down; OK on its alert after the restart
		// fetches again and fills the list.
		java.io.Closeable down = TestSupport.serverDown(server);
		Message message = fromMenu("1", "Messages", Message.class);
		AlertDialog error = TestSupport.waitForAlert(R.string.error_message_data);
		assertNotNull(error);
		down.close();
		server = TestSupport.startServer();
		TestSupport.ok(error);
		assertEquals(1, inbox(message).size());
	}
}
