package com.ixleno.driver.utils;

import android.content.res.Resources;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's colours with the company's colour file laid over them, as NC does for texts: getColor gives the
 * company's colour for a colour resource id, else the app's own.
 */
public class CL {
    public static Map<String, String> nfields_byName = new HashMap<>();
    public static List<String> fields = new ArrayList<>();
    public static List<String> fields_value = new ArrayList<>();
    public static Map<String, Integer> fields_id = new HashMap<>();
    public static Map<Integer, String> nfields_byID = new HashMap<>();

    public static Resources getResources() {
        return NC.appContext().getResources();
    }

    public static int getColor(int resId) {
        String override = nfields_byID.get(resId);
        if (override != null) {
            try {
                return Color.parseColor(override.trim());
            } catch (IllegalArgumentException ignored) {
                // not a colour: the app's own stands
            }
        }
        return getResources().getColor(resId, null);
    }
}
