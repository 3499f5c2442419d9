/*
 * Date picker dialog that refuses a birthday later than today. A positive click with a future date
 * shows an error toast and keeps the dialog open. Any other click goes to DatePickerDialog, so the
 * date listener runs. The allowDismiss flag links onClick and dismiss: onClick clears it to
 * swallow the dismiss that follows a rejected click, and sets it again on the next click.
 */
package com.fenvovan.controller;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.fenvovan.R;
import com.fenvovan.util.ToastUtil;

import java.util.Calendar;

/**
 * Prevents user from selecting a future date in the birthday picker.
 */
class BirthdayPickerDialog extends DatePickerDialog {
    /**
     * Read by dismiss. It is false only between a rejected positive click and the next click.
     */
    boolean allowDismiss = true;
    final ProfileEditor fragment;

    BirthdayPickerDialog(ProfileEditor fragment, Context context, OnDateSetListener callBack,
                         int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
        this.fragment = fragment;
    }

    @Override
    public void dismiss() {
        if (allowDismiss) {
            super.dismiss();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        allowDismiss = true;
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Check if the date is a future date.
            Calendar cal = Calendar.getInstance();
            long curTime = System.currentTimeMillis();
            cal.setTimeInMillis(curTime);
            int curDay = cal.get(Calendar.DAY_OF_MONTH);
            int curMonth = cal.get(Calendar.MONTH);
            int curYear = cal.get(Calendar.YEAR);
            DatePicker picker = getDatePicker();
            int pickedYear = picker.getYear();
            // Earlier years pass unchecked, and later years are rejected. In the current year, an
            // earlier month passes, and the current month passes up to today's day. Calendar and
            // DatePicker both count months from 0, so with today as the 10th, day 10 is accepted
            // and day 11 rejected.
            if (pickedYear >= curYear) {
                boolean showError = true;
                if (pickedYear == curYear) {
                    int pickedMonth = picker.getMonth();
                    if (pickedMonth < curMonth
                            || pickedMonth == curMonth
                            && getDatePicker().getDayOfMonth() <= curDay) {
                        showError = false;
                    } else {
                        showError = true;
                    }
                }
                if (showError) {
                    ToastUtil.showShort(R.string.err_date);
                    allowDismiss = false;
                    return;
                }
            }
        }
        super.onClick(dialog, which);
    }
}
