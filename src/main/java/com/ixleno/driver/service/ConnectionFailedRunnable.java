/*
 * Shows a short "Internet Connection Failed" toast, with the given LocationUpdate service as its
 * context, when run.
 */
package com.ixleno.driver.service;

import android.widget.Toast;

class ConnectionFailedRunnable implements Runnable {
    final LocationUpdate locationUpdate;

    ConnectionFailedRunnable(LocationUpdate locationUpdate) {
        this.locationUpdate = locationUpdate;
    }

    public void run() {
        Toast.makeText(locationUpdate, "Internet Connection Failed", Toast.LENGTH_SHORT).show();
    }
}
