/*
 * Collects a message in a one-field dialog and texts it to the phone number of the person the app
 * currently has selected. onCreate inflates the layout and wires the send button. onClick alerts
 * on empty text; otherwise it picks the recipient from a Constant list by
 * Constant.iPeopleBloodBankUser and the matching position field, then dismisses. sendSMS registers
 * two one-shot broadcast receivers, one for the sent result and one for delivery, before handing
 * the text to SmsManager. Each receiver shows an alert for the result codes it handles. The
 * constructor must supply the context before onCreate runs, since inflation uses it.
 */
package com.velbefen;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.torlaria.utils.LogMessage;

/**
 * Dialog that sends a typed SMS to the currently selected seeker, donor or volunteer.
 */
public class SendSmsDialog extends Dialog implements CommonInterface,android.view.View.OnClickListener {

	private EditText etMessage;
	private Button btnSendSms;
	/**
	 * Used to inflate the layout and to show alerts, including from the receivers after the dialog
	 * has been dismissed.
	 */
	private Context context;
	private String strMessageBody;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// custom dialog
		View SmsdialogLayout = LayoutInflater.from(context).inflate(R.layout.sendsms, null);
		etMessage=(EditText)SmsdialogLayout.findViewById(R.id.et_sendsms_message);
		
		btnSendSms=(Button)SmsdialogLayout.findViewById(R.id.btn_sendsms_send);
		btnSendSms.setOnClickListener(this);
 
		setContentView(SmsdialogLayout);
	}
	
	public SendSmsDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_sendsms_send:
			try
			{
			// Resets the shared dialog id to 0 before any alert this click may show.
			Constant.iInternetDialog=0;
			// Trimmed, so a message of only spaces counts as empty and raises the alert instead of
			// being sent.
			strMessageBody=etMessage.getText().toString().trim();
			if(strMessageBody.length()==0)
			{
				new CheckConnection(this.context).showAlertDialog(this.context,context.getResources().getString(R.string.message), context.getResources().getString(R.string.enter_message_for_donor), true,this);
			}
			else
			{
				// 1 sends to the seeker at seekerPosition, 2 to the donor at donorPosition and 12 to
				// the volunteer at volunteerPosition. Any other value sends nothing but still
				// dismisses.
				switch(Constant.iPeopleBloodBankUser)
				{
				case 1:
					// If the stored position is outside the list, get throws
					// IndexOutOfBoundsException. The catch below logs it, and the dialog stays
					// open because dismiss is skipped.
					sendSMS(Constant.selectedSeekerDataDetail.get(Constant.seekerPosition).contactno, strMessageBody);
					break;
				case 2:
					sendSMS(Constant.selectedDonorDataDetail.get(Constant.donorPosition).contactno, strMessageBody);
					break;
				case 12:
					sendSMS(Constant.volunteerDetail.get(Constant.volunteerPosition).contactno, strMessageBody);
					break;
				}
				
				dismiss();
				
			}

			}
			catch(Exception e)
			{
				LogMessage.customLogError(e.toString());
			}
			break;
		}
	}

	/**
	 * Does nothing; this dialog is passed as the CommonInterface to each CheckConnection alert it
	 * opens.
	 */
	@Override
	public void showError() {
		
	}

	/**
     * function used to sent message to respective donor
     * @param phoneNo - phone no of selected donor
     * @param message - message typed by seeker user
     */
    private void sendSMS(String phoneNo, String message)
    {
            // Any exception while setting up or sending is only logged, so the user sees no alert
            // in that case.
            try
            {
            //to get object for sms manager
            SmsManager sms = SmsManager.getDefault();
               
            PendingIntent.getActivity(this.getContext(), 0, new Intent(this.getContext(), SendSmsDialog.class), 0);

                    // The sent-result action string is the phone number itself, so the sent
                    // receiver's filter matches only that number's broadcast; delivery uses the
                    // fixed action SMS_DELIVERED.
                    String SENT = phoneNo;
                    String DELIVERED = "SMS_DELIVERED";
                    // With request code 0 and flags 0, a matching PendingIntent that already
                    // exists is returned and reused for repeated sends with the same action.
                    PendingIntent sentPI = PendingIntent.getBroadcast(this.getContext(), 0,
                    new Intent(SENT), 0);

                    // Both receivers are registered before sendTextMessage runs, so neither result
                    // broadcast can arrive before a listener exists.
                    PendingIntent deliveredPI = PendingIntent.getBroadcast(this.getContext(), 0,
                    new Intent(DELIVERED), 0);
                        
                //---when the SMS has been sent---
                this.getContext().registerReceiver(new BroadcastReceiver(){
                    @Override
                    public void onReceive(Context receiverContext, Intent intent) {
                    // Each receiver unregisters itself on its first broadcast, so it reports
                    // exactly one result for this send.
                    getContext().unregisterReceiver(this);
                    // Only the five listed codes show an alert; any other result code shows
                    // nothing.
                    switch (getResultCode())
                    {
                        case Activity.RESULT_OK:
                        new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.message),context.getResources().getString(R.string.sms_sent),true,SendSmsDialog.this);
                        break;
                        case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.message),context.getResources().getString(R.string.generic_failure),true,SendSmsDialog.this);
                        break;
                        case SmsManager.RESULT_ERROR_NO_SERVICE:
                        new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.message),context.getResources().getString(R.string.no_service),true,SendSmsDialog.this);
                        break;
                        case SmsManager.RESULT_ERROR_NULL_PDU:
                        new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.message),context.getResources().getString(R.string.null_pdu),true,SendSmsDialog.this);
                        break;
                        case SmsManager.RESULT_ERROR_RADIO_OFF:
                        new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.message),context.getResources().getString(R.string.radio_off),true,SendSmsDialog.this);
                        break;
                    }
                    }
                }, new IntentFilter(SENT));
        
                //---when the SMS has been delivered---
                this.getContext().registerReceiver(new BroadcastReceiver(){
                    @Override
                    public void onReceive(Context receiverContext, Intent intent) {
                        getContext().unregisterReceiver(this);
                        // Delivery reports only RESULT_OK or RESULT_CANCELED with an alert; other
                        // codes show nothing.
                        switch (getResultCode())
                        {
                            case Activity.RESULT_OK:
                                new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.message),context.getResources().getString(R.string.sms_delivered),true,SendSmsDialog.this);
                               
                                break;
                                    
                            case Activity.RESULT_CANCELED:
                                new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.message),context.getResources().getString(R.string.sms_not_delivered),true,SendSmsDialog.this);
                                break;
                        }
                    }
                }, new IntentFilter(DELIVERED));
        
                    //---send the SMS---
                    sms.sendTextMessage(phoneNo, null, message, sentPI, deliveredPI);
                }
            catch(Exception e)
            {
            	// If the failure happens before the receivers are registered, none are left
            	// waiting for results.
            	LogMessage.customLog(e.toString());
            }
    }
}
