package com.ixleno.driver.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;

/**
 * The layout around the trip screen's map. init hands it the map, the height (px) kept clear below a marker for
 * its window, and whether the map is interactive.
 */
public class StreetMapWrapperLayout extends RelativeLayout {
    private GoogleMap map;
    private int bottomOffsetPixels;
    private boolean interactive;

    public StreetMapWrapperLayout(Context context) {
        super(context);
    }

    public StreetMapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(GoogleMap map, int bottomOffsetPixels, boolean interactive) {
        this.map = map;
        this.bottomOffsetPixels = bottomOffsetPixels;
        this.interactive = interactive;
    }
}
