// Stand-in for MPAndroidChart (not served here): the chart's description text (the app only turns it off).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
