package com.ixleno.driver.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Recolours a view tree with the company's colours (CL): a text colour or plain background that equals one of the
 * app's colour resources takes the company's colour for that resource.
 */
public class Colorchange {
    public static void ChangeColor(ViewGroup root, Context context) {
        if (root == null || CL.nfields_byID.isEmpty()) return;
        Map<Integer, Integer> swap = new HashMap<>();
        for (Map.Entry<Integer, String> entry : CL.nfields_byID.entrySet()) {
            if (entry.getKey() == null) continue;
            try {
                swap.put(context.getResources().getColor(entry.getKey(), null), CL.getColor(entry.getKey()));
            } catch (RuntimeException ignored) {
                // an id that is no colour of this app
            }
        }
        recolour(root, swap);
    }

    private static void recolour(View view, Map<Integer, Integer> swap) {
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            Integer colour = swap.get(((ColorDrawable) background).getColor());
            if (colour != null) view.setBackgroundColor(colour);
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            Integer colour = swap.get(text.getCurrentTextColor());
            if (colour != null) text.setTextColor(colour);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                recolour(group.getChildAt(i), swap);
            }
        }
    }
}
