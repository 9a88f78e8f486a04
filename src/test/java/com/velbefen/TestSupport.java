package com.velbefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;


import com.torlaria.utils.Constant;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.Server;

/** Shared steps of the tests: the server stand-in, app state, device location, waiting, alerts. */
public final class TestSupport {

	private static Map<Field, Object> initial;

	private TestSupport() {
	}

	/** Starts a freshly seeded server stand-in on the port that the app's setting names. */
	public static Server startServer() throws Exception {
		// Another test run on this machine may hold the port for a while: wait for it (bounded).
		long end = System.currentTimeMillis() + 300000;
		while (true) {
			try {
				return Server.start(8765);
			} catch (java.net.BindException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
	}

	/**
	 * Stops the server and keeps its port (so no other test run's server answers) closing every
	 * connection: the app's requests fail as with an unreachable server. Close it, then start the
	 * server again.
	 */
	public static java.io.Closeable serverDown(Server server) throws Exception {
		server.stop();
		final java.net.ServerSocket down = new java.net.ServerSocket();
		down.setReuseAddress(true);
		down.bind(new java.net.InetSocketAddress("127.0.0.1", 8765));
		Thread refuse = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						down.accept().close();
					}
				} catch (java.io.IOException e) {
					// closed
				}
			}
		});
		refuse.setDaemon(true);
		refuse.start();
		return down;
	}

	/** Puts Constant's static state back to its initial values: they outlive an activity. */
	public static void resetConstant() throws Exception {
		if (initial == null) {
			initial = new HashMap<Field, Object>();
			for (Field f : Constant.class.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
					f.setAccessible(true);
					initial.put(f, f.get(null));
				}
			}
		}
		for (Map.Entry<Field, Object> e : initial.entrySet()) {
			Object v = e.getValue();
			e.getKey().set(null, v instanceof ArrayList ? new ArrayList<Object>() : v);
		}
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Gives the device a last known location, as the location settings would. */
	public static void setDeviceLocation(double lat, double lng) {
		LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(l);
	}

	/**
	 * Answers the current-location alert as a user would: OK opens the location settings (request
	 * code 2), and coming back delivers their result to the screen.
	 */
	public static void answerLocationAlert(Activity activity) {
		ok(latestAlert());
		Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
	}

	/** The one screen that the activity started since the last look; fails if it started another too. */
	public static Intent onlyStarted(Activity activity) {
		Intent first = shadowOf(activity).getNextStartedActivity();
		org.junit.Assert.assertNull("a second screen started", shadowOf(activity).getNextStartedActivity());
		return first;
	}

	/** Stores a login as LoginData does after a successful login. */
	public static void storeLogin(String userId, String fname, String email, String password) {
		context().getSharedPreferences(Constant.LOGIN_STATUS, Context.MODE_MULTI_PROCESS).edit()
				.putBoolean(Constant.ISLOGIN, true).putString(Constant.USERID, userId)
				.putString(Constant.LOGINID, email).putString(Constant.FNAME, fname)
				.putString(Constant.EMAIL, email)
				.putString(Constant.PASSWORD, com.torlaria.userdata.LoginData.passwordHash(password, null)).commit();
	}

	/** Runs the main looper until the condition holds or ten seconds pass. */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** The sliding menu's rows, as its adapter binds them (a row's click opens its entry). */
	public static List<View> menuRows(FragmentActivity activity) {
		ListFragment menu = (ListFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.menu_frame);
		ListAdapter adapter = menu.getListAdapter();
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(adapter.getView(i, null, menu.getListView()));
		}
		return rows;
	}

	public static List<String> menuTitles(FragmentActivity activity) {
		List<String> titles = new ArrayList<String>();
		for (View row : menuRows(activity)) {
			titles.add(((TextView) row.findViewById(R.id.row_title)).getText().toString());
		}
		return titles;
	}

	/** Taps the sliding menu's entry with that title. */
	public static void tapMenu(FragmentActivity activity, String title) {
		menuRows(activity).get(menuTitles(activity).indexOf(title)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static AlertDialog latestAlert() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Waits for a shown alert whose message is the given string resource. */
	public static AlertDialog waitForAlert(final int messageRes) {
		final String text = context().getString(messageRes);
		waitFor(() -> latestAlert() != null && latestAlert().isShowing()
				&& text.equals(message(latestAlert())));
		AlertDialog d = latestAlert();
		return d != null && text.equals(message(d)) ? d : null;
	}

	public static String message(AlertDialog dialog) {
		CharSequence m = shadowOf(dialog).getMessage();
		return m == null ? null : m.toString();
	}

	/** The header of CheckConnection's alerts. */
	public static String title(AlertDialog dialog) {
		TextView header = (TextView) shadowOf(dialog).getCustomTitleView()
				.findViewById(R.id.tv_user_dialog_header);
		return header.getText().toString();
	}

	public static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void ok(AlertDialog dialog) {
		press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	/** Waits until Universal Image Loader has put a loaded image (not the icon placeholder) into the view. */
	public static boolean waitForImage(final android.widget.ImageView view) {
		return waitFor(() -> view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
				&& shadowOf(((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap())
						.getCreatedFromResId() != R.drawable.icon);
	}
}
