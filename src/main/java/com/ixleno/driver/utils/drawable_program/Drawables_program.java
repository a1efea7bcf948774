/*
 * Both public methods hand paint a colour, and paint gives the text view a new rounded background
 * in that colour and white text.
 */
package com.ixleno.driver.utils.drawable_program;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.ixleno.driver.R;
import com.ixleno.driver.utils.CL;

/** The look of the shift button: the accent colour while on shift, grey while off. */
public class Drawables_program {
    public static void shift_on(TextView view) {
        paint(view, CL.getColor(R.color.button_accept));
    }

    public static void shift_bg_grey(TextView view) {
        paint(view, Color.GRAY);
    }

    private static void paint(TextView view, int colour) {
        GradientDrawable shape = new GradientDrawable();
        // The radius is 24 dp converted to pixels by the screen density; at density 2 that is 48
        // px.
        shape.setCornerRadius(24 * view.getResources().getDisplayMetrics().density);
        shape.setColor(colour);
        view.setBackground(shape);
        view.setTextColor(Color.WHITE);
    }
}
