/*
 * Robolectric tests for how the Seekers list gets the device position and loads seekers from the
 * test server. Every test sees the current-location alert on launch; once it is answered with a
 * device position set, the coordinates land in Constant and a request fills the list with seekers
 * inside the radius. Other tests cover a radius preference, no device position, a refresh from the
 * list footer, a failed request retried from its error alert, and a position with no seekers near
 * it. Progress dialogs are counted to tell a location lookup alone from a lookup followed by a
 * request.
 */
package com.torlaria.seekers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torlaria.utils.Constant;
import com.velbefen.CustomProgress;
import com.velbefen.R;
import com.velbefen.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class SeekerListTest {

	/**
	 * Reassigned when a test restarts the server, so tearDown stops whichever server is current.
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

	/** Launches Seekers and answers the location alert with the device at that point. */
	private Seeker openAt(double lat, double lng) {
		TestSupport.setDeviceLocation(lat, lng);
		Seeker seeker = Robolectric.buildActivity(Seeker.class).setup().get();
		TestSupport.waitForAlert(R.string.current_location_not_available);
		TestSupport.answerLocationAlert(seeker);
		return seeker;
	}

	/**
	 * True only once both the ListView and the activity hold an adapter.
	 */
	private static boolean listed(Seeker seeker) {
		return seeker.lvSeeker.getAdapter() != null && seeker.seekerAdapter != null;
	}

	/** How many progress dialogs were shown: the location lookup's and one a server request. */
	private static long progresses() {
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CustomProgress).count();
	}

	/** Each row's shown texts: name, patient, group, date, units, distance. */
	private static List<String> row(ListView list, int position) {
		View v = list.getAdapter().getView(position, null, list);
		List<String> texts = new ArrayList<String>();
		for (int id : new int[] { R.id.tv_single_seeker_name_value, R.id.tv_single_seeker_needer_name,
				R.id.tv_single_seeker_required_bloodgroup, R.id.tv_single_seeker_requiredon_datetime,
				R.id.tv_single_seeker_no_of_bottle, R.id.tv_single_seeker_distance }) {
			texts.add(((TextView) v.findViewById(id)).getText().toString());
		}
		return texts;
	}

	@Test
	public void locationStepFillsCoordinatesAndListsSeekersInRadius() {
		Seeker seeker = Robolectric.buildActivity(Seeker.class).setup().get();
		// Set after launch but before the alert is answered, so it is read only when the settings
		// screen returns.
		TestSupport.setDeviceLocation(23.0225, 72.5714);
		TestSupport.ok(TestSupport.waitForAlert(R.string.current_location_not_available));
		// OK on the alert starts the location settings screen for result with request code 2; that
		// result is then delivered back with code 0.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(seeker).peekNextStartedActivityForResult().intent.getAction());
		assertEquals(2, shadowOf(seeker).peekNextStartedActivityForResult().requestCode);
		shadowOf(seeker).receiveResult(shadowOf(seeker).getNextStartedActivityForResult().intent,
				0, null);

		assertTrue(TestSupport.waitFor(() -> listed(seeker)));
		assertEquals(2, progresses());
		assertEquals("23.0225", Constant.userCurrentLat);
		assertEquals("72.5714", Constant.userCurrentLng);
		assertEquals(5, Constant.seekerDataDetail.size());
		List<String> first = row(seeker.lvSeeker, 0);
		assertEquals(6, first.size());
		// Dates show as two-digit day and month and a four-digit year, units end in " unit" and
		// distances in " KM".
		assertTrue(first.get(3).matches("\\d\\d-\\d\\d-\\d{4}"));
		assertTrue(first.get(4).endsWith(" unit"));
		assertTrue(first.get(5).endsWith(" KM"));
		// No radius preference is stored in this test, and every loaded seeker is at most 50 km
		// away.
		for (SeekerGetSet s : Constant.seekerDataDetail) {
			assertTrue(Double.parseDouble(s.distance) <= 50);
		}
	}

	@Test
	public void radiusPreferenceLimitsTheList() {
		// The radius is stored as the string "2" under RADIUS_PREF; only two seed seekers lie
		// within it.
		TestSupport.context().getSharedPreferences(Constant.RADIUS_PREF, Context.MODE_MULTI_PROCESS)
				.edit().putString(Constant.RADIUS, "2").commit();
		Seeker seeker = openAt(23.0225, 72.5714);
		assertTrue(TestSupport.waitFor(() -> listed(seeker)));
		assertEquals(2, Constant.seekerDataDetail.size());
		// The second row of the two, at 0.75 km.
		assertEquals(List.of("Amit Shah", "Mohan Lal", "B+", "08-05-2030", "1 unit", "0.75 KM"),
				row(seeker.lvSeeker, 1));
	}

	@Test
	public void withoutDeviceLocationCoordinatesStayEmptyAndNothingIsRequested() {
		// No device position is set, so the lookup finds nothing.
		Seeker seeker = Robolectric.buildActivity(Seeker.class).setup().get();
		TestSupport.waitForAlert(R.string.current_location_not_available);
		TestSupport.answerLocationAlert(seeker);
		// The alert shown after answering is awaited until it closes, so the checks below run once
		// the lookup has ended.
		AlertDialog lookup = TestSupport.latestAlert();
		assertTrue(TestSupport.waitFor(() -> !lookup.isShowing()));
		// Only the lookup's progress is shown: with empty coordinates no request is sent and no
		// adapter is set.
		assertEquals(1, progresses());
		assertEquals("", Constant.userCurrentLat);
		assertEquals("", Constant.userCurrentLng);
		assertNull(seeker.seekerAdapter);
	}

	@Test
	public void footerRefreshAsksThenReloads() throws Exception {
		Seeker seeker = openAt(23.0225, 72.5714);
		assertTrue(TestSupport.waitFor(() -> listed(seeker)));
		// One seed row is removed on the server, so a reload gives four rows instead of five.
		server.store().rows("seekers").removeIf(r -> "3".equals(r.get("seekerId")));

		// The footer's refresh icon asks first; the list reloads only after OK.
		seeker.seekerFooterView.findViewById(R.id.iv_list_footer_refresh).performClick();
		AlertDialog ask = TestSupport.waitForAlert(R.string.seeker_data_refreshing_now);
		assertNotNull(ask);
		TestSupport.ok(ask);
		assertTrue(TestSupport.waitFor(() -> Constant.seekerDataDetail.size() == 4));
	}

	@Test
	public void unreachableServerShowsErrorAndOkRetries() throws Exception {
		// The server is down from launch, so the first request fails and the list stays empty.
		java.io.Closeable down = TestSupport.serverDown(server);
		Seeker seeker = openAt(23.0225, 72.5714);
		AlertDialog error = TestSupport.waitForAlert(R.string.error_seeker_data);
		assertNotNull(error);
		assertFalse(listed(seeker));

		down.close();
		server = TestSupport.startServer();
		// OK on the error alert sends the request again, now to the restarted server.
		TestSupport.ok(error);
		assertTrue(TestSupport.waitFor(() -> listed(seeker)));
	}

	@Test
	public void noSeekerInRangeShowsSearchResultAlertAndErrorText() {
		// A point far from the seed data, so no seeker falls within the radius; the alert and the
		// error text carry the same string.
		Seeker seeker = openAt(10.0, 10.0);
		assertNotNull(TestSupport.waitForAlert(R.string.search_result_seeker));
		assertEquals(View.VISIBLE, seeker.tvSeekerError.getVisibility());
		assertEquals(TestSupport.context().getString(R.string.search_result_seeker),
				seeker.tvSeekerError.getText().toString());
	}
}
