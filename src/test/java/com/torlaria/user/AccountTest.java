/*
 * Robolectric tests of the account screens: registration with its field checks and disclaimer,
 * login with its stored state and device-id prompt, forgotten password, and the Share screen.
 * Tests reach a screen through the Seeker menu, type into its fields and press its buttons. They
 * then check both the alert that appears and the rows the Server keeps in its store. The alert
 * helpers wait for a showing alert with an exact message, and each test dismisses a dialog through
 * TestSupport.ok or press before the next step, so steps follow the order in which the app shows
 * its dialogs. Outages start with TestSupport.serverDown and end with restartServer, which also
 * replaces the server field.
 */
package com.torlaria.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.torlaria.register.Register;
import com.torlaria.seekers.Seeker;
import com.torlaria.utils.Constant;
import com.velbefen.R;
import com.velbefen.TestSupport;

import java.io.Closeable;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * restartServer reassigns this field, so tearDown always stops the latest server.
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

	// ---- steps

	private <T extends Activity> T open(Activity from, Class<T> cls) {
		// Takes the next started intent and requires it to target cls. It then clears the rest, so
		// a later open on the same activity sees only newer starts. The new activity is built from
		// that intent so it receives its extras.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		shadowOf(from).clearNextStartedActivities();
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private <T extends Activity> T fromMenu(String entry, Class<T> cls) {
		// A new Seeker on every call, so its menu reflects whatever login is stored at that
		// moment.
		Seeker seeker = Robolectric.buildActivity(Seeker.class).setup().get();
		TestSupport.tapMenu(seeker, entry);
		return open(seeker, cls);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling the main looper runs the work the click posted, such as showing an alert.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a shown alert with that message (a server's own text). */
	private static AlertDialog alert(String text) {
		// Polls until the newest alert is showing with exactly this text; an older alert, or one
		// with other text, does not count.
		TestSupport.waitFor(() -> TestSupport.latestAlert() != null && TestSupport.latestAlert().isShowing()
				&& text.equals(TestSupport.message(TestSupport.latestAlert())));
		AlertDialog d = TestSupport.latestAlert();
		// Repeated after the wait so that a timed-out wait fails here, reporting the expected and
		// actual messages.
		assertEquals(text, TestSupport.message(d));
		return d;
	}

	private static AlertDialog alert(int res) {
		// Resource variant: the string is resolved from the app context and then matched exactly,
		// like a server's text.
		return alert(TestSupport.context().getString(res));
	}

	private static void assertValidation(Activity a, int button, int message) {
		click(a, button);
		AlertDialog d = alert(message);
		// Field checks use an alert titled "Validation"; OK dismisses it so the next wait cannot
		// match it again.
		assertEquals("Validation", TestSupport.title(d));
		TestSupport.ok(d);
	}

	/** Fills the form (blood group by its dialog) and presses Register. */
	private static void fillAndSubmit(Register r, String email) {
		// The blood group is picked from a list alert; the register test asserts that item 2 shows
		// as "B+".
		click(r, R.id.tv_register_bloodgroup);
		shadowOf(TestSupport.latestAlert()).clickOnItem(2);
		type(r, R.id.et_register_fname, "Tara");
		type(r, R.id.et_register_contact_no, "9825000099");
		type(r, R.id.et_register_email, email);
		type(r, R.id.et_register_password, "tara99");
		type(r, R.id.et_register_confirm_password, "tara99");
		// A complete form leads to the disclaimer alert, whose text comes from the server.
		click(r, R.id.btn_register_submit);
	}

	private String disclaimerText() {
		// Reads the disclaimer from the server's pages table, so the test does not depend on a
		// copy of its wording.
		return server.store().find("pages", "type", "disclaimer").get("page_content");
	}

	private Login login(String user, String password) {
		Login login = fromMenu("Login", Login.class);
		type(login, R.id.et_login_username, user);
		type(login, R.id.et_login_password, password);
		click(login, R.id.btn_login_submit);
		return login;
	}

	private static SharedPreferences prefs() {
		// The same preferences file and mode from which the other tests read the login status.
		return TestSupport.context().getSharedPreferences(Constant.LOGIN_STATUS, Context.MODE_MULTI_PROCESS);
	}

	private void restartServer(Closeable down) throws Exception {
		// Closing ends the outage; a new Server is started rather than reusing the stopped one.
		down.close();
		server = TestSupport.startServer();
	}

	// ---- register

	@Test
	public void registerValidatesShowsDisclaimerCreatesUserAndOpensLogin() {
		Register r = fromMenu("Registration", Register.class);
		// Row count before any submit; every rejected attempt must leave it unchanged.
		int users = server.store().rows("users").size();

		// Checks run in a fixed order: blood group, first name, contact number, e-mail, password,
		// then matching confirmation. Each step supplies the field the previous alert asked for.
		assertValidation(r, R.id.btn_register_submit, R.string.select_blood_group);
		click(r, R.id.tv_register_bloodgroup);
		shadowOf(TestSupport.latestAlert()).clickOnItem(2);
		assertEquals("B+", r.tvBloodGroup.getText().toString());
		assertValidation(r, R.id.btn_register_submit, R.string.enter_first_name);
		type(r, R.id.et_register_fname, "Tara");
		assertValidation(r, R.id.btn_register_submit, R.string.enter_contact_number);
		type(r, R.id.et_register_contact_no, "9825000099");
		assertValidation(r, R.id.btn_register_submit, R.string.enter_email_address);
		type(r, R.id.et_register_email, "tara@example.com");
		assertValidation(r, R.id.btn_register_submit, R.string.enter_password);
		type(r, R.id.et_register_password, "tara99");
		type(r, R.id.et_register_confirm_password, "other");
		assertValidation(r, R.id.btn_register_submit, R.string.password_not_match);
		assertEquals(users, server.store().rows("users").size());

		type(r, R.id.et_register_password, "tara99");
		type(r, R.id.et_register_confirm_password, "tara99");
		click(r, R.id.btn_register_submit);
		// A valid form first shows the disclaimer; the user row is written only after its OK.
		AlertDialog disclaimer = alert(disclaimerText());
		assertEquals("Disclaimer", TestSupport.title(disclaimer));
		// The disclaimer text is also kept in Constant.strDisclaimer.
		assertEquals(disclaimerText(), Constant.strDisclaimer);
		TestSupport.ok(disclaimer);

		AlertDialog done = alert(R.string.registration_successfully_done);
		Map<String, String> u = server.store().find("users", "email", "tara@example.com");
		assertEquals("Tara", u.get("fname"));
		assertEquals("tara99", u.get("password"));
		assertEquals("B+", u.get("bloodgroup"));
		assertEquals("9825000099", u.get("contactno"));
		// Joining every field and comparing the result with "" proves that all of them were
		// cleared after success.
		assertEquals("", r.etFirstName.getText().toString() + r.tvBloodGroup.getText() + r.etEmailAddress.getText()
				+ r.etContactNumber.getText() + r.etPassword.getText() + r.etConfirmPassword.getText());
		shadowOf(r).clearNextStartedActivities();
		TestSupport.ok(done);
		// OK on the success alert must start Login.
		open(r, Login.class);
	}

	@Test
	public void disclaimerCancelSendsNothingAndTakenEmailGetsServerMessage() throws Exception {
		Register r = fromMenu("Registration", Register.class);
		int users = server.store().rows("users").size();
		fillAndSubmit(r, "tara@example.com");
		AlertDialog disclaimer = alert(disclaimerText());
		// The negative button cancels the disclaimer.
		TestSupport.press(disclaimer, DialogInterface.BUTTON_NEGATIVE);
		// The pause and idle give any request time to finish. The checks then prove that no new
		// alert followed and no user was added.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(disclaimer, TestSupport.latestAlert());
		assertEquals(users, server.store().rows("users").size());

		type(r, R.id.et_register_email, "amit@example.com");
		click(r, R.id.btn_register_submit);
		TestSupport.ok(alert(disclaimerText()));
		// An e-mail already in the users table gets the server's own message, and the field keeps
		// the address for correction.
		alert("This e-mail address is already registered.");
		assertEquals("amit@example.com", r.etEmailAddress.getText().toString());
		assertEquals(users, server.store().rows("users").size());
	}

	@Test
	public void failedRequestsRetryTheStepThatFailed() throws Exception {
		Register r = fromMenu("Registration", Register.class);
		// The first outage fails the step before the disclaimer: after the restart, OK on the
		// failure alert brings up the disclaimer instead of starting over from the form.
		Closeable down = TestSupport.serverDown(server);
		fillAndSubmit(r, "tara@example.com");
		AlertDialog failed = alert(R.string.error_register_data);
		restartServer(down);
		TestSupport.ok(failed);
		AlertDialog disclaimer = alert(disclaimerText());

		// The second outage fails the step after the disclaimer's OK. Retrying it completes
		// registration without showing the disclaimer again.
		down = TestSupport.serverDown(server);
		TestSupport.ok(disclaimer);
		failed = alert(R.string.error_register_data);
		restartServer(down);
		TestSupport.ok(failed);
		alert(R.string.registration_successfully_done);
		assertNotNull(server.store().find("users", "email", "tara@example.com"));
	}

	// ---- login

	@Test
	public void loginOpensSeekersLoggedInWithWelcome() {
		Login login = fromMenu("Login", Login.class);
		assertEquals("Login", login.getSupportActionBar().getTitle().toString());
		type(login, R.id.et_login_username, "priya@example.com");
		// Only the password is missing, so the enter_password alert shows that the user name
		// passed its check.
		assertValidation(login, R.id.btn_login_submit, R.string.enter_password);
		type(login, R.id.et_login_password, "priya123");
		click(login, R.id.btn_login_submit);
		// A successful login finishes the Login screen.
		TestSupport.waitFor(() -> login.isFinishing());

		// The plain password is kept in Constant for the session, while the preferences hold a
		// derived value.
		assertEquals("priya123", Constant.strUserPassword);
		assertTrue(prefs().getBoolean(Constant.ISLOGIN, false));
		assertEquals("2", prefs().getString(Constant.USERID, ""));
		String kept = prefs().getString(Constant.PASSWORD, "");
		assertFalse(kept.contains("priya123"));
		// Recomputing passwordHash with the kept value as its second argument must give the kept
		// value back. This ties the stored value to the password without storing the password.
		assertEquals(kept, com.torlaria.userdata.LoginData.passwordHash("priya123", kept));
		// Login starts Seeker, whose menu now has Logout instead of Login.
		Seeker seeker = open(login, Seeker.class);
		List<String> menu = TestSupport.menuTitles(seeker);
		assertTrue(menu.contains("Logout"));
		assertFalse(menu.contains("Login"));
		assertEquals("Welcome Priya", ((TextView) seeker.getSupportActionBar().getCustomView()).getText().toString());
	}

	@Test
	public void wrongPasswordGetsServerMessageAndFailedLoginRetries() throws Exception {
		Login login = login("priya@example.com", "wrong");
		// A wrong password gets the server's message, and no login is stored.
		TestSupport.ok(alert("Invalid login id or password."));
		assertFalse(prefs().getBoolean(Constant.ISLOGIN, false));

		Closeable down = TestSupport.serverDown(server);
		type(login, R.id.et_login_password, "priya123");
		click(login, R.id.btn_login_submit);
		// With the server down, the correct password gets error_login_data; OK after the restart
		// resends the login, which then succeeds.
		AlertDialog failed = alert(R.string.error_login_data);
		restartServer(down);
		TestSupport.ok(failed);
		TestSupport.waitFor(() -> login.isFinishing());
		assertTrue(prefs().getBoolean(Constant.ISLOGIN, false));
		open(login, Seeker.class);
	}

	@Test
	public void otherDeviceIdAlertOkSendsUpdateDeviceAndOpensSeekers() {
		// This registration id differs from the one the server holds for user 1, as the cancel
		// test shows, so login asks whether to update it.
		Constant.strGcmRegId = "gcm-this-phone";
		Login login = login("amit@example.com", "amit123");
		AlertDialog update = alert(R.string.update_gcm_iphone);
		assertEquals(TestSupport.context().getString(R.string.update_gcm_id), TestSupport.title(update));
		shadowOf(login).clearNextStartedActivities();
		TestSupport.ok(update);
		TestSupport.waitFor(() -> login.isFinishing());

		// OK writes this device's id into user 1's row before Seeker opens.
		assertEquals("gcm-this-phone", server.store().find("users", "user_id", "1").get("gcm_id"));
		Seeker seeker = open(login, Seeker.class);
		assertEquals("Welcome Amit", ((TextView) seeker.getSupportActionBar().getCustomView()).getText().toString());
	}

	@Test
	public void otherDeviceIdAlertCancelOpensSeekersWithoutUpdate() {
		Constant.strGcmRegId = "gcm-this-phone";
		Login login = login("amit@example.com", "amit123");
		shadowOf(login).clearNextStartedActivities();
		// Cancel still opens Seeker, and the server keeps its earlier id for user 1.
		TestSupport.press(alert(R.string.update_gcm_iphone), DialogInterface.BUTTON_NEGATIVE);

		assertEquals("gcm-amit", server.store().find("users", "user_id", "1").get("gcm_id"));
		open(login, Seeker.class);
	}

	// ---- forgot password

	@Test
	public void forgotPasswordFromLoginTellsUnknownAndMailsKnownAddress() {
		Login login = fromMenu("Login", Login.class);
		click(login, R.id.tv_login_forget_password);
		ForgetPassword fp = open(login, ForgetPassword.class);
		// Mail rows before the request; exactly one must be added.
		int mails = server.store().rows("mails").size();

		assertValidation(fp, R.id.btn_forget_password_submit, R.string.enter_email_address);
		type(fp, R.id.et_forget_password_email, "nobody@example.com");
		click(fp, R.id.btn_forget_password_submit);
		// An unknown address gets the server's message, and the field keeps it.
		TestSupport.ok(alert("No user is registered with this e-mail address."));
		assertEquals("nobody@example.com", fp.etEmail.getText().toString());

		type(fp, R.id.et_forget_password_email, "neha@example.com");
		click(fp, R.id.btn_forget_password_submit);
		AlertDialog sent = alert(R.string.password_recovery_message);
		assertEquals(TestSupport.context().getString(R.string.password_recovery), TestSupport.title(sent));
		// For a known address the field is cleared, one mail row addressed to it is added, and OK
		// starts no screen.
		assertEquals("", fp.etEmail.getText().toString());
		assertEquals(mails + 1, server.store().rows("mails").size());
		assertEquals("neha@example.com", server.store().rows("mails").get(mails).get("toEmail"));
		TestSupport.ok(sent);
		assertNull(shadowOf(fp).getNextStartedActivity());
	}

	// ---- share

	@Test
	public void shareScreenOpensAndItsButtonOffersTheShareChooser() {
		Share share = Robolectric.buildActivity(Share.class).setup().get();
		java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
		// Finds views by the share string's text; views that are not Buttons are then dropped, so
		// only a button with that text is clicked.
		share.getWindow().getDecorView().findViewsWithText(found, share.getString(R.string.share),
				android.view.View.FIND_VIEWS_WITH_TEXT);
		found.removeIf(v -> !(v instanceof android.widget.Button));
		found.get(0).performClick();
		Intent chooser = TestSupport.onlyStarted(share);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}
}
