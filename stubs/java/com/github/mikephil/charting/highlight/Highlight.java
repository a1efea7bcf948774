// Stand-in for MPAndroidChart (not served here): the highlighted value handed to a marker (this stand-in highlights nothing itself).
package com.github.mikephil.charting.highlight;

public class Highlight {
}
