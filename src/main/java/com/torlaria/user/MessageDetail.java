/*
 * Shows one received message and its sender's details, taken from the shared
 * Constant.messageDataDetail list at index Constant.messagePosition. onCreate binds the views,
 * fills them, and loads a country flag image through CountryDetail. Tapping the contact number
 * places a phone call to that sender, and back navigation returns to the Message list screen.
 */
package com.torlaria.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.torlaria.slidingmenu.BaseSlidingActivity;
import com.torlaria.utils.Constant;
import com.velbefen.CountryDetail;
import com.velbefen.R;

public class MessageDetail extends BaseSlidingActivity implements
		View.OnClickListener {
	private TextView tvName, tvEmail, tvCountryName, tvContactNo, tvArea,
			tvCity, tvPin, tvMessage, tvBloodGroup,tvCountryCode;
	private ImageView ivCountryFlag;
	private CountryDetail countryDetail;

	public MessageDetail() {
		super(R.string.message_detail);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail);
		tvName = (TextView) findViewById(R.id.tv_messagedetail_fname_value);
		tvBloodGroup = (TextView) findViewById(R.id.tv_messagedetail_bloodgroup_value);
		tvEmail = (TextView) findViewById(R.id.tv_messagedetail_email_value);
		tvCountryName = (TextView) findViewById(R.id.tv_messagedetail_country_value);
		tvCountryCode = (TextView) findViewById(R.id.tv_messagedetail_country_code_value);
		tvContactNo= (TextView) findViewById(R.id.tv_messagedetail_contactNumber_value);
		ivCountryFlag= (ImageView) findViewById(R.id.iv_messagedetail_country_flag);
		tvArea = (TextView) findViewById(R.id.tv_messagedetail_area_value);
		tvCity = (TextView) findViewById(R.id.tv_messagedetail_city_value);
		tvPin = (TextView) findViewById(R.id.tv_messagedetail_zipcode_value);
		tvMessage = (TextView) findViewById(R.id.tv_messagedetail_message_value);
		// Only the contact number view is clickable, and onClick dispatches on its id.
		tvContactNo.setOnClickListener(this);
		
		countryDetail=new CountryDetail(this);
		
		// Any failure while filling the screen is swallowed, so the activity still opens, possibly
		// with empty fields.
		try {
			displayMessageDetail(Constant.messagePosition);
		} catch (Exception e) {
		}

	}

	/**
	 * Reads every field from the same list entry. An out-of-range index or a null field throws an
	 * exception, which is logged; views filled before that point keep their text and the rest stay
	 * as laid out.
	 */
	private void displayMessageDetail(int i) {
		try {
			tvName.setText(Constant.messageDataDetail.get(i).senderName);
			tvBloodGroup.setText( Constant.messageDataDetail.get(i).bloodgroup);
			tvEmail.setText( Constant.messageDataDetail.get(i).email);
			tvCountryName.setText( Constant.messageDataDetail.get(i).country);
			// The country code view is left untouched when the code is empty. Otherwise a plus
			// sign is prefixed, so "44" becomes "+44".
			if(Constant.messageDataDetail.get(i).countrycode.length()!=0){
				tvCountryCode.setText( "+"+Constant.messageDataDetail.get(i).countrycode);
			}
			tvContactNo.setText( Constant.messageDataDetail.get(i).contactNo);
			tvArea.setText( Constant.messageDataDetail.get(i).area);
			tvCity.setText( Constant.messageDataDetail.get(i).city);
			tvPin.setText( Constant.messageDataDetail.get(i).pin);
			tvMessage.setText( Constant.messageDataDetail.get(i).message);
			System.out.println("UserId::" + Constant.messageDataDetail.get(i).senderId);
			// The flag is chosen from the country name string, not from the country code.
			countryDetail.loadCountryFlag(Constant.messageDataDetail.get(i).country, ivCountryFlag);
		} catch (Exception e) {
			Log.e("displayMessageDetail Error", e.toString());
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_messagedetail_contactNumber_value:
			try {
				callIntent(Constant.messagePosition);
			} catch (Exception e) {
				Log.e("callIntent Exception", e.toString());
			}
			break;
		}
	}
	private void callIntent(int i) {
		try {
			// ACTION_CALL places the call directly instead of opening the dialer, so it needs the
			// call-phone permission. A failure to start it is logged rather than thrown, and a
			// contact number "5551234" becomes the URI "tel:5551234".
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:"+Constant.messageDataDetail.get(i).contactNo));
			startActivity(callIntent);
		} catch (Exception e) {
			Log.e("callIntent Error", e.toString());
		}
		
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
	public void onBackPressed() {
		// super.onBackPressed finishes this screen, then the Message list is started again.
		// CLEAR_TOP closes any activities stacked above an existing Message instance.
		super.onBackPressed();
		Intent backPress = new Intent(this.getApplicationContext(),
				Message.class);
		backPress.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(backPress);
		overridePendingTransition(0, 0);

	}


}
