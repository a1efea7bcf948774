// Stand-in for MPAndroidChart (not served here): the chart's drawing area, handed to value formatters (this stand-in keeps nothing in it).
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
