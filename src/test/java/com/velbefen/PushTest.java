package com.velbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.torlaria.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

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

	static void deliver(Intent gcm) {
		Application app = RuntimeEnvironment.getApplication();
		gcm.setPackage(app.getPackageName());
		app.sendBroadcast(gcm);
		TestSupport.waitFor(() -> true);
		Intent service = shadowOf(app).getNextStartedService();
		System.out.println("PROBE service " + service);
		Robolectric.buildIntentService(GCMIntentService.class, service).create().handleIntent();
	}

	@Test
	public void probe() {
		TestSupport.storeLogin("2", "Priya", "priya@example.com", "priya123");
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-42"));
		System.out.println("PROBE reg " + Constant.strGcmRegId + " bc " + shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents());
		TestSupport.waitFor(() -> "reg-42".equals(server.store().find("users", "user_id", "2").get("gcm_id")));
		System.out.println("PROBE server " + server.store().find("users", "user_id", "2"));
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Hi there").putExtra("sender_id", "1"));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		System.out.println("PROBE notes " + shadowOf(nm).getAllNotifications());
		Notification n = shadowOf(nm).getNotification(0);
		System.out.println("PROBE n " + n + " " + (n == null ? "" : shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText() + " / " + n.contentIntent));
		if (n != null) System.out.println("PROBE pi " + shadowOf(n.contentIntent).getSavedIntent() + " " + shadowOf(n.contentIntent).getSavedIntent().getExtras());
	}
}
