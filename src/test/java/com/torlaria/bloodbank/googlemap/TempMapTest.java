/*
 * One Robolectric test checks that, with a stored login, tapping an item marker's info window on
 * the map opens that item's own detail screen for both the seeker and the donor lists.
 * openFirstItem starts TempMap from a list's map menu item, zooms in and clicks the first untitled
 * marker. The seeker list is loaded first through the location alert and settings result, and the
 * donors list then reuses the location kept in Constant.
 */
package com.torlaria.bloodbank.googlemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.torlaria.donor.Donor;
import com.torlaria.donor.DonorDetail;
import com.torlaria.seekers.AddSeekerDetail;
import com.torlaria.seekers.Seeker;
import com.torlaria.slidingmenu.BaseSlidingActivity;
import com.torlaria.utils.Constant;
import com.velbefen.R;
import com.velbefen.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class TempMapTest {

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

	/** The list's map menu item, then the first item's marker and its info window, zoomed in. */
	private static Intent openFirstItem(BaseSlidingActivity list) {
		list.onOptionsItemSelected(Constant.menuMap);
		Intent intent = shadowOf(list).getNextStartedActivity();
		// Clearing the queue leaves only what the map itself starts for the onlyStarted check.
		shadowOf(list).clearNextStartedActivities();
		TempMap tempMap = Robolectric.buildActivity(TempMap.class, intent).setup().get();
		GoogleMap map = ((SupportMapFragment) tempMap.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		map.moveCamera(CameraUpdateFactory.zoomTo(18));
		for (Marker m : map.getMarkers()) {
			// Only untitled markers are taken as items, so any marker with a title is skipped; if
			// every marker has a title the method fails with an AssertionError.
			if (m.getTitle() == null) {
				map.clickMarker(m);
				map.clickInfoWindow(m);
				return TestSupport.onlyStarted(tempMap);
			}
		}
		throw new AssertionError("no item marker");
	}

	@Test
	public void loggedInInfoWindowOpensTheSeekerOrDonorOnce() {
		TestSupport.storeLogin("2", "Priya", "priya@example.com", "priya123");
		TestSupport.setDeviceLocation(23.0225, 72.5714);
		final Seeker seeker = Robolectric.buildActivity(Seeker.class).setup().get();
		TestSupport.ok(TestSupport.waitForAlert(R.string.current_location_not_available));
		// Feeding RESULT_OK back for the settings request lets the seeker read the device location
		// and load its list.
		shadowOf(seeker).receiveResult(shadowOf(seeker).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, null);
		assertTrue(TestSupport.waitFor(() -> seeker.seekerAdapter != null));
		shadowOf(seeker).clearNextStartedActivities();
		assertEquals(AddSeekerDetail.class.getName(), openFirstItem(seeker).getComponent().getClassName());

		// the location is known now: Donors loads at once
		TestSupport.tapMenu(seeker, "Donors");
		// No alert is answered here: Constant still holds the location from the seeker step, so
		// Donors loads directly.
		final Donor donor = Robolectric.buildActivity(Donor.class, shadowOf(seeker).getNextStartedActivity())
				.setup().get();
		assertTrue(TestSupport.waitFor(() -> donor.donorAdapter != null));
		shadowOf(donor).clearNextStartedActivities();
		assertEquals(DonorDetail.class.getName(), openFirstItem(donor).getComponent().getClassName());
	}
}
