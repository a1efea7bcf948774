// Stand-in for MPAndroidChart (not served here): a y axis: its label position and the room above the highest bar (percent of the range).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private float mSpaceTop = 10f;

    public YAxisLabelPosition getPosition() { return mPosition; }
    public void setPosition(YAxisLabelPosition pos) { mPosition = pos; }
    public float getSpaceTop() { return mSpaceTop; }
    public void setSpaceTop(float percent) { mSpaceTop = percent; }

    @Override
    public void calculate(float dataMin, float dataMax) {
        super.calculate(dataMin, mCustomAxisMax ? dataMax : dataMax + Math.abs(dataMax - dataMin) * mSpaceTop / 100f);
    }
}
