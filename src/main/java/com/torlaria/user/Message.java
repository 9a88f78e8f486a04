/*
 * Lists the user's received messages and lets them delete the selected ones. onCreate either
 * fetches messages from the server or, when the shared parsing flag is 1, binds a MessageAdapter
 * to the list already held in Constant.messageDataDetail. The selection for deletion lives in
 * Constant.usrMessageCount. The delete menu item asks for confirmation, and deleteMessage sends
 * the selected ids as one comma-separated value. The shared isDeleteMsg flag records which request
 * is in flight, so showError can show the matching alert.
 */
package com.torlaria.user;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.torlaria.bloodbank.webservices.VolleyDataProvider;
import com.torlaria.seekers.AddSeekerData;
import com.torlaria.slidingmenu.BaseSlidingActivity;
import com.torlaria.userdata.MessageAdapter;
import com.torlaria.userdata.MessageData;
import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.torlaria.utils.LogMessage;
import com.velbefen.CommonInterface;
import com.velbefen.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;

public class Message extends BaseSlidingActivity implements CommonInterface {

	
	public ListView lvMessage;
	public MessageAdapter messageAdapter;
	HashMap<String, String> singleMessage;

	private String message = "", regId = "";
	private String strUname = "", strContact = "",strGetMessageDetail="getMessageDetail";

	private MessageData messagedata;
	private AddSeekerData messageDelete;
	private VolleyDataProvider vollyDataProvider;
	private Dialog deleteDialog;
	public TextView tvMessage;
	public Message() {
		super(R.string.message);
	}


	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		activityName = this.getClass().getName();
		lvMessage = (ListView) findViewById(R.id.lv_message);		
		tvMessage = (TextView) findViewById(R.id.tv_error_message);
		// MessageData handles the fetch result and AddSeekerData the delete result. Both receive
		// this activity as the error callback.
		messagedata = new MessageData(this, this);
		messageDelete= new AddSeekerData(this, this);		
		Constant.iMyData=2;
		Log.i("Message Parsing Value", ""+Constant.iMessageParsing);
		// A flag value of 0 fetches from the server and 1 reuses the cached list. Any other value
		// leaves the list without an adapter.
		switch (Constant.iMessageParsing) {
		
		case 0:
			getMessageData();
			break;
		
		case 1:
	
			// Refreshes an existing adapter, or otherwise creates one over the shared cached list.
			if (messageAdapter != null) {
				messageAdapter.notifyDataSetChanged();
			}
			else{
			messageAdapter = new MessageAdapter(this, this,
					Constant.messageDataDetail);
			lvMessage.setAdapter(messageAdapter);
			}
			break;

		default:
			break;

		}

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Makes the delete action visible on this screen, on top of the menu built by the base
		// class.
		menu.findItem(R.id.menu_delete).setVisible(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			return true;
		case R.id.menu_delete:
			// With at least one selected message, the confirmation alert is shown. With none, an
			// alert says there is nothing to delete and this branch sends no request.
			if (Constant.usrMessageCount.size() > 0) {
				Constant.iInternetDialog=3;
				new CheckConnection(this).showAlertDialog(this, getResources()
						.getString(R.string.message), getResources().getString(
						R.string.delete_text), true, this);

			} else {
				Constant.iInternetDialog=0;
				new CheckConnection(this).showAlertDialog(this, getResources()
						.getString(R.string.message), getResources().getString(
						R.string.no_message_for_deletion), true, this);

			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		Constant.seekerIntent(this);
	}

	

	public void getMessageData() {
		// Clearing the flag marks the fetch as the current request, so a failure shows the fetch
		// error rather than the delete error.
		Constant.isDeleteMsg=false;
		
		if (new CheckConnection(this).isConnectingToInternet()){
		
			try {
				SharedPreferences prefs = getSharedPreferences(Constant.LOGIN_STATUS,MODE_MULTI_PROCESS);
				// The receiver id comes from the login preferences, defaults to an empty string,
				// and is trimmed before sending.
				strUserId = prefs.getString(Constant.USERID, "");
				Log.i("userId", strUserId);
				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("receiverId", strUserId
						.trim()));
				vollyDataProvider = new VolleyDataProvider(this);
				vollyDataProvider.getBloodBankDataFromServer(messagedata, strGetMessageDetail.trim(), params, this);
				
				
			} catch (Exception e) {
				Log.e("getMessage-Volley Exception", e.toString());
				
			}
		} else {
			Constant.iInternetDialog=0;
			new CheckConnection(this).showAlertDialog(this, getResources()
					.getString(R.string.internet_error),
					getResources()
					.getString(
							R.string.internet_connection_not_available),
					false, this);

		}
	}

	public void deleteMessage(){
		// Setting the flag first makes showError report a delete failure if this request fails.
		Constant.isDeleteMsg = true;
		String strMsgId = "";
		Log.i("Selected Msg",Constant.usrMessageCount.toString());
		try {
			// Joins the selected ids with commas and no trailing comma. For the selections "12"
			// and "15", the loop yields "12," and then "12,15"; with an empty selection, the id is
			// sent as an empty string.
			for(int k=0; k<Constant.usrMessageCount.size();k++){
				String temp = Constant.usrMessageCount.get(k);
				if(k+1 == Constant.usrMessageCount.size())
					strMsgId = strMsgId + temp;
				else
					strMsgId = strMsgId + temp + ",";

				Log.i("msgId deletion", strMsgId);

			}
			ArrayList<BasicNameValuePair> paramsMsg = new ArrayList<BasicNameValuePair>();
			paramsMsg.add(new BasicNameValuePair("id", strMsgId));
			vollyDataProvider = new VolleyDataProvider(this);
			vollyDataProvider.getBloodBankDataFromServer(messageDelete, "deleteMessage", paramsMsg, this);
			
		} catch (Exception e) {
			LogMessage.customLogError(e.toString());
		}
	}
	
	@Override
	public void showError() {
		// Chooses the alert text and shared dialog mode according to which request was started
		// last, as recorded in isDeleteMsg.
		if (Constant.isDeleteMsg) {
			Constant.iInternetDialog=3;
			new CheckConnection(this).showAlertDialog(this, getResources()
					.getString(R.string.message), getResources().getString(
					R.string.error_delete_message_data), true, this);
		} else {
			Constant.iInternetDialog=4;
			new CheckConnection(this).showAlertDialog(this, getResources()
					.getString(R.string.message), getResources().getString(
					R.string.error_message_data), false, this);

		}
	}
}
