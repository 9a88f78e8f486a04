/*
 * Robolectric tests for the My Posts screens, driven end to end against a local server started
 * fresh for each test. Each test logs a user in through TestSupport, opens the launcher, follows
 * menu taps and list clicks from activity to activity through open(), then checks what the views
 * show and what the server's "seekers" store holds. Shared helpers read list rows through the
 * list's adapter and pick dates in the dialog a view opens. Tests read static state on Constant
 * and MyPosts, such as the edit menu item and the list view, so that state is reset before every
 * test.
 */
package com.torlaria.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torlaria.seekers.Seeker;
import com.torlaria.userdata.MyPostDetail;
import com.torlaria.utils.Constant;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class MyPostsTest {

	/**
	 * Replaced in listFetchErrorOffersRetry by a restarted instance, so tearDown always stops
	 * whichever server is current.
	 */
	private Server server;

	@Before
	public void setUp() throws Exception {
		// Constant and MyPosts keep static fields across tests in the same JVM, so the reset runs
		// before any activity is built.
		TestSupport.resetConstant();
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		// Stops the server so the next test's startServer begins from its own store.
		server.stop();
	}

	// ---- steps

	static <T extends Activity> T open(Activity from, Class<T> cls) {
		// Takes the intent the activity last asked to start and fails unless it targets cls.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// Clearing the queue means a later open() from the same activity sees only activities
		// started after this call.
		shadowOf(from).clearNextStartedActivities();
		// setup() takes the activity through create, start and resume, so its views and first
		// requests already exist when it is returned.
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Logs the user in, starts the launcher and taps the sliding menu's entry. */
	static <T extends Activity> T fromMenu(String userId, String entry, Class<T> cls) {
		TestSupport.storeLogin(userId, "User" + userId, "user" + userId + "@example.com", "pw");
		Seeker seeker = Robolectric.buildActivity(Seeker.class).setup().get();
		TestSupport.tapMenu(seeker, entry);
		return open(seeker, cls);
	}

	/** The list's rows as its adapter binds them, once the reply has filled it. */
	static List<View> rows(final ListView list) {
		// The adapter is set only once the server's reply has arrived, so the wait comes before
		// any row is read.
		assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null));
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing null as the convert view makes the adapter inflate a new row for each
			// position, so no row reuses another's views.
			rows.add(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	/**
	 * Fails with a ClassCastException if the view with that id is not a TextView.
	 */
	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static List<String> posts(MyPosts myPosts) {
		List<String> out = new ArrayList<String>();
		for (View row : rows(MyPosts.listView)) {
			// Joins group, date and amount with single spaces, e.g. "A+ 10-05-2030 2 unit", so a
			// whole list compares against one List.of(...).
			out.add(text(row, R.id.tv_single_mypost_required_bloodgroup) + " "
					+ text(row, R.id.tv_single_mypost_requiredon_datetime) + " "
					+ text(row, R.id.tv_single_mypost_how_much));
		}
		return out;
	}

	/**
	 * Always logs in as user "1"; position is the row index in the order the list shows.
	 */
	private MyPostDetail openPost(int position) {
		MyPosts myPosts = fromMenu("1", "My Posts", MyPosts.class);
		rows(MyPosts.listView).get(position).performClick();
		return open(myPosts, MyPostDetail.class);
	}

	/** Picks a day in the date picker that the view opens, and presses Done. */
	private static void pickDate(View when, int year, int month, int day) {
		when.performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		View root = picker.getWindow().getDecorView();
		// DatePicker months are zero based, so a month of 1 passed by the caller becomes 0 here.
		find(root, DatePicker.class, null).updateDate(year, month - 1, day);
		find(root, Button.class, "Done").performClick();
		// The condition is true at once; the call only gives queued work from the Done click a
		// turn to run.
		TestSupport.waitFor(() -> true);
	}

	/**
	 * Depth-first search that returns the first view of the given type whose text equals text, or
	 * any such view when text is null.
	 */
	@SuppressWarnings("unchecked")
	private static <V extends View> V find(View v, Class<V> type, String text) {
		// The cast to TextView is reached only when text is non-null, so text may be given only
		// for TextView types such as Button.
		if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
			return (V) v;
		}
		// The picker's own children are not searched, so a Button inside it cannot be mistaken for
		// the dialog's Done button.
		if (v instanceof ViewGroup && !(v instanceof DatePicker)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V found = find(((ViewGroup) v).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the stored row whose seekerId matches, or null once it has been removed.
	 */
	private Map<String, String> post(String id) {
		return server.store().find("seekers", "seekerId", id);
	}

	// ---- jobs

	@Test
	public void listShowsOwnPostsNewestDateFirst() {
		// User "1" has two posts; the later required date (10 May) is listed above the earlier one
		// (8 May).
		MyPosts myPosts = fromMenu("1", "My Posts", MyPosts.class);
		assertEquals(List.of("A+ 10-05-2030 2 unit", "B+ 08-05-2030 1 unit"), posts(myPosts));
	}

	/**
	 * The edit menu item acts as a toggle: the first press unlocks the fields and the second press
	 * saves them.
	 */
	@Test
	public void editUnlocksGroupDateAndUnitsAndSaveUpdatesServerAndList() {
		MyPostDetail detail = openPost(0);
		TextView group = (TextView) detail.findViewById(R.id.tv_addseekerdetail_required_bloodgroup_value);
		TextView when = (TextView) detail.findViewById(R.id.tv_addseekerdetail_required_when_value);
		EditText units = (EditText) detail.findViewById(R.id.et_addseekerdetail_how_much);
		assertEquals("A+", group.getText().toString());
		assertEquals("10-05-2030", when.getText().toString());
		assertEquals("Ramesh Patel", text(detail.getWindow().getDecorView(), R.id.et_addseekerdetail_required_for));
		assertFalse(group.isEnabled() || when.isEnabled() || units.isEnabled());
		assertTrue(Constant.menuEdit.isVisible());

		detail.onOptionsItemSelected(Constant.menuEdit);
		assertTrue(group.isEnabled() && when.isEnabled() && units.isEnabled());
		assertFalse(detail.findViewById(R.id.et_addseekerdetail_required_for).isEnabled());
		group.performClick();
		// Item 6 of the blood group list is the one expected to read "O+".
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(6);
		assertEquals("O+", group.getText().toString());
		pickDate(when, 2031, 1, 15);
		assertEquals("15-01-2031", when.getText().toString());
		units.setText("4");
		detail.onOptionsItemSelected(Constant.menuEdit);

		AlertDialog done = TestSupport.waitForAlert(R.string.post_updated_successfully);
		assertNotNull(done);
		// The server keeps the date as yyyy-MM-dd, while the screen shows the same day as
		// dd-MM-yyyy.
		assertEquals("O+", post("1").get("reqBloodGroup"));
		assertEquals("4", post("1").get("bloodQuantety"));
		assertEquals("2031-01-15", post("1").get("dateOnReqDay"));
		assertFalse(units.isEnabled());
		TestSupport.ok(done);
		MyPosts again = open(detail, MyPosts.class);
		assertEquals(List.of("O+ 15-01-2031 4 unit", "B+ 08-05-2030 1 unit"), posts(again));
	}

	@Test
	public void deleteIconAsksAndOkRemovesThePost() {
		MyPosts myPosts = fromMenu("1", "My Posts", MyPosts.class);
		// The delete icon sits inside the row, so the click goes to it and not to the row itself.
		rows(MyPosts.listView).get(0).findViewById(R.id.iv_mypost_delete).performClick();
		AlertDialog ask = TestSupport.waitForAlert(R.string.delete_text);
		assertNotNull(ask);
		TestSupport.ok(ask);

		AlertDialog done = TestSupport.waitForAlert(R.string.post_deleted_successfully);
		assertNotNull(done);
		assertNull(post("1"));
		// Only the deleted post is removed; the user's other post stays in the store.
		assertNotNull(post("3"));
		TestSupport.ok(done);
		MyPosts again = open(myPosts, MyPosts.class);
		assertEquals(List.of("B+ 08-05-2030 1 unit"), posts(again));
	}

	@Test
	public void afterAnotherLoginPostsAndInboxAreTheNewUsers() {
		MyPosts myPosts = fromMenu("1", "My Posts", MyPosts.class);
		assertEquals(2, posts(myPosts).size());
		TestSupport.tapMenu(myPosts, "Messages");
		Message message = open(myPosts, Message.class);
		assertEquals(1, rows(message.lvMessage).size());

		TestSupport.tapMenu(message, "Logout");
		TestSupport.ok(TestSupport.waitForAlert(R.string.user_logged_out_successfully));
		Seeker seeker = open(message, Seeker.class);
		TestSupport.tapMenu(seeker, "Login");
		final Login login = open(seeker, Login.class);
		((EditText) login.findViewById(R.id.et_login_username)).setText("sunita@example.com");
		((EditText) login.findViewById(R.id.et_login_password)).setText("sunita123");
		login.findViewById(R.id.btn_login_submit).performClick();
		// A successful login finishes the Login activity, which also starts the launcher that is
		// opened next.
		assertTrue(TestSupport.waitFor(() -> login.isFinishing()));
		seeker = open(login, Seeker.class);

		TestSupport.tapMenu(seeker, "My Posts");
		final MyPosts none = open(seeker, MyPosts.class);
		assertTrue(TestSupport.waitFor(() -> none.tvMessage.getVisibility() == View.VISIBLE));
		assertEquals(none.getString(R.string.no_post_added_by_you), none.tvMessage.getText().toString());
		TestSupport.tapMenu(none, "Messages");
		final Message empty = open(none, Message.class);
		assertTrue(TestSupport.waitFor(() -> empty.tvMessage.getVisibility() == View.VISIBLE));
		assertEquals(empty.getString(R.string.no_message_available), empty.tvMessage.getText().toString());
	}

	// ---- rules and error paths

	@Test
	public void userWithoutPostsSeesNoPostMessage() {
		// User "6" has no posts, so the screen shows its message instead of a list.
		final MyPosts myPosts = fromMenu("6", "My Posts", MyPosts.class);
		assertTrue(TestSupport.waitFor(() -> myPosts.tvMessage.getVisibility() == View.VISIBLE));
		assertEquals(myPosts.getString(R.string.no_post_added_by_you), myPosts.tvMessage.getText().toString());
		// With no posts the adapter is never set, which is why rows() is not used here.
		assertNull(MyPosts.listView.getAdapter());
	}

	@Test
	public void unitsBelowOneAndPastDateRaiseAlertsAndSendNothing() {
		// Row 0 is the post stored as "1", required on 10-05-2030 with 2 units.
		MyPostDetail detail = openPost(0);
		TextView when = (TextView) detail.findViewById(R.id.tv_addseekerdetail_required_when_value);
		EditText units = (EditText) detail.findViewById(R.id.et_addseekerdetail_how_much);
		detail.onOptionsItemSelected(Constant.menuEdit);

		pickDate(when, 2020, 3, 1);
		assertNotNull(TestSupport.waitForAlert(R.string.enter_valid_date));
		// The rejected past date leaves the earlier date in place.
		assertEquals("10-05-2030", when.getText().toString());

		units.setText("0");
		detail.onOptionsItemSelected(Constant.menuEdit);
		AlertDialog alert = TestSupport.waitForAlert(R.string.add_valid_blood_required_quantity);
		assertNotNull(alert);
		TestSupport.ok(alert);
		// After the alert the screen stays in edit mode, so the units can be corrected.
		assertTrue(units.isEnabled());
		// An empty amount is rejected just like zero.
		units.setText("");
		detail.onOptionsItemSelected(Constant.menuEdit);
		assertNotNull(TestSupport.waitForAlert(R.string.add_valid_blood_required_quantity));
		// Neither rejected save reached the server.
		assertEquals("2", post("1").get("bloodQuantety"));
		assertEquals("2030-05-10", post("1").get("dateOnReqDay"));
	}

	@Test
	public void inactivePostShowsNoEditItem() {
		// The stored row is changed before the post is opened, so the detail screen reads the
		// inactive flag when it loads.
		post("3").put("isActive", "false");
		openPost(1);
		assertFalse(Constant.menuEdit.isVisible());
	}

	@Test
	public void serverRefusalShowsItsMessage() {
		MyPostDetail detail = openPost(0);
		// The first press only enters edit mode; the row is removed before the second press saves.
		detail.onOptionsItemSelected(Constant.menuEdit);
		server.store().rows("seekers").remove(post("1"));
		detail.onOptionsItemSelected(Constant.menuEdit);
		// The alert shows the server's own refusal text verbatim.
		assertTrue(TestSupport.waitFor(() -> TestSupport.latestAlert() != null
				&& "This post was not found among your posts.".equals(TestSupport.message(TestSupport.latestAlert()))));
	}

	@Test
	public void listFetchErrorOffersRetry() throws Exception {
		// The handle is closed before the server is restarted; tearDown then stops the new
		// instance.
		java.io.Closeable down = TestSupport.serverDown(server);
		MyPosts myPosts = fromMenu("1", "My Posts", MyPosts.class);
		AlertDialog error = TestSupport.waitForAlert(R.string.error_posts_data);
		assertNotNull(error);
		down.close();
		server = TestSupport.startServer();
		// Confirming the error alert sends the request again, now answered by the running server.
		TestSupport.ok(error);
		assertEquals(2, posts(myPosts).size());
	}
}
