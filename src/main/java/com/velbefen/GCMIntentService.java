package com.velbefen;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.torlaria.user.Message;
import com.torlaria.utils.Constant;

/**
 * Handles GCM callbacks. Each one also broadcasts its text to the UI through
 * CommonUtilities.displayMessage.
 */
public class GCMIntentService extends GCMBaseIntentService {
 
	/**
	 * These fields are static, so they are shared across service instances. senderId is read later by
	 * generateNotification.
	 */
	static String uname;
	static String ucontact;
	static String senderId;

	public GCMIntentService() {
		// The sender id tells GCMBaseIntentService which project to register with.
		super(CommonUtilities.SENDER_ID);
	}

	/**
	 * Method called on device registered
	 * 
	 */
	@Override
	protected void onRegistered(Context context, String registrationId) {
		try
		{
		Log.i("GCMBaseIntentService", "Device registered::: regId = " + registrationId);
		CommonUtilities.displayMessage(context, "Your device registred with GCM");
		// Stored in Constant before ServerUtilities.register is called.
		Constant.strGcmRegId=registrationId;
		
		ServerUtilities.register(context, CommonUtilities.json);
		}
		catch(Exception e){}
	}
	
	/**
	 * Method called on device un registred
	 * */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i("GCMBaseIntentService", "Device unregistered");
		try
		{
		CommonUtilities.displayMessage(context, getString(R.string.gcm_unregistered));
		ServerUtilities.unregister(context, registrationId);
		}
		catch(Exception e){}
	}

	/**
	 * Method called on Receiving a message
	 * */
	@Override
	protected void onMessage(Context context, Intent intent) {
		try
		{
		Log.i("GCMBaseIntentService", "Received message");
		// If the extras are null this throws, the empty catch swallows it, and the message is
		// dropped.
		String message = intent.getExtras().getString("message");
	    // The "sender_id" extra is the user id of the message's sender.
	    senderId=intent.getExtras().getString("sender_id");
	    
	    
		Log.i("GCMBaseIntentService", "Received user id:=>"+ senderId);
		Log.i("GCMBaseIntentService", "Received name:=>"+ uname);

		CommonUtilities.displayMessage(context, message);
		// notifies user
		
		generateNotification(context, message);
		}
		catch(Exception e){}
		
	}

	/**
	 * Method called on receiving a deleted message
	 * */
	@Override
	protected void onDeletedMessages(Context context, int total) {
		try
		{
		Log.i("GCMBaseIntentService", "Received deleted messages notification");
		// total is the number of messages the server deleted, formatted into the string.
		String message = getString(R.string.gcm_deleted, total);
		CommonUtilities.displayMessage(context, message);
		// notifies user
		
		generateNotification(context, message);
		}
		catch(Exception e){}
	}

	/**
	 * Method called on Error
	 * */
	@Override
	public void onError(Context context, String errorId) {
		// Unlike the other callbacks, this one is not wrapped in try/catch.
		Log.i("GCMBaseIntentService", "Received error: " + errorId);
		CommonUtilities.displayMessage(context, getString(R.string.gcm_error, errorId));
	}

	/**
	 * Method called on recoverable error
	 * */
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		try
		{
		// log message
		Log.i("GCMBaseIntentService", "Received recoverable error: " + errorId);
		CommonUtilities.displayMessage(context, getString(R.string.gcm_recoverable_error,errorId));
		}
		catch(Exception e){}
		// The superclass result decides whether GCM retries. Display failures above do not affect
		// it.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Create a notification to inform the user that server has sent a message.
	 */
	private static void generateNotification(Context context, String message) {
		 int icon = R.drawable.notification_icon;
		 
		 try
		 {
		    long when = System.currentTimeMillis();

		    NotificationManager notificationManager = (NotificationManager) context
		            .getSystemService(Context.NOTIFICATION_SERVICE);
		    Notification notification = new Notification(icon, message, when);
            
	        String title = context.getString(R.string.app_name);
      
	        Intent notificationIntent = new Intent(context, Message.class);
	        
	        notificationIntent.putExtra("Message", message);
	        // Uses the senderId stored by the most recent onMessage. For onDeletedMessages, that
	        // value is the one from the last message received.
	        notificationIntent.putExtra("sender_id", senderId);
	        // set intent so it does not start a new activity
	        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
	                Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        // Request code 0 returns the existing PendingIntent when one matches;
	        // FLAG_UPDATE_CURRENT puts this message's extras into it.
	        PendingIntent intent =
	                PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        notification.setLatestEventInfo(context, title, message, intent);
	        // The notification is removed when the user taps it.
	        notification.flags |= Notification.FLAG_AUTO_CANCEL;
	        // Play default notification sound
	        notification.defaults |= Notification.DEFAULT_SOUND;

	        // Vibrate if vibrate is enabled
	        notification.defaults |= Notification.DEFAULT_VIBRATE;
	        // The fixed id 0 replaces any earlier notification, so only the latest one is shown.
	        notificationManager.notify(0, notification);
	        
	        // to set home page refresh only
	        Constant.iMessageParsing=0;
		 }
		 catch(Exception e){}
	}
}
