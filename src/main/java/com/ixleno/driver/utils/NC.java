package com.ixleno.driver.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's texts with the company's language file laid over them. GEtCoreConfig and LocationUpdate parse that
 * file into nfields_byName (name to text) and key it by resource id into nfields_byID; getString gives that text,
 * else the app's own string resource.
 */
public class NC {
    public static Map<String, String> nfields_byName = new HashMap<>();
    public static List<String> fields = new ArrayList<>();
    public static List<String> fields_value = new ArrayList<>();
    public static Map<String, Integer> fields_id = new HashMap<>();
    public static Map<Integer, String> nfields_byID = new HashMap<>();

    public static Resources getResources() {
        return appContext().getResources();
    }

    public static String getString(int resId) {
        String override = nfields_byID.get(resId);
        return override != null ? override : getResources().getString(resId);
    }

    /** The running application, which every caller of these statics lives in. */
    @SuppressLint("PrivateApi")
    static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
