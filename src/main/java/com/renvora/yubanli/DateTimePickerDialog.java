/*
 * A dialog that picks a date and a time with a DatePicker and a 24-hour TimePicker, both inflated
 * from one layout. The choice lives in a single java.util.Date, which the two picker listeners
 * change in place. The constructor seeds the pickers from the current time. setDate swaps in a new
 * Date and moves the pickers to it. getDate hands back the same object, so callers always see the
 * latest pick. The OK button only clears picker focus, and the dialog then closes.
 */
package com.renvora.yubanli;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.fennenor.nguoshui.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimePickerDialog extends AlertDialog
{

	private Calendar c;

	public DateTimePickerDialog(Context context)
	{
		super(context);
		LayoutInflater inflater = this.getLayoutInflater();		
		LinearLayout dateTimeLayout = (LinearLayout) inflater.inflate(R.layout.datetimeselectdialog,null);
		this.setView(dateTimeLayout);

		c = Calendar.getInstance(Locale.CHINA);
		
		// Must be set before setCurrentHour below, which fires timeListener and writes into date.
		date = c.getTime();
		datePicker = (DatePicker)dateTimeLayout.findViewById(R.id.DatePicker);
		timePicker = (TimePicker)dateTimeLayout.findViewById(R.id.TimePicker);
		timePicker.setIs24HourView(true);
		timePicker.setOnTimeChangedListener(timeListener);
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), dateListener);
		timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
		
		// _title already holds its initial value here, because field initializers run before the
		// constructor body.
		this.setTitle(_title);
		this.prepareButtons();

	}

	private String _title = "预约时间选择";

	private Date date;

	private TimePicker.OnTimeChangedListener timeListener = new TimePicker.OnTimeChangedListener()
	{
		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
		{
			// Changes the shared Date in place, so an object a caller got earlier from getDate
			// changes as well.
			date.setHours(hourOfDay);
			date.setMinutes(minute);
		}
	};

	public Date getDate()
	{
		return date;
	}

	public void setDate(Date setingdate)
	{
		try
		{
			if (setingdate == null)
				setingdate = new Date();
			date = setingdate;
			// getYear counts from 1900, so 1900 is added back. Date's month and DatePicker's month
			// are both zero-based and pass through unchanged.
			datePicker.init(setingdate.getYear() + 1900, setingdate.getMonth(), setingdate.getDate(), dateListener);
			// Setting the hour calls timeListener, which writes the picker's old minute into date.
			int nMinute = date.getMinutes();
			timePicker.setCurrentHour(date.getHours());
			timePicker.setCurrentMinute(nMinute);
		}
		catch (Exception e)
		{
			Log.e("DateTimePickerDialog", e.getMessage());
		}
	}

	private DatePicker.OnDateChangedListener dateListener = new DatePicker.OnDateChangedListener()
	{
		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			// Day 1 first and the picked day last, so that no step overflows into the next month
			// (a day the old month lacks, or the 29th of February in a year without it).
			date.setDate(1);
			date.setYear(year - 1900);
			date.setMonth(monthOfYear);
			date.setDate(dayOfMonth);
		}
	};

	public String get_title()
	{
		return _title;
	}

	public void set_title(String _title)
	{
		this._title = _title;
		this.setTitle(this._title);
	}

	public DatePicker datePicker;

	public TimePicker timePicker;

	public void prepareButtons()
	{
		// Only a click listener is set; AlertDialog itself dismisses the dialog after the listener
		// runs.
		this.setButton("确定", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				datePicker.clearFocus();
				timePicker.clearFocus();
			}
		});

	}

}
