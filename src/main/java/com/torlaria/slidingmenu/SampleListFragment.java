/*
 * Builds and drives the app's sliding side menu: a list of labelled icon rows whose content
 * depends on whether a user is logged in. onActivityCreated reads the shared flag
 * Constant.strLogin and fills a SampleAdapter with one of two item orders, and the adapter's row
 * click handler reads the same flag again to map a row position to an action. Each action closes
 * the menu, then either starts another screen and finishes the host activity, opens a share
 * chooser, or, for Logout, wipes the stored session. The host activity must be a
 * BaseSlidingActivity whose activityName holds the current screen's class name, so picking the
 * current screen does nothing.
 */
package com.torlaria.slidingmenu;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midabex.addsupport.AddSupport;
import com.midabex.bloodbank.BloodBank;
import com.midabex.supporters.Supporters;
import com.midabex.userguide.UserGuide;
import com.midabex.volunteer.Volunteer;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.torlaria.bloodbank.webservices.VolleyDataProvider;
import com.torlaria.donor.Donor;
import com.torlaria.register.Register;
import com.torlaria.seekers.Seeker;
import com.torlaria.user.Feedback;
import com.torlaria.user.Login;
import com.torlaria.user.Message;
import com.torlaria.user.MyPosts;
import com.torlaria.user.Settings;
import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.velbefen.AboutUs;
import com.velbefen.CommonInterface;
import com.velbefen.R;
import com.velbefen.TermsCondition;

/**
 * TargetApi only tells lint that API 11 calls in this class are intended; it adds no runtime
 * version check.
 */
@TargetApi(11)
public class SampleListFragment extends ListFragment implements CommonInterface{
	private VolleyDataProvider vollyDataLogout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the root layout params of R.layout.list are not
		// applied against the container.
		return inflater.inflate(R.layout.list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		SampleAdapter adapter = new SampleAdapter(getActivity());
		// The label "Logout" means a user is logged in, so the longer menu with the account
		// screens is shown; any other value gives the shorter logged-out menu. The order of adds
		// here is the position order that the click switch in getView depends on, so any item
		// added, removed or moved must be matched there.
		if(Constant.strLogin.equals("Logout")){
			adapter.add(new SampleItem("Seekers", R.drawable.seeker_icon));
			adapter.add(new SampleItem("Donors", R.drawable.bloodbank_icon));
			adapter.add(new SampleItem("Blood Banks", R.drawable.donner_icon));
			adapter.add(new SampleItem("My Posts", R.drawable.mypost_icon));
			adapter.add(new SampleItem("Messages", R.drawable.message_icon));
			adapter.add(new SampleItem("Settings", R.drawable.settings_icon));
			adapter.add(new SampleItem("Feedback", R.drawable.feedback_icon));
			// The Login/Logout row uses the flag itself as its label, so the row reads "Logout" in
			// this branch, at position 7.
			adapter.add(new SampleItem(Constant.strLogin, R.drawable.login_icon));
			adapter.add(new SampleItem("Supporters", R.drawable.supporters));
			adapter.add(new SampleItem("How to Support?", R.drawable.add_support));
			adapter.add(new SampleItem("Volunteers", R.drawable.volunteer));
			adapter.add(new SampleItem("Share", R.drawable.share_icon));
			adapter.add(new SampleItem("User Guide", R.drawable.user_guide));
			adapter.add(new SampleItem("Disclaimer", R.drawable.disclaimer_icon));
			adapter.add(new SampleItem("About Us", R.drawable.aboutus_icon));
		}else{
			adapter.add(new SampleItem("Seekers", R.drawable.seeker_icon));
			adapter.add(new SampleItem("Donors", R.drawable.bloodbank_icon));
			adapter.add(new SampleItem("Blood Banks", R.drawable.donner_icon));
			adapter.add(new SampleItem("Registration", R.drawable.registration_icon));
			// In the logged-out branch the same row sits at position 4, where the click handler
			// opens the login screen.
			adapter.add(new SampleItem(Constant.strLogin, R.drawable.login_icon));
			adapter.add(new SampleItem("Supporters", R.drawable.supporters));
			adapter.add(new SampleItem("How to Support?", R.drawable.add_support));
			adapter.add(new SampleItem("Volunteers", R.drawable.volunteer));
			adapter.add(new SampleItem("Share", R.drawable.share_icon));
			adapter.add(new SampleItem("User Guide", R.drawable.user_guide));
			adapter.add(new SampleItem("Disclaimer", R.drawable.disclaimer_icon));
			adapter.add(new SampleItem("About Us", R.drawable.aboutus_icon));
		}
		
		setListAdapter(adapter);
	}

