/*
 * Shows a single seeker post opened from the Message screen. onCreate reads the "seekerPostId"
 * extra, builds a MessageSeekerData that points back at this activity, and requests the post under
 * the "msgSeekerPost" key with that id sent as "userid". The parser then fills lvSeeker through
 * the public fields declared here. Parse failures come back through showError. Back navigation
 * starts Message instead of finishing this screen.
 */
package com.torlaria.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.torlaria.bloodbank.webservices.VolleyDataProvider;
import com.torlaria.slidingmenu.BaseSlidingActivity;
import com.torlaria.userdata.MessageSeekerPostAdapter;
import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.velbefen.CommonInterface;
import com.velbefen.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Single Seeker post Information Activity through Message Tab
 * 
 */
public class MessageSeekerPost extends BaseSlidingActivity implements CommonInterface {
	
	
	private VolleyDataProvider vollyDataProvider;
	private MessageSeekerData msgSeekerData;
	/**
	 * Request key passed to the data provider; it is trimmed before use.
	 */
	private String strGetSeekerPostDetail = "msgSeekerPost";
	public ListView lvSeeker;
	public MessageSeekerPostAdapter seekerPostAdapter;
	public TextView tvMessageSeekerError;
	public MessageSeekerPost() {
		super(R.string.user_post);
	} 
	String strSeekerId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityName = getClass().getName();
		setContentView(R.layout.seeker);
		setTitleColor(getResources().getColor(R.color.red));
		lvSeeker = (ListView) findViewById(R.id.pull_refresh_list_seeker);
		tvMessageSeekerError = (TextView) findViewById(R.id.tv_seeker_error_message);

		// getExtras() is null when the intent has no extras, which would throw here, so callers
		// must always pass "seekerPostId".
		strSeekerId = getIntent().getExtras().getString("seekerPostId");
		System.out.println("SeekerPostId::"+strSeekerId);
		msgSeekerData = new MessageSeekerData(this,this);
		
		// As a non-static field the adapter starts out null on a new instance unless the
		// superclass set it, so the usual path is a fresh fetch.
		if(seekerPostAdapter != null) {
			seekerPostAdapter.notifyDataSetChanged();
		} else {
			getMsgSeekerPost();
		}
		
	}
	
	
	
	/**
	 * Getting Seeker Single Post Detail
	 */
	public void getMsgSeekerPost() {
		
		// Only the offline case shows a dialog; an exception while building the request is just
		// logged and the screen stays empty.
		if (new CheckConnection(MessageSeekerPost.this).isConnectingToInternet()) {
			try {
			ArrayList<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
			postParameters.add(new BasicNameValuePair("userid", strSeekerId));
			vollyDataProvider = new VolleyDataProvider(MessageSeekerPost.this);
			vollyDataProvider.getBloodBankDataFromServer(msgSeekerData,strGetSeekerPostDetail.trim(), postParameters, this);
		} catch (Exception e) {
			Log.e("getSeekerData-Volley Exception", e.toString());
		}
		
		} else {
			Constant.iInternetDialog = 0;
			new CheckConnection(MessageSeekerPost.this).showAlertDialog(MessageSeekerPost.this,
					getResources().getString(R.string.internet_error),
					getResources().getString(R.string.internet_connection_not_available),
					false, this);
		}
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Calls the superclass back handling directly, skipping this class's override that
			// relaunches Message.
			super.onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}


	@Override
	public void showError() {
		// Set to 4 before the error alert, unlike the 0 used for the offline alert.
		Constant.iInternetDialog = 4;
		new CheckConnection(MessageSeekerPost.this).showAlertDialog(MessageSeekerPost.this,
				getResources().getString(R.string.user_post),
				getResources().getString(R.string.error_user_post_data), false, this);
		
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(getApplicationContext(), Message.class);
		// These flags bring Message to the front without a transition.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		// Zero resources turn off the enter and exit animations. This activity is not finished
		// here; CLEAR_TOP only removes it when Message is already below it in the task.
		overridePendingTransition(0, 0);
	}

}
