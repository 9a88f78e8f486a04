package com.velbefen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog shown while a server request runs. It is shown only over a running activity,
 * so requests started from a service or the application context run without it.
 */
public class CustomProgress extends ProgressDialog {
	private Context context;

	public CustomProgress(Context context) {
		super(context);
		this.context = context;
		setMessage("Loading...");
		setIndeterminate(true);
		setCancelable(false);
	}

	@Override
	public void show() {
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			super.show();
		}
	}
}
