/*
 * Fills the inbox list with one row per message and turns taps on a row into actions. Each row
 * shows sender, number, text, time and date. The checkbox adds or removes the message id in
 * Constant.usrMessageCount, and tapping the number places a call. Tapping the row opens
 * MessageDetail after saving the position in Constant.messagePosition, and the detail icon opens
 * MessageSeekerPost for the sender id. The message list is held in a static field, so a new
 * adapter replaces it for every instance.
 */
package com.torlaria.userdata;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaria.user.Message;
import com.torlaria.user.MessageDetail;
import com.torlaria.user.MessageSeekerPost;
import com.torlaria.utils.Constant;
import com.velbefen.R;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter{

	private Context context;
	private Message activity;
	public static ArrayList<MessageGetSet> myMessageData;
	private LayoutInflater mInflater;

	/**
	 * One checked flag per row, sized to the list when the adapter is built, so a row drawn again
	 * shows its saved check; it does not grow if the list does.
	 */
	public boolean[] checkBoxState;

	public MessageAdapter(Context con,Message msg,ArrayList<MessageGetSet> data)
	{
		context=con;
		activity=msg;
		myMessageData = data;
		mInflater = LayoutInflater.from(context);
		checkBoxState= new boolean[myMessageData.size()];
	}

	@Override
	public int getCount() {
		return myMessageData.size();
	}

	@Override
	public Object getItem(int position) {
		return myMessageData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Used only as scratch; each getView call overwrites it.
	 */
	ViewHolder viewHolder;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try
		{
			viewHolder=null;
			// The recycled view is dropped, so the null test always passes and each call inflates
			// and binds a fresh row with fresh listeners.
			convertView=null;
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.single_message,
						null);
				viewHolder = new ViewHolder();
				viewHolder.tvName=(TextView) convertView.findViewById(R.id.tv_single_message_name);
				viewHolder.tvNumber=(TextView) convertView.findViewById(R.id.tv_single_message_number);
				viewHolder.tvMessage=(TextView) convertView.findViewById(R.id.tv_single_message_body);
				viewHolder.cbSelect=(CheckBox) convertView.findViewById(R.id.cb_single_message_select);
				viewHolder.tvTime =(TextView) convertView.findViewById(R.id.tv_single_message_time);
				viewHolder.tvDate=(TextView) convertView.findViewById(R.id.tv_single_message_date);
				viewHolder.ivMessageDetail=(ImageView) convertView.findViewById(R.id.iv_single_message_detail);
				
				viewHolder.tvName.setText(myMessageData.get(position).senderName);
				viewHolder.tvNumber.setText(myMessageData.get(position).contactNo);
				viewHolder.tvMessage.setText(myMessageData.get(position).message);
				viewHolder.tvTime.setText(myMessageData.get(position).time);
				viewHolder.tvDate.setText(myMessageData.get(position).date);
				System.out.println("SenderId::"+myMessageData.get(position).senderId);
				convertView.setTag(viewHolder);
				viewHolder.cbSelect.setChecked(checkBoxState[position]);
				viewHolder.cbSelect
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								if (((CheckBox) v).isChecked()) {
									checkBoxState[position] = true;									
									// Ids come from Constant.messageDataDetail; MessageData passes
									// that same list in as myMessageData, so both index the same
									// rows.
									Constant.usrMessageCount.add(Constant.messageDataDetail.get(position).id);
								} else {
									checkBoxState[position] = false;
									Constant.usrMessageCount.remove(Constant.messageDataDetail.get(position).id);
								}
								
								Log.i("delete array",Constant.usrMessageCount.toString());
							}
						});

				viewHolder.tvNumber.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						callIntent(position);
					}
				});
				
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// MessageDetail reads the chosen message by this global position. The cast
						// below needs context to be a FragmentActivity. The flags clear activities
						// above an existing MessageDetail and, with the zero transition, show no
						// animation.
						Constant.messagePosition=position;
						 Intent i=new Intent(context,MessageDetail.class);
						  i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
						  context.startActivity(i);
						  ((FragmentActivity) context).overridePendingTransition(0, 0);
					}
				});
				
				viewHolder.ivMessageDetail.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try
						{
						Intent i=new Intent(context,MessageSeekerPost.class);
						// The sender id is passed under the key seekerPostId.
						i.putExtra("seekerPostId", myMessageData.get(position).senderId);
						  i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
						  context.startActivity(i);
						  ((FragmentActivity) context).overridePendingTransition(0, 0);
						}catch(Exception e)
						{
							Log.e("message adapter-detail click exception", e.toString());
						}
					}
				});
			}
		}catch(Exception e)
		{
			// Any failure while binding is only logged, and the partly built row is returned, or
			// null if inflation failed.
			Log.e("ConvertView Message Exception", e.toString());
		}
		return convertView;
	}
	
	private void callIntent(int position)
	{
		try
		{
			// ACTION_CALL dials at once rather than opening the dialer; without call permission
			// startActivity throws and the error is only logged. E.g. contactNo "12345" becomes
			// the URI tel:12345.
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:"+ myMessageData.get(position).contactNo));
			context.startActivity(intent);
		}catch(Exception e)
		{
			Log.e("callIntent Error", e.toString());
		}
	}
	
	private class ViewHolder {
		TextView tvName;
		TextView tvNumber;
		TextView tvMessage;
		CheckBox cbSelect;
		TextView tvTime;
		TextView tvDate;
		ImageView ivMessageDetail;
	}


}
