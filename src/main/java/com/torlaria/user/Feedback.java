/*
 * Collects a feedback subject, a message and a "useful" checkbox, then sends them to the server.
 * On send, onClick reads the fields and turns the checkbox into "1" or "0". Only if
 * checkValidation passes does it call addFeedback, which posts those values with the user id
 * loaded in onCreate through VolleyDataProvider.
 */
package com.torlaria.user;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.actionbarsherlock.view.MenuItem;
import com.torlaria.bloodbank.webservices.VolleyDataProvider;
import com.torlaria.seekers.AddSeekerData;
import com.torlaria.slidingmenu.BaseSlidingActivity;
import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.velbefen.CommonInterface;
import com.velbefen.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class Feedback extends BaseSlidingActivity implements View.OnClickListener,CommonInterface {

	public EditText etSubject, etMessage;
	private Button btnSend;
	private CheckBox cbUseful;
	private String strSubject, strMessage, strIsUseful;
	private AddSeekerData userFeedback;

	private VolleyDataProvider vollyDataProvider;
	public Feedback() {
		super(R.string.feedback);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		activityName = this.getClass().getName();
		
		etSubject = (EditText) findViewById(R.id.et_feedback_subject);
		etMessage = (EditText) findViewById(R.id.et_feedback_message);
		btnSend = (Button) findViewById(R.id.btn_feedback_send);

		cbUseful = (CheckBox) findViewById(R.id.cb_feedback_useful);

		// Adds 10dp of extra left padding, converted to pixels with rounding. At density 2.0 that
		// is (int)(20 + 0.5) = 20 pixels; at 1.5 it is (int)(15.5) = 15.
		final float scale = getResources().getDisplayMetrics().density;
		cbUseful.setPadding(cbUseful.getPaddingLeft() + (int) (10 * scale + 0.5f), cbUseful.getPaddingTop(),
				cbUseful.getPaddingRight(), cbUseful.getPaddingBottom());

		btnSend.setOnClickListener(this);

		userFeedback= new AddSeekerData(this, this);
		SharedPreferences prefs = getSharedPreferences(Constant.LOGIN_STATUS,
				MODE_MULTI_PROCESS);
		// A missing user id falls back to an empty string, which is then sent as-is.
		strUserId = prefs.getString(Constant.USERID, "");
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
		boolean isValid = false;
		switch (v.getId()) {
		case R.id.btn_feedback_send:
			isValid = checkValidation();
			// The field values and checkbox flag are captured on every click, even when validation
			// fails. addFeedback uses these captured values, not the live text.
			strSubject = etSubject.getText().toString();
			strMessage = etMessage.getText().toString();
			
			// Checked becomes "1" and unchecked becomes "0", sent as the status parameter.
			if(cbUseful.isChecked()==true)
				strIsUseful = "1" ;
			else
				strIsUseful = "0" ;
			
			if (isValid) 							
				addFeedback();
			break;
		}
	}

	/**
	 * Resets the shared dialog mode to 0, then shows an alert for the first empty field, subject
	 * before message. Text is trimmed, so input of only spaces counts as empty, and the method
	 * returns true only when both fields have text.
	 */
	private boolean checkValidation() {
		Constant.iInternetDialog=0;
		boolean isValid = false;
		if (etSubject.getText().toString().trim().equals("")) {
			new CheckConnection(this).showAlertDialog(this, getResources()
					.getString(R.string.validation), getResources().getString(
					R.string.enter_subject), true, this);

		} else if (etMessage.getText().toString().trim().equals("")) {

			new CheckConnection(this).showAlertDialog(this, getResources()
					.getString(R.string.validation), getResources().getString(
					R.string.enter_messsage), true, this);

		} else {
			isValid = true;
		}
		return isValid;
	}
	
	@Override
	public void onBackPressed() {
		Constant.seekerIntent(this);
	}

	public void addFeedback() {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userid",strUserId));
		// Subject and message are sent untrimmed, although validation checked their trimmed form.
		params.add(new BasicNameValuePair("subject",strSubject));
		params.add(new BasicNameValuePair("feedback",strMessage));
		params.add(new BasicNameValuePair("status",strIsUseful));
		
		vollyDataProvider = new VolleyDataProvider(this);
		// The AddSeekerData handler receives the result, and this activity's showError is the
		// failure callback, which does nothing here.
		vollyDataProvider.getBloodBankDataFromServer(userFeedback, "addFeedback", params, this);
	}

	@Override
	public void showError() {
		
	}
}
