// Stand-in for MPAndroidChart (not served here): the chart's legend (the app only turns it off; this stand-in draws none).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
