// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview.view, not served): shows
// the system date picker (then the time picker when hours are asked for) and calls back the date.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {

    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar date = Calendar.getInstance();

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type) {
        this.context = context;
        this.listener = listener;
        this.type = type;
    }

    public void setDate(Calendar calendar) {
        if (calendar != null) {
            date.setTimeInMillis(calendar.getTimeInMillis());
        }
    }

    public void show() {
        new DatePickerDialog(context, (picker, year, month, day) -> {
            date.set(year, month, day);
            // Only the hours flag is read here. With it, the time picker also asks for minutes and
            // seconds become 0, whatever the other flags say, while the real picker shows one
            // wheel for each flagged field.
            if (type.length > 3 && type[3]) {
                new TimePickerDialog(context, (timePicker, hour, minute) -> {
                    date.set(Calendar.HOUR_OF_DAY, hour);
                    date.set(Calendar.MINUTE, minute);
                    date.set(Calendar.SECOND, 0);
                    select(timePicker);
                }, date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), true).show();
            } else {
                select(picker);
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void select(View v) {
        if (listener != null) {
            listener.onTimeSelect(date.getTime(), v);
        }
    }
}
