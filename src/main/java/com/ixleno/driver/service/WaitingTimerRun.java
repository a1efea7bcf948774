package com.ixleno.driver.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.ixleno.driver.utils.SessionSave;

import java.util.Locale;

/**
 * Counts the trip's waiting time while it runs: every second it adds to the waiting time kept in the session and
 * shows the total as "HH:MM:SS" in sTimer. The trip screen starts it when the taxi stands and stops it when it
 * moves, so the count goes on from where it stopped until ClearSession resets it.
 */
public class WaitingTimerRun extends Service {
    public static String sTimer = "00:00:00";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long lastTick;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();
            long waited = SessionSave.getWaitingTime(WaitingTimerRun.this) + (now - lastTick);
            lastTick = now;
            SessionSave.setWaitingTime(waited, WaitingTimerRun.this);
            sTimer = format(waited);
            handler.postDelayed(this, 1000);
        }
    };

    public static void startTimerService(Context context) {
        context.startService(new Intent(context, WaitingTimerRun.class));
    }

    /** Starts the next trip's waiting time from zero. */
    public static void ClearSession(Context context) {
        SessionSave.setWaitingTime(0L, context);
        sTimer = "00:00:00";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        lastTick = SystemClock.elapsedRealtime();
        sTimer = format(SessionSave.getWaitingTime(this));
        handler.postDelayed(tick, 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    static String format(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.UK, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }
}
