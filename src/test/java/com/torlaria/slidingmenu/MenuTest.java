/*
 * Robolectric tests of the sliding menu that the app's screens share. They check which screen each
 * entry starts and when the current screen finishes. They also check how a stored login changes
 * the entries and the action-bar welcome, what Logout and Share do, and that screens holding a
 * LocationClient disconnect it when destroyed. Each test builds a fresh Seeker through
 * Robolectric, taps entries by title through TestSupport.tapMenu and reads the started intents
 * from the activity shadow. setUp and tearDown wrap every test with a Constant reset, a started
 * Server and its stop.
 */
package com.torlaria.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.android.gms.location.LocationClient;
import com.midabex.addsupport.AddSupport;
import com.midabex.supporters.Supporters;
import com.midabex.userguide.UserGuide;
import com.midabex.volunteer.Volunteer;
import com.torlaria.seekers.Seeker;
import com.torlaria.utils.Constant;
import com.velbefen.AboutUs;
import com.velbefen.TestSupport;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * The Server the screens talk to during a test; setUp replaces it before each test and
	 * tearDown stops it.
	 */
	private Server server;

	@Before
	public void setUp() throws Exception {
		// Resets Constant before the server starts, so static values a previous test wrote, such
		// as a registration id, do not carry into this one.
		TestSupport.resetConstant();
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void entryOpensItsScreenAndFinishesTheCurrentOneButNotItself() {
		Seeker seeker = Robolectric.buildActivity(Seeker.class).setup().get();
		// Tapping the entry of the screen already shown must not finish that screen; the About Us
		// check at the end adds that it starts nothing either.
		TestSupport.tapMenu(seeker, "Seekers");
		assertFalse(seeker.isFinishing());

		TestSupport.tapMenu(seeker, "About Us");
		Intent next = shadowOf(seeker).getNextStartedActivity();
		assertEquals(AboutUs.class.getName(), next.getComponent().getClassName());
		assertTrue(seeker.isFinishing());

		AboutUs aboutUs = Robolectric.buildActivity(AboutUs.class, next).setup().get();
		// Setup may have queued intents on the new screen; clearing them means the assertNull
		// below sees only what the tap starts.
		shadowOf(aboutUs).clearNextStartedActivities();
		TestSupport.tapMenu(aboutUs, "About Us");
		assertNull(shadowOf(aboutUs).getNextStartedActivity());
		assertFalse(aboutUs.isFinishing());
	}

	@Test
	public void ownEntryKeepsSupportersHowToSupportVolunteersAndUserGuide() {
		// screens and entries are parallel lists: index i pairs an activity class with the menu
		// title that opens it, e.g. index 1 pairs AddSupport with "How to Support?".
		List<Class<? extends FragmentActivity>> screens = List.of(Supporters.class, AddSupport.class,
				Volunteer.class, UserGuide.class);
		List<String> entries = List.of("Supporters", "How to Support?", "Volunteers", "User Guide");
		for (int i = 0; i < screens.size(); i++) {
			// A new Seeker on each pass, so every entry is tapped from the same starting state.
			Seeker seeker = Robolectric.buildActivity(Seeker.class).setup().get();
			TestSupport.tapMenu(seeker, entries.get(i));
			Intent next = shadowOf(seeker).getNextStartedActivity();
			assertEquals(screens.get(i).getName(), next.getComponent().getClassName());
			FragmentActivity screen = Robolectric.buildActivity(screens.get(i), next).setup().get();
			shadowOf(screen).clearNextStartedActivities();
			TestSupport.tapMenu(screen, entries.get(i));
			// The entry title is the assertion message, so a failure names the menu entry that
			// misbehaved.
			assertNull(entries.get(i), shadowOf(screen).getNextStartedActivity());
			assertFalse(entries.get(i), screen.isFinishing());
		}
	}

	/** Seekers' About Us entry: a screen that is none of the entries tapped next. */
	static FragmentActivity aboutUs() {
		// The About Us screen is built from the exact intent the Seekers menu started, so it
		// carries whatever that tap put in it.
		Seeker seeker = Robolectric.buildActivity(Seeker.class).setup().get();
		TestSupport.tapMenu(seeker, "About Us");
		return Robolectric.buildActivity(AboutUs.class, shadowOf(seeker).getNextStartedActivity()).setup().get();
	}

	@Test
	public void eachEntryStartsItsScreenOnce() {
		FragmentActivity from = aboutUs();
		for (String entry : List.of("Seekers", "Donors", "Blood Banks", "Registration", "Login", "Supporters",
				"How to Support?", "Volunteers", "User Guide", "Disclaimer")) {
			TestSupport.tapMenu(from, entry);
			// Every entry must yield a started intent from TestSupport.onlyStarted; the entry name
			// labels any failure.
			assertNotNull(entry, TestSupport.onlyStarted(from));
		}
		// The account entries appear only with a stored login, and the menu is built at setup, so
		// a new About Us screen is built after the login is stored.
		TestSupport.storeLogin("1", "Amit", "amit@example.com", "amit123");
		from = aboutUs();
		for (String entry : List.of("My Posts", "Messages", "Settings", "Feedback")) {
			TestSupport.tapMenu(from, entry);
			assertNotNull(entry, TestSupport.onlyStarted(from));
		}
	}

	@Test
	public void screensReleaseTheirLocationClientAtDestroy() throws Exception {
		// Settings is an account entry, so a login is stored before the Seeker is built.
		TestSupport.storeLogin("1", "Amit", "amit@example.com", "amit123");
		ActivityController<? extends Activity> seeker = Robolectric.buildActivity(Seeker.class).setup();
		// Seekers comes last because its controller is the source of every other tap and its own
		// pass destroys it.
		for (String entry : List.of("Donors", "Blood Banks", "Volunteers", "Settings", "Seekers")) {
			ActivityController<? extends Activity> screen = seeker;
			if (!entry.equals("Seekers")) {
				TestSupport.tapMenu((FragmentActivity) seeker.get(), entry);
				Intent next = shadowOf(seeker.get()).getNextStartedActivity();
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup();
			}
			LocationClient client = null;
			// Reflection covers only the concrete class's own declared fields, not superclass
			// fields. If several fields are of LocationClient type, the last one wins. If none is,
			// client stays null and the check below fails with a NullPointerException.
			for (Field f : screen.get().getClass().getDeclaredFields()) {
				if (f.getType() == LocationClient.class) {
					f.setAccessible(true);
					client = (LocationClient) f.get(screen.get());
				}
			}
			// Runs queued main-looper tasks so connection callbacks have run before the connection
			// is checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(entry, client.isConnected());
			// Takes the screen through pause and stop to destroy, after which the client must
			// report itself disconnected.
			screen.pause().stop().destroy();
			assertFalse(entry, client.isConnected());
		}
	}

	@Test
	public void storedLoginGivesLoggedInMenuAndWelcome() {
		TestSupport.storeLogin("1", "Amit", "amit@example.com", "amit123");
		Seeker seeker = Robolectric.buildActivity(Seeker.class).setup().get();

		// The logged-in menu has fifteen titles in this exact order, with the account entries and
		// Logout between Blood Banks and Supporters.
		assertEquals(List.of("Seekers", "Donors", "Blood Banks", "My Posts", "Messages", "Settings",
				"Feedback", "Logout", "Supporters", "How to Support?", "Volunteers", "Share",
				"User Guide", "Disclaimer", "About Us"), TestSupport.menuTitles(seeker));
		// The welcome is the action bar's custom view, cast to a TextView that must read "Welcome
		// " followed by the stored first name.
		TextView welcome = (TextView) seeker.getSupportActionBar().getCustomView();
		assertEquals("Welcome Amit", welcome.getText().toString());
	}

	@Test
	public void logoutClearsLoginAndReturnsToLoggedOutSeekers() {
		TestSupport.storeLogin("1", "Amit", "amit@example.com", "amit123");
		Seeker seeker = Robolectric.buildActivity(Seeker.class).setup().get();
		TestSupport.tapMenu(seeker, "Logout");

		// The default is true, so this passes only if ISLOGIN was actually written as false, not
		// merely left absent.
		assertFalse(TestSupport.context().getSharedPreferences(Constant.LOGIN_STATUS,
				Context.MODE_MULTI_PROCESS).getBoolean(Constant.ISLOGIN, true));
		AlertDialog alert = TestSupport.waitForAlert(com.velbefen.R.string.user_logged_out_successfully);
		assertNotNull(alert);
		// Cleared before OK so that getNextStartedActivity returns the intent the OK button
		// starts.
		shadowOf(seeker).clearNextStartedActivities();
		TestSupport.ok(alert);
		Intent home = shadowOf(seeker).getNextStartedActivity();
		assertEquals(Seeker.class.getName(), home.getComponent().getClassName());

		Seeker again = Robolectric.buildActivity(Seeker.class, home).setup().get();
		// Twelve titles with Login at index 4 fits the fifteen logged-in titles minus My Posts,
		// Messages, Settings, Feedback and Logout, plus Registration and Login (15 - 5 + 2 = 12).
		// Registration then sits at index 3, in the same order in which
		// eachEntryStartsItsScreenOnce taps them.
		assertEquals(12, TestSupport.menuTitles(again).size());
		assertEquals("Login", TestSupport.menuTitles(again).get(4));
	}

	@Test
	public void shareOpensChooserWithShareText() {
		Seeker seeker = Robolectric.buildActivity(Seeker.class).setup().get();
		TestSupport.tapMenu(seeker, "Share");
		Intent chooser = shadowOf(seeker).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real share intent in EXTRA_INTENT; only its action and a non-empty
		// text are checked.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).length() > 0);
		// Unlike a screen entry, Share leaves the current screen open.
		assertFalse(seeker.isFinishing());
	}
}
