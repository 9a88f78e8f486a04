/*
 * Turns the inbox reply into the message list of the Message screen. The first array element
 * decides the outcome. If its success value is the string "1", every element, that one included,
 * is read as a message into a new Constant.messageDataDetail. A MessageAdapter is then built over
 * that list and set on the screen's list, and Constant.iMessageParsing becomes 1. Otherwise the
 * screen's text view shows the no-message text.
 */
package com.torlaria.userdata;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.torlaria.bloodbank.webservices.GenericData;
import com.torlaria.user.Message;
import com.torlaria.utils.Constant;
import com.velbefen.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageData extends GenericData {

	private Context context;
	private Message activity;

	public MessageData(Context context,Message activity) {

		this.context = context;
		this.activity = activity;
		
	}

	@Override
	public void loadData(JSONArray json) {
		Log.i("Message Data", json.toString());
		 Log.i("Json Message Length", "" + json.length());
		try {
			
			// An empty array throws here and is only logged, so neither the list nor the
			// no-message text is shown.
			JSONObject jObj = json.getJSONObject(0);
			if (jObj.get("success").equals("1")) {
				// A fresh list replaces the old one before parsing. If a later element lacks a
				// key, the exception leaves this partial list in place, and the adapter and the
				// parsed flag are not set.
				Constant.messageDataDetail = new ArrayList<MessageGetSet>();
				for (int i = 0; i < json.length(); i++) {
					JSONObject jsonObject = json.getJSONObject(i);
					MessageGetSet messagegetset = new MessageGetSet();
					messagegetset.id = jsonObject.getString(MessageAttributes.TAG_ID);
					messagegetset.senderId = jsonObject.getString(MessageAttributes.TAG_SENDERID);
					messagegetset.recieverId  = jsonObject.getString(MessageAttributes.TAG_RECEIVERID);
					messagegetset.senderName  = jsonObject.getString(MessageAttributes.TAG_SENDERNAME);
					messagegetset.contactNo = jsonObject.getString(MessageAttributes.TAG_CONTACTNO);
					messagegetset.message= jsonObject.getString(MessageAttributes.TAG_MESSAGE);
					messagegetset.date = jsonObject.getString(MessageAttributes.TAG_DATE);
					messagegetset.time = jsonObject.getString(MessageAttributes.TAG_TIME);
					messagegetset.bloodgroup = jsonObject.getString(MessageAttributes.TAG_BLOODGROUP);
					messagegetset.birthdate = jsonObject.getString(MessageAttributes.TAG_BIRTHDATE);
					messagegetset.email = jsonObject.getString(MessageAttributes.TAG_EMAIL);
					messagegetset.country = jsonObject.getString(MessageAttributes.TAG_COUNTRY);
					messagegetset.countryflag = jsonObject.getString(MessageAttributes.TAG_COUNTRYFLAG);
					messagegetset.countrycode = jsonObject.getString(MessageAttributes.TAG_COUNTRYCODE);
					messagegetset.city = jsonObject.getString(MessageAttributes.TAG_CITY);
					messagegetset.area =jsonObject.getString(MessageAttributes.TAG_AREA);
					messagegetset.pin = jsonObject.getString(MessageAttributes.TAG_PIN);
					Constant.messageDataDetail.add(messagegetset);
				}
				activity.messageAdapter = new MessageAdapter(context,activity,Constant.messageDataDetail);
				activity.lvMessage.setAdapter(activity.messageAdapter);
				// Set only after the adapter is in place; LoginData resets it to 0 on each login.
				Constant.iMessageParsing=1;
			} else {
				activity.tvMessage.setVisibility(View.VISIBLE);
				activity.tvMessage.setText(context.getResources().getString(R.string.no_message_available));
			}
			
		}
		catch(Exception e)
		{
			Log.e("loadData Error", e.toString());
		}

	}
	
	
}
