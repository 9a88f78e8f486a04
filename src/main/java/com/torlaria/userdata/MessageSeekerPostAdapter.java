/*
 * Shows the seeker posts linked to a message as list rows, reusing the single_seeker layout with
 * its contact icon and distance hidden. The constructor stores the given list in the static
 * Constant.messageSeekerPostDetail, and every method reads from there. Building another adapter
 * therefore replaces the data this one shows.
 */
package com.torlaria.userdata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaria.seekers.SeekerGetSet;
import com.torlaria.user.MessageSeekerPost;
import com.torlaria.utils.Constant;
import com.velbefen.R;

import java.util.ArrayList;

public class MessageSeekerPostAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	Context context;
	MessageSeekerPost activity;
	
	public MessageSeekerPostAdapter(ArrayList<SeekerGetSet> messageSeekerPostDetail,Context con,MessageSeekerPost msg) {
		Constant.messageSeekerPostDetail=messageSeekerPostDetail;
		context=con;
		activity=msg;
		mInflater = LayoutInflater.from(context);
	}


	@Override
	public int getCount() {
		return Constant.messageSeekerPostDetail.size();
	}

	@Override
	public Object getItem(int position) {
		return Constant.messageSeekerPostDetail.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The recycled view is discarded, so each call inflates a new row and the null test always
		// passes.
		MessageSeekerPostHolder holder = null;
		convertView = null;
		if (null == convertView) {
			try {
				convertView = mInflater.inflate(R.layout.single_seeker,
						null);
				holder = new MessageSeekerPostHolder();
				holder.seekername = (TextView) convertView
						.findViewById(R.id.tv_single_seeker_name_value);
				holder.patientname = (TextView) convertView
						.findViewById(R.id.tv_single_seeker_needer_name);
				holder.bloodgroup = (TextView) convertView
						.findViewById(R.id.tv_single_seeker_required_bloodgroup);
				holder.requireddate = (TextView) convertView
						.findViewById(R.id.tv_single_seeker_requiredon_datetime);
				holder.no_of_bottles = (TextView) convertView
						.findViewById(R.id.tv_single_seeker_no_of_bottle);
				holder.distance = (TextView) convertView
						.findViewById(R.id.tv_single_seeker_distance);
				holder.ivContact = (ImageView) convertView
						.findViewById(R.id.iv_single_seeker_contact);
				holder.ivContact.setVisibility(View.GONE);
				convertView.setTag(holder);


				// Field pairs differ by name: the seeker-name view shows user, and the
				// patient-name view shows seekername.
				holder.seekername.setText(Constant.messageSeekerPostDetail.get(position).user);
				holder.patientname.setText(Constant.messageSeekerPostDetail.get(position).seekername);
				holder.bloodgroup.setText(Constant.messageSeekerPostDetail.get(position).reqbloodgroup);
				holder.requireddate.setText(Constant.messageSeekerPostDetail.get(position).dateonreqdday);
				// The quantity gets a fixed suffix: a bloodquantity of 2 shows as "2 unit", with
				// no plural form.
				holder.no_of_bottles.setText(Constant.messageSeekerPostDetail.get(position).bloodquantity+" unit");
				holder.distance.setVisibility(View.GONE);
			} catch (Exception e) {
			}
		}
		// Errors while building the row are silently dropped, so a partly filled row is returned,
		// or null if inflation failed.
		return convertView;
	}

	/**
	 * Holds the views of one row and is stored as the row's tag.
	 */
	private class MessageSeekerPostHolder {
		TextView seekername;
		TextView patientname;
		TextView requireddate;
		TextView bloodgroup;
		TextView no_of_bottles;
		TextView distance;
		ImageView ivContact;

	}


}
