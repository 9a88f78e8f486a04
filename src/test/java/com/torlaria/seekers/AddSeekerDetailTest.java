/*
 * Robolectric tests for the form that posts a blood requirement from the Seekers list: opening it,
 * filling every field through its dialogs, submitting, and checking the row the test server
 * stored. Each test stores a logged-in user, so the form opens with name and email filled in, and
 * each test gets its own server, stopped after it. The package-visible helpers work on a form
 * returned by openForm: fill picks group, date and city and types the rest, leaving the form ready
 * for submit. Later tests walk the form's checks one field at a time and retry a post that failed
 * while the server was down.
 */
package com.torlaria.seekers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.torlaria.utils.Constant;
import com.velbefen.R;
import com.velbefen.TestSupport;

import java.io.Closeable;
import java.util.Calendar;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class AddSeekerDetailTest {

	/**
	 * Reassigned when a test restarts the server, so tearDown stops whichever server is current.
	 */
	private Server server;

	@Before
	public void setUp() throws Exception {
		// The activities read and write static fields of Constant, so these are reset before a
		// server is started for this test.
		TestSupport.resetConstant();
		server = TestSupport.startServer();
		// User id "3" and this email are what the posted row is later expected to carry.
		TestSupport.storeLogin("3", "Rahul", "rahul@example.com", "rahul123");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The add menu must start exactly one activity, the form, and leave iSeekerDetailView at 0;
	 * the same activity opened from a row instead shows a read-only detail.
	 */
	static AddSeekerDetail openForm(Seeker seeker) {
		seeker.onOptionsItemSelected(Constant.menuAdd);
		Intent intent = TestSupport.onlyStarted(seeker);
		assertEquals(AddSeekerDetail.class.getName(), intent.getComponent().getClassName());
		assertEquals(0, Constant.iSeekerDetailView);
		return Robolectric.buildActivity(AddSeekerDetail.class, intent).setup().get();
	}

	static void type(AddSeekerDetail form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	/**
	 * Depth-first search of the view tree for the first view of the given type; the text is
	 * compared only when one is given, so a non-null text is meant for TextView types, and null
	 * comes back when nothing matches.
	 */
	static <T extends View> T find(View root, Class<T> type, String text) {
		if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Picks the day in the form's date picker; returns the picker. */
	static Dialog pickDate(AddSeekerDetail form, int daysFromToday) {
		// Tapping the date value opens the picker dialog, which is then the latest dialog shown.
		form.findViewById(R.id.tv_addseekerdetail_required_when_value).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		// For example, -1 gives yesterday, which the past-date check refuses, and 7 gives a week
		// ahead.
		day.add(Calendar.DAY_OF_MONTH, daysFromToday);
		View root = picker.getWindow().getDecorView();
		DatePicker datePicker = find(root, DatePicker.class, null);
		datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		// The confirming button is found by its label, since the picker dialog is searched as a
		// plain view tree.
		find(root, Button.class, "Done").performClick();
		return picker;
	}

	static void pickGroup(AddSeekerDetail form, int index) {
		form.findViewById(R.id.tv_addseekerdetail_required_bloodgroup_value).performClick();
		// The index is a position in the group list; 6 yields "O+" and 0 is used in the validation
		// test.
		shadowOf(TestSupport.latestAlert()).clickOnItem(index);
	}

	/** Types the city into the city dialog; returns the dialog. */
	static Dialog pickCity(AddSeekerDetail form, String city) {
		// The search button applies the typed city; text that is too short is refused and leaves
		// the dialog open.
		form.findViewById(R.id.tv_addseekerdetail_city_value).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_searchcity_value)).setText(city);
		dialog.findViewById(R.id.btn_searchcity_search).performClick();
		return dialog;
	}

	/**
	 * Name and email are left as the login filled them; the date is seven days ahead so it passes
	 * the past-date check.
	 */
	static void fill(AddSeekerDetail form) {
		pickGroup(form, 6);
		pickDate(form, 7);
		type(form, R.id.et_addseekerdetail_how_much, "3");
		type(form, R.id.et_addseekerdetail_required_for, "Meera Shah");
		type(form, R.id.et_addseekerdetail_contactNo, "9825000099");
		type(form, R.id.et_addseekerdetail_area, "Shalby Hospital, Naroda");
		// Typed in lower case; the server stores it with cityId "1".
		pickCity(form, "ahmedabad");
		type(form, R.id.et_addseekerdetail_message, "Needed for a knee operation.");
	}

	static void submit(AddSeekerDetail form) {
		form.findViewById(R.id.btn_addseekerdetail_submit).performClick();
	}

	@Test
	public void postedRequirementIsStoredAndListedBySeekers() {
		// openList also answers the location step and waits for the list, so the form opens from a
		// loaded screen.
		Seeker seeker = SeekersMenuTest.openList();
		final AddSeekerDetail form = openForm(seeker);
		assertEquals("Rahul", SeekersMenuTest.text(form, R.id.et_addseekerdetail_fname));
		assertEquals("rahul@example.com", SeekersMenuTest.text(form, R.id.et_addseekerdetail_email));
		assertEquals(View.VISIBLE, form.findViewById(R.id.rl_addseekerdetail_footer).getVisibility());
		fill(form);
		assertEquals("O+", SeekersMenuTest.text(form, R.id.tv_addseekerdetail_required_bloodgroup_value));
		assertEquals("ahmedabad", form.tvCity.getText().toString());
		submit(form);

		// The success alert is dismissed before the stored row is read.
		TestSupport.ok(TestSupport.waitForAlert(R.string.seeker_added_successfully));
		Map<String, String> post = SeekersMenuTest.last(server.store().rows("seekers"));
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 7);
		// %tF formats the calendar as year-month-day, so the posted date is today plus seven days
		// in that form.
		assertEquals(String.format("%tF", day), post.get("dateOnReqDay"));
		assertEquals("3", post.get("userId"));
		assertEquals("Meera Shah", post.get("patient"));
		assertEquals("O+", post.get("reqBloodGroup"));
		assertEquals("3", post.get("bloodQuantety"));
		assertEquals("9825000099", post.get("contactNumber"));
		assertEquals("rahul@example.com", post.get("emailId"));
		assertEquals("Shalby Hospital, Naroda", post.get("address"));
		assertEquals("1", post.get("cityId"));
		assertEquals("Needed for a knee operation.", post.get("message"));
		// These are the device coordinates openList sets, not a value typed into the form.
		assertEquals("23.0225", post.get("latitute"));
		assertEquals("72.5714", post.get("longitute"));

		// After a successful post the form starts the Seekers list again.
		Intent back = shadowOf(form).getNextStartedActivity();
		assertEquals(Seeker.class.getName(), back.getComponent().getClassName());
		final Seeker again = Robolectric.buildActivity(Seeker.class, back).setup().get();
		// The reopened list loads from the server, so the test waits until the new patient
		// appears.
		assertTrue(TestSupport.waitFor(() -> again.seekerAdapter != null
				&& SeekersMenuTest.patients(again).contains("Meera Shah")));
		// Six rows: the five seed seekers within the default radius plus the one just posted.
		assertEquals(6, again.seekerAdapter.getCount());
	}

	@Test
	public void postIsListedUnderTheNameTyped() {
		final AddSeekerDetail form = openForm(SeekersMenuTest.openList());
		fill(form);
		// Typed after fill, replacing the login name the form was opened with.
		type(form, R.id.et_addseekerdetail_fname, "Rahul D.");
		submit(form);
		TestSupport.ok(TestSupport.waitForAlert(R.string.seeker_added_successfully));

		final Seeker again = Robolectric.buildActivity(Seeker.class, shadowOf(form).getNextStartedActivity()).setup().get();
		assertTrue(TestSupport.waitFor(() -> again.seekerAdapter != null
				&& SeekersMenuTest.patients(again).contains("Meera Shah")));
		View row = SeekersMenuTest.row(again, "Meera Shah");
		// The row shows the name typed into the form rather than the stored login name.
		assertEquals("Rahul D.", ((TextView) row.findViewById(R.id.tv_single_seeker_name_value)).getText().toString());
	}

	@Test
	public void formRefusesMissingFieldsPastDatesAndShortCityNames() {
		// Built without answering the location step; the add menu still opens the form while
		// logged in.
		Seeker seeker = Robolectric.buildActivity(Seeker.class).setup().get();
		AddSeekerDetail form = openForm(seeker);
		// Baseline row count, so the end of the test can prove no refused submit stored anything.
		int posts = server.store().rows("seekers").size();

		// Each submit stops at the first field that fails, so the alerts come in the order group,
		// date, quantity, the text fields, city, message.
		submit(form);
		TestSupport.ok(TestSupport.waitForAlert(R.string.select_required_blood_group));
		pickGroup(form, 0);
		submit(form);
		TestSupport.ok(TestSupport.waitForAlert(R.string.select_required_date));
		// A past date is refused while the picker stays open and the date value stays empty, so
		// the picker must be dismissed by hand.
		Dialog picker = pickDate(form, -1);
		TestSupport.ok(TestSupport.waitForAlert(R.string.enter_valid_date));
		assertTrue(picker.isShowing());
		assertEquals("", SeekersMenuTest.text(form, R.id.tv_addseekerdetail_required_when_value));
		picker.dismiss();
		pickDate(form, 0);
		submit(form);
		TestSupport.ok(TestSupport.waitForAlert(R.string.add_valid_blood_required_quantity));
		// Zero and an eleven-digit number are both refused as quantities; "1" is the first value
		// that passes.
		type(form, R.id.et_addseekerdetail_how_much, "0");
		submit(form);
		TestSupport.ok(TestSupport.waitForAlert(R.string.add_valid_blood_required_quantity));
		type(form, R.id.et_addseekerdetail_how_much, "99999999999");
		submit(form);
		TestSupport.ok(TestSupport.waitForAlert(R.string.add_valid_blood_required_quantity));
		type(form, R.id.et_addseekerdetail_how_much, "1");

		// Pairs of field id and the alert expected when that field holds only a space; after each
		// alert the field gets "x" so the next pair is reached.
		int[][] fields = { { R.id.et_addseekerdetail_fname, R.string.enter_name },
				{ R.id.et_addseekerdetail_required_for, R.string.enter_patient_name },
				{ R.id.et_addseekerdetail_contactNo, R.string.enter_contact_number },
				{ R.id.et_addseekerdetail_email, R.string.enter_email_address },
				{ R.id.et_addseekerdetail_area, R.string.enter_area } };
		for (int[] field : fields) {
			type(form, field[0], " ");
			submit(form);
			TestSupport.ok(TestSupport.waitForAlert(field[1]));
			type(form, field[0], "x");
		}
		submit(form);
		TestSupport.ok(TestSupport.waitForAlert(R.string.select_city));
		// Refused as too short even though it has four characters counting the spaces; the dialog
		// stays open and the city value stays empty.
		Dialog city = pickCity(form, " Ah ");
		TestSupport.ok(TestSupport.waitForAlert(R.string.add_minimum_char_for_city));
		assertTrue(city.isShowing());
		assertEquals("", form.tvCity.getText().toString());
		pickCity(form, "Surat");
		assertEquals("Surat", form.tvCity.getText().toString());
		submit(form);
		// Every other field now passes, so only the missing message is left to refuse.
		TestSupport.ok(TestSupport.waitForAlert(R.string.enter_messsage));
		assertEquals(posts, server.store().rows("seekers").size());
	}

	@Test
	public void failedRequestShowsAlertAndOkSendsAgain() throws Exception {
		Seeker seeker = Robolectric.buildActivity(Seeker.class).setup().get();
		AddSeekerDetail form = openForm(seeker);
		fill(form);
		// Closing the returned handle ends the outage; a new server is started before OK so the
		// resend reaches it.
		Closeable down = TestSupport.serverDown(server);
		submit(form);
		AlertDialog error = TestSupport.waitForAlert(R.string.error_add_seeker_data);
		assertNotNull(error);

		down.close();
		server = TestSupport.startServer();
		// Pressing OK on the error alert sends the same form again, and the new server stores the
		// row.
		TestSupport.ok(error);
		assertNotNull(TestSupport.waitForAlert(R.string.seeker_added_successfully));
		assertEquals("Meera Shah", SeekersMenuTest.last(server.store().rows("seekers")).get("patient"));
	}
}
