// Stand-in for MPAndroidChart (not served here): a bar chart drawn plainly, one rect per entry, with the x labels,
// y labels and value labels the given formatters make.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChart extends Chart<BarData> {
    private final YAxis mAxisLeft = new YAxis(), mAxisRight = new YAxis();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mDrawValueAboveBar = true, mDrawGridBackground;

    public BarChart(Context context) { super(context); }
    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public BarChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public void setDrawValueAboveBar(boolean enabled) { mDrawValueAboveBar = enabled; invalidate(); }
    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; invalidate(); }
    /** No shadows, pinch zoom or fitting here: the x range is always each bar position with half a unit beside it. */
    public void setDrawBarShadow(boolean enabled) { }
    public void setPinchZoom(boolean enabled) { }
    public void setFitBars(boolean enabled) { }

    private float sp(float size) { return size * getResources().getDisplayMetrics().scaledDensity; }

    /**
     * This stub draws no legend, description or marker, unlike MPAndroidChart, which draws the
     * legend and description by default.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setTextSize(sp(10));
        mPaint.setTextAlign(Paint.Align.CENTER);
        if (mData == null) {
            mPaint.setColor(Color.rgb(247, 189, 51));
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0, maxY = 0;
        int count = 0;
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++, count++) {
                BarEntry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX()); maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY()); maxY = Math.max(maxY, e.getY());
            }
        }
        if (count == 0) { minX = 0; maxX = 0; }
        mAxisLeft.calculate(minY, maxY);
        // The right axis is computed but never drawn in this stub, whereas MPAndroidChart draws
        // its labels and line while it is enabled.
        mAxisRight.calculate(minY, maxY);
        float line = mPaint.getFontSpacing();
        boolean yLabels = mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled();
        boolean xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        int n = Math.max(2, mAxisLeft.getLabelCount());
        float yStep = (mAxisLeft.getAxisMaximum() - mAxisLeft.getAxisMinimum()) / (n - 1);
        float left = 8, bottomPad = 8;
        if (yLabels) {
            for (int i = 0; i < n; i++) {
                left = Math.max(left, mPaint.measureText(mAxisLeft.label(mAxisLeft.getAxisMinimum() + i * yStep)) + 12);
            }
        }
        if (xLabels) {
            bottomPad = line + 8;
            if (mXAxis.getLabelRotationAngle() != 0) {
                for (IBarDataSet set : mData.getDataSets()) {
                    for (int i = 0; i < set.getEntryCount(); i++) {
                        bottomPad = Math.max(bottomPad, mPaint.measureText(mXAxis.label(set.getEntryForIndex(i).getX())) + 12);
                    }
                }
            }
        }
        float top = line + 8, right = getWidth() - 8, bottom = getHeight() - bottomPad;
        float xFrom = minX - 0.5f, xSpan = maxX - minX + 1f;
        float yMin = mAxisLeft.getAxisMinimum(), ySpan = mAxisLeft.getAxisMaximum() - yMin;
        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
        // y axis: labels, grid lines, axis line
        mPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < n; i++) {
            float v = yMin + i * yStep, y = bottom - (v - yMin) / ySpan * (bottom - top);
            if (mAxisLeft.isDrawGridLinesEnabled()) {
                mPaint.setColor(mAxisLeft.getGridColor());
                canvas.drawLine(left, y, right, y, mPaint);
            }
            if (yLabels) {
                mPaint.setColor(mAxisLeft.getTextColor());
                canvas.drawText(mAxisLeft.label(v), left - 6, y + line / 3, mPaint);
            }
        }
        if (mAxisLeft.isDrawAxisLineEnabled()) {
            mPaint.setColor(mAxisLeft.getAxisLineColor());
            canvas.drawLine(left, top, left, bottom, mPaint);
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setColor(mXAxis.getAxisLineColor());
            canvas.drawLine(left, bottom, right, bottom, mPaint);
        }
        // bars, their values and their x labels
        float base = bottom - (Math.max(yMin, 0) - yMin) / ySpan * (bottom - top);
        float half = mData.getBarWidth() / 2;
        for (int s = 0; s < mData.getDataSets().size(); s++) {
            IBarDataSet set = mData.getDataSets().get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float x1 = left + (e.getX() - half - xFrom) / xSpan * (right - left);
                float x2 = left + (e.getX() + half - xFrom) / xSpan * (right - left);
                float cx = (x1 + x2) / 2;
                float y = Math.max(top, Math.min(bottom, bottom - (e.getY() - yMin) / ySpan * (bottom - top)));
                // Every bar takes this one colour, the library's default data-set colour, whatever
                // colours the set was given; MPAndroidChart paints each bar in its set's colours.
                mPaint.setColor(Color.rgb(140, 234, 255));
                canvas.drawRect(x1, Math.min(y, base), x2, Math.max(y, base), mPaint);
                if (set.isDrawValuesEnabled() && count < mMaxVisibleCount) {
                    String v = mData.getValueFormatter() != null
                            ? mData.getValueFormatter().getFormattedValue(e.getY(), e, s, mViewPortHandler)
                            : String.valueOf(e.getY());
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    mPaint.setTextSize(sp(mData.getValueTextSize()));
                    mPaint.setColor(Color.DKGRAY);
                    canvas.drawText(v, cx, mDrawValueAboveBar ? Math.min(y, base) - 4 : Math.min(y, base) + line, mPaint);
                    mPaint.setTextSize(sp(10));
                }
                if (xLabels) {
                    mPaint.setColor(mXAxis.getTextColor());
                    float angle = mXAxis.getLabelRotationAngle();
                    canvas.save();
                    canvas.rotate(angle, cx, bottom + 6);
                    mPaint.setTextAlign(angle == 0 ? Paint.Align.CENTER : Paint.Align.RIGHT);
                    canvas.drawText(mXAxis.label(e.getX()), cx, bottom + (angle == 0 ? line : 6 + line / 3), mPaint);
                    canvas.restore();
                }
            }
        }
    }
}
