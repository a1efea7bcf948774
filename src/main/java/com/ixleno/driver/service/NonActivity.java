package com.ixleno.driver.service;

import android.content.Context;
import android.content.Intent;

/** Starts and stops the location service for screens that turn the driver's shift on and off. */
public class NonActivity {
    private final Context context;

    public NonActivity(Context context) {
        this.context = context;
    }

    public void startServicefromNonActivity(Context context) {
        LocationUpdate.startLocationService(context);
    }

    public void stopServicefromNonActivity(Context context) {
        context.stopService(new Intent(context, LocationUpdate.class));
    }
}
