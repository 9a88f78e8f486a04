/*
 * Robolectric tests for the three info screens reached from the Seeker sliding menu: Supporters,
 * How to Support and User Guide. A local test server is started before each test and stopped after
 * it. The open helper taps a menu entry and builds the activity from the intent that Seeker
 * started. The rows helper turns every adapter row into "title: description" strings, and each
 * test compares those strings with the server's data. The tests also cover the contact dialog's
 * call, website and mail actions, reuse of loaded lists once the server is gone, and retry from
 * the error alerts.
 */
package com.midabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midabex.addsupport.AddSupport;
import com.midabex.supporters.Supporters;
import com.midabex.userguide.UserGuide;
import com.torlaria.seekers.Seeker;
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

/** Supporters, How to Support and User Guide: lists from the server, shown from the sliding menu. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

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

	/**
	 * setup() runs the full create, start and resume cycle for Seeker. The next activity Seeker
	 * started is then built as cls, so the menu entry must lead to that class.
	 */
	static <T extends Activity> T open(String entry, Class<T> cls) {
		Seeker seeker = Robolectric.buildActivity(Seeker.class).setup().get();
		TestSupport.tapMenu(seeker, entry);
		return Robolectric.buildActivity(cls, shadowOf(seeker).getNextStartedActivity()).setup().get();
	}

	static ListView list(Activity a) {
		// All three screens use the lv_user_guide id for their list, so one lookup serves each of
		// them.
		return (ListView) a.findViewById(R.id.lv_user_guide);
	}

	static boolean loaded(Activity a) {
		// A non-null adapter counts as loaded, which is what the waitFor polls check.
		return list(a).getAdapter() != null;
	}

	/** Each row as "title: description"; waits for the image of the last row. */
	static List<String> rows(Activity a, int title, int description, int image) {
		// Each row is built with getView(i, null, lv), so the helper does not depend on the
		// ListView having laid out any children.
		ListView lv = list(a);
		List<String> out = new ArrayList<String>();
		// row keeps the last row built. With an empty adapter it stays null and the image lookup
		// below throws, so callers need at least one row.
		View row = null;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			row = lv.getAdapter().getView(i, null, lv);
			out.add(((TextView) row.findViewById(title)).getText() + ": " + ((TextView) row.findViewById(description)).getText());
		}
		// Only the last row's image is awaited, and a timeout fails the test here.
		assertTrue(TestSupport.waitForImage((ImageView) row.findViewById(image)));
		return out;
	}

	static Dialog contact(Supporters s, int i) {
		// Clicking the contact icon on a row built straight from the adapter opens the dialog, and
		// getLatestDialog picks up the one just shown.
		list(s).getAdapter().getView(i, null, list(s)).findViewById(R.id.iv_contact_single_supporters).performClick();
		return ShadowDialog.getLatestDialog();
	}

	static void pick(Dialog contact, int i) {
		// The position indexes the dialog's list rows, and each row's action depends on which
		// fields the supporter has.
		shadowOf((ListView) contact.findViewById(R.id.lv_contact_dialog)).performItemClick(i);
	}

	@Test
	public void supportersListAndContactCallsMailsAndOpensWebsite() {
		// The login is stored before the screen opens, because the mail asserted below carries
		// this user's address as the sender.
		TestSupport.storeLogin("2", "Priya", "priya@example.com", "priya123");
		final Supporters s = open("Supporters", Supporters.class);
		assertTrue(TestSupport.waitFor(() -> loaded(s)));
		assertEquals(List.of("Lifeline Foundation: Organises blood donation camps across Gujarat.",
				"City Rotary Club: Runs a voluntary donor registry and helps families find donors."),
				rows(s, R.id.tv_title_single_supporters, R.id.tv_description_single_supporters, R.id.iv_single_supporters));

		// For the first supporter, position 1 starts a call and position 3 opens its website.
		pick(contact(s, 0), 1);
		Intent call = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:917926500002", call.getDataString());
		pick(contact(s, 0), 3);
		Intent web = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://lifeline.example.org", web.getDataString());

		// the second supporter has one number: its rows are number, e-mail, website
		pick(contact(s, 1), 1);
		// Mail is sent only after the confirmation alert is accepted, and the sent alert follows
		// the server's reply.
		TestSupport.ok(TestSupport.waitForAlert(R.string.email_msg_confirmation));
		assertNotNull(TestSupport.waitForAlert(R.string.email_sent_to_user));
		// get(0) reads the first stored mail, so this test expects no mail in the store before it
		// runs.
		Map<String, String> mail = server.store().rows("mails").get(0);
		assertEquals(List.of("rotary@example.org", "priya@example.com", "supporter"),
				List.of(mail.get("toEmail"), mail.get("fromEmail"), mail.get("page")));
		// The second supporter has no second number, so its website sits at position 2, not 3.
		pick(contact(s, 1), 2);
		assertEquals("http://rotary.example.org", shadowOf(s).getNextStartedActivity().getDataString());
	}

	@Test
	public void howToSupportAndUserGuideLoadOncePerRun() {
		final AddSupport support = open("How to Support?", AddSupport.class);
		assertTrue(TestSupport.waitFor(() -> loaded(support)));
		List<String> items = rows(support, R.id.tv_title_single_user_guide, R.id.tv_description_single_user_guide,
				R.id.iv_single_user_guide);
		assertEquals(List.of("Organise a camp: Host a blood donation camp at your office, school or college.",
				"Spread the word: Share the app with friends and family so more donors can be found."), items);

		final UserGuide guide = open("User Guide", UserGuide.class);
		// Both screens fill the same list id and row layout ids, so the same rows call reads
		// either of them.
		assertTrue(TestSupport.waitFor(() -> loaded(guide)));
		List<String> steps = rows(guide, R.id.tv_title_single_user_guide, R.id.tv_description_single_user_guide,
				R.id.iv_single_user_guide);
		assertEquals(3, steps.size());
		assertEquals("Find seekers: The Seekers list shows blood requirements near you; tap a row to see the details.",
				steps.get(0));

		// opened again: shown from what was loaded, without asking the (now stopped) server
		server.stop();
		// The server is stopped and there is no wait for loading, so matching rows show that the
		// list loaded earlier is reused by a new activity instance.
		AddSupport supportAgain = open("How to Support?", AddSupport.class);
		assertEquals(items, rows(supportAgain, R.id.tv_title_single_user_guide, R.id.tv_description_single_user_guide,
				R.id.iv_single_user_guide));
		UserGuide guideAgain = open("User Guide", UserGuide.class);
		assertEquals(steps, rows(guideAgain, R.id.tv_title_single_user_guide, R.id.tv_description_single_user_guide,
				R.id.iv_single_user_guide));
	}

	@Test
	public void failuresOfferRetryThatLoadsTheList() throws Exception {
		// Closing the returned handle ends the outage, but the test still starts a fresh server
		// afterwards.
		java.io.Closeable down = TestSupport.serverDown(server);
		final Supporters supporters = open("Supporters", Supporters.class);
		AlertDialog supportersError = TestSupport.waitForAlert(R.string.error_supporters_data);
		final AddSupport support = open("How to Support?", AddSupport.class);
		AlertDialog supportError = TestSupport.waitForAlert(R.string.error_add_support_data);
		final UserGuide guide = open("User Guide", UserGuide.class);
		// All three error alerts appear while the server is down, each with its own message.
		AlertDialog guideError = TestSupport.waitForAlert(R.string.error_user_guide_data);
		assertNotNull(supportersError);
		assertNotNull(supportError);
		assertNotNull(guideError);

		down.close();
		// The new server is reassigned to the field, so tearDown stops it.
		server = TestSupport.startServer();
		// Accepting each error alert retries that screen's request against the new server.
		TestSupport.ok(supportersError);
		TestSupport.ok(supportError);
		TestSupport.ok(guideError);
		assertTrue(TestSupport.waitFor(() -> loaded(supporters) && loaded(support) && loaded(guide)));
		// The counts 2, 2 and 3 match the lists that the other tests read in full.
		assertEquals(List.of(2, 2, 3), List.of(list(supporters).getAdapter().getCount(),
				list(support).getAdapter().getCount(), list(guide).getAdapter().getCount()));
	}
}
