/*
 * Builds an AlertDialog whose title is the dialog_title layout showing the given text and whose
 * body is a single-choice list of the items; tapping an item writes it into the target TextView
 * and dismisses the dialog. Any exception while building or showing is logged and no dialog
 * appears.
 */
package com.velbefen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Single-choice dialog under the app's dialog title. The choice goes into the target view, and
 * the target's text marks the item that is already chosen.
 */
public class ChoiceDialog {

	@SuppressWarnings("deprecation")
	public static void show(Context context, String title, final CharSequence[] items,
			final TextView target) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setInverseBackgroundForced(true);
			View v = LayoutInflater.from(context).inflate(R.layout.dialog_title, null);
			TextView tvDialogTitle = (TextView) v.findViewById(R.id.tv_dialog_title);
			tvDialogTitle.setText(title);
			builder.setCustomTitle(v);
			// -1 means nothing checked; the loop compares the target's current text with each
			// item, so an empty view or a non-matching value opens the list unchecked, and with
			// duplicate items the last match wins.
			int selectedIndex = -1;
			for (int i = 0; i < items.length; i++) {
				if (target.getText().toString().equals(items[i])) {
					selectedIndex = i;
				}
			}
			builder.setSingleChoiceItems(items, selectedIndex,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							target.setText(items[item]);
							dialog.dismiss();
						}
					});
			builder.create().show();
		} catch (Exception e) {
			Log.e("choiceDialog Exception", e.toString());
		}
	}
}
