/*
 * Base activity for screens with a left sliding menu. onCreate loads login details from shared
 * preferences and puts SampleListFragment in the menu frame. It sizes the menu to half the screen
 * width and styles the action bar, showing a welcome name when logged in. onCreateOptionsMenu
 * stores every action item in static Constant fields, all hidden, for other code to reveal. A
 * configuration change recomputes the menu width.
 */
package com.torlaria.slidingmenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.torlaria.bloodbank.search.SelectBloodGroup;
import com.torlaria.utils.Constant;
import com.velbefen.R;

/**
 * SlidingMenu Activity Class 
 *
 */
public class BaseSlidingActivity extends SlidingFragmentActivity {
	private int mTitleRes;
	public SlidingMenu slidingMenu;
	public String activityName = "";

	//Login Preference
	public String strLoginId, strUserId, strUserFname;

	private Display display;

	public SelectBloodGroup selectbloodfragment;
	
	/**
	 * Subclasses pass a string resource, which onCreate applies through setTitle.
	 */
	public BaseSlidingActivity(int titleRes) {
		mTitleRes = titleRes;
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(mTitleRes);

		// set the Behind View
		setBehindContentView(R.layout.menu_frame);

		//set login preference
		SharedPreferences prefs = getSharedPreferences(Constant.LOGIN_STATUS, Context.MODE_MULTI_PROCESS);
		// Missing keys fall back to false and empty strings, so a first run counts as logged out.
		boolean loginpref = prefs.getBoolean(Constant.ISLOGIN, false);
		strLoginId = prefs.getString(Constant.LOGINID, "");
		strUserId = prefs.getString(Constant.USERID, "");
		strUserFname = prefs.getString(Constant.FNAME,"");

		Log.i("Loging Status", ""+loginpref);
		
		// On recreation the fragment manager restores the menu fragment it already holds, so it is
		// added only on a fresh start to avoid a second copy.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			ListFragment mFrag = new SampleListFragment();
			t.replace(R.id.menu_frame, mFrag);
			t.commit();
		}
		
		slidingMenu = getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		
		  display = getWindowManager().getDefaultDisplay(); 
		  int width = display.getWidth();
		  // Integer division: a 720-pixel-wide display gives a 360-pixel menu.
		  slidingMenu.setBehindWidth(width/2);
		
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_header));
		getSupportActionBar().setSplitBackgroundDrawable(getResources().getDrawable(R.drawable.bg_footer));

		try{
			// Constant.strLogin holds the label to offer next: "Logout" when logged in, "Login"
			// otherwise.
			if(loginpref){
				Constant.strLogin = "Logout";
				getSupportActionBar().setCustomView(R.layout.username);
				// The cast requires the username layout's root to be a TextView; otherwise the
				// exception is caught and logged, and no name is shown.
				TextView UserName = (TextView) getSupportActionBar().getCustomView();
				UserName.setText( "Welcome "+ strUserFname);
			}else{
				Constant.strLogin = "Login";
			}
		}catch(Exception e){
			Log.e("login preference error",e.toString());
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		
		getSupportMenuInflater().inflate(R.menu.action_menu, menu);
		// The items are kept in static fields so other screens can show them. All start hidden, so
		// any screen needing one must make it visible after this method runs.
		Constant.menuAdd = menu.findItem(R.id.menu_add);
		Constant.menuMap = menu.findItem(R.id.menu_map);
		Constant.menuSearch = menu.findItem(R.id.menu_search);
		Constant.menuSms = menu.findItem(R.id.menu_sms);
		Constant.menuEdit = menu.findItem(R.id.menu_edit);
		Constant.menuList = menu.findItem(R.id.menu_list);
		Constant.menuDelete = menu.findItem(R.id.menu_delete);
		Constant.menuSort = menu.findItem(R.id.menu_sort);
		Constant.menuGcm = menu.findItem(R.id.menu_gcm_message);
		Constant.menuMail = menu.findItem(R.id.menu_mail);

		Constant.menuAdd.setVisible(false);
		Constant.menuMap.setVisible(false);
		Constant.menuSearch.setVisible(false);
		Constant.menuSms.setVisible(false);
		Constant.menuEdit.setVisible(false);
		Constant.menuList.setVisible(false);
		Constant.menuDelete.setVisible(false);
		Constant.menuSort.setVisible(false);
		Constant.menuGcm.setVisible(false);
		Constant.menuMail.setVisible(false);
		
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A long press of the menu key is always reported as handled, whatever the superclass
		// returned.
		boolean handled = super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
			System.out.println("Menu Long Pressed");
			handled = true;
		}
		return handled;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The display is fetched again so the width reflects the new orientation.
		display = getWindowManager().getDefaultDisplay(); 

		// Both branches apply half the new width, for example 800 to 400 in landscape and 480 to
		// 240 in portrait. Any other orientation value keeps the earlier width.
		if (newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE) 
		{   
			int width = display.getWidth();
			slidingMenu.setBehindWidth(width/2);

		}else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){

			int width = display.getWidth();
			slidingMenu.setBehindWidth(width/2);

		}
	}
}
