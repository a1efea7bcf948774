// Stand-in for MPAndroidChart (not served here): the data sets of a bar chart with their value formatter, text size and bar width (in x units).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData {
    private final List<IBarDataSet> mDataSets;
    private IValueFormatter mValueFormatter;
    private float mValueTextSize = 10f, mBarWidth = 0.85f;

    public BarData(List<IBarDataSet> dataSets) { mDataSets = dataSets; }

    public List<IBarDataSet> getDataSets() { return mDataSets; }
    public void setValueFormatter(IValueFormatter f) { mValueFormatter = f; }
    public IValueFormatter getValueFormatter() { return mValueFormatter; }
    public void setValueTextSize(float size) { mValueTextSize = size; }
    public float getValueTextSize() { return mValueTextSize; }
    public float getBarWidth() { return mBarWidth; }
    public void setBarWidth(float width) { mBarWidth = width; }
}
