/*
 * Lists the logged-in user's posts. onCreate reads the user id from the login preferences, then,
 * by the shared Constant.iMyPostParsing flag, either fetches posts via "getCurrentSeekerDetail"
 * with MyPostData as parser or binds MyPostAdapter to the already-loaded
 * Constant.currentUserDataDetail. Errors from the parser come back through showError. The home
 * button toggles the sliding menu, and back goes to the seeker screen through
 * Constant.seekerIntent.
 */
package com.torlaria.user;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.torlaria.bloodbank.webservices.VolleyDataProvider;
import com.torlaria.slidingmenu.BaseSlidingActivity;
import com.torlaria.userdata.MyPostAdapter;
import com.torlaria.userdata.MyPostData;
import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.velbefen.CommonInterface;
import com.velbefen.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;

/**
 * MyPost activity showing the current user's posts
 *
 */
public class MyPosts extends BaseSlidingActivity implements CommonInterface{

	/**
	 * Static, so other code can reach it without an activity reference; each onCreate overwrites
	 * it with the newest instance's view.
	 */
	public static ListView listView;
	private VolleyDataProvider vollyDataCurrentUser;
	public MyPostAdapter myPostAdapter;
	private HashMap<String, String> singlePost;
	private MyPostData myPostData;
	public TextView tvMessage;
	
	public MyPosts() {
		super(R.string.myposts);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypost);
		activityName = getClass().getName();
		
		listView = (ListView) findViewById(R.id.lv_mypost);
		tvMessage = (TextView) findViewById(R.id.tv_error_mypost);
		Constant.iMyData = 1;
		myPostData = new MyPostData(this,this);
		
		SharedPreferences pref = getSharedPreferences(Constant.LOGIN_STATUS, MODE_MULTI_PROCESS);
		// Missing login data yields an empty id, which is still sent with the request.
		strUserId = pref.getString(Constant.USERID, "");
		
		// 0 fetches from the server, 1 reuses the cached list, and any other value leaves the list
		// empty.
		switch (Constant.iMyPostParsing) {
		case 0:
			try {
				getCurrentUserPosts();
			} catch (Exception e) {
				Log.e("getCurrentUserDetail Exception", e.toString());
			}
			break;
		case 1:
			if(myPostAdapter != null) {
				myPostAdapter.notifyDataSetChanged();
			} else {
				// Assumes an earlier fetch already filled Constant.currentUserDataDetail; the
				// adapter gets whatever list is stored there.
				myPostAdapter = new MyPostAdapter(this, this, Constant.currentUserDataDetail);
				listView.setAdapter(myPostAdapter);
			}
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Executing Current User Posts From server
	 */
	public void getCurrentUserPosts() {

		if (new CheckConnection(this).isConnectingToInternet()) {
			try {
				ArrayList<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
				postParameters.add(new BasicNameValuePair("userid", strUserId));
				// Replaced before the request goes out, so old posts are gone even if the request
				// then fails.
				Constant.currentUserDataDetail = new ArrayList<>();
				vollyDataCurrentUser = new VolleyDataProvider(this);
				vollyDataCurrentUser.getBloodBankDataFromServer(myPostData,
						"getCurrentSeekerDetail", postParameters, this);
			} catch (Exception e) {
				Log.e("getUserCurrentDetail-Volley Exception", e.toString());
			}
		} else {
			// Reset to 0 before the offline alert, as in MessageSeekerPost.
			Constant.iInternetDialog = 0;
			new CheckConnection(this)
					.showAlertDialog(this,
							getResources().getString(R.string.internet_error),
							getResources()
									.getString(
											R.string.internet_connection_not_available),
							true, this);
		}
	}
	
	
	/**
	 * Override method for sliding menu back key
	 */
	@Override
	public void onBackPressed() {
		Constant.seekerIntent(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home opens the sliding menu here rather than navigating back.
			toggle();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
		}

	@Override
	public void showError() {
		// Set to 4 before the error alert, matching MessageSeekerPost.showError.
		Constant.iInternetDialog = 4;
		new CheckConnection(this).showAlertDialog(this,
				getResources().getString(R.string.myposts),
				getResources().getString(R.string.error_posts_data),
				true, this);
	}
}
