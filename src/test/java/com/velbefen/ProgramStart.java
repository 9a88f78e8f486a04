/*
 * Runs the app's launch under Robolectric and prints what a user would see rather than asserting
 * it. It prints the location alert's message, the screen title and the menu titles. Then it prints
 * either each seeker row's fields or the alert shown in place of the list. It owns its server and
 * stops it in finally, since the class has no @Before or @After.
 */
package com.velbefen;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torlaria.seekers.Seeker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Server;

/**
 * The program's start in its host (README): the server stand-in, a device location, the launcher
 * screen, the location alert answered as a user would, then what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

	@Test
	public void run() throws Exception {
		Server server = TestSupport.startServer();
		try {
			TestSupport.setDeviceLocation(23.0225, 72.5714);
			Seeker seeker = Robolectric.buildActivity(Seeker.class).setup().get();
			TestSupport.waitForAlert(R.string.current_location_not_available);
			System.out.println("Alert: " + TestSupport.message(TestSupport.latestAlert()) + " -> OK");
			TestSupport.answerLocationAlert(seeker);
			// Stops waiting once rows exist, or once a shown dialog other than the CustomProgress
			// spinner appears, which means the load ended in an alert.
			TestSupport.waitFor(() -> seeker.seekerAdapter != null
					|| !TestSupport.latestAlert().getClass().equals(com.velbefen.CustomProgress.class)
					&& TestSupport.latestAlert().isShowing());

			System.out.println("Title: " + seeker.getSupportActionBar().getTitle());
			System.out.println("Menu: " + TestSupport.menuTitles(seeker));
			ListView list = seeker.lvSeeker;
			// A null adapter after the wait means the list never loaded, so only the alert's
			// message is printed.
			if (seeker.seekerAdapter == null) {
				AlertDialog alert = TestSupport.latestAlert();
				System.out.println("Alert: " + TestSupport.message(alert));
				return;
			}
			for (int i = 0; i < seeker.seekerAdapter.getCount(); i++) {
				View row = seeker.seekerAdapter.getView(i, null, list);
				StringBuilder line = new StringBuilder("Row:");
				// The six row fields, printed in this order and separated by bars.
				for (int id : new int[] { R.id.tv_single_seeker_name_value,
						R.id.tv_single_seeker_needer_name, R.id.tv_single_seeker_required_bloodgroup,
						R.id.tv_single_seeker_requiredon_datetime, R.id.tv_single_seeker_no_of_bottle,
						R.id.tv_single_seeker_distance }) {
					line.append(" | ").append(((TextView) row.findViewById(id)).getText());
				}
				System.out.println(line);
			}
		} finally {
			server.stop();
		}
	}
}
