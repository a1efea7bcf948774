/*
 * Runnable that, when run, shows a short "Internet Connection Failed" toast using the given
 * LocationUpdateOUt service as its context.
 */
package com.ixleno.driver.service;

import android.widget.Toast;

class InternetFailedToast implements Runnable {
    private final LocationUpdateOUt owner;

    InternetFailedToast(LocationUpdateOUt locationupdateout) {
        this.owner = locationupdateout;
    }

    @Override
    public void run() {
        Toast.makeText(owner, "Internet Connection Failed", Toast.LENGTH_SHORT).show();
    }
}
