/*
 * Binds the shared list of blood banks to a list view, one row per entry, showing name, address
 * and a distance labelled in kilometres or miles. Each row has two tap targets. The contact icon
 * opens a ContactDialog. The row itself opens BloodBankDetail. Both act only when
 * Constant.strLogin holds "Logout"; otherwise a row tap shows a login alert. The tapped index is
 * handed on only through Constant.bloodbankPosition, since the intent carries no extras.
 */
package com.midabex.bloodbank;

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
import com.torlaria.utils.LogMessage;
import com.velbefen.CommonInterface;
import com.velbefen.ContactDialog;
import com.velbefen.R;

import java.util.ArrayList;

public class BloodBankAdapter extends BaseAdapter implements CommonInterface {

	private Context context;
	private BloodBank activity;
	/**
	 * Static, so building a new adapter replaces the list for every instance. It is the caller's
	 * list object itself, so later changes to that list show up in getCount and getView.
	 */
	public static ArrayList<BloodBankGetSet> bloodbankDetailData;
	private LayoutInflater mInflater;

	public BloodBankAdapter(ArrayList<BloodBankGetSet> bloodbankDetailData,
			Context context, BloodBank activity) {
		BloodBankAdapter.bloodbankDetailData = bloodbankDetailData;
		this.context = context;
		this.activity = activity;
		mInflater = LayoutInflater.from(context);
		Constant.iInternetDialog = 0;
	}

	@Override
	public int getCount() {
		return bloodbankDetailData.size();
	}

	@Override
	public Object getItem(int position) {
		return bloodbankDetailData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids shift if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call; convertView is not reused
		View view = null;
		try {
			view = mInflater.inflate(R.layout.single_bloodbank, null);
			BloodBankHolder holder = new BloodBankHolder();
			holder.bloodbankname = (TextView) view.findViewById(R.id.tv_single_bloodbank_name_value);
			holder.bloodbankcontactno = (TextView) view.findViewById(R.id.tv_single_bloodbank_contact_no_value);
			holder.bloodbankcontact = (TextView) view.findViewById(R.id.tv_single_bloodbank_contact_no);
			holder.bloodbankaddress = (TextView) view.findViewById(R.id.tv_single_bloodbank_address_value);
			holder.bloodbankdistance = (TextView) view.findViewById(R.id.tv_single_bloodbank_distance_value);
			holder.ivContact = (ImageView) view.findViewById(R.id.iv_single_bloodbank_contact);
			// Setting Tag
			view.setTag(holder);
			// Putting Value
			holder.bloodbankname.setText(bloodbankDetailData.get(position).bankname);
			holder.bloodbankcontactno.setText(bloodbankDetailData.get(position).contactno1);
			holder.bloodbankaddress.setText(bloodbankDetailData.get(position).address);
			
			// Hiding Value
			holder.bloodbankcontactno.setVisibility(View.GONE);
			holder.bloodbankcontact.setVisibility(View.GONE);
			
			// Distance
			if (bloodbankDetailData.get(position).distance.length() == 0) {
				holder.bloodbankdistance.setVisibility(View.GONE);
			} else {
				holder.bloodbankdistance.setVisibility(View.VISIBLE);
				if (Constant.isKm) {
					holder.bloodbankdistance.setText(bloodbankDetailData.get(position).distance + " KM");
				} else {
					holder.bloodbankdistance.setText(bloodbankDetailData.get(position).distance + " Mile");
				}
			}
			
			// Runs after the distance branch, so a blank user latitude or longitude hides the
			// field even when a distance was sent.
			if (Constant.userCurrentLat.equals("") || Constant.userCurrentLng.equals("")) {
				holder.bloodbankdistance.setVisibility(View.GONE);
			}

			// Contact
			holder.ivContact.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setEnabled(true);
					v.setClickable(true);
					// For any other strLogin value, tapping the icon does nothing.
					if (Constant.strLogin.equals("Logout")) {
						Constant.bloodbankPosition = position;
						Log.i("Bloodbank Position", "" + Constant.bloodbankPosition);
						// Each tap makes a new dialog and stores it in the contactDialog field,
						// replacing the earlier reference.
						contactDialog = new ContactDialog(context);
						contactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						contactDialog.show();
					}
				}
			});
			
			// Intent to Bloodbank Details Page
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (Constant.strLogin.equals("Logout")) {
							Constant.bloodbankPosition = position;
							Intent i = new Intent(context, BloodBankDetail.class);
							// NEW_TASK lets the start work from any context, CLEAR_TOP closes
							// activities above an existing BloodBankDetail in the task, and
							// NO_ANIMATION together with overridePendingTransition(0, 0) removes
							// the transition.
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
							activity.startActivity(i);
							((FragmentActivity) context).overridePendingTransition(0, 0);
						} else {
							new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.bloodbank_detail), context.getResources().getString(R.string.login_to_see_bloodbank_detail), true, BloodBankAdapter.this);
						}
					} catch (Exception e) {
						LogMessage.customLogError(e.toString());
					}
				}
			});

		} catch (Exception e) {
			// Any failure while binding is logged, and the method returns whatever view was built,
			// or null if inflation itself failed.
			LogMessage.customLogError(e.toString());
		}
		return view;
	}
	
	private ContactDialog contactDialog;

	private class BloodBankHolder {
		private TextView bloodbankname;
		private TextView bloodbankcontactno;
		private TextView bloodbankcontact;
		private TextView bloodbankaddress;
		private TextView bloodbankdistance;
		private ImageView ivContact;
	}
	
	@Override
	public void showError() {
	}
}
