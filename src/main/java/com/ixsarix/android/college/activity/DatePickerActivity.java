/*
 * Lets the user pick a date and time, starting from the current moment, and returns the choice to
 * the caller as the "date" string in the result intent. The "format" extra decides which pickers
 * are visible and which separators the output uses. Every change on either picker updates the
 * stored fields and rebuilds the string through showDate, so the confirm button always returns the
 * last value shown.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.utils.ActivityUtil;

import java.text.DecimalFormat;
import java.util.Calendar;

public class DatePickerActivity extends Activity {
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	/**
	 * Pads a value to two digits, so 5 becomes "05".
	 */
	private DecimalFormat df = new DecimalFormat("00");
	/**
	 * Set once in onCreate, so confirming without touching either picker returns the current
	 * moment.
	 */
	private String time;
	private String format;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityUtil.addActivity(this);
		setContentView(R.layout.activity_datepicker);
		DatePicker datapicker = (DatePicker) findViewById(R.id.datepicker);
		TimePicker timepicker = (TimePicker) findViewById(R.id.timepicker);
		timepicker.setIs24HourView(true);

		Intent intent = getIntent();
		//取得格式
		format = intent.getStringExtra("format");//date,time
		Calendar c = Calendar.getInstance();
		// Any other format, including a missing one, leaves both pickers visible. Even "date" or
		// "time" still produces a full date-and-time string, because showDate always writes all
		// five parts.
		if("date".equals(format)){
			timepicker.setVisibility(View.GONE);
		}else if("time".equals(format)){
			datapicker.setVisibility(View.GONE);
		}
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		showDate(year, month, day, hour, minute);	
		datapicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						DatePickerActivity.this.year = year;
						DatePickerActivity.this.month = monthOfYear;
						DatePickerActivity.this.day = dayOfMonth;
						showDate(year,DatePickerActivity.this.month,DatePickerActivity.this.day,DatePickerActivity.this.hour,DatePickerActivity.this.minute);
					}
		});
		
		timepicker.setCurrentHour(hour);
		timepicker.setCurrentMinute(minute);
		timepicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				DatePickerActivity.this.hour = hourOfDay;
				DatePickerActivity.this.minute = minute;
				showDate(DatePickerActivity.this.year,DatePickerActivity.this.month,DatePickerActivity.this.day,DatePickerActivity.this.hour,minute);
			} 
		});
		Button bt = (Button)findViewById(R.id.bt);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("date", time);
				// The result has to be set before finish so that the caller receives it.
				DatePickerActivity.this.setResult(RESULT_OK, intent);
				DatePickerActivity.this.finish();
			}
		});
		Button not_bt = (Button) findViewById(R.id.not_bt);
		not_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancelling sets no result, so the caller gets RESULT_CANCELED and no "date"
				// extra.
				DatePickerActivity.this.onBackPressed();
			}
		});
		
	}
	// month is zero-based, as delivered by Calendar and DatePicker
	private void showDate(int year, int month, int day, int hour, int minute) {
		// Only the exact text "yyyy-mm-dd hh:mm" gives dashes. With month 0, day 7, hour 9 and
		// minute 5, the text after the year is "-01-07 09:05", and "/01/07 09:05" for any other
		// format.
		if("yyyy-mm-dd hh:mm".equals(format)){
			time = year+"-"+df.format(month + 1)+"-"+df.format(day)+" "+df.format(hour)+":"+df.format(minute);
		}else{
			time = year+"/"+df.format(month + 1)+"/"+df.format(day)+" "+df.format(hour)+":"+df.format(minute);
		}
	}
}
