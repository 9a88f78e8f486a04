/*
 * Checks that the Disclaimer menu entry opens the TermsCondition screen titled Disclaimer, which
 * loads its text from the test server once and keeps it in Constant.strDisclaimer. On a failed
 * load the screen shows a titled error alert, and OK retries, filling both the view and the cached
 * value.
 */
package com.velbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.torlaria.seekers.Seeker;
import com.torlaria.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class DisclaimerTest {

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

	private static TermsCondition openFromMenu() {
		Seeker seeker = Robolectric.buildActivity(Seeker.class).setup().get();
		TestSupport.tapMenu(seeker, "Disclaimer");
		// TermsCondition serves the Disclaimer entry; the title asserted below shows which page it
		// opened.
		return Robolectric.buildActivity(TermsCondition.class, shadowOf(seeker).getNextStartedActivity()).setup().get();
	}

	@Test
	public void pageComesFromServerOnceAndIsKept() {
		final TermsCondition first = openFromMenu();
		assertEquals("Disclaimer", first.getSupportActionBar().getTitle().toString());
		assertTrue(TestSupport.waitFor(() -> first.tvDesclaimer.getText().length() > 0));
		// The expected text is read from the seeded store, so the test follows whatever the seed
		// holds.
		String page = server.store().find("pages", "type", "disclaimer").get("page_content");
		assertEquals(page, first.tvDesclaimer.getText().toString());
		assertEquals(page, Constant.strDisclaimer);

		server.stop();
		TermsCondition second = openFromMenu();
		assertEquals(page, second.tvDesclaimer.getText().toString());
	}

	@Test
	public void serverFailureShowsAlertAndOkRetries() throws Exception {
		server.stop();
		final TermsCondition terms = openFromMenu();
		AlertDialog error = TestSupport.waitForAlert(R.string.error_disclaimer_data);
		assertNotNull(error);
		assertEquals("Disclaimer", TestSupport.title(error));
		// The cache stays empty after the failure; the retry below fills it.
		assertEquals("", Constant.strDisclaimer);

		server = TestSupport.startServer();
		// The server is restarted before OK is pressed, so the retried request can succeed.
		TestSupport.ok(error);
		assertTrue(TestSupport.waitFor(() -> terms.tvDesclaimer.getText().length() > 0));
		assertEquals(server.store().find("pages", "type", "disclaimer").get("page_content"), Constant.strDisclaimer);
	}
}
