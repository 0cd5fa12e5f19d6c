/*
 * Lets the user pick a date and time in a dialog and mirrors each choice, formatted with FORMAT,
 * into an EditText. dateTimePicKDialog inflates the two pickers, seeds them from the initial
 * string, registers this object as the listener of both and shows the dialog. Every later change
 * from either picker goes through onDateChanged, which rebuilds the string from both pickers'
 * current values. The pickers, dialog and field are fields that these methods share, so
 * onDateChanged must not run before dateTimePicKDialog has set them.
 */
package com.velrotro.wifidemo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import com.velrotro.wifidemo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A date and time picker dialog (layout common_datetime) for values written as
 * "yyyy年M月d日 HH:mm".
 */
public class DateTimePickDialogUtil implements OnDateChangedListener, OnTimeChangedListener {

	private static final String FORMAT = "yyyy年M月d日 HH:mm";

	private Activity activity;
	private String initDateTime;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private AlertDialog ad;
	private EditText inputDate;
	private String dateTime;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	/**
	 * Shows the dialog, starting from the initial value (now when it does not parse). Each change
	 * is written into inputDate and the title; OK and Cancel close it.
	 */
	public AlertDialog dateTimePicKDialog(final EditText inputDate) {
		this.inputDate = inputDate;
		View layout = activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		datePicker = (DatePicker) layout.findViewById(R.id.datepicker);
		timePicker = (TimePicker) layout.findViewById(R.id.timepicker);

		Calendar calendar = Calendar.getInstance();
		try {
			// If the value fails to parse, the calendar keeps the current time, and that time then
			// seeds both pickers.
			calendar.setTime(new SimpleDateFormat(FORMAT).parse(initDateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Calendar and DatePicker both count months from zero, so the month passes through
		// unchanged.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), this);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(this);

		ad = new AlertDialog.Builder(activity).setTitle(initDateTime).setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						inputDate.setText(dateTime);
					}
				})
				.setNegativeButton(android.R.string.cancel, null).show();
		// Runs once after show() so that the title and the field hold the formatted value before
		// any picker moves; ad must already be assigned, because onDateChanged sets its title.
		onDateChanged(null, 0, 0, 0);
		return ad;
	}

	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// The time path reuses the date path, which ignores its arguments and reads both pickers
		// itself.
		onDateChanged(null, 0, 0, 0);
	}

	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		// Seconds keep the clock's current value, but FORMAT leaves them out, so they never reach
		// the text.
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute());
		dateTime = new SimpleDateFormat(FORMAT).format(calendar.getTime());
		ad.setTitle(dateTime);
		inputDate.setText(dateTime);
	}
}
