/*
 * Builds an alert dialog holding a month picker and a year picker, both starting at today's month
 * and year; the hosting activity must implement the nested DialogInterface, because the two
 * buttons call straight into it.
 */
package com.ixleno.driver.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ixleno.driver.R;

import java.util.Calendar;

/**
 * The card expiry picker: a month and a year. Ok hands the host activity (a DialogInterface) the month, 0 for
 * January, and the year; cancel calls its failure.
 */
public class DatePicker_CardExpiry extends DialogFragment {
    public interface DialogInterface {
        void onSuccess(int month, int year);

        void failure(String errmsg);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        NumberPicker month = new NumberPicker(requireContext());
        month.setMinValue(1);
        month.setMaxValue(12);
        // Calendar.MONTH counts from 0, so adding 1 shows 1 to 12; in March MONTH is 2 and the
        // picker starts at 3.
        month.setValue(now.get(Calendar.MONTH) + 1);
        NumberPicker year = new NumberPicker(requireContext());
        // Years run from the current year through 20 years later, so no past year can be chosen.
        year.setMinValue(now.get(Calendar.YEAR));
        year.setMaxValue(now.get(Calendar.YEAR) + 20);
        year.setValue(now.get(Calendar.YEAR));
        LinearLayout pickers = new LinearLayout(requireContext());
        pickers.setGravity(Gravity.CENTER);
        pickers.addView(month);
        pickers.addView(year);
        // This cast throws ClassCastException when the activity does not implement
        // DialogInterface.
        DialogInterface host = (DialogInterface) requireActivity();
        return new AlertDialog.Builder(requireContext())
                .setTitle(NC.getString(R.string.card_expiry_date))
                .setView(pickers)
                .setPositiveButton(NC.getString(R.string.ok), (d, w) -> host.onSuccess(month.getValue() - 1, year.getValue()))
                .setNegativeButton(NC.getString(R.string.cancel), (d, w) -> host.failure(NC.getString(R.string.cancel)))
                .create();
    }
}
