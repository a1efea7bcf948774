// Stand-in for MPAndroidChart (not served here): the settings an axis shares: labels, their formatter and count, range, lines.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    protected IAxisValueFormatter mAxisValueFormatter;
    protected int mLabelCount = 6;
    protected float mGranularity = 1f;
    protected boolean mGranularityEnabled, mDrawGridLines = true, mDrawAxisLine = true, mDrawLabels = true;
    protected int mAxisLineColor = Color.GRAY, mGridColor = Color.LTGRAY;
    protected float mAxisMinimum, mAxisMaximum = 1f;
    protected boolean mCustomAxisMin, mCustomAxisMax;

    /**
     * A formatter that was never set, or was set to null, stays null here; MPAndroidChart
     * substitutes its default formatter instead.
     */
    public IAxisValueFormatter getValueFormatter() { return mAxisValueFormatter; }
    public void setValueFormatter(IAxisValueFormatter f) { mAxisValueFormatter = f; }
    public int getLabelCount() { return mLabelCount; }
    /**
     * The force flag is ignored and the count is stored as given; MPAndroidChart clamps it to 2 to
     * 25 and honours force.
     */
    public void setLabelCount(int count, boolean force) { mLabelCount = count; }
    public float getGranularity() { return mGranularity; }
    public void setGranularity(float granularity) { mGranularity = granularity; mGranularityEnabled = true; }
    public boolean isGranularityEnabled() { return mGranularityEnabled; }
    public void setGranularityEnabled(boolean enabled) { mGranularityEnabled = enabled; }
    public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }
    public boolean isDrawGridLinesEnabled() { return mDrawGridLines; }
    public void setDrawAxisLine(boolean enabled) { mDrawAxisLine = enabled; }
    public boolean isDrawAxisLineEnabled() { return mDrawAxisLine; }
    public void setDrawLabels(boolean enabled) { mDrawLabels = enabled; }
    public boolean isDrawLabelsEnabled() { return mDrawLabels; }
    public int getAxisLineColor() { return mAxisLineColor; }
    public void setAxisLineColor(int color) { mAxisLineColor = color; }
    public int getGridColor() { return mGridColor; }
    public void setGridColor(int color) { mGridColor = color; }
    public float getAxisMinimum() { return mAxisMinimum; }
    public void setAxisMinimum(float min) { mCustomAxisMin = true; mAxisMinimum = min; }
    public float getAxisMaximum() { return mAxisMaximum; }
    public void setAxisMaximum(float max) { mCustomAxisMax = true; mAxisMaximum = max; }

    /** Sets the range from the data's, where no minimum/maximum was set; never an empty range. */
    public void calculate(float dataMin, float dataMax) {
        if (!mCustomAxisMin) mAxisMinimum = dataMin;
        if (!mCustomAxisMax) mAxisMaximum = dataMax;
        // Only the maximum is raised by 1 here; MPAndroidChart widens an empty range by 1 on both
        // sides.
        if (mAxisMaximum <= mAxisMinimum) mAxisMaximum = mAxisMinimum + 1f;
    }

    /** The label of a value: the formatter's text, or the number itself when none is set. */
    public String label(float value) {
        return mAxisValueFormatter != null ? mAxisValueFormatter.getFormattedValue(value, this) : String.valueOf(value);
    }
}
