package com.ixleno.driver;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.ixleno.driver.data.CommonData;
import com.ixleno.driver.interfaces.OngoingInterface;
import com.ixleno.driver.service.LocationUpdate;
import com.ixleno.driver.service.WaitingTimerRun;
import com.ixleno.driver.utils.FontHelper;
import com.ixleno.driver.utils.NC;
import com.ixleno.driver.utils.SessionSave;

import java.util.Locale;

/**
 * The trip in progress. It shows the trip kept in the session (trip id, or the scheduled trip's id, passenger, drop,
 * and the distance and fare LocationUpdate stores from each location reply) with the speed and position that
 * LocationUpdate reports through OngoingInterface. Ending it opens FarecalcAct, which sends complete_trip with the
 * drop point, distance and waiting hours given here. Extras: alert_message (shown), should_block_from_start (the
 * trip may not be run yet, so the end button stays off).
 */
public class OngoingAct extends MainActivity implements OngoingInterface {
    private TextView tripIdTxt, passengerTxt, dropTxt, distanceTxt, fareTxt, speedTxt, waitingTxt;
    private Button endTripBtn;
    private double lastLat, lastLng;

    @Override
    public int setLayout() {
        return R.layout.activity_ongoing;
    }

    @Override
    public void Initialize() {
        CommonData.mActivitylist.add(this);
        tripIdTxt = findViewById(R.id.ongoing_trip_id);
        passengerTxt = findViewById(R.id.ongoing_passenger);
        dropTxt = findViewById(R.id.ongoing_drop);
        distanceTxt = findViewById(R.id.ongoing_distance);
        fareTxt = findViewById(R.id.ongoing_fare);
        speedTxt = findViewById(R.id.ongoing_speed);
        waitingTxt = findViewById(R.id.ongoing_waiting);
        endTripBtn = findViewById(R.id.ongoing_end);
        String tripId = SessionSave.getSession("trip_id", this);
        if (tripId.equals("")) {
            tripId = SessionSave.getSession("shedule_trip_id", this);
        }
        tripIdTxt.setText(NC.getString(R.string.trip_id) + " : " + tripId);
        passengerTxt.setText(SessionSave.getSession("p_name", this));
        dropTxt.setText(SessionSave.getSession("drop_location", this));
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("should_block_from_start")) {
            endTripBtn.setEnabled(false);
        }
        if (extras != null && extras.getString("alert_message") != null) {
            alert_view(this, NC.getString(R.string.message), extras.getString("alert_message"), NC.getString(R.string.ok), "");
        }
        endTripBtn.setOnClickListener(v -> endTrip());
        showTrip();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocationUpdate.registerOngoingInterface(this);
        showTrip();
    }

    @Override
    protected void onPause() {
        LocationUpdate.registerOngoingInterface(null);
        super.onPause();
    }

    /** LocationUpdate calls this after each location reply while a trip is stored. */
    @Override
    public void updateStatus(double speed, double lat, double lang) {
        lastLat = lat;
        lastLng = lang;
        runOnUiThread(() -> {
            speedTxt.setText(String.format(Locale.UK, "%.1f km/h", speed));
            showTrip();
        });
    }

    private void showTrip() {
        String metric = SessionSave.getSession("Metric", this).equals("KM") ? " KM" : " Miles";
        distanceTxt.setText(String.format(Locale.UK, "%.2f", CommonData.travel_km) + metric);
        fareTxt.setText(SessionSave.getSession("site_currency", this) + " " + SessionSave.getSession("DISTANCE_FARE", this));
        waitingTxt.setText(waitingTimer());
    }

    private String waitingTimer() {
        String timer = WaitingTimerRun.sTimer;
        return timer == null || timer.equals("") ? "00:00:00" : timer;
    }

    /** Hands the end of the trip to FarecalcAct (its complete_trip branch), as hours H + M/60 + S/3600 of waiting. */
    private void endTrip() {
        String[] t = FontHelper.convertfromArabic(waitingTimer()).split(":");
        String waitingHr = "" + (Integer.parseInt(t[0]) + Integer.parseInt(t[1]) / 60.0f + Float.parseFloat(t[2]) / 3600);
        SessionSave.saveSession("waitingHr", waitingHr, this);
        Intent intent = new Intent(this, FarecalcAct.class);
        intent.putExtra("from", "ongoing");
        intent.putExtra("lat", String.valueOf(lastLat));
        intent.putExtra("lon", String.valueOf(lastLng));
        intent.putExtra("distance", String.valueOf(CommonData.travel_km));
        intent.putExtra("waitingHr", waitingHr);
        intent.putExtra("drop_location", dropTxt.getText().toString());
        startActivity(intent);
        finish();
    }
}
