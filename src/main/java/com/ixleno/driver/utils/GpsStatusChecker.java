/*
 * On each broadcast received while a static listener is set, asks the system LocationManager
 * whether the GPS provider is enabled and reports that boolean to the listener.
 */
package com.ixleno.driver.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

/** Tells the registered listener (MyApplication.setConnectivityListeners) when the GPS is turned on or off. */
public class GpsStatusChecker extends BroadcastReceiver {
    public static ConnectivityReceiverListener connectivityReceiverListener;

    public interface ConnectivityReceiverListener {
        void onGpsStatusChanged(boolean isGpsEnabled);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityReceiverListener != null) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // If no LocationManager is available, the listener is told false, as if GPS were off.
            connectivityReceiverListener.onGpsStatusChanged(manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER));
        }
    }
}
