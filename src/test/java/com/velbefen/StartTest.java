package com.velbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.torlaria.seekers.Seeker;
import com.torlaria.utils.Constant;

import java.util.ArrayList;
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

	/** The sliding menu's entries, as the rows show them. */
	static List<String> menuEntries(Seeker activity) {
		ListFragment menu = (ListFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.menu_frame);
		ListAdapter adapter = menu.getListAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView title = (TextView) adapter.getView(i, null, menu.getListView())
					.findViewById(R.id.row_title);
			titles.add(title.getText().toString());
		}
		return titles;
	}

	@Test
	public void launcherShowsSeekersLoggedOutMenuAndLocationAlert() {
		Seeker seeker = Robolectric.buildActivity(Seeker.class).setup().get();
		TestSupport.waitFor(() -> TestSupport.latestAlert() != null);

		assertEquals("Seekers", seeker.getSupportActionBar().getTitle().toString());
		assertEquals(List.of("Seekers", "Donors", "Blood Banks", "Registration", "Login",
				"Supporters", "How to Support?", "Volunteers", "Share", "User Guide", "Disclaimer",
				"About Us"), menuEntries(seeker));
		AlertDialog alert = TestSupport.waitForAlert(R.string.current_location_not_available);
		assertNotNull(alert);
		assertEquals("", Constant.userCurrentLat);
	}
}
