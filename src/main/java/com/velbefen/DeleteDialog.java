/*
 * Asks the user to confirm a delete and, on yes, builds the request parameters for the kind of
 * data chosen. The constructor keeps the caller as a MyPosts or a Message when it is one of those
 * types. onCreate inflates the two-button layout and routes both buttons to onClick. Yes dismisses
 * the dialog and then branches on the shared Constant.iMyData: 1 builds the user and seeker ids
 * for a post, and 2 joins the selected message ids.
 */
package com.velbefen;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.torlaria.user.Message;
import com.torlaria.user.MyPosts;
import com.torlaria.userdata.MyPostAdapter;
import com.torlaria.utils.Constant;
import com.torlaria.utils.LogMessage;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Dialog asking the user to confirm deleting a post (My Posts) or messages.
 *<br/>OnClick:btn_delete_dialog_no->close dialog
 *<br/>OnClick:btn_delete_dialog_yes->close dialog and build the delete parameters
 */
public class DeleteDialog extends Dialog implements CommonInterface,android.view.View.OnClickListener
{
	private Context context;
	private BaseAdapter baseAdapter;
	private Button btnYes, btnNo;
	private MyPosts myposts;
	private Message message;
	
	
    /**
     * Holds the comma-joined ids of the selected messages, built in case 2 of onClick.
     */
    private String strMsgId="";
	public DeleteDialog(Context context,BaseAdapter adapter,CommonInterface activity)
	{
		super(context);
		this.context = context;
		this.baseAdapter = adapter;
		
		// keeps the caller if it is MyPosts
		if(activity instanceof MyPosts)
		{
			// At most one of myposts and message is set, chosen by the caller's runtime type; any
			// other caller leaves both null.
			myposts = (MyPosts) activity;		
		}
		// keeps the caller if it is Message
		if(activity instanceof Message)
		{
			message = (Message) activity;
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try
		{
		View dialogLayout = LayoutInflater.from(context).inflate(R.layout.delete_dialog, null);
		
		btnYes = (Button)dialogLayout.findViewById(R.id.btn_delete_dialog_yes);
		btnNo = (Button) dialogLayout.findViewById(R.id.btn_delete_dialog_no);
		
		btnYes.setOnClickListener(this);
		btnNo.setOnClickListener(this);
		
		setContentView(dialogLayout);
		
		}
		catch(Exception e)
		{
			//logs error
			LogMessage.customLogError(e.toString());
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		
		try {
			
		switch(v.getId())
		{
		// Close the dialog box if user select no
		case R.id.btn_delete_dialog_no:
			dismiss();
			break;
			
		// Builds the delete parameters for the selected post or messages
		case R.id.btn_delete_dialog_yes:
			
			// Dismisses first, so the dialog closes even if building the parameters below fails.
			dismiss();
			
			// 1 builds post-delete parameters and 2 builds message-delete parameters; any other
			// value builds nothing after the dismiss.
			switch(Constant.iMyData)
			{
			
			case 1:
				
			    ArrayList<org.apache.http.message.BasicNameValuePair> params = new ArrayList<org.apache.http.message.BasicNameValuePair>();
			   try {

					SharedPreferences appPreferences;
					// Reads the logged-in user id from the login preferences; an empty string is
					// used when none is stored.
					appPreferences = getContext().getSharedPreferences(Constant.LOGIN_STATUS,
							Context.MODE_MULTI_PROCESS);
					// To fetch UserId
					String strUserId= appPreferences.getString(Constant.USERID, "");

				params.add(new BasicNameValuePair("userid", strUserId));
			   // The seeker id is taken from the static MyPostAdapter.strDeleteSeekerId, which the
			   // adapter must have set before this dialog opens.
			   params.add(new BasicNameValuePair("seekerId", MyPostAdapter.strDeleteSeekerId));
			   
			   }
			   catch(Exception e)
			   {
				   // logs error
				   LogMessage.customLogError(e.toString());
			   }
			   	     
                break;
                
			case 2:

				Log.i("Selected Msg",Constant.usrMessageCount.toString());
				try {
					// joins the selected message ids with commas
					for (int k = 0; k < Constant.usrMessageCount.size(); k++) {
						String temp = Constant.usrMessageCount.get(k);

						// The last id gets no trailing comma: for selected ids 4, 7 and 9 the loop
						// yields "4,7,9", and for a single id 4 it yields "4".
						if (k + 1 == Constant.usrMessageCount.size()) {
							strMsgId = strMsgId + temp;
						} else {
							strMsgId = strMsgId + temp + ",";
						}
						Log.i("msgId deletion", strMsgId);
					}

					ArrayList<org.apache.http.message.BasicNameValuePair> paramsMsg = new ArrayList<org.apache.http.message.BasicNameValuePair>();

					// All selected messages travel in one id parameter as the joined list.
					paramsMsg.add(new BasicNameValuePair("id", strMsgId));
				 	 
				} catch (Exception e) {
					LogMessage.customLogError(e.toString());

				}
			   					

			   break;
				}
			break;
			}
	

		} catch (Exception e) {
	}
	}
	


	/* (non-Javadoc)
	 * @see com.velbefen.CommonInterface#showError()
	 */
	@Override
	public void showError() {
		
	}
}
