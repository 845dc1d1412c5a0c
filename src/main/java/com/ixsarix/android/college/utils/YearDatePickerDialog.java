/*
 * Shows a holo date picker dialog with only its year column visible, and its title always shows
 * the year currently selected. The month and day passed in stay in the picker, but the user cannot
 * change them.
 */
package com.ixsarix.android.college.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

/**
 * A date picker that asks for the year only: the month and day columns are hidden.
 */
public class YearDatePickerDialog extends DatePickerDialog {

    public YearDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, android.R.style.Theme_Holo_Light_Dialog, listener, year, month, dayOfMonth);
        hideMonthAndDay(getDatePicker());
        setTitle(String.valueOf(year));
    }

    private void hideMonthAndDay(DatePicker picker) {
        // The columns are looked up by their framework id names. An id of 0 means the name was not
        // found, and a column that cannot be found is left visible.
        int[] ids = {
                picker.getResources().getIdentifier("month", "id", "android"),
                picker.getResources().getIdentifier("day", "id", "android")};
        for (int id : ids) {
            View column = id == 0 ? null : picker.findViewById(id);
            if (column != null) {
                column.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
        super.onDateChanged(view, year, month, dayOfMonth);
        setTitle(String.valueOf(year));
    }
}
