/*
 * Fills the donor list rows and tracks which donors the user ticks for group messages. getView
 * builds each row from donorDetailData and attaches the row, contact-icon and checkbox listeners.
 * Real contact details are shown only when Constant.strLogin equals "Logout"; otherwise the row
 * shows placeholder text. Ticking a checkbox adds the donor's gcmid, userid and email to shared
 * Constant lists and updates checkBoxState and donor_count. Those two cap the selection at five
 * and enable the GCM and mail menu items once two or more are chosen. Row and contact-icon taps
 * store the position in Constant.donorPosition before opening DonorDetail, which reads it back, or
 * ContactDialog.
 */
package com.torlaria.donor;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.velbefen.CommonInterface;
import com.velbefen.ContactDialog;
import com.velbefen.R;

import java.util.ArrayList;

public class DonorAdapter extends BaseAdapter implements CommonInterface {

	private LayoutInflater mInflater;
	private AppViewHolder holder;
	private Context context;
	/**
	 * Assigned the very list object passed to the constructor, which DonorData passes as
	 * Constant.selectedDonorDataDetail, so both names see the same donors.
	 */
	public static ArrayList<DonorGetSet> donorDetailData;
	/**
	 * One flag per donor position, sized once in the constructor; it must stay the same length as
	 * donorDetailData, or getView and the checkbox listener index past its end.
	 */
	private boolean[] checkBoxState;
	/**
	 * Number of donors currently ticked; it drives the five-donor cap and the menu enabling in the
	 * checkbox listener.
	 */
	private int donor_count = 0;
	private ContactDialog contactDialog;
	Fragment fragment;
	private Donor activity;

	public DonorAdapter(ArrayList<DonorGetSet> donorData, Context context,
			Donor activity) {

		DonorAdapter.donorDetailData = donorData;
		this.context = context;
		this.activity = activity;
		mInflater = LayoutInflater.from(context);
		// Starts with empty GCM and user-id selection lists, so a newly built adapter matches its
		// all-false checkBoxState.
		Constant.donorGcmId = new ArrayList<String>();
		Constant.donorUserId = new ArrayList<String>();
		checkBoxState = new boolean[donorData.size()];
	}

	@Override
	public int getCount() {
		return donorDetailData.size();
	}

	@Override
	public Object getItem(int position) {
		return donorDetailData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		try {

			holder = null;
			convertView = null;

			// Rows are always inflated anew
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.single_donor, null);
				holder = new AppViewHolder();

				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_single_donor_name_value);
				holder.tvBloodgroup = (TextView) convertView
						.findViewById(R.id.tv_single_donor_bloodgroup_value);
				holder.tvContactno = (TextView) convertView
						.findViewById(R.id.tv_single_donor_contactno_value);
				holder.tvContact = (TextView) convertView
						.findViewById(R.id.tv_single_donor_contactno);
				holder.tvDistance = (TextView) convertView
						.findViewById(R.id.tv_single_donor_distance);

				holder.tvEmail = (TextView) convertView
						.findViewById(R.id.tv_single_donor_email_value);
				holder.ivContact = (ImageView) convertView
						.findViewById(R.id.iv_single_donor_contact);
				holder.cbSelectedDonor = (CheckBox) convertView
						.findViewById(R.id.cb_single_donor);

				holder.tvName.setText(donorDetailData.get(position).fname);
				holder.tvBloodgroup
						.setText(donorDetailData.get(position).bloodgroup);

				// Full number and email are set only in this branch. Otherwise the row only says
				// whether a number exists, and email always reads "Available", even when empty.
				if (Constant.strLogin.equals("Logout")) {

					if (donorDetailData.get(position).contactno.length() == 0) {
						holder.tvContactno.setText("Not Available");
					} else {
						holder.tvContactno
								.setText(donorDetailData.get(position).contactno);
					}

					holder.tvEmail.setText(donorDetailData.get(position).email);

				} else {

					if (donorDetailData.get(position).contactno.length() == 0) {
						holder.tvContactno.setText("Not Available");
					} else {
						holder.tvContactno.setText("Available");
					}

					holder.tvEmail.setText("Available");

				}

				// Both contact-number views are hidden after being filled, so the number never
				// shows in the row, whichever branch ran.
				holder.tvContactno.setVisibility(View.GONE);
				holder.tvContact.setVisibility(View.GONE);

				convertView.setTag(holder);
				// Displaying data according to checkbox state true or false
				holder.cbSelectedDonor.setChecked(checkBoxState[position]);

				// Distance is hidden when the donor has none, and also when the user's own
				// location is unknown. The unit label follows Constant.isKm, while DonorData has
				// already converted the number when Constant.isMile is set.
				if (donorDetailData.get(position).distance.length() == 0) {

					holder.tvDistance.setVisibility(View.GONE);

				} else {

					holder.tvDistance.setVisibility(View.VISIBLE);

					if (Constant.isKm == true) {
						holder.tvDistance.setText(donorDetailData
								.get(position).distance + " KM");
					} else {
						holder.tvDistance.setText(donorDetailData
								.get(position).distance + " Mile");
					}

				}

				if (Constant.userCurrentLat.equals("")
						|| Constant.userCurrentLng.equals("")) {
					holder.tvDistance.setVisibility(View.GONE);
				}

