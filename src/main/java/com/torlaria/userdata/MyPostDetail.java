/*
 * Shows one of the user's posts, the one at Constant.myPostPosition in
 * Constant.currentUserDataDetail, on a read-only form and lets the user change only its blood
 * group, required date and quantity. The edit menu item toggles between modes through the shared
 * flag Constant.updateMyPost. The first press enables the three fields; the second validates the
 * quantity, sends an updateMyPost request through VolleyDataProvider with AddSeekerData handling
 * the reply, and locks the fields again. Blood group and date edits go through a single-choice
 * dialog and a date picker that write into the same string fields the request reads.
 */
package com.torlaria.userdata;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.torlaria.bloodbank.datepicker.DatePickerDailog;
import com.torlaria.bloodbank.webservices.VolleyDataProvider;
import com.torlaria.seekers.AddSeekerData;
import com.torlaria.slidingmenu.BaseSlidingActivity;
import com.torlaria.user.MyPosts;
import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.velbefen.CommonInterface;
import com.velbefen.CountryDetail;
import com.velbefen.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

public class MyPostDetail extends BaseSlidingActivity implements
		CommonInterface, View.OnClickListener {
	private Date cdate;

	private TextView tvRequiredBloodGroup, tvWhen, tvCountry, tvCity,
			tvCountryCode;
	private EditText etHowMuch, etName, etRequiredName, etContactNumber,
			etEmail, etArea, etMessage;
	private RelativeLayout rlFooter;
	private Calendar dateTime, openedDate;
	private SimpleDateFormat sdf;
	private VolleyDataProvider vollyDataProvider;
	/**
	 * Selects what showDialog fills in; 1 means blood group and is the only value set here.
	 */
	private int iDialogValue;
	private String strDialogTitle, strRequiredBloodGroup, strRequireDate;
	private AlertDialog alert;
	/**
	 * Keeps the last matched or chosen index across dialogs, starting at -1 for no preselection.
	 */
	private int iDialogBloodGroup = -1;
	private int selectedIndex = -1;
	private CountryDetail countryDetail;
	private ImageView ivCountryFlag;

	private CharSequence[] csBloodGroup = new CharSequence[] { "A+", "A-",
			"B+", "B-", "AB+", "AB-", "O+", "O-" };
	private AddSeekerData updatePostData;
	private String strUserId;
	private String strSeekerId, strRequiredBloodGroupQuantity;
	/**
	 * Holds the post's active flag and is read by onPrepareOptionsMenu.
	 */
	private String strStatus;

	public MyPostDetail() {
		super(R.string.mypost_detail);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seeker_detail);
		// true means the next edit-menu press enters edit mode rather than saving.
		Constant.updateMyPost = true;
		tvRequiredBloodGroup = (TextView) findViewById(R.id.tv_addseekerdetail_required_bloodgroup_value);
		tvWhen = (TextView) findViewById(R.id.tv_addseekerdetail_required_when_value);
		etHowMuch = (EditText) findViewById(R.id.et_addseekerdetail_how_much);
		tvCountry = (TextView) findViewById(R.id.tv_addseekerdetail_country_value);
		tvCity = (TextView) findViewById(R.id.tv_addseekerdetail_city_value);
		tvCountryCode = (TextView) findViewById(R.id.tv_addseekerdetail_country_code);
		etName = (EditText) findViewById(R.id.et_addseekerdetail_fname);
		etRequiredName = (EditText) findViewById(R.id.et_addseekerdetail_required_for);
		etContactNumber = (EditText) findViewById(R.id.et_addseekerdetail_contactNo);
		etEmail = (EditText) findViewById(R.id.et_addseekerdetail_email);
		etArea = (EditText) findViewById(R.id.et_addseekerdetail_area);
		etMessage = (EditText) findViewById(R.id.et_addseekerdetail_message);
		ivCountryFlag = (ImageView) findViewById(R.id.iv_addseekerdetail_country_flag);
		rlFooter = (RelativeLayout) findViewById(R.id.rl_addseekerdetail_footer);

		tvRequiredBloodGroup.setOnClickListener(this);
		tvWhen.setOnClickListener(this);
		countryDetail = new CountryDetail(this);
	
		// The footer of the shared seeker_detail layout is hidden on this screen.
		rlFooter.setVisibility(View.GONE);
		// dateTime starts at now and is moved to the post's date below, so the picker opens on
		// that date when parsing succeeds.
		dateTime = Calendar.getInstance(Locale.getDefault());

		try {
			displayMyPostDetail(Constant.myPostPosition);
		} catch (Exception e) {
			Log.e("displayMyPostDetail error", e.toString());
		}
		try {
			sdf = new SimpleDateFormat("dd-MM-yyyy");

			// The stored date is expected in the dd-MM-yyyy form MyPostData produces. A server
			// string it could not convert fails here, leaving dateTime at now and openedDate null.
			cdate = sdf
					.parse(Constant.currentUserDataDetail
							.get(Constant.myPostPosition).dateonreqdday);
			// openedDate is the moment this screen opened and is the lower limit the date picker
			// enforces. When it stays null, Calendar.before returns false, so no picked date is
			// rejected.
			openedDate = Calendar.getInstance(Locale.getDefault());
			dateTime.setTime(cdate);

		} catch (Exception e) {

			e.printStackTrace();
		}
		
		try{
	    	SharedPreferences prefs = getSharedPreferences(Constant.LOGIN_STATUS, MODE_MULTI_PROCESS);
			// These values seed the update request, so saving without edits sends the post's
			// current values. If the lookup throws, the post fields stay null.
			strUserId = prefs.getString(Constant.USERID, "");
	    	strRequiredBloodGroup = Constant.currentUserDataDetail.get(Constant.myPostPosition).reqbloodgroup; 
	    	strRequireDate = Constant.currentUserDataDetail.get(Constant.myPostPosition).dateonreqdday;
	    	strRequiredBloodGroupQuantity = Constant.currentUserDataDetail.get(Constant.myPostPosition).bloodquantity;
	    	strSeekerId = Constant.currentUserDataDetail.get(Constant.myPostPosition).seekerid;
	    }catch(Exception e){
	    	
	    }
		
		try{
			Drawable img = getResources().getDrawable(R.drawable.edit_icon);
			// setCompoundDrawables draws nothing without bounds, so the icon gets a 40 by 40 pixel
			// box; one Drawable is shared by the three fields.
			img.setBounds(0, 0, 40, 40);
			tvRequiredBloodGroup.setCompoundDrawables(null, null, img, null);
			tvWhen.setCompoundDrawables(null, null, img, null);
			etHowMuch.setCompoundDrawables(null, null, img, null);
		}catch(Exception e){
			
		}
		
		updatePostData = new AddSeekerData(MyPostDetail.this, MyPostDetail.this);

	}

	/*
	 * Shows the details of the post at the given position, read-only.
	 */

	private void displayMyPostDetail(int position) {

		try {
			tvRequiredBloodGroup.setText(Constant.currentUserDataDetail
					.get(position).reqbloodgroup);
			 tvWhen.setText(Constant.currentUserDataDetail.get(position).dateonreqdday);
			etName.setText(Constant.currentUserDataDetail.get(position).user);
			etRequiredName
					.setText(Constant.currentUserDataDetail.get(position).patient);
			etHowMuch
					.setText(Constant.currentUserDataDetail.get(position).bloodquantity);
			etContactNumber
					.setText(Constant.currentUserDataDetail.get(position).contactno);
			etEmail.setText(Constant.currentUserDataDetail.get(position).emailid);
			etArea.setText(Constant.currentUserDataDetail.get(position).address);
			tvCity.setText(Constant.currentUserDataDetail.get(position).cityname);
			etMessage
					.setText(Constant.currentUserDataDetail.get(position).message);
			tvCountry
					.setText(Constant.currentUserDataDetail.get(position).countryname);
			// The plus sign is added only when a country code exists, so an empty code leaves the
			// view's default text.
			if(Constant.currentUserDataDetail.get(position).countrycode.length()!=0)
				tvCountryCode
					.setText("+"
						+ Constant.currentUserDataDetail.get(position).countrycode);
			strStatus = Constant.currentUserDataDetail.get(position).active;
			// The flag is looked up by the country name just shown.
			countryDetail.loadCountryFlag(
					tvCountry.getText().toString().trim(), ivCountryFlag);

			tvRequiredBloodGroup.setEnabled(false);
			tvWhen.setEnabled(false);
			etName.setEnabled(false);
			etRequiredName.setEnabled(false);
			etHowMuch.setEnabled(false);
			etContactNumber.setEnabled(false);
			etEmail.setEnabled(false);
			tvCountry.setEnabled(false);
			tvCountryCode.setEnabled(false);
			etArea.setEnabled(false);
			tvCity.setEnabled(false);
			etMessage.setEnabled(false);

		} catch (Exception e) {
			Log.e("display BloodBank Error", e.toString());
		}
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		// Any other value, including an empty string, keeps the edit item visible.
		if (strStatus.equals("false")) {
			menu.findItem(R.id.menu_edit).setVisible(false);
		} else {
			menu.findItem(R.id.menu_edit).setVisible(true);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			return true;
		case R.id.menu_edit:
		
			// Entering edit mode enables only the three fields that the update request sends.
			if (Constant.updateMyPost) {

				Constant.menuEdit.setIcon(R.drawable.update_icon);
				tvRequiredBloodGroup.setEnabled(true);
				tvWhen.setEnabled(true);
				etHowMuch.setEnabled(true);
				Constant.updateMyPost = false;
			} else {

				// Quantity must be a number of at least 1. For example, "0" or an empty field shows
				// the validation dialog and keeps edit mode.
				if (etHowMuch.getText().toString().matches("[0-9]{1,9}")
						&& Integer.parseInt(etHowMuch.getText().toString()) >= 1) {

					// Reached only after the pattern accepted 1 to 9 digits, which keeps
					// Integer.parseInt within int range; ten digits such as "1234567890" are
					// rejected there instead of overflowing. Without a connection the fields stay
					// enabled and Constant.updateMyPost stays false, so the next press tries to
					// save again.
					if (new CheckConnection(this).isConnectingToInternet()) {
						// Quantity is read only at save time, while blood group and date were
						// already stored by their pickers.
						strRequiredBloodGroupQuantity = etHowMuch.getText().toString();
						try {
							updateMyPostDetail();
						} catch (Exception e) {
							Log.e("myinfo display error", e.toString());
						}
						// The fields are locked and the mode reset right after the request is
						// queued, without waiting for the server reply.
						tvRequiredBloodGroup.setEnabled(false);
						tvWhen.setEnabled(false);
						etHowMuch.setEnabled(false);
						Constant.menuEdit.setIcon(R.drawable.edit_icon);
						Constant.updateMyPost = true;

					} else {

						Constant.iInternetDialog = 0;
						new CheckConnection(this)
								.showAlertDialog(
										this,
										getResources().getString(
												R.string.internet_error),
										getResources()
												.getString(
														R.string.internet_connection_not_available),
										false, this);

					}
				} else {
					// An invalid quantity also leaves edit mode on.
					Constant.iInternetDialog = 0;
					new CheckConnection(this).showAlertDialog(
							this,
							getResources().getString(R.string.validation),
							getResources().getString(
									R.string.add_valid_blood_required_quantity),
							true, this);
				}

			}
			return true;
		default:
			return super.onOptionsItemSelected(item);

		}
	}

	/*
	 * Sends the edited blood group, quantity and date of the post to the server.
	 */
	public void updateMyPostDetail() {
		try {
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

			params.add(new BasicNameValuePair("userid", strUserId));
			params.add(new BasicNameValuePair("seekerId", strSeekerId));
			// The date goes out in dd-MM-yyyy, the form both MyPostData and the date picker
			// produce.
			params.add(new BasicNameValuePair("requireBlood",
					strRequiredBloodGroup));
			params.add(new BasicNameValuePair("requiredBloodQty",
					strRequiredBloodGroupQuantity));

			params.add(new BasicNameValuePair("requiredOnDate", strRequireDate));

			vollyDataProvider = new VolleyDataProvider(this);
			// The reply goes to updatePostData, and this activity is passed as the
			// CommonInterface. Exceptions are caught with no message, so a failure to queue shows
			// nothing.
			vollyDataProvider.getBloodBankDataFromServer(
					updatePostData, "updateMyPost", params, this);
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_addseekerdetail_required_bloodgroup_value:
			iDialogValue = 1;
			strDialogTitle = "Select Blood Group";
			showDialog(strDialogTitle, csBloodGroup);
			break;
		case R.id.tv_addseekerdetail_required_when_value:

			DatePickerDailog dp = new DatePickerDailog(this, dateTime,
					new DatePickerDailog.DatePickerListner() {
						@Override
						public void OnDoneButton(Dialog datedialog, Calendar c) {

							// A date earlier than the moment the screen opened shows a validation
							// dialog and keeps the picker open, since only the else branch
							// dismisses it.
							if (c.before(openedDate)) {

								Constant.iInternetDialog = 0;
								new CheckConnection(MyPostDetail.this)
										.showAlertDialog(
												MyPostDetail.this,
												getResources().getString(
														R.string.validation),
												getResources().getString(
														R.string.enter_valid_date),
												false, MyPostDetail.this);

							} else {
								datedialog.dismiss();
								Log.i("Year", "" + c.get(Calendar.YEAR));
								Log.i("Month", "" + c.get(Calendar.MONTH));
								Log.i("Day of Month",
										"" + c.get(Calendar.DAY_OF_MONTH));
								// dateTime is updated so that reopening the picker starts at the
								// chosen day.
								dateTime.set(Calendar.YEAR,
										c.get(Calendar.YEAR));
								dateTime.set(Calendar.MONTH,
										c.get(Calendar.MONTH));
								dateTime.set(Calendar.DAY_OF_MONTH,
										c.get(Calendar.DAY_OF_MONTH));
								SimpleDateFormat myFormat = new SimpleDateFormat(
										"dd-MM-yyyy");

								// This is the string updateMyPostDetail sends, so the shown and
								// sent dates match after a pick.
								strRequireDate = myFormat.format(c.getTime());
								tvWhen.setText(strRequireDate);

							}
						}

						@Override
						public void OnCancelButton(Dialog datedialog) {

							datedialog.dismiss();
						}
					});
			dp.show();

			break;

		default:
			break;
		}

	}

	private void showDialog(String title, final CharSequence[] items) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			LayoutInflater inflater = LayoutInflater.from(this);
			builder.setInverseBackgroundForced(true);
			View v = inflater.inflate(R.layout.dialog_title, null);
			TextView tvDialogTitle = (TextView) v
					.findViewById(R.id.tv_dialog_title);
			tvDialogTitle.setText(title);
			builder.setCustomTitle(v);
			if (iDialogValue == 1) {
				// The preselection comes from the shown text; for example, "AB+" gives index 4.
				// Text matching no entry keeps the previous index, which is -1 on first use, so
				// nothing is preselected. Reading the text here also means closing without a
				// choice leaves strRequiredBloodGroup equal to what is shown.
				strRequiredBloodGroup = tvRequiredBloodGroup.getText()
						.toString().trim();
				for (int i = 0; i < csBloodGroup.length; i++) {
					if (strRequiredBloodGroup.equals(csBloodGroup[i])) {
						iDialogBloodGroup = i;
					}
				}
				selectedIndex = iDialogBloodGroup;
			}

			builder.setSingleChoiceItems(items, selectedIndex,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							if (iDialogValue == 1) {
								// A choice updates the sent value and the shown text together,
								// then closes the dialog.
								strRequiredBloodGroup = items[item].toString();
								iDialogBloodGroup = item;
								tvRequiredBloodGroup
										.setText(strRequiredBloodGroup);
							}
							dialog.dismiss();
						}
					});

			alert = builder.create();

			alert.show();
		} catch (Exception e) {
			Log.e("alertDialog Exception", e.toString());
		}
	}

	@Override
	public void onBackPressed() {
		// After finishing, MyPosts is started with CLEAR_TOP, so activities above an existing
		// MyPosts in the task are cleared. NO_ANIMATION together with overridePendingTransition(0,
		// 0) suppresses the transition.
		super.onBackPressed();

		Intent i = new Intent(getApplicationContext(), MyPosts.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(i);
		overridePendingTransition(0, 0);
	}

	@Override
	public void showError() {
		// Reports a failed update with the same dialog code the adapter uses for deletes.
		Constant.iInternetDialog = 4;
		new CheckConnection(MyPostDetail.this).showAlertDialog(this,
				getResources().getString(R.string.myposts),
				getResources().getString(R.string.error_post_update_data),
				false, this);

	}

}
