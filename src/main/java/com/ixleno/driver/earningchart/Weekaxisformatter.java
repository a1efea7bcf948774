/*
 * Turns an x-axis position into a day label by cutting the float down to an index into the shared
 * static dayLabels list, and returns "0" for positions at or past the end of the list. The list
 * must be assigned before the chart draws, because its size is read on every call.
 */
package com.ixleno.driver.earningchart;

import android.util.Log;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

/**
 * Maps an x-axis position to a label from dayLabels.
 */
public class Weekaxisformatter implements IAxisValueFormatter {
    public static List<String> dayLabels;

    @Override
    public String getFormattedValue(float value, AxisBase axis) {


        try {
            System.out.println("____________hi"+value+"_");
        }catch(Exception e){
            e.printStackTrace();
        }

        int size = dayLabels.size();
        // Casting drops the fraction, so a position of 2.7 reads label 2.
        int valuepos = (int)  value;
        Log.e("size", size+"=="+valuepos);
        if(dayLabels.size() == valuepos){
            return "0";
        }else {
            if (dayLabels.size() > valuepos) {
                return dayLabels.get(valuepos);
            } else {
                return "0";
            }

        }
    }

    /** this is only needed if numbers are returned, else return 0 */
    @Override
    public int getDecimalDigits() {
        return 0;
    }
}
