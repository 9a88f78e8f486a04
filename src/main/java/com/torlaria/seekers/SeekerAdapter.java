/*
 * Fills each row of the seekers list from a static list of SeekerGetSet records, showing name,
 * patient, blood group, required date, quantity and distance. Row taps and contact-icon taps are
 * ignored while the activity's blood-group panel is shown; otherwise, when Constant.strLogin
 * equals "Logout", a row tap stores its position and opens AddSeekerDetail, and a contact tap
 * opens ContactDialog. In any other login state both show a login alert with dialog code 0.
 */
package com.torlaria.seekers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.velbefen.CommonInterface;
import com.velbefen.ContactDialog;
import com.velbefen.R;

import java.util.ArrayList;

	/**
	 * Set the single seeker data in list view
	 */
	
	public class SeekerAdapter extends BaseAdapter implements CommonInterface{

		private LayoutInflater mInflater;
		/**
		 * Static, so every instance and any other class read the list set by the most recent
		 * constructor call.
		 */
		public static ArrayList<SeekerGetSet> seekerDetailData;
		Context context;
		private ContactDialog contactDialog;
		/**
		 * Used only to check whether the blood-group panel is on screen.
		 */
		private Seeker activity;
		CharSequence[] items;
		private AlertDialog alert;

		/**
		 * Set the seeker data to display
		 */

		public SeekerAdapter(ArrayList<SeekerGetSet> seekerData, Context context,
				Seeker activity) {
			// The reference is kept, not copied, so Seeker's notifyDataSetChanged reflects changes
			// made to the same list.
			seekerDetailData= seekerData;
			this.context = context;
			this.activity = activity;
			mInflater = LayoutInflater.from(context);
			// Resets the shared dialog code when an adapter is created.
			Constant.iInternetDialog = 0;
		}

		@Override
		public int getCount() {
			return seekerDetailData.size();
		}

		@Override
		public Object getItem(int position) {
			return seekerDetailData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids; the position itself is the id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// holder starts null, so the branch always runs: each call inflates a new row and
			// convertView is never reused.
			AppViewHolder holder = null;
			try {
				if (holder == null) {
					try {
						convertView = mInflater.inflate(R.layout.single_seeker, null);
						holder = new AppViewHolder();
					} catch (Exception e) {
						// If inflation fails the list receives null for this position.
						return null;
					}

					try {
						holder.seekername = (TextView) convertView.findViewById(R.id.tv_single_seeker_name_value);
						holder.patientname = (TextView) convertView.findViewById(R.id.tv_single_seeker_needer_name);
						holder.bloodgroup = (TextView) convertView.findViewById(R.id.tv_single_seeker_required_bloodgroup);
						holder.requireddate = (TextView) convertView.findViewById(R.id.tv_single_seeker_requiredon_datetime);
						holder.no_of_bottles = (TextView) convertView.findViewById(R.id.tv_single_seeker_no_of_bottle);
						holder.distance = (TextView) convertView.findViewById(R.id.tv_single_seeker_distance);
						holder.contact = (ImageView) convertView.findViewById(R.id.iv_single_seeker_contact);

						convertView.setTag(holder);

						holder.seekername.setText(seekerDetailData.get(position).user);
						holder.patientname.setText(seekerDetailData.get(position).patient);
						holder.bloodgroup.setText(seekerDetailData.get(position).reqbloodgroup);
						holder.requireddate.setText(seekerDetailData.get(position).dateonreqdday);
						// Quantity gets a suffix, e.g. "2" becomes "2 unit".
						holder.no_of_bottles.setText(seekerDetailData.get(
								position).bloodquantity + " unit");
						// Empty distance hides the field; otherwise "3.4" becomes "3.4 KM" when
						// Constant.isKm is true, else "3.4 Mile". A null distance throws here and
						// the empty catch returns the row bound only this far.
						if (seekerDetailData.get(position).distance.length()==0 ) {
							holder.distance.setVisibility(View.GONE);
						}else{
							holder.distance.setVisibility(View.VISIBLE);
							if (Constant.isKm) {
								holder.distance.setText(seekerDetailData.get(position).distance+" KM");
							}else{
								holder.distance.setText(seekerDetailData.get(position).distance+" Mile");
							}
						}
						
						// Checked after the distance text, so an unknown user location hides the
						// distance even when the server sent one.
						if (Constant.userCurrentLat.equals("")|| Constant.userCurrentLng.equals("")) {
							holder.distance.setVisibility(View.GONE);
						}

						convertView
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {

										if (activity.bloodGroupDisplaySeeker.isShown()) {
											// Ignored while the panel is shown; the view stays enabled.
										} else {
											// The tapped row is re-enabled and kept clickable
											// before acting.
											v.setEnabled(true);
											v.setClickable(true);
											try {
												if (Constant.strLogin.equals("Logout")) {
													
													// 1 opens AddSeekerDetail for the stored position,
													// unlike 0 from Seeker's add menu.
													Constant.iSeekerDetailView = 1;
													Constant.seekerPosition = position;
													Intent i = new Intent(context,
															AddSeekerDetail.class);
													i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
																    Intent.FLAG_ACTIVITY_CLEAR_TOP |
																    Intent.FLAG_ACTIVITY_NO_ANIMATION);
													context.startActivity(i);
													 ((FragmentActivity) context).overridePendingTransition(0,0);
												} else {
													Constant.iInternetDialog = 0;
													new CheckConnection(
															context)
															.showAlertDialog(
																	context,
																	context.getResources()
																			.getString(R.string.seeker_detail),
																	context.getResources()
																			.getString(R.string.login_see_seeker_detail),
																	true, SeekerAdapter.this);
												}
											} catch (Exception e) {
												Log.e("DetailViewSeekerDetailException",
														e.toString());
											}
										}
									}
								});
						
						// Returning true consumes long presses on the contact icon so nothing else
						// handles them.
						holder.contact
						.setOnLongClickListener(new View.OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								
								return true;
							}
						});

						holder.contact
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (activity.bloodGroupDisplaySeeker.isShown()) {
											// Ignored while the panel is shown; the view stays enabled.
										} else {
											v.setEnabled(true);
											v.setClickable(true);
											if (Constant.strLogin.equals("Logout")) {
												Constant.seekerPosition = position;
												Log.i("Seeker Position",
														"" + Constant.seekerPosition);
												// A new dialog is created per tap; the title-less
												// feature is requested before show().
												contactDialog = new ContactDialog(
														context);
												contactDialog
														.requestWindowFeature(Window.FEATURE_NO_TITLE);
												contactDialog.show();
											} else {
												Constant.iInternetDialog = 0;
												new CheckConnection(context)
														.showAlertDialog(
																context,
																context.getResources()
																		.getString(R.string.seeker_detail),
																context.getResources()
																		.getString(R.string.login_for_contactdetail),
																true,
																SeekerAdapter.this);
											}
										}
									}
								});

					} catch (Exception e) {

					}
				}
			} catch (Exception exception) {

			}
			return convertView;
		}

		/**
		 * Empty: the adapter passes itself to alerts as the CommonInterface, but reacts to
		 * nothing.
		 */
		@Override
		public void showError() {
			
		}

		private class AppViewHolder {
			TextView seekername, patientname, bloodgroup, requireddate,
					no_of_bottles,distance;

			ImageView contact, twitter, facebook;
		}

}
