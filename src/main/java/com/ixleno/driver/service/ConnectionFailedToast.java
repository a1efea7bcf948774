/*
 * Runnable that, when run, shows a short "Internet Connection Failed" toast on the stored context;
 * Toast needs a thread with a looper.
 */
package com.ixleno.driver.service;

import android.content.Context;
import android.widget.Toast;

class ConnectionFailedToast implements Runnable {
    final Context context;

    ConnectionFailedToast(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Toast.makeText(context, "Internet Connection Failed", Toast.LENGTH_SHORT).show();
    }
}
