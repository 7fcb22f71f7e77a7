/*
 * A DatePickerDialog built with no listener in the parent, so the framework never reports a date
 * itself. The OK button installed here reports the picker's date to the given listener, and Cancel
 * only cancels the dialog.
 */
package com.lormelix.ui.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

/**
 * A date picker whose Cancel button (and the back key) close it without reporting a date: the
 * listener hears only a press on OK.
 */
public class DatePickerCancelDialog extends DatePickerDialog {

    private final OnDateSetListener mCallBack;

    public DatePickerCancelDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
                                  int dayOfMonth) {
        super(context, null, year, monthOfYear, dayOfMonth);
        mCallBack = callBack;
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCallBack != null) {
                            DatePicker picker = getDatePicker();
                            // Clearing focus makes the picker take any value still being typed in
                            // its fields before the date is read.
                            picker.clearFocus();
                            // The month comes from DatePicker.getMonth, so it counts from 0.
                            mCallBack.onDateSet(picker, picker.getYear(), picker.getMonth(),
                                    picker.getDayOfMonth());
                        }
                    }
                });
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel() reaches any cancel listener but never mCallBack.
                        dialog.cancel();
                    }
                });
    }
}
