/*
 * Serves two modes, chosen by a flag in Constant before launch: viewing one posted blood
 * requirement, or posting a new one. In view mode the fields are filled from the shared seeker
 * list and disabled, the footer is hidden and no click listeners are set. In form mode the
 * poster's name, contact number, email and country come from the login preferences. Taps open a
 * blood group chooser, a date picker that refuses days before the form opened, and a city search
 * dialog. Submit validates every field, checks connectivity and posts through AddSeekerData.
 */
package com.torlaria.seekers;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.torlaria.bloodbank.datepicker.DatePickerDailog;
import com.torlaria.bloodbank.search.SearchDialog;
import com.torlaria.bloodbank.webservices.VolleyDataProvider;
import com.torlaria.slidingmenu.BaseSlidingActivity;
import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.velbefen.ChoiceDialog;
import com.velbefen.CommonInterface;
import com.velbefen.CountryDetail;
import com.velbefen.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

/**
 * Constant.iSeekerDetailView 1 shows the seeker at Constant.seekerPosition of
 * Constant.selectedSeekerDataDetail read-only; 0 shows the form that posts a new blood requirement.
 */
public class AddSeekerDetail extends BaseSlidingActivity implements CommonInterface,
		View.OnClickListener {
	public TextView tvCity;
	private TextView tvRequiredBloodGroup, tvWhen, tvCountry, tvCountryCode;
	private EditText etHowMuch, etName, etRequiredName, etContactNumber, etEmail, etArea,
			etMessage;
	private ImageView ivCountryFlag;
	private RelativeLayout rlFooter;
	private Button btnSubmit;
	/**
	 * dateTime is where the picker opens and holds the last accepted day; openedDate is fixed at
	 * onCreate as the lower bound.
	 */
	private Calendar dateTime, openedDate;
	private CountryDetail countryDetail;
	private AddSeekerData addSeekerData;
	private VolleyDataProvider vollyDataProvider;
	private SearchDialog searchDialog;
	/**
	 * This class's own strUserId, read from preferences only in form mode. strRequireDate stays
	 * empty until a date is accepted, and that emptiness is what validation tests.
	 */
	private String strUserId = "", strRequireDate = "";

	private CharSequence[] csBloodGroup = new CharSequence[] { "A+", "A-", "B+", "B-", "AB+",
			"AB-", "O+", "O-" };

	public AddSeekerDetail() {
		super(R.string.add_seeker_detail);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityName = this.getClass().getName();
		setContentView(R.layout.seeker_detail);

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
		btnSubmit = (Button) findViewById(R.id.btn_addseekerdetail_submit);

		// Both helpers are built in either mode: countryDetail loads flags, and addSeekerData
		// takes the submit reply.
		countryDetail = new CountryDetail(this);
		addSeekerData = new AddSeekerData(this, this);

		// View mode sets no click listeners and hides the footer, so nothing can be submitted from
		// it.
		if (Constant.iSeekerDetailView == 1) {
			setTitle(R.string.seeker_detail);
			rlFooter.setVisibility(View.GONE);
			// A bad position or a missing list is only logged, and the fields keep their layout
			// values.
			try {
				displaySeekerDetail(Constant.seekerPosition);
			} catch (Exception e) {
				Log.e("displaySeekerDetail error", e.toString());
			}
		} else {
			// The poster's own details come from the stored login; they can be changed.
			SharedPreferences prefs = getSharedPreferences(Constant.LOGIN_STATUS,
					MODE_MULTI_PROCESS);
			strUserId = prefs.getString(Constant.USERID, "");
			etName.setText(prefs.getString(Constant.FNAME, ""));
			etContactNumber.setText(prefs.getString(Constant.CONTACTNO, ""));
			etEmail.setText(prefs.getString(Constant.EMAIL, ""));
			tvCountry.setText(prefs.getString(Constant.COUNTRYNAME, ""));
			// The flag lookup is skipped when the stored country is empty.
			if (tvCountry.length() != 0)
				countryDetail.loadCountryFlag(tvCountry.getText().toString().trim(), ivCountryFlag);

			// The date picker opens on today and refuses any day before the moment the form opened.
			dateTime = Calendar.getInstance(Locale.getDefault());
			openedDate = Calendar.getInstance(Locale.getDefault());

			tvRequiredBloodGroup.setOnClickListener(this);
			tvWhen.setOnClickListener(this);
			tvCity.setOnClickListener(this);
			btnSubmit.setOnClickListener(this);
		}
	}

	private void displaySeekerDetail(int position) {
		// Throws for a bad position; onCreate catches it.
		SeekerGetSet seeker = Constant.selectedSeekerDataDetail.get(position);
		tvRequiredBloodGroup.setText(seeker.reqbloodgroup);
		tvWhen.setText(seeker.dateonreqdday);
		etName.setText(seeker.user);
		etRequiredName.setText(seeker.patient);
		etHowMuch.setText(seeker.bloodquantity);
		etContactNumber.setText(seeker.contactno);
		etEmail.setText(seeker.emailid);
		etArea.setText(seeker.address);
		tvCity.setText(seeker.cityname);
		etMessage.setText(seeker.message);
		tvCountry.setText(seeker.countryname);
		// Only a non-empty code gets the "+" prefix, so a blank code leaves the label as laid out.
		if (seeker.countrycode.length() != 0)
			tvCountryCode.setText("+" + seeker.countrycode);
		countryDetail.loadCountryFlag(tvCountry.getText().toString().trim(), ivCountryFlag);

		// All twelve shown views are disabled, so nothing in view mode takes input.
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
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_addseekerdetail_required_bloodgroup_value:
			ChoiceDialog.show(this, "Select Blood Group", csBloodGroup, tvRequiredBloodGroup);
			break;

		case R.id.tv_addseekerdetail_required_when_value:
			// A new dialog is built on each tap, opening on the last accepted day (today at
			// first).
			DatePickerDailog dp = new DatePickerDailog(this, dateTime,
					new DatePickerDailog.DatePickerListner() {
						@Override
						public void OnDoneButton(Dialog datedialog, Calendar c) {
							// An earlier date shows a validation alert and leaves the picker open.
							if (c.before(openedDate)) {
								Constant.iInternetDialog = 0;
								new CheckConnection(AddSeekerDetail.this).showAlertDialog(
										AddSeekerDetail.this,
										getResources().getString(R.string.validation),
										getResources().getString(R.string.enter_valid_date),
										false, AddSeekerDetail.this);
							} else {
								// Reached for today or later. c carries the time of the Done tap,
								// so with the form opened at 10:00 and Done pressed at 10:05,
								// today is not before openedDate, while the day before at 10:05
								// is.
								datedialog.dismiss();
								// Only the date parts are copied, so dateTime keeps its original
								// time of day and the next picker opens on this day.
								dateTime.set(Calendar.YEAR, c.get(Calendar.YEAR));
								dateTime.set(Calendar.MONTH, c.get(Calendar.MONTH));
								dateTime.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH));
								// dd-MM-yyyy pads to two digits and MM is one-based, so picker
								// month index 2, day 5 prints as 05-03-yyyy; this string is both
								// shown and sent.
								strRequireDate = new SimpleDateFormat("dd-MM-yyyy").format(c
										.getTime());
								tvWhen.setText(strRequireDate);
							}
						}

						@Override
						public void OnCancelButton(Dialog datedialog) {
							// Cancel leaves dateTime and strRequireDate as they were.
							datedialog.dismiss();
						}
					});
			dp.show();
			break;

		case R.id.tv_addseekerdetail_city_value:
			// SearchDialog writes a city of at least three letters into tvCity (its case 5).
			Constant.iPeopleBloodBankUser = 5;
			// Unlike AddBloodBank, setCancelable is not called here, so the dialog keeps Dialog's
			// default of being cancelable.
			searchDialog = new SearchDialog(this, this, getResources()
					.getString(R.string.enter_city), "OK");
			searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			searchDialog.show();
			break;

		case R.id.btn_addseekerdetail_submit:
			// Validation runs before the connectivity check, so field alerts appear first even
			// when offline.
			if (checkValidation()) {
				if (new CheckConnection(this).isConnectingToInternet()) {
					addSeekerDetail();
				} else {
					Constant.iInternetDialog = 0;
					new CheckConnection(this).showAlertDialog(this,
							getResources().getString(R.string.internet_error),
							getResources().getString(R.string.internet_connection_not_available),
							false, this);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Shows the alert of the first missing field, in the order of the form.
	 */
	private boolean checkValidation() {
		int message = 0;
		// Quantity must be 1 to 9 digits, which keeps parseInt within int range, and must be at
		// least 1. "0" and "000" fail, "007" passes as 7, and "2.5" and "-3" fail the pattern
		// before parseInt runs.
		String strHowMuch = etHowMuch.getText().toString().trim();
		if (tvRequiredBloodGroup.getText().length() == 0) {
			message = R.string.select_required_blood_group;
		} else if (strRequireDate.length() == 0) {
			message = R.string.select_required_date;
		} else if (!strHowMuch.matches("[0-9]{1,9}") || Integer.parseInt(strHowMuch) < 1) {
			message = R.string.add_valid_blood_required_quantity;
		} else if (etName.getText().toString().trim().length() == 0) {
			message = R.string.enter_name;
		} else if (etRequiredName.getText().toString().trim().length() == 0) {
			message = R.string.enter_patient_name;
		} else if (etContactNumber.getText().toString().trim().length() == 0) {
			message = R.string.enter_contact_number;
		} else if (etEmail.getText().toString().trim().length() == 0) {
			message = R.string.enter_email_address;
		} else if (etArea.getText().toString().trim().length() == 0) {
			message = R.string.enter_area;
		} else if (tvCity.getText().toString().trim().length() == 0) {
			message = R.string.select_city;
		} else if (etMessage.getText().toString().trim().length() == 0) {
			message = R.string.enter_messsage;
		}
		if (message != 0) {
			Constant.iInternetDialog = 0;
			new CheckConnection(this).showAlertDialog(this,
					getResources().getString(R.string.validation),
					getResources().getString(message), true, this);
		}
		return message == 0;
	}

	/**
	 * Posts the form with the user's id and current coordinates; AddSeekerData handles the reply.
	 */
	public void addSeekerDetail() {
		// Any exception while building or sending is logged and swallowed; no alert is shown and
		// showError is not called from here.
		try {
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// Empty when the preferences hold no user id.
			params.add(new BasicNameValuePair("userid", strUserId));
			params.add(new BasicNameValuePair("user", etName.getText().toString().trim()));
			params.add(new BasicNameValuePair("patient", etRequiredName.getText().toString().trim()));
			params.add(new BasicNameValuePair("reqBloodGroup", tvRequiredBloodGroup.getText()
					.toString()));
			// Quantity is sent as typed after trimming, so "007" stays "007" even though
			// validation read it as 7.
			params.add(new BasicNameValuePair("bloodQuantety", etHowMuch.getText().toString().trim()));
			// The date goes out in the dd-MM-yyyy form set by the picker.
			params.add(new BasicNameValuePair("dateOnReqDay", strRequireDate));
			params.add(new BasicNameValuePair("contactNumber", etContactNumber.getText().toString()
					.trim()));
			params.add(new BasicNameValuePair("emailId", etEmail.getText().toString().trim()));
			params.add(new BasicNameValuePair("address", etArea.getText().toString().trim()));
			params.add(new BasicNameValuePair("city_name", tvCity.getText().toString().trim()));
			params.add(new BasicNameValuePair("message", etMessage.getText().toString().trim()));
			// Coordinates are the stored current location at submit time.
			params.add(new BasicNameValuePair("latitute", Constant.userCurrentLat));
			params.add(new BasicNameValuePair("longitute", Constant.userCurrentLng));

			vollyDataProvider = new VolleyDataProvider(this);
			vollyDataProvider.getBloodBankDataFromServer(addSeekerData, "addSeekerDetail", params,
					this);
		} catch (Exception e) {
			Log.e("addSeekerDetail-Volley Exception", e.toString());
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through Constant.seekerIntent, as in Register.
		Constant.seekerIntent(this);
	}

	@Override
	public void showError() {
		// The save-error alert uses 4, as in the other screens.
		Constant.iInternetDialog = 4;
		new CheckConnection(this).showAlertDialog(this,
				getResources().getString(R.string.add_seeker_detail),
				getResources().getString(R.string.error_add_seeker_data), false, this);
	}
}
