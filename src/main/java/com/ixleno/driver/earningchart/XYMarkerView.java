/*
 * Sets the marker's one text view on each touch, joining the output of two formatters with a
 * colon. The caller supplies the x formatter; amounts use a MyAxisValueFormatter that the marker
 * creates itself.
 */
package com.ixleno.driver.earningchart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.ixleno.driver.R;

/**
 * The marker over a touched bar: the day the x axis names for it and the amount.
 */
public class XYMarkerView extends MarkerView {

    private final TextView tvContent;
    private final IAxisValueFormatter xAxisValueFormatter;
    private final MyAxisValueFormatter amountFormatter = new MyAxisValueFormatter();

    public XYMarkerView(Context context, IAxisValueFormatter xAxisValueFormatter) {
        super(context, R.layout.xy_marker_view);
        this.xAxisValueFormatter = xAxisValueFormatter;
        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The result has the form "label:amount". Null is passed for the axis argument, so neither
        // formatter may depend on it.
        tvContent.setText(xAxisValueFormatter.getFormattedValue(e.getX(), null) + ":" + amountFormatter.getFormattedValue(e.getY(), null));
        // Called after setText, so the library measures the marker with its new text.
        super.refreshContent(e, highlight);
    }
}
