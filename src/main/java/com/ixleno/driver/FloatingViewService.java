/*
 * Puts one inflated view on screen as a system overlay when the service is created and removes it
 * when the service is destroyed. One touch listener both drags the bubble, by moving the overlay's
 * layout params with the finger, and tells taps from drags. A tap opens the app through its
 * launcher intent and stops the service, and stopping runs onDestroy, which takes the bubble off
 * the screen.
 */
package com.ixleno.driver;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * The bubble drawn over other apps while this app is in the background (MyApplication starts it on ON_STOP and stops
 * it on ON_START). It can be dragged; a tap brings the app back.
 */
public class FloatingViewService extends Service {
    private WindowManager mWindowManager;
    private View mFloatingView;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started and stopped, never bound.
        return null;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate() {
        super.onCreate();
        // No parent view, because the window manager hosts the view directly with the params
        // below.
        mFloatingView = LayoutInflater.from(this).inflate(R.layout.floating_view, null);
        // From Android O the overlay must use TYPE_APPLICATION_OVERLAY; FLAG_NOT_FOCUSABLE leaves
        // key input to the window underneath.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With top-start gravity, x and y are pixel offsets from the top-left corner, so the
        // bubble starts at x 0, 100 px down.
        params.gravity = Gravity.TOP | Gravity.START;
        params.y = 100;
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mWindowManager.addView(mFloatingView, params);

        mFloatingView.setOnTouchListener(new View.OnTouchListener() {
            private int startX, startY;
            private float touchX, touchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The press records both the bubble's position and the finger's raw screen
                        // position; moves and the tap test measure from these.
                        startX = params.x;
                        startY = params.y;
                        touchX = event.getRawX();
                        touchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Example: pressed at raw (300, 500) with the bubble at (0, 100); the
                        // finger at (340, 520) moves the bubble to (40, 120).
                        params.x = startX + (int) (event.getRawX() - touchX);
                        params.y = startY + (int) (event.getRawY() - touchY);
                        mWindowManager.updateViewLayout(mFloatingView, params);
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Barely moved: a tap.
                        if (Math.abs(event.getRawX() - touchX) < 10 && Math.abs(event.getRawY() - touchY) < 10) {
                            openApp();
                        }
                        return true;
                }
                // Actions other than down, move and up are left unconsumed.
                return false;
            }
        });
    }

    /** Brings the app's task to the front as the launcher would. */
    private void openApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(intent);
        }
        // Stops even when no launch intent was found; onDestroy then removes the bubble.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is removed only if onCreate got as far as inflating it.
        if (mFloatingView != null) mWindowManager.removeView(mFloatingView);
    }
}
