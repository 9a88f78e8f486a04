// Stand-in for the GCM client library's GCMBaseIntentService: an IntentService turning the GCM
// registration and message intents into the callbacks a subclass implements.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Arrays;

public abstract class GCMBaseIntentService extends IntentService {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	/** The one error GCM asks to retry after. */
	private static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
	private static final String TAG = "GCMBaseIntentService";

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + Arrays.toString(senderIds));
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		String action = intent != null ? intent.getAction() : null;
		if (ACTION_REGISTRATION.equals(action)) {
			String registrationId = intent.getStringExtra("registration_id");
			String unregistered = intent.getStringExtra("unregistered");
			String error = intent.getStringExtra("error");
			if (registrationId != null) {
				onRegistered(this, registrationId);
			} else if (unregistered != null) {
				onUnregistered(this, unregistered);
			} else if (ERROR_SERVICE_NOT_AVAILABLE.equals(error)) {
				// Nothing here sends registration requests, so a wish to retry has nothing to act on.
				boolean retry = onRecoverableError(this, error);
				Log.i(TAG, "recoverable error " + error + ", retry wanted: " + retry);
			} else if (error != null) {
				onError(this, error);
			}
		} else if (ACTION_RECEIVE.equals(action)) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				onDeletedMessages(this, parseTotal(intent.getStringExtra("total_deleted")));
			} else {
				onMessage(this, intent);
			}
		} else {
			Log.w(TAG, "ignoring intent with action " + action);
		}
	}

	private static int parseTotal(String total) {
		try {
			return total != null ? Integer.parseInt(total) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	/** The server dropped messages it could not deliver; total is how many. */
	protected abstract void onDeletedMessages(Context context, int total);

	protected abstract void onError(Context context, String errorId);

	/** Returns whether to retry; by default yes. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}
}
