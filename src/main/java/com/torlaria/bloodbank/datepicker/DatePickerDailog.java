/*
 * Builds a dialog in code: a DatePicker set to the given Calendar's day, with a row of Cancel and
 * Done buttons below it. Done copies the picker's year, month and day into a new Calendar and
 * hands it, with the dialog, to the listener. Cancel hands over just the dialog.
 */
package com.torlaria.bloodbank.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * Date picker dialog with Done and Cancel buttons. Both buttons only report to the listener,
 * which decides whether to dismiss the dialog.
 */
public class DatePickerDailog extends Dialog {

	public interface DatePickerListner {
		public void OnDoneButton(Dialog datedialog, Calendar c);

		public void OnCancelButton(Dialog datedialog);
	}

	private DatePicker datePicker;

	public DatePickerDailog(Context context, Calendar dateTime, final DatePickerListner listner) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		datePicker = new DatePicker(context);
		datePicker.init(dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH),
				dateTime.get(Calendar.DAY_OF_MONTH), null);

		Button btnDone = new Button(context);
		btnDone.setText("Done");
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getInstance starts at the current moment and set changes only year, month and
				// day, so the result keeps the time of day of the tap; the picker's month is
				// zero-based like Calendar.MONTH.
				Calendar c = Calendar.getInstance();
				c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
				listner.OnDoneButton(DatePickerDailog.this, c);
			}
		});
		Button btnCancel = new Button(context);
		btnCancel.setText("Cancel");
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listner.OnCancelButton(DatePickerDailog.this);
			}
		});

		LinearLayout buttons = new LinearLayout(context);
		// Width 0 with weight 1 on each button splits the row evenly, with Cancel on the left and
		// Done on the right.
		buttons.addView(btnCancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(btnDone, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(datePicker);
		layout.addView(buttons);
		setContentView(layout);
	}
}
