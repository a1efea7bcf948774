package com.ixleno.driver.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.LocationResult;

/**
 * Receives fused location results (a PendingIntent with ACTION_PROCESS_UPDATES) and passes the
 * latest fix on as the app-local "broadCastName" broadcast that LocationUpdateOUt listens to.
 * firstConnect is set for each fix handed on; the listener clears it once it has used the fix.
 */
public class LocationUpdatesBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_PROCESS_UPDATES = "com.ixleno.driver.location.action.PROCESS_UPDATES";
    public static boolean firstConnect = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_PROCESS_UPDATES.equals(intent.getAction())) {
            return;
        }
        LocationResult result = LocationResult.extractResult(intent);
        Location location = result == null ? null : result.getLastLocation();
        if (location == null) {
            return;
        }
        Intent fix = new Intent("broadCastName");
        fix.setPackage(context.getPackageName());
        fix.putExtra("latitude", location.getLatitude());
        fix.putExtra("longitude", location.getLongitude());
        fix.putExtra("speed", location.getSpeed());
        fix.putExtra("accuracy", location.getAccuracy());
        fix.putExtra("provider", location.getProvider());
        firstConnect = true;
        context.sendBroadcast(fix);
    }
}
