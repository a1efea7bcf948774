package com.ixleno.driver;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.ixleno.driver.data.CommonData;
import com.ixleno.driver.data.apiData.ApiRequestData;
import com.ixleno.driver.data.apiData.TripDetailResponse;
import com.ixleno.driver.interfaces.OngoingInterface;
import com.ixleno.driver.service.CoreClient;
import com.ixleno.driver.service.LocationUpdate;
import com.ixleno.driver.service.ServiceGenerator;
import com.ixleno.driver.service.WaitingTimerRun;
import com.ixleno.driver.utils.FontHelper;
import com.ixleno.driver.utils.NC;
import com.ixleno.driver.utils.SessionSave;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The trip in progress. It shows the trip kept in the session (trip id, or the scheduled trip's id, passenger, drop,
 * and the distance and fare LocationUpdate stores from each location reply) with the speed and position that
 * LocationUpdate reports through OngoingInterface. On opening it loads the trip's detail (getTripDetail) and keeps its
 * passenger and drop; the waiting time runs while the car stands (WaitingTimerRun). Ending it opens FarecalcAct,
 * which sends complete_trip with the drop point, distance and waiting hours given here. Extras: alert_message
 * (shown), should_block_from_start (the trip may not be run yet, so the end button stays off).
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
        loadTrip(tripId);
        WaitingTimerRun.startTimerService(this);
    }

    /** The trip's passenger and drop from the server, kept where the trip's end screens clear them. */
    private void loadTrip(String tripId) {
        ApiRequestData.getTripDetailRequest request = new ApiRequestData.getTripDetailRequest();
        request.setTrip_id(tripId);
        new ServiceGenerator(this).createService(CoreClient.class).callData("", request, SessionSave.getSession("Lang", this), ServiceGenerator.DYNAMIC_AUTH_KEY)
                .enqueue(new Callback<TripDetailResponse>() {
                    @Override
                    public void onResponse(Call<TripDetailResponse> call, Response<TripDetailResponse> response) {
                        TripDetailResponse trip = response.body();
                        if (trip != null && trip.status == 1) {
                            SessionSave.saveSession("p_name", trip.detail.passenger_name, OngoingAct.this);
                            SessionSave.saveSession("drop_location", trip.detail.drop_location, OngoingAct.this);
                            MainActivity.mMyStatus.setOnpassengerName(trip.detail.passenger_name);
                            MainActivity.mMyStatus.setOndropLocation(trip.detail.drop_location);
                            passengerTxt.setText(trip.detail.passenger_name);
                            dropTxt.setText(trip.detail.drop_location);
                        }
                    }

                    @Override
                    public void onFailure(Call<TripDetailResponse> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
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
    public void updateStatus(double speed, double lat, double lng) {
        lastLat = lat;
        lastLng = lng;
        runOnUiThread(() -> {
            speedTxt.setText(String.format(Locale.UK, "%.1f km/h", speed));
            // As SupervisorTripAct's poll: at or below taxi_speed the car stands and the waiting time runs.
            String taxiSpeed = SessionSave.getSession("taxi_speed", this);
            if (speed <= Double.parseDouble(taxiSpeed.trim().isEmpty() ? "0.0" : taxiSpeed)) {
                WaitingTimerRun.startTimerService(this);
            } else {
                stopService(new Intent(this, WaitingTimerRun.class));
            }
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
        String[] hms = FontHelper.convertfromArabic(waitingTimer()).split(":");
        String waitingHr = "" + (Integer.parseInt(hms[0]) + Integer.parseInt(hms[1]) / 60.0f + Float.parseFloat(hms[2]) / 3600);
        SessionSave.saveSession("waitingHr", waitingHr, this);
        stopService(new Intent(this, WaitingTimerRun.class));
        WaitingTimerRun.ClearSession(this);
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
