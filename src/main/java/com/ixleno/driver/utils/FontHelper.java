package com.ixleno.driver.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/** Typefaces over view trees, and digits in Latin form. */
public class FontHelper {
    private static final Map<String, Typeface> cache = new HashMap<>();

    /** Gives every text in the tree the app's typeface, keeping its bold or italic style. */
    public static void applyFont(Context context, View root) {
        apply(root, Typeface.SANS_SERIF);
    }

    /** Gives every text in the tree the typeface of the font file assetFont in the app's assets. */
    public static void applyFont(Context context, View root, String assetFont) {
        Typeface typeface;
        synchronized (cache) {
            typeface = cache.get(assetFont);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), assetFont);
                cache.put(assetFont, typeface);
            }
        }
        apply(root, typeface);
    }

    private static void apply(View view, Typeface typeface) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            Typeface old = text.getTypeface();
            text.setTypeface(typeface, old == null ? Typeface.NORMAL : old.getStyle());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i), typeface);
            }
        }
    }

    /** Turns Arabic-Indic and Eastern Arabic-Indic digits and the Arabic decimal and thousands signs into Latin ones. */
    public static String convertfromArabic(String value) {
        if (value == null) return null;
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c >= '\u0660' && c <= '\u0669') c = (char) ('0' + c - '\u0660');
            else if (c >= '\u06F0' && c <= '\u06F9') c = (char) ('0' + c - '\u06F0');
            else if (c == '\u066B') c = '.';
            else if (c == '\u066C') c = ',';
            out.append(c);
        }
        return out.toString();
    }
}
