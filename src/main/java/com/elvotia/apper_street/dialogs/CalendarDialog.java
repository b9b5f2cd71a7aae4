/*
 * A DialogFragment that shows the platform DatePickerDialog. newInstance stores the start date in
 * the arguments as one int array of year, zero-based month and day. onCreateDialog reads that
 * array back, so the date survives the fragment being recreated. The date the user picks goes to
 * the listener unchanged.
 */
package com.elvotia.apper_street.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

/**
 * Date picker starting at the given date. Months count from 0, as in the platform's picker.
 */
public class CalendarDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String ARG_DATE = "date";

    /**
     * The listener is held only in this instance, not in the arguments. It must be set before a
     * date is picked, because onDateSet calls it directly.
     */
    private Listener listener;

    public static CalendarDialog newInstance(int year, int month0, int day) {
        CalendarDialog dialog = new CalendarDialog();
        Bundle args = new Bundle();
        args.putIntArray(ARG_DATE, new int[]{year, month0, day});
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnDateSelectedListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int[] date = getArguments().getIntArray(ARG_DATE);
        return new DatePickerDialog(getActivity(), this, date[0], date[1], date[2]);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The month passes through zero-based, so March arrives as 2.
        listener.onDateSelected(year, month, day);
    }

    public interface Listener {
        void onDateSelected(int year, int month0, int day);
    }
}
