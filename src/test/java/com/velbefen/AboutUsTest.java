/*
 * Checks that the About Us screen, opened from the launcher's sliding menu, loads its page text
 * from the test server and keeps it in Constant.strAboutUs, so a later opening needs no server. On
 * a failed load it shows an error alert, and OK on that alert retries the load. Each test starts
 * from reset Constant state and a freshly seeded server, which tearDown stops.
 */
package com.velbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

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
public class AboutUsTest {

	private Server server;

	@Before
	public void setUp() throws Exception {
		// Reset comes first so that a page cached by an earlier test cannot satisfy these
		// assertions.
		TestSupport.resetConstant();
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static AboutUs openFromMenu() {
		Seeker seeker = Robolectric.buildActivity(Seeker.class).setup().get();
		TestSupport.tapMenu(seeker, "About Us");
		// The menu tap only records the start, so the screen is built here from the recorded
		// intent.
		Intent intent = shadowOf(seeker).getNextStartedActivity();
		return Robolectric.buildActivity(AboutUs.class, intent).setup().get();
	}

	@Test
	public void pageComesFromServerOnceAndIsKept() {
		AboutUs first = openFromMenu();
		assertTrue(TestSupport.waitFor(() -> first.tvAboutus.getText().length() > 0));
		String page = server.store().rows("pages").stream()
				.filter(r -> "about-us".equals(r.get("type"))).findFirst().get().get("page_content");
		assertEquals(page, first.tvAboutus.getText().toString());
		assertEquals(page, Constant.strAboutUs);

		// With the server stopped, the second screen can only show the page from the cached
		// Constant value.
		server.stop();
		AboutUs second = openFromMenu();
		assertEquals(page, second.tvAboutus.getText().toString());
	}

	@Test
	public void serverFailureShowsAlertAndOkRetries() throws Exception {
		server.stop();
		AboutUs aboutUs = openFromMenu();
		AlertDialog error = TestSupport.waitForAlert(R.string.error_aboutus_data);
		assertNotNull(error);
		assertEquals("", Constant.strAboutUs);

		server = TestSupport.startServer();
		TestSupport.ok(error);
		assertTrue(TestSupport.waitFor(() -> aboutUs.tvAboutus.getText().length() > 0));
	}
}
