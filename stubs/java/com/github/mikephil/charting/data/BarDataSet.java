// Stand-in for MPAndroidChart (not served here): a list of bars (kept as given) and whether their values are written.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet implements IBarDataSet {
    private final List<BarEntry> mEntries;
    private boolean mDrawValues = true;

    public BarDataSet(List<BarEntry> entries, String label) { mEntries = entries; } // the label is for a legend, not drawn here

    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }

    @Override public boolean isDrawValuesEnabled() { return mDrawValues; }
    @Override public int getEntryCount() { return mEntries.size(); }
    @Override public BarEntry getEntryForIndex(int index) { return mEntries.get(index); }
}
