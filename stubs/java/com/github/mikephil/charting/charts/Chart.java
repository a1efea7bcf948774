// Stand-in for MPAndroidChart (not served here): the base chart view, keeping the data, description, legend, x axis and marker it is given.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;

public abstract class Chart<T> extends View {
    protected T mData;
    protected final Description mDescription = new Description();
    protected final Legend mLegend = new Legend();
    protected final XAxis mXAxis = new XAxis();
    protected IMarker mMarker;
    protected int mMaxVisibleCount = 100;
    protected boolean mTouchEnabled = true;

    public Chart(Context context) { super(context); }
    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }
    public Chart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public T getData() { return mData; }
    public void setData(T data) { mData = data; invalidate(); }
    public void notifyDataSetChanged() { invalidate(); }
    public Description getDescription() { return mDescription; }
    public Legend getLegend() { return mLegend; }
    public XAxis getXAxis() { return mXAxis; }
    public void setMarker(IMarker marker) { mMarker = marker; }
    /** Values are written at the bars only while fewer entries than this are shown. */
    public void setMaxVisibleValueCount(int count) { mMaxVisibleCount = count; }
    /** This stand-in takes no touches either way. */
    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }
}
