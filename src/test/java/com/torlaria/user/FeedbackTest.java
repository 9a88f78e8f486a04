/*
 * Robolectric tests of the Feedback screen, reached from the menu through MyPostsTest's fromMenu
 * helper. A complete form is stored as one feedback row and opens Seeker after OK. A blank subject
 * or message is rejected before anything reaches the server. Each test gets a reset Constant and a
 * fresh Server.
 */
package com.torlaria.user;

import static com.torlaria.user.MyPostsTest.fromMenu;
import static com.torlaria.user.MyPostsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.torlaria.seekers.Seeker;
import com.velbefen.R;
import com.velbefen.TestSupport;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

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

	private static void send(Feedback feedback, String subject, String message) {
		((EditText) feedback.findViewById(R.id.et_feedback_subject)).setText(subject);
		((EditText) feedback.findViewById(R.id.et_feedback_message)).setText(message);
		// Clicks send without idling; callers wait for the resulting alert themselves.
		feedback.findViewById(R.id.btn_feedback_send).performClick();
	}

	@Test
	public void sendRecordsFeedbackClearsFieldsAndOkOpensSeekers() {
		Feedback feedback = fromMenu("1", "Feedback", Feedback.class);
		((CheckBox) feedback.findViewById(R.id.cb_feedback_useful)).setChecked(true);
		send(feedback, "Great app", "Found a donor in an hour.");

		AlertDialog done = TestSupport.waitForAlert(R.string.feedback_send_successfully);
		assertNotNull(done);
		assertEquals(1, server.store().rows("feedback").size());
		Map<String, String> row = server.store().rows("feedback").get(0);
		assertEquals("1", row.get("userid"));
		assertEquals("Great app", row.get("subject"));
		assertEquals("Found a donor in an hour.", row.get("feedback"));
		assertEquals("1", row.get("status"));
		// Both fields are cleared after a successful send.
		assertEquals("", feedback.etSubject.getText().toString());
		assertEquals("", feedback.etMessage.getText().toString());
		TestSupport.ok(done);
		open(feedback, Seeker.class);
	}

	@Test
	public void subjectAndMessageAreRequired() throws Exception {
		Feedback feedback = fromMenu("1", "Feedback", Feedback.class);
		// A subject of two spaces is rejected, so the check trims before testing for empty.
		send(feedback, "  ", "Some text");
		AlertDialog alert = TestSupport.waitForAlert(R.string.enter_subject);
		assertNotNull(alert);
		TestSupport.ok(alert);

		// Once the subject passes, a message of one space is rejected the same way.
		send(feedback, "Subject", " ");
		assertNotNull(TestSupport.waitForAlert(R.string.enter_messsage));
		// The pause and the final wait let any request that the second send might have started
		// reach the server before the table is checked as empty.
		Thread.sleep(500);
		TestSupport.waitFor(() -> true);
		assertTrue(server.store().rows("feedback").isEmpty());
	}
}
