/*
 * On each broadcast, re-reads the network state through NetworkStatus.isOnline and passes the
 * result to the single static listener; isConnected runs the same check on demand, using NC's
 * application context.
 */
package com.ixleno.driver.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Tells the registered listener (MyApplication.setConnectivityListener) when the network comes or goes. */
public class ConnectivityReceiver extends BroadcastReceiver {
    public static ConnectivityReceiverListener connectivityReceiverListener;

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, the broadcast is dropped and the network is not checked.
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(NetworkStatus.isOnline(context));
        }
    }

    public static boolean isConnected() {
        return NetworkStatus.isOnline(NC.appContext());
    }
}