	/**
	 * One menu row: tag is the shown text and iconRes the drawable id set on the row icon.
	 */
	private class SampleItem {
		public String tag;
		public int iconRes;
		public SampleItem(String tag, int iconRes) {
			this.tag = tag; 
			this.iconRes = iconRes;
		}
	}

	/**
	 * Adapter that renders each SampleItem with R.layout.row and attaches the navigation click
	 * handler to each row.
	 */
	public class SampleAdapter extends ArrayAdapter<SampleItem> {

		public SampleAdapter(Context context) {
			// Resource id 0 is passed because getView below inflates the row layout itself; the
			// base class's own layout inflation is never used.
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are; only a fresh row is inflated, again without a
			// parent.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.row, null);
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.row_icon);
			icon.setImageResource(getItem(position).iconRes);
			TextView title = (TextView) convertView.findViewById(R.id.row_title);
			title.setText(getItem(position).tag);

			// The listener is replaced every time a row is bound, so a recycled view always
			// carries the position it now shows rather than the one it was first built for.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The host activity is cast to BaseSlidingActivity; hosting this fragment in
					// any other activity throws ClassCastException on the first click. The menu is
					// toggled before acting so it closes while the next screen loads.
					SlidingMenu slidingMenu = ((BaseSlidingActivity)getActivity()).getSlidingMenu();
					slidingMenu.toggle();

					// activityName is compared with fully qualified class names by every branch
					// below, so it must be non-null and spelled the same way, ignoring case.
					String callingActivity = ((BaseSlidingActivity)getActivity()).activityName;
					Log.i("Activity Name 2- ", callingActivity);

