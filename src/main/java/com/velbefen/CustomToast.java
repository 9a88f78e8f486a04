/*
 * Shows a short message at the bottom of the screen, drawn from the custom_toast layout instead of
 * the default toast view. The constructor creates one Toast and one inflater. Each displayToast
 * call inflates a fresh view, sets its text and shows that same Toast, and cancelToast hides it.
 */
package com.velbefen;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Custom Toast message to display messages
 */
public class CustomToast extends LinearLayout{

	private Context context;
	private LayoutInflater inflater;
	private Toast toast;
	
	public CustomToast(Context context) {
		super(context);
		this.context=context;
		toast = new Toast(context);
		inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
	}
	public void displayToast(String message)
	{
		View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_linear_toast));
		TextView text = (TextView) layout.findViewById(R.id.tv_toast_message);
		text.setText(message);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
	
	public void cancelToast()
	{
		toast.cancel();
	}
}
