/*
 * Formats both chart axis labels and data value labels with the same English-locale number format,
 * so the decimal separator is a dot whatever the device locale.
 */
package com.ixleno.driver.shiftReport;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class MyYAxisValueFormatter implements IAxisValueFormatter, IValueFormatter {

    private DecimalFormat mFormat;

    public MyYAxisValueFormatter() {
        mFormat = new DecimalFormat("##0.00");
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {

        NumberFormat numberformatter;
        // The default English NumberFormat groups thousands and rounds to at most three fraction
        // digits. For example, 1234.5678f becomes "1,234.568".
        numberformatter = DecimalFormat.getInstance(Locale.ENGLISH);
        return numberformatter.format(value);
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        NumberFormat numberformatter;
        numberformatter = DecimalFormat.getInstance(Locale.ENGLISH);
        return numberformatter.format(value);
    }

    @Override
    public int getDecimalDigits() {
        return 1;
    }
}
