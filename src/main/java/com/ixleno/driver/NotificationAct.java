/*
 * Shows the server's message from the raw reply and starts BroadcastService, whose countdown ticks
 * are shown as mm:ss while the screen is in front. Ok only closes the screen, and closing it stops
 * the countdown service.
 */
package com.ixleno.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixleno.driver.service.BroadcastService;
import com.ixleno.driver.utils.FontHelper;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Shows the notice LocationUpdate hands over for reply codes 5, 8, 9, 12 and 13 (extra "message",
 * the raw reply), with the 160 s countdown that BroadcastService broadcasts while it is open.
 */
public class NotificationAct extends MainActivity {

    private TextView countdownText;

    /**
     * The extra is in milliseconds: 95000 gives 95 s and shows "01:35"; a missing extra shows
     * "00:00".
     */
    private final BroadcastReceiver countdownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long seconds = intent.getLongExtra("countdown", 0) / 1000;
            // A fixed locale keeps the digits and format the same whatever the device language.
            countdownText.setText(String.format(Locale.UK, "%02d:%02d", seconds / 60, seconds % 60));
        }
    };

    @Override
    public int setLayout() {
        return R.layout.notification_lay;
    }

    @Override
    public void Initialize() {
        FontHelper.applyFont(this, findViewById(R.id.alert_id));
        TextView title = findViewById(R.id.title_text);
        TextView message = findViewById(R.id.message_text);
        Button ok = findViewById(R.id.button_success);
        countdownText = findViewById(R.id.countdown_text);
        findViewById(R.id.button_failure).setVisibility(View.GONE);
        title.setText(getString(R.string.app_name));
        String result = getIntent().getStringExtra("message");
        // A reply that is not JSON, or has no "message" field, is shown as its raw text.
        try {
            message.setText(new JSONObject(result).getString("message"));
        } catch (Exception e) {
            message.setText(result);
        }
        ok.setText(getString(R.string.ok));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing runs onDestroy, which stops the countdown service.
                finish();
            }
        });
        // Started each time the screen is created; stopped in onDestroy.
        startService(new Intent(this, BroadcastService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(BroadcastService.COUNTDOWN_BR);
        // The RECEIVER_NOT_EXPORTED flag exists from Android 13 (TIRAMISU) and limits this
        // receiver to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(countdownReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(countdownReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        // Matches the registration in onResume; ticks sent while the screen is paused are not
        // received.
        unregisterReceiver(countdownReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stopping here ties the countdown's life to this screen.
        stopService(new Intent(this, BroadcastService.class));
        super.onDestroy();
    }
}
