/*
 * Shows a one-button message dialog whose OK action depends on the shared
 * Constant.iPeopleBloodBankUser value. A value of 1 opens the system location settings through the
 * Seeker screen, and 3 opens the BloodBank list. Any other value only closes the dialog.
 */
package com.midabex.bloodbank;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.torlaria.seekers.Seeker;
import com.torlaria.utils.Constant;
import com.velbefen.R;

public class BloodBankDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private Seeker seeker;
	private TextView tvMessage;
	private String strMessage;
	private Button btnOk;

	public BloodBankDialog(Context context, String strMessage) {
		super(context);
		this.context = context;
		this.strMessage = strMessage;
	}

	/**
	 * Only this constructor sets seeker, so case 1 in onClick needs it; the two-argument form
	 * leaves seeker null.
	 */
	public BloodBankDialog(Context context, Seeker seeker, String strMessage) {
		super(context);
		this.context = context;
		this.seeker = seeker;
		this.strMessage = strMessage;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android refuses window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.bloodbank_dialog, null);
		tvMessage = (TextView) view.findViewById(R.id.tv_bloodbank_approval);
		btnOk = (Button) view.findViewById(R.id.btn_bloodbank_approval);
		btnOk.setOnClickListener(this);
		tvMessage.setText(strMessage);
		setContentView(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bloodbank_approval:
			// Dismissed first, so the dialog closes whichever branch follows.
			dismiss();
			switch (Constant.iPeopleBloodBankUser) {
			case 1:
				// Request code 1 returns to the Seeker's onActivityResult once the settings screen
				// closes.
				seeker.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
				break;
			case 3:
				Intent i = new Intent(context, BloodBank.class);
				context.startActivity(i);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
}
