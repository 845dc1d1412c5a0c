/*
 * Shows a date picker, a time picker or both according to the "inType" extra; confirming formats
 * the picked values into "timeValue" and returns them with the caller's "selIndex" and
 * "parentPosition" unchanged, so the caller can tell which item the time belongs to. Cancel
 * finishes without a result.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.ixsarix.android.college.R;

import java.util.Locale;

/**
 * 巡检项的时间选择：inType 为 "dateTime"、"date" 或 "time"，按类型显示日期和/或时间选择器。
 * 确定后以结果码 20 返回 timeValue，并带回 selIndex 和 parentPosition。
 */
public class TaskTimeActivity extends Activity {
	/**
	 * The caller has to check for this code rather than RESULT_OK.
	 */
	public static final int RESULT_TIME = 20;

	private DatePicker datePicker;
	private TimePicker timePicker;
	private String inType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_time);
		inType = getIntent().getStringExtra("inType");
		datePicker = (DatePicker) findViewById(R.id.dp_task_date);
		timePicker = (TimePicker) findViewById(R.id.tp_task_time);
		timePicker.setIs24HourView(true);
		// Any inType other than "time" or "date", null included, shows both pickers, and
		// getTimeValue then returns the combined form.
		datePicker.setVisibility("time".equals(inType) ? View.GONE : View.VISIBLE);
		timePicker.setVisibility("date".equals(inType) ? View.GONE : View.VISIBLE);

		Button ok = (Button) findViewById(R.id.btn_task_time_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("timeValue", getTimeValue());
				// Echoed back as received, or 0 when the caller sent none.
				data.putExtra("selIndex", getIntent().getIntExtra("selIndex", 0));
				data.putExtra("parentPosition", getIntent().getIntExtra("parentPosition", 0));
				setResult(RESULT_TIME, data);
				finish();
			}
		});
		findViewById(R.id.btn_task_time_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** yyyy-MM-dd, HH:mm or yyyy-MM-dd HH:mm, as inType asks. */
	private String getTimeValue() {
		// DatePicker months start at 0, hence the +1: month index 2 is written as "03";
		// Locale.CHINA keeps the digits ASCII.
		String date = String.format(Locale.CHINA, "%04d-%02d-%02d", datePicker.getYear(),
				datePicker.getMonth() + 1, datePicker.getDayOfMonth());
		// With the 24-hour view the hour is 0 to 23, so nine past five in the morning becomes
		// "09:05".
		String time = String.format(Locale.CHINA, "%02d:%02d", timePicker.getCurrentHour(),
				timePicker.getCurrentMinute());
		if ("date".equals(inType)) {
			return date;
		} else if ("time".equals(inType)) {
			return time;
		}
		return date + " " + time;
	}
}
