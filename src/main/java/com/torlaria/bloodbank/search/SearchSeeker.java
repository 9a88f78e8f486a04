/*
 * A custom LinearLayout that keeps a reference to its host screen and opens the city SearchDialog
 * for it. setActivity must run before displaySearchDialog; otherwise the dialog receives a null
 * caller and fills none of its typed fields.
 */
package com.torlaria.bloodbank.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midabex.bloodbank.BloodBank;
import com.torlaria.donor.Donor;
import com.torlaria.seekers.Seeker;
import com.velbefen.CommonInterface;

public class SearchSeeker extends LinearLayout {
	private Context context;
	private SearchDialog searchDialog;
	public TextView tvSearchCountry,tvSearchCity,tvSearchBloodgroup;
	private ImageView ivCancel;
	private CommonInterface commonInterface;
	private Seeker seeker;
	private Donor donor;
	private BloodBank bloodBank;
	
	public SearchSeeker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * commonInterface is always stored. The typed fields use separate ifs, so an object matching
	 * several types fills each one.
	 */
	public void setActivity(CommonInterface activity) {
		commonInterface = activity;

		if(activity instanceof Seeker) seeker = (Seeker)activity;
		if(activity instanceof Donor) donor = (Donor)activity;
		if(activity instanceof BloodBank) bloodBank = (BloodBank)activity;
	}
	
	/**
	 * The no-title feature is requested before show, which runs the dialog's onCreate and its
	 * setContentView. setCancelable(false) keeps the back key from closing it, leaving the cancel
	 * button as the way out.
	 */
	public void displaySearchDialog(Context context,String strTitle) {
		searchDialog = new SearchDialog(context,commonInterface,strTitle,"Search");
		searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		searchDialog.setCancelable(false);
		searchDialog.show();
	}
}