				// Consumes long presses on the contact icon so they trigger nothing further.
				holder.ivContact
						.setOnLongClickListener(new View.OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {

								return true;
							}
						});

				// The listener is attached only after setChecked has restored the saved state, so
				// rebuilding a ticked row does not add its ids to the Constant lists again.
				holder.cbSelectedDonor
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {

								if (isChecked == true) {

									// With five already counted, a sixth tick is undone.
									// setChecked(false) re-enters this listener with isChecked
									// false, but checkBoxState[position] is still false, so the
									// count is not decremented.
									if (donor_count > 4) {

										buttonView.setChecked(false);
										Constant.iInternetDialog = 0;
										new CheckConnection(context)
												.showAlertDialog(
														context,
														context.getResources()
																.getString(
																		R.string.user_limit),
														context.getResources()
																.getString(
																		R.string.user_select_max_five_user),
														true,
														DonorAdapter.this);

									} else {
										buttonView
												.setSelected(true);
										// The flag, the count and the three Constant lists are
										// updated together so they stay in step by donor.
										checkBoxState[position] = true;
										donor_count = donor_count + 1;

										Constant.donorGcmId
												.add(donorDetailData
														.get(position).gcmid);

										Constant.donorUserId
												.add(donorDetailData
														.get(position).userid);
										Constant.donorEmail.add(donorDetailData
												.get(position).email);
									}

								} else if (checkBoxState[position]) {
									checkBoxState[position] = false;
									donor_count = donor_count - 1;
									// remove(Object) drops the first equal value, so if two ticked
									// donors share a value, one copy remains after unticking
									// either of them.
									Constant.donorGcmId
											.remove(donorDetailData
													.get(position).gcmid);

									Constant.donorUserId
											.remove(donorDetailData
													.get(position).userid);
									Constant.donorEmail.remove(donorDetailData
											.get(position).email);
								}
								// Group sending needs at least two donors: a count of 1 disables
								// both menu items, a count of 2 enables them. Constant.menuGcm and
								// menuMail must already be set, or this throws.
								if (donor_count < 2) {
									// Disable
									Constant.menuGcm.setEnabled(false).setIcon(
											R.drawable.gcm_disable);
									Constant.menuMail.setEnabled(false).setIcon(
											R.drawable.mail_dis);
								} else {
									// Enable
									Constant.menuGcm.setEnabled(true).setIcon(
											R.drawable.gcm_message_icon);
									Constant.menuMail.setEnabled(true).setIcon(
											R.drawable.mail);
								}

								Log.i("Donor Gcm Selection",
										Constant.donorGcmId.toString());
								Log.i("Donor UserId Selection",
										Constant.donorUserId.toString());
								Log.i("Donor Email Selection",
										Constant.donorEmail.toString());
								Log.i("Total Donor Count + ", "" + donor_count);
							}
						});

				// OnClickListener for viewing detail of single Donor
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// While bloodGroupDisplayDonor is on screen, a tap opens no detail.
						if (activity.bloodGroupDisplayDonor.isShown() == true) {

							// Ignored while the panel is shown; the view stays enabled.

						} else {

							v.setEnabled(true);
							v.setClickable(true);

							try {

								// The position goes into Constant.donorPosition first because
								// DonorDetail reads it there in onCreate rather than from the
								// intent.
								if (Constant.strLogin.equals("Logout")) {

									Constant.donorPosition = position;
									Intent intent = new Intent(context,
											DonorDetail.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_NO_ANIMATION);
									// The context is cast to FragmentActivity to suppress the
									// transition; a context of another type throws, and the catch
									// below only logs it.
									activity.startActivity(intent);
									((FragmentActivity) context)
											.overridePendingTransition(0, 0);

								} else {

									// Any other login state gets an alert asking the user to log
									// in, with this adapter passed as the CommonInterface
									// callback.
									new CheckConnection(
											context)
											.showAlertDialog(
													context,
													context.getResources()
															.getString(
																	R.string.donor_detail),
													context.getResources()
															.getString(
																	R.string.login_see_donor_detail),
													true, DonorAdapter.this);
										}
							} catch (Exception e) {
								Log.e("DetailViewDonorDetailException", e.toString());
							}
						}
					}
				});

				holder.ivContact.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (activity.bloodGroupDisplayDonor.isShown() == true) {

							// Ignored while the panel is shown; the view stays enabled.

						} else {

							v.setEnabled(true);
							v.setClickable(true);

							if (Constant.strLogin.equals("Logout"))

							{

								// Same position hand-off as the row click, here used for
								// ContactDialog.
								Constant.donorPosition = position;

								contactDialog = new ContactDialog(context);

								// The no-title feature is requested before show() so the dialog
								// appears without a title bar.
								contactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								contactDialog.show();

							} else {

								new CheckConnection(
										context)
										.showAlertDialog(
												context,
												context.getResources()
														.getString(
																R.string.donor_detail),
												context.getResources()
														.getString(
																R.string.login_for_contactdetail),
												true, DonorAdapter.this);
									}

								}
					}
				});

			}
		} catch (Exception e) {

			// Any failure while building a row is logged, and whatever view exists so far is
			// returned.
			Log.e("DonorGetView Exception", e.toString());
		}

		return convertView;
	}

	/**
	 * Holds one row's views; it is stored as the row's tag.
	 */
	private class AppViewHolder {

		TextView tvName, tvBloodgroup, tvContactno, tvContact, tvEmail,
				tvDistance;
		ImageView ivContact;
		CheckBox cbSelectedDonor;
	}

	/**
	 * CommonInterface callback passed to the alert dialogs; it does nothing here.
	 */
	@Override
	public void showError() {

	}

}
