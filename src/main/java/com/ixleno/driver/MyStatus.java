/*
 * Refreshes the driver's name, taxi, shift, trip state and today's figures from the session on
 * every resume, so changes made on other screens show when the driver comes back. While the screen
 * is in front it listens for LocationUpdate's local status broadcast and is registered as
 * LocationUpdate's low-wallet listener. Buttons open the other sections, and an alert_message
 * extra is shown once when the screen is created.
 */
package com.ixleno.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixleno.driver.earningchart.EarningsAct;
import com.ixleno.driver.interfaces.ShowLowWallet;
import com.ixleno.driver.lassorfound.LossorFound;
import com.ixleno.driver.service.LocationUpdate;
import com.ixleno.driver.shiftReport.ShiftReportActivity;
import com.ixleno.driver.utils.CL;
import com.ixleno.driver.utils.NC;
import com.ixleno.driver.utils.SessionSave;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home screen every other screen returns to: the driver's shift and trip status, the online/offline notice that
 * LocationUpdate broadcasts, its low-wallet message, and the way to the screens nothing else opens.
 */
public class MyStatus extends MainActivity implements ShowLowWallet {
    /**
     * appStatus is hidden until the first status broadcast arrives; wallet until the first
     * low-wallet message.
     */
    private TextView appStatus, wallet;

    /**
     * Registered only between onResume and onPause, so broadcasts sent while the screen is hidden
     * are not seen here.
     */
    private final BroadcastReceiver appStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Type 1 carries an excess-fare message; the others carry the app's current status.
            if (intent.getIntExtra("app_status_broadcast_type", 0) == 1) {
                // Excess-fare messages go to a dialog and leave the status line as it was.
                alert_view(MyStatus.this, NC.getString(R.string.message), intent.getStringExtra("app_status_broadcast_message"), NC.getString(R.string.ok), "");
                return;
            }
            // Becomes visible on the first status broadcast and stays visible afterwards.
            appStatus.setVisibility(View.VISIBLE);
            appStatus.setText(intent.getStringExtra("app_current_status"));
            // Only status type 1 gets the online colour; any other value, or a missing extra, gets
            // the offline colour.
            appStatus.setTextColor(CL.getColor(intent.getIntExtra("app_current_status_type", 0) == 1 ? R.color.home_status_online : R.color.home_status_offline));
        }
    };

    @Override
    public int setLayout() {
        return R.layout.mystatus_lay;
    }

    @Override
    public void Initialize() {
        appStatus = findViewById(R.id.home_app_status);
        wallet = findViewById(R.id.home_wallet);
        // The way to the other screens.
        findViewById(R.id.home_streetpick).setOnClickListener(v -> startActivity(new Intent(MyStatus.this, StreetPickUpAct.class)));
        findViewById(R.id.home_triphistory).setOnClickListener(v -> startActivity(new Intent(MyStatus.this, TripHistoryAct.class)));
        findViewById(R.id.home_lostfound).setOnClickListener(v -> startActivity(new Intent(MyStatus.this, LossorFound.class)));
        findViewById(R.id.home_profile).setOnClickListener(v -> startActivity(new Intent(MyStatus.this, MeAct.class)));
        findViewById(R.id.home_earnings).setOnClickListener(v -> startActivity(new Intent(MyStatus.this, EarningsAct.class)));
        findViewById(R.id.home_shiftreport).setOnClickListener(v -> startActivity(new Intent(MyStatus.this, ShiftReportActivity.class)));
        // Read only at creation, so an alert_message on an intent delivered to a running instance
        // is not shown.
        String alert = getIntent().getStringExtra("alert_message");
        if (alert != null && !alert.equals("")) {
            alert_view(MyStatus.this, NC.getString(R.string.message), alert, NC.getString(R.string.ok), "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.home_driver_name)).setText((SessionSave.getSession("Name", this) + " " + SessionSave.getSession("Lastname", this)).trim());
        // An empty taxi_id leaves the taxi line blank instead of formatting it with an empty
        // value.
        String taxi = SessionSave.getSession("taxi_id", this);
        ((TextView) findViewById(R.id.home_taxi)).setText(taxi.equals("") ? "" : String.format(NC.getString(R.string.home_taxi), taxi));
        // Only the exact value "IN" counts as on shift; an empty or any other value shows off
        // shift.
        boolean onShift = SessionSave.getSession("shift_status", this).equals("IN");
        TextView shift = findViewById(R.id.home_shift_status);
        shift.setText(NC.getString(onShift ? R.string.home_shift_in : R.string.home_shift_out));
        shift.setTextColor(CL.getColor(onShift ? R.color.home_status_online : R.color.home_status_offline));
        ((TextView) findViewById(R.id.home_driver_status)).setText(NC.getString(SessionSave.getSession("trip_id", this).equals("") ? R.string.home_free : R.string.home_on_trip));
        // The day's figures the server sends with the login and with each completed trip.
        try {
            // An empty or malformed statistics string throws and blanks the line; keys missing
            // from valid JSON fall back to "0".
            JSONObject stats = new JSONObject(SessionSave.getSession("driver_statistics", this));
            ((TextView) findViewById(R.id.home_today)).setText(String.format(NC.getString(R.string.home_today),
                    stats.optString("today_trips", "0"), SessionSave.getSession("site_currency", this), stats.optString("today_earnings", "0")));
        } catch (JSONException e) {
            ((TextView) findViewById(R.id.home_today)).setText("");
        }
        // Registered on every resume and not cleared in onPause here.
        LocationUpdate.registerListner(this);
        // Local broadcasts stay inside this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(appStatusReceiver, new IntentFilter(LocationUpdate.APP_STATUS_INTENT));
    }

    @Override
    protected void onPause() {
        // Matches the registration in onResume, so the receiver is registered at most once at a
        // time.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(appStatusReceiver);
        super.onPause();
    }

    /** LocationUpdate's low-wallet message, shown above the entries until the next one. */
    @Override
    public void sendmessage(String message) {
        // May be called off the main thread, so the view change is posted to it; the banner keeps
        // its last message until the next call.
        runOnUiThread(() -> {
            wallet.setVisibility(View.VISIBLE);
            wallet.setText(message);
        });
    }
}
