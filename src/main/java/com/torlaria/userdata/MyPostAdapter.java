/*
 * Backs the My Posts list: each row shows one SeekerGetSet's required blood group, date and
 * quantity from the static currentUserDetail list. Tapping a row stores its position in
 * Constant.myPostPosition and opens MyPostDetail, which reads the same index. Tapping the delete
 * icon stores the position and seeker id, then asks CheckConnection to show a confirmation dialog
 * with this adapter as its CommonInterface. deletePost sends the removal using that stored id,
 * with AddSeekerData handling the reply and showError reporting failures.
 */
package com.torlaria.userdata;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaria.bloodbank.webservices.VolleyDataProvider;
import com.torlaria.seekers.AddSeekerData;
import com.torlaria.seekers.SeekerGetSet;
import com.torlaria.user.MyPosts;
import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.torlaria.utils.LogMessage;
import com.velbefen.CommonInterface;
import com.velbefen.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class MyPostAdapter extends BaseAdapter implements CommonInterface {
	private Context context;
	private MyPosts activity;
	private LayoutInflater mInflater;
	/**
	 * Static, so each new adapter replaces the list that every instance reads; MyPostData passes
	 * Constant.currentUserDataDetail here.
	 */
	public static ArrayList<SeekerGetSet> currentUserDetail;
	/**
	 * Set by the delete click and read by deletePost, so a delete request uses whichever row was
	 * tapped last.
	 */
	public static String strDeleteSeekerId;
	public static String strMypostPosition;
	public Dialog myPostEditDialog,deleteDialog;
	private AddSeekerData deleteMyPost;
	private VolleyDataProvider volleyDataProvider;
	public MyPostAdapter(Context context, MyPosts activity,
			ArrayList<SeekerGetSet> currentUserData) {
		this.context = context;
		this.activity = activity;
		currentUserDetail = currentUserData;
		mInflater = LayoutInflater.from(context);
		// The handler for the removeUserPost response is created once per adapter and reused for
		// every delete.
		deleteMyPost = new AddSeekerData(context, MyPostAdapter.this);
	}

	@Override
	public int getCount() {
		return currentUserDetail.size();
	}

	@Override
	public Object getItem(int position) {
		return currentUserDetail.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change when the list shifts.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder viewHolder = null;
		try {
			// A new row is inflated for every position; recycled views are not reused.
			view = mInflater.inflate(R.layout.single_mypost, null);
			viewHolder = new ViewHolder();
			viewHolder.tvBloodGroup = (TextView) view
					.findViewById(R.id.tv_single_mypost_required_bloodgroup);
			viewHolder.tvRequiredOn = (TextView) view
					.findViewById(R.id.tv_single_mypost_requiredon_datetime);
			viewHolder.tvHowMuch = (TextView) view
					.findViewById(R.id.tv_single_mypost_how_much);
			viewHolder.ivEdit = (ImageView) view
					.findViewById(R.id.iv_mypost_edit);
			viewHolder.ivDelete = (ImageView) view
				.findViewById(R.id.iv_mypost_delete);
			viewHolder.tvBloodGroup
					.setText(currentUserDetail.get(position).reqbloodgroup);
			viewHolder.tvRequiredOn
			.setText(currentUserDetail.get(position).dateonreqdday);
			// The quantity string gets a fixed suffix, so "2" displays as "2 unit".
			viewHolder.tvHowMuch.setText(currentUserDetail.get(position).bloodquantity + " unit");

			viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Constant.myPostPosition = position;
					// The id comes from Constant.currentUserDataDetail at the stored position. It
					// matches the tapped row only while that list is the one held in
					// currentUserDetail, which is how MyPostData sets up the adapter.
					strDeleteSeekerId = Constant.currentUserDataDetail
							.get(Constant.myPostPosition).seekerid;
					System.out.println("seekerId::"+strDeleteSeekerId);
					// The value 4 matches the one showError uses. The dialog gets this adapter as
					// its CommonInterface target.
					Constant.iInternetDialog=4;
					new CheckConnection(context).showAlertDialog(context,
							context.getResources().getString(R.string.myposts),
							context.getResources().getString(R.string.delete_text),
							false,MyPostAdapter.this);

				}
			});

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Constant.myPostPosition = position;
					Intent i = new Intent(context, MyPostDetail.class);
					context.startActivity(i);

				}
			});

		} catch (Exception e) {
			// On any failure the row is still returned as far as it was built, or null if
			// inflation itself failed.
			Log.e("ConvertView Post Exception", e.toString());
		}

		return view;
	}

	private class ViewHolder {

		ImageView ivEdit,ivDelete;
		TextView tvBloodGroup, tvRequiredOn, tvHowMuch;

	}
	
	/**
	 * Sends the removeUserPost request for strDeleteSeekerId, which the delete click must have set
	 * first. The user id is "" when no login value is stored.
	 */
	public void deletePost(){
		try {
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			SharedPreferences prefs = context.getSharedPreferences(
					Constant.LOGIN_STATUS, Context.MODE_MULTI_PROCESS);
			String strUserId = prefs.getString(Constant.USERID, "");
			params.add(new BasicNameValuePair("userid", strUserId));
			params.add(new BasicNameValuePair("seekerId",strDeleteSeekerId));


			// A new VolleyDataProvider is made for each request; the reply goes to deleteMyPost,
			// and this adapter is passed as the CommonInterface callback.
			volleyDataProvider = new VolleyDataProvider(context);
			volleyDataProvider.getBloodBankDataFromServer(
					deleteMyPost, "removeUserPost", params, this);
		} catch (Exception e) {

			LogMessage.customLogError(e.toString());

		}
	
	}

	@Override
	public void showError() {
		// Uses the same dialog code as the delete confirmation, but with the delete error message.
		Constant.iInternetDialog=4;
		new CheckConnection(context).showAlertDialog(context,
				context.getResources().getString(R.string.myposts),
				context.getResources().getString(R.string.error_delete_user_post_data),
				false,this);
		
	}

}