					// Menu positions differ depending on whether a user is logged in
					if(Constant.strLogin.equals("Logout")){
						// Logged-in mapping, for example position 3 opens MyPosts and position 14
						// opens About Us; positions outside 0 to 14 fall to default and do
						// nothing.
						switch (position) {
						case 0:	
							callSeeker(callingActivity, getContext());	
							break;
						case 1:	
							callDonor(callingActivity, getContext());	
							break;
						case 2:	
							callBloodBank(callingActivity, getContext());	
							break;
						case 3:		
							// Each direct launch here follows the same steps as the call helpers:
							// start without animation, cancel the transition, then finish the
							// current screen so Back does not return to it.
							if (!callingActivity.equalsIgnoreCase("com.torlaria.user.MyPosts")) {
								Intent i = new Intent(getContext(), MyPosts.class);
								i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								startActivity(i);
								getActivity().overridePendingTransition(0, 0);
								getActivity().finish();
							}
							break;
						case 4:		
							if (!callingActivity.equalsIgnoreCase("com.torlaria.user.Message")) {
								Intent i = new Intent(getContext(), Message.class);
								i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								startActivity(i);
								getActivity().overridePendingTransition(0, 0);
								getActivity().finish();
							}
							break;
						case 5:		
							if (!callingActivity.equalsIgnoreCase("com.torlaria.user.Settings")) {
								Intent i = new Intent(getContext(), Settings.class);
								i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								startActivity(i);
								getActivity().overridePendingTransition(0, 0);
								getActivity().finish();
							}
							break;
						case 6:		
							if (!callingActivity.equalsIgnoreCase("com.torlaria.user.Feedback")) {
								Intent i = new Intent(getContext(), Feedback.class);
								i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								startActivity(i);
								getActivity().overridePendingTransition(0, 0);
								getActivity().finish();
							}
							break;
						case 7:		
							// Logout: clear the stored user session
							if (!callingActivity.equalsIgnoreCase("com.torlaria.user.Login")) {
								// Every stored user field is reset to false or an empty string
								// rather than removed; commit writes synchronously so the cleared
								// session is on disk before the dialog appears.
								SharedPreferences pref = getActivity().getSharedPreferences(Constant.LOGIN_STATUS, Context.MODE_MULTI_PROCESS);
								SharedPreferences.Editor editor = pref.edit();
								editor.putBoolean(Constant.ISLOGIN, false);
								editor.putBoolean(Constant.LOGIN_STATUS, false);
								editor.putString(Constant.FNAME, "");
								editor.putString(Constant.USERID, "");
								editor.putString(Constant.LOGINID, "");
								editor.putString(Constant.USERTYPEID, "");
								editor.putString(Constant.GCMID, "");
								editor.putString(Constant.LNAME, "");
								editor.putString(Constant.BLOODGROUP, "");
								editor.putString(Constant.BIRTHDATE, "");
								editor.putString(Constant.GENDER, "");
								editor.putString(Constant.CONTACTNO, "");
								editor.putString(Constant.EMAIL, "");
								editor.putString(Constant.COUNTRYNAME, "");
								editor.putString(Constant.COUNTRYID, "");
								editor.putString(Constant.COUNTRYCODE, "");
								editor.putString(Constant.COUNTRYFLAG, "");
								editor.putString(Constant.CITYID, "");
								editor.putString(Constant.CITYNAME, "");
								editor.putString(Constant.ADDRESS, "");
								editor.putString(Constant.PINCODE, "");
								editor.putString(Constant.LASTDONATED, "");
								editor.putString(Constant.LATITUDE, "");
								editor.putString(Constant.LONGITUDE, "");
								editor.putString(Constant.PASSWORD, "");
								editor.commit();

								// Setting the flag to "Login" makes the next built menu use the
								// logged-out layout; the menu already on screen keeps its rows.
								Constant.strLogin = "Login";
								Constant.iInternetDialog = 1;
								// This fragment is passed as the CommonInterface callback for the
								// logout dialog; the current activity is not finished here.
								new CheckConnection(getActivity()).showAlertDialog(getActivity(), getActivity().getResources().getString(R.string.user_logout), getActivity().getResources().getString(R.string.user_logged_out_successfully), true,SampleListFragment.this);
							}							
							break;
						case 8:		
							callSuppporter(callingActivity, getContext());	
							break;
						case 9:		
							callAddSuppport(callingActivity, getContext());
							break;
						case 10:
							callVolunteer(callingActivity, getContext());	
							break;
						case 11:
							callShare(callingActivity);	
							break;
						case 12:
							callUserGuide(callingActivity, getContext());	
							break;
						case 13:
							callTerms(callingActivity, getContext());	
							break;
						case 14:
							callAboutus(callingActivity, getContext());	
							break;
						default:
							break;
						}						
					}else{
						// Logged-out mapping, for example position 3 opens registration and
						// position 4 opens login; positions above 11 do nothing.
						switch (position) {
						case 0:	
							callSeeker(callingActivity, getContext());	
							break;
						case 1:	
							callDonor(callingActivity, getContext());	
							break;
						case 2:	
							callBloodBank(callingActivity, getContext());	
							break;
						case 3:	
							callRegister(callingActivity, getContext());	
							break;
						case 4:	
							callLoign(callingActivity, getContext());	
							break;
						case 5:	
							callSuppporter(callingActivity, getContext());	
							break;
						case 6:		
							callAddSuppport(callingActivity, getContext());
							break;
						case 7:
							callVolunteer(callingActivity, getContext());	
							break;
						case 8:
							callShare(callingActivity);	
							break;
						case 9:
							callUserGuide(callingActivity, getContext());	
							break;
						case 10:
							callTerms(callingActivity, getContext());	
							break;
						case 11:
							callAboutus(callingActivity, getContext());	
							break;
						default:
							break;
						}
					}
				}
			});     
			return convertView;
		}
	}
	/**
	 * Every screen helper below follows one pattern: if the current screen is not already the
	 * target, start the target activity with no animation, suppress the pending transition with 0,
	 * 0, and finish the current activity.
	 */
	private void callSeeker(String callingActivity, Context context){
		if (!callingActivity.equalsIgnoreCase("com.torlaria.seekers.Seeker")) {
			Intent i = new Intent(context, Seeker.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
			getActivity().overridePendingTransition(0, 0);
			getActivity().finish();
		}
	}
	private void callDonor(String callingActivity, Context context){
		if (!callingActivity.equalsIgnoreCase("com.torlaria.donor.Donor")) {
			Intent i = new Intent(context, Donor.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
			getActivity().overridePendingTransition(0, 0);
			getActivity().finish();
		}
	}
	private void callBloodBank(String callingActivity, Context context){
		if (!callingActivity.equalsIgnoreCase("com.midabex.bloodbank.BloodBank")) {
			Intent i = new Intent(context, BloodBank.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
			getActivity().overridePendingTransition(0, 0);
			getActivity().finish();
		}
	}
	private void callRegister(String callingActivity, Context context){
		if (!callingActivity.equalsIgnoreCase("com.torlaria.register.Register")) {
			Intent i = new Intent(context, Register.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
			getActivity().overridePendingTransition(0, 0);
			getActivity().finish();
		}
	}
	private void callLoign(String callingActivity, Context context){
		if (!callingActivity.equalsIgnoreCase("com.torlaria.user.Login")) {
			Intent i = new Intent(context, Login.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
			getActivity().overridePendingTransition(0, 0);
			getActivity().finish();
		}
	}
	/**
	 * Sharing sends a plain-text ACTION_SEND through a chooser; unlike the other helpers it does
	 * not finish the current activity, so the user returns to the same screen after sharing.
	 */
	private void callShare(String callingActivity){
		if (!callingActivity.equalsIgnoreCase("com.torlaria.user.Share")) {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Donor Connect: Helps to find blood donors and post your blood requirement");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hello! I found Donor Connect very helpful. Website link is www.donorconnect.example. You can also install Android app on your device from Google Play Store.");
			startActivity(Intent.createChooser(sharingIntent, "Share via"));
		}
	}
	private void callAboutus(String callingActivity, Context context){
		if (!callingActivity.equalsIgnoreCase("com.velbefen.AboutUs")) {
			Intent i = new Intent(context, AboutUs.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
			getActivity().overridePendingTransition(0, 0);
			getActivity().finish();
		}
	}
	private void callTerms(String callingActivity, Context context){
		if (!callingActivity.equalsIgnoreCase("com.velbefen.TermsCondition")) {
			Intent i = new Intent(context, TermsCondition.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
			getActivity().overridePendingTransition(0, 0);
			getActivity().finish();
		}
	}
	private void callUserGuide(String callingActivity, Context context){
		if (!callingActivity.equalsIgnoreCase("com.midabex.userguide.UserGuide")) {
			Intent i = new Intent(context, UserGuide.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
			getActivity().overridePendingTransition(0, 0);
			getActivity().finish();
		}
	}
	private void callAddSuppport(String callingActivity, Context context){
		if (!callingActivity.equalsIgnoreCase("com.midabex.addsupport.AddSupport")) {
			Intent i = new Intent(context, AddSupport.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
			getActivity().overridePendingTransition(0, 0);
			getActivity().finish();
		}
	}
	private void callSuppporter(String callingActivity, Context context){
		if (!callingActivity.equalsIgnoreCase("com.midabex.supporters.Supporters")) {
			Intent i = new Intent(context, Supporters.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
			getActivity().overridePendingTransition(0, 0);
			getActivity().finish();
		}
	}
	private void callVolunteer(String callingActivity, Context context){
		if (!callingActivity.equalsIgnoreCase("com.midabex.volunteer.Volunteer")) {
			Intent i = new Intent(context, Volunteer.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
			getActivity().overridePendingTransition(0, 0);
			getActivity().finish();
		}
	}
	/**
	 * Required by CommonInterface; no action is taken when the dialog reports an error.
	 */
	@Override
	public void showError() {
		
	}
	
}
