/*
 * Every field is static, so each holds one value for the whole process and goes back to the
 * initial value shown here when the process restarts. The helpers close a dialog, convert dp to
 * pixels, stamp the current time and check whether the location service runs in the foreground.
 */
package com.ixleno.driver.data;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;

import com.ixleno.driver.BuildConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** State the screens and services share while the app runs, and the session keys they share by name. */
public class CommonData {
    // session keys (and, for the dynamic urls and the vehicle option, the core config keys they are read from)
    public static final String CALL_RECENT_TRIP_LIST = "call_recent_trip_list";
    public static final String ONLINE_PAID_TRIP_ID = "online_paid_trip_id";
    public static final String COMPANY_ID = "company_id";
    public static final String CAN_CALL_SHIFT_STATUS = "can_call_shift_status";
    public static final String RECENT_TRIP_LIST_RESPONSE = "recent_trip_list_response";
    public static final String SUPERVISOR_TRIP_ASSIGNED_MESSAGE = "supervisor_trip_assigned_message";
    public static final String KIOSK_LOCATIONS_DYNAMIC_URL = "kiosk_locations_dynamic_url";
    public static final String UPDATE_DEVICE_INFO_DYNAMIC_URL = "update_device_info_dynamic_url";
    public static final String VEHICLE_ASSIGN_OPTION = "vehicle_assign_option";

    public static final int LocationResult = 101;
    public static final int CLIENT_ID = 1;
    /**
     * Read from the build configuration when the class loads.
     */
    public static String driverVersion = BuildConfig.VERSION_NAME;
    /**
     * Stays "" until other code assigns it.
     */
    public static String mDevice_id = "";
    public static String METRIC = "";

    public static Context sContext;
    public static String current_act = "";
    public static List<Activity> mActivitylist = new ArrayList<>();
    public static ArrayList<CarselectionData> carselectionDatas = new ArrayList<>();

    // the running trip
    public static int km_calc = 0;
    public static double travel_km = 0;
    public static String DISTANCE_FARE = "";
    public static String currentspeed = "";
    public static String hstravel_km = "";
    public static boolean speed_waiting_stop = true;
    public static String droplocatdriv = "";
    public static double droplatdriv = 0, droplongdriv = 0;

    // trip history
    public static boolean shedule_booking = false;
    public static boolean shedule_bookingcheck = false;
    public static boolean mPastBooking = false;

    /**
     * A null dialog, or one not showing, is left alone, so it is fine to call more than once.
     */
    public static void closeDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Multiplies by the screen density: 16 dp at density 2.0 gives 32.0 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static String getCurrentTime() {
        // A new formatter is built on each call, in the device's default time zone; the English
        // locale keeps the digits Latin whatever the device language.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    /** Whether the location service (service.LocationUpdate) runs in the foreground already. */
    @SuppressWarnings("deprecation")
    public static boolean serviceIsRunningInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On newer Android versions this returns only the calling app's own services, which is
        // enough for finding LocationUpdate.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // The match is on the full class name as a string, so moving or renaming
            // LocationUpdate would stop it matching.
            if ("com.ixleno.driver.service.LocationUpdate".equals(service.service.getClassName())) {
                // The first match decides: a service that runs but is not in the foreground gives
                // false, the same as one not running.
                return service.foreground;
            }
        }
        return false;
    }
}
