/*
 * Turns chart numbers into currency labels for both axis ticks and data-point values, so one
 * instance can serve as either formatter. Both paths build a fresh English-locale number format on
 * each call and put " AED" in front of the result.
 */
package com.ixleno.driver.earningchart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.Locale;

public class MyAxisValueFormatter implements IAxisValueFormatter, IValueFormatter {

    private DecimalFormat mFormat;

    public MyAxisValueFormatter() {
        mFormat = new DecimalFormat("###,###,###,##0.00");


    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The English locale fixes the grouping and decimal separators whatever the device
        // settings are; for example 1234.5 becomes " AED1,234.5".
        return  " AED"+DecimalFormat.getInstance(Locale.ENGLISH).format(value);
    }


    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return " AED"+DecimalFormat.getInstance(Locale.ENGLISH).format(value);
    }

    /** this is only needed if numbers are returned, else return 0 */
    @Override
    public int getDecimalDigits() {




        return 1;
    }
}
