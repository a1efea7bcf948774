/*
 * Runs a 160-second countdown from service creation and broadcasts the remaining milliseconds
 * about every second in the "countdown" extra of a COUNTDOWN_BR intent. The timer starts in
 * onCreate, so later start commands do not restart it, and onDestroy cancels it.
 */
package com.ixleno.driver.service;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

public class BroadcastService extends Service {

    private static final String TAG = "BroadcastService";
    public static final String COUNTDOWN_BR = "com.ixleno.driver.service.countdown_br";

    /**
     * A single intent is reused for each tick; putExtra overwrites the previous value before each
     * send.
     */
    Intent bi = new Intent(COUNTDOWN_BR);
    CountDownTimer cdt = null;

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i(TAG, "Starting timer...");

        // 160000 ms total in 1000 ms steps; the log shows millisUntilFinished / 1000, so 159000
        // prints as 159.
        cdt = new CountDownTimer(160000, 1000) {

            public void onTick(long millisUntilFinished) {
                Log.i(TAG, "Countdown seconds remaining: " + millisUntilFinished / 1000);
                bi.putExtra("countdown", millisUntilFinished);
                sendBroadcast(bi);
            }

            public void onFinish() {
                Log.i(TAG, "Timer finished");
                try {
                    if (cdt != null) {
                        cdt.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        cdt.start();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        cdt.cancel();
        Log.i(TAG, "Timer cancelled");
        super.onDestroy();
    }

}
