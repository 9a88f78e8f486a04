package com.velbefen;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * @class used to store values to be used in gcm class
 */
public final class CommonUtilities {

    /**
     * Tag used on log messages.
     */
    static final String TAG = "GCM Demo";

    /**
     * displayMessage broadcasts with this action, so receivers must filter on exactly this string.
     */
    static final String DISPLAY_MESSAGE_ACTION =
            "com.midabex.DISPLAY_MESSAGE";

    public static final String EXTRA_MESSAGE = "message";
    
    /**
     * The key is "sender_id", the same key GCMIntentService reads from incoming message extras.
     */
    public static final String USER_ID = "sender_id";
    
    /**
     * Base URL of the Demo Server
     */
    static final String SERVER_URL = "http://app.example/index.php";

    /**
     * Google API project id registered to use GCM.
     */
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Notifies UI to display a message.
     * <p>
     * This method is defined in the common helper because it's used both by
     * the UI and the background service.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        // This extra is always an empty string when sent from here.
        intent.putExtra(USER_ID, "");
        context.sendBroadcast(intent);
    }
    
    /**
     * A single shared mutable object, passed to ServerUtilities.register when the device
     * registers.
     */
    static JSONObject json=new JSONObject();
}
