/*
 * Checks the launcher as a logged-out user first sees it without a device location. It expects the
 * Seekers title, the full logged-out menu in order, and the alert that the current location is
 * unavailable, with Constant.userCurrentLat left empty.
 */
package com.velbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;

import com.torlaria.seekers.Seeker;
import com.torlaria.utils.Constant;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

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

	@Test
	public void launcherShowsSeekersLoggedOutMenuAndLocationAlert() {
		Seeker seeker = Robolectric.buildActivity(Seeker.class).setup().get();
		// Idles the main looper until some dialog exists, so startup work has run before the title
		// and menu are read.
		TestSupport.waitFor(() -> TestSupport.latestAlert() != null);

		assertEquals("Seekers", seeker.getSupportActionBar().getTitle().toString());
		assertEquals(List.of("Seekers", "Donors", "Blood Banks", "Registration", "Login",
				"Supporters", "How to Support?", "Volunteers", "Share", "User Guide", "Disclaimer",
				"About Us"), TestSupport.menuTitles(seeker));
		AlertDialog alert = TestSupport.waitForAlert(R.string.current_location_not_available);
		assertNotNull(alert);
		// No device location was set, so no latitude reached Constant.
		assertEquals("", Constant.userCurrentLat);
	}
}
