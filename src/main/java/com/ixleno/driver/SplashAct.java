package com.ixleno.driver;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.ixleno.driver.service.APIService_Retrofit_JSON_NoProgress;
import com.ixleno.driver.service.GEtCoreConfig;
import com.ixleno.driver.service.chechcompanydomain;
import com.ixleno.driver.utils.NC;
import com.ixleno.driver.utils.SessionSave;

/**
 * The launcher: looks up the company, keeps its language and colour files in the session for GEtCoreConfig, starts
 * the core config, then opens the login screen, the trip in progress or the home screen.
 */
public class SplashAct extends MainActivity {
    private static final long LOOKUP_TIMEOUT = 30000, FILES_TIMEOUT = 10000, CONFIG_WAIT = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView status;
    private long lookupStart;
    private int filesLeft;
    private boolean configStarted, paused, routeDue;

    @Override
    public int setLayout() {
        return R.layout.splash_lay;
    }

    @Override
    public void Initialize() {
        status = findViewById(R.id.splash_status);
        // After a failed lookup a tap tries again.
        status.setOnClickListener(v -> {
            if (lookupStart == 0) lookup();
        });
        lookup();
    }

    /** The lookup service keeps the company's answer in the session and marks it with check_company_domain. */
    private void lookup() {
        lookupStart = SystemClock.uptimeMillis();
        status.setText(NC.getString(R.string.splash_loading));
        SessionSave.saveSession("check_company_domain", "", this);
        startService(new Intent(this, chechcompanydomain.class));
        handler.post(waitForLookup);
    }

    private final Runnable waitForLookup = new Runnable() {
        @Override
        public void run() {
            if (SessionSave.getSession("check_company_domain", SplashAct.this).equals("1")) {
                fetchFiles();
            } else if (SystemClock.uptimeMillis() - lookupStart < LOOKUP_TIMEOUT) {
                handler.postDelayed(this, 200);
            } else {
                lookupStart = 0;
                status.setText(NC.getString(R.string.splash_failed));
            }
        }
    };

    /** The default language's file (its URL is kept under its name) and the colour file, as the lookup names them. */
    private void fetchFiles() {
        filesLeft = 2;
        configStarted = false;
        // A file whose request hangs does not answer soon; the config does not wait for it long.
        handler.postDelayed(this::startConfig, FILES_TIMEOUT);
        fetch(SessionSave.getSession(SessionSave.getSession("LANGDef", this), this), "wholekey");
        fetch(SessionSave.getSession("colorcode", this), "wholekeyColor");
    }

    private void fetch(String url, String key) {
        if (url.trim().equals("")) {
            fileDone();
            return;
        }
        new APIService_Retrofit_JSON_NoProgress(this, (isSuccess, result) -> {
            if (isSuccess) SessionSave.saveSession(key, result, SplashAct.this);
            fileDone();
        }, true, url).execute();
    }

    private void fileDone() {
        if (--filesLeft == 0) startConfig();
    }

    /** GEtCoreConfig loads the files it finds in the session two seconds after its answer; the next screen waits for that. */
    private void startConfig() {
        if (configStarted) return;
        configStarted = true;
        startService(new Intent(this, GEtCoreConfig.class));
        handler.postDelayed(this::route, CONFIG_WAIT);
    }

    private void route() {
        // Not while another screen (the update notice of the config) covers this one.
        if (paused) {
            routeDue = true;
            return;
        }
        Class<?> next;
        if (SessionSave.getSession("Id", this).equals("")) {
            next = UserLoginAct.class;
        } else if (!SessionSave.getSession("trip_id", this).equals("")
                && (SessionSave.getSession("travel_status", this).equals("5") || SessionSave.getSession("travel_status", this).equals("2"))) {
            next = OngoingAct.class;
        } else {
            next = MyStatus.class;
        }
        startActivity(new Intent(this, next));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (routeDue) {
            routeDue = false;
            route();
        }
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
