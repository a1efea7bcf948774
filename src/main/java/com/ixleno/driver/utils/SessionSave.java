package com.ixleno.driver.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixleno.driver.data.CommonData;

/**
 * The app's session: one SharedPreferences file holding the login, trip, config and language values by key.
 * Text values read as "" when unset.
 */
public class SessionSave {
    private static final String PREF = "ixleno_driver_session";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    public static void saveSession(String key, String value, Context context) {
        prefs(context).edit().putString(key, value == null ? "" : value).apply();
    }

    public static void saveSession(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getSession(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    public static int getSession(String key, Context context, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    /** The driver's id, as the login saved it under "Id". */
    public static String getUserId(Context context) {
        return getSession("Id", context);
    }

    public static String getDriverName(Context context) {
        return getSession("Name", context);
    }

    public static String getTripId(Context context) {
        return getSession("trip_id", context);
    }

    /** The scheduled trip's id, as the upcoming-trips list saved it. */
    public static String getScheduledTripId(Context context) {
        return getSession("shedule_trip_id", context);
    }

    /** The driver's status letter ("F" free, "A" active, "B" busy). */
    public static String getDriverStatus(Context context) {
        return getSession("status", context);
    }

    /** "IN" or "OUT". */
    public static String getDriverShiftStatus(Context context) {
        return getSession("shift_status", context);
    }

    public static String getTravelStatus(Context context) {
        return getSession("travel_status", context);
    }

    public static String getTaxiModelName(Context context) {
        return getSession("assigned_taxi_model_name", context);
    }

    public static String getTaxiNumber(Context context) {
        return getSession("assigned_taxi_number", context);
    }

    public static String getCompanyId(Context context) {
        return getSession(CommonData.COMPANY_ID, context);
    }

    public static void setCompanyName(String name, Context context) {
        saveSession("company_name", name, context);
    }

    public static String getCompanyName(Context context) {
        return getSession("company_name", context);
    }

    public static void setUniqueId(String uniqueId, Context context) {
        saveSession("unique_id", uniqueId, context);
    }

    public static String getUniqueId(Context context) {
        return getSession("unique_id", context);
    }

    /** The distance travelled on the current trip, in the unit LocationUpdate sums (km). */
    public static void setDistance(float distance, Context context) {
        prefs(context).edit().putFloat("trip_distance", distance).apply();
    }

    public static float getDistance(Context context) {
        return prefs(context).getFloat("trip_distance", 0f);
    }

    /** The trip's waiting time so far, in milliseconds (WaitingTimerRun counts it). */
    public static void setWaitingTime(long millis, Context context) {
        prefs(context).edit().putLong("waiting_time", millis).apply();
    }

    public static long getWaitingTime(Context context) {
        return prefs(context).getLong("waiting_time", 0L);
    }

    /** The street trip's waiting time, in milliseconds. */
    public static void setWaiting_street_Time(long millis, Context context) {
        prefs(context).edit().putLong("waiting_street_time", millis).apply();
    }

    public static long getWaiting_street_Time(Context context) {
        return prefs(context).getLong("waiting_street_time", 0L);
    }

    /** 1 when the core config turns the device-info upload on. */
    public static void saveDeviceInfoEnabledStatus(int status, Context context) {
        prefs(context).edit().putInt("device_info_enabled", status).apply();
    }

    public static int getDeviceInfoEnabledStatus(Context context) {
        return prefs(context).getInt("device_info_enabled", 0);
    }

    public static void saveDeviceInfoLastUpdatedTime(long time, Context context) {
        prefs(context).edit().putLong("device_info_updated_time", time).apply();
    }

    public static long getDeviceInfoLastUpdatedTime(Context context) {
        return prefs(context).getLong("device_info_updated_time", 0L);
    }
}
