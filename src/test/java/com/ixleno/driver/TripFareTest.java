package com.ixleno.driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixleno.driver.data.CommonData;
import com.ixleno.driver.service.WaitingTimerRun;
import com.ixleno.driver.utils.SessionSave;
import com.ixleno.stub.DispatchState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The ongoing trip's end on the fare screen (FarecalcAct: complete_trip, then the cash payment update) and job done. */
public class TripFareTest extends AppTest {

    @Test
    public void ongoingTripEndsOnTheFareScreenWhoseCashUpdateOpensJobDone() {
        Application app = RuntimeEnvironment.getApplication();
        DispatchState.Driver driver = server.state().addDriver("Fare", "971", "52" + (int) (Math.random() * 9_000_000 + 1_000_000));
        DispatchState.Trip trip = server.state().assignTrip(driver.id, "2");
        SessionSave.saveSession("Id", driver.id, app);
        SessionSave.saveSession("trip_id", String.valueOf(trip.id), app);
        SessionSave.saveSession("site_currency", "AED", app);
        SessionSave.saveSession("Metric", "KM", app);
        SessionSave.saveSession("p_name", trip.passengerName, app);
        SessionSave.saveSession("drop_location", "Dubai Marina Walk", app);
        CommonData.travel_km = 5.0;
        WaitingTimerRun.sTimer = "00:00:00";

        OngoingAct ongoing = Robolectric.buildActivity(OngoingAct.class).setup().get();
        ongoing.updateStatus(30.0, 25.0805, 55.1403);
        assertEquals("5.00 KM", ((TextView) ongoing.findViewById(R.id.ongoing_distance)).getText().toString());
        ongoing.findViewById(R.id.ongoing_end).performClick();
        Intent end = shadowOf(ongoing).getNextStartedActivity();
        assertEquals(FarecalcAct.class.getName(), end.getComponent().getClassName());

        FarecalcAct fare = Robolectric.buildActivity(FarecalcAct.class, end).setup().get();
        TextView total = fare.findViewById(R.id.totalamountTxt);
        waitFor(() -> total.getText().length() > 0);
        JsonObject sent = last(server.state().calls("complete_trip"));
        assertEquals("5.0", sent.get("distance").getAsString());
        assertEquals("25.0805", sent.get("drop_latitude").getAsString());
        assertEquals("Dubai Marina Walk", trip.drop);
        assertEquals(trip.fare.get("total_fare").getAsString(), total.getText().toString());

        fare.findViewById(R.id.cash_lay).performClick();
        waitFor(() -> shadowOf(fare).peekNextStartedActivity() != null);
        Intent done = shadowOf(fare).getNextStartedActivity();
        assertEquals(JobdoneAct.class.getName(), done.getComponent().getClassName());
        assertEquals("1", trip.payment.payModId);
        assertEquals(trip.fare.get("total_fare").getAsString(), trip.payment.amount);
        assertEquals("", SessionSave.getSession("trip_id", app));

        JobdoneAct jobDone = Robolectric.buildActivity(JobdoneAct.class, done).setup().get();
        assertEquals("Trip " + trip.id + " paid in cash", ((TextView) jobDone.findViewById(R.id.jobdone_message)).getText().toString());
        assertEquals("AED " + trip.payment.amount, ((TextView) jobDone.findViewById(R.id.jobdone_fare)).getText().toString());
    }
}
