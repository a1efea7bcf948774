/*
 * Walks one trip from the ongoing screen to job done, building each activity with Robolectric from
 * the intent the previous screen started, with the stub server supplying trip and fare data. The
 * first test counts waiting time by creating the timer service from its recorded start intent and
 * advancing the main looper's clock. It then checks what complete_trip sent and what the cash
 * payment recorded on the server. The second test checks how the tip field is added to the fare on
 * the manual card and card tiles, including a comma as the decimal mark.
 */
package com.ixleno.driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixleno.driver.data.CommonData;
import com.ixleno.driver.service.WaitingTimerRun;
import com.ixleno.driver.utils.SessionSave;
import com.ixleno.stub.DispatchState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/** The ongoing trip (its detail and waiting time), its end on the fare screen (FarecalcAct: complete_trip, then the cash or card payment with the tip) and job done. */
public class TripFareTest extends AppTest {

    @Test
    public void ongoingTripShowsItsPassengerCountsItsWaitingAndEndsOnTheFareScreenWhoseCashUpdateOpensJobDone() {
        Application app = RuntimeEnvironment.getApplication();
        // A random seven-digit suffix from 1,000,000 to 9,999,999 after the 52 prefix makes a
        // clash with drivers already in the shared server state unlikely.
        DispatchState.Driver driver = server.state().addDriver("Fare", "971", "52" + (int) (Math.random() * 9_000_000 + 1_000_000));
        DispatchState.Trip trip = server.state().assignTrip(driver.id, "2");
        trip.drop = "Dubai Marina Walk";
        SessionSave.saveSession("Id", driver.id, app);
        SessionSave.saveSession("trip_id", String.valueOf(trip.id), app);
        SessionSave.saveSession("site_currency", "AED", app);
        SessionSave.saveSession("Metric", "KM", app);
        // p_name and drop_location are blanked so the later asserts show that the screen wrote
        // them from the server's reply.
        SessionSave.saveSession("p_name", "", app);
        SessionSave.saveSession("drop_location", "", app);
        // The distance is set directly; it reappears as 5.00 KM on screen and as 5.0 in the
        // complete_trip body.
        CommonData.travel_km = 5.0;
        // Clears any waiting time left in the session, so the count starts from zero.
        WaitingTimerRun.ClearSession(app);

        // the trip's passenger and drop come from the server
        OngoingAct ongoing = Robolectric.buildActivity(OngoingAct.class).setup().get();
        waitFor(() -> text(ongoing, R.id.ongoing_passenger).equals(trip.passengerName));
        assertEquals("Dubai Marina Walk", text(ongoing, R.id.ongoing_drop));
        assertEquals(trip.passengerName, SessionSave.getSession("p_name", app));
        assertEquals("Dubai Marina Walk", SessionSave.getSession("drop_location", app));

        // the waiting time runs while the car stands (the timer service the screen started, as Android runs it)
        Intent started;
        // Skips other services the screen started until the timer's start intent turns up.
        do started = shadowOf(app).getNextStartedService(); while (!started.getComponent().getClassName().equals(WaitingTimerRun.class.getName()));
        // The service is created from that intent by hand, because Robolectric only records the
        // start.
        ServiceController<WaitingTimerRun> timer = Robolectric.buildService(WaitingTimerRun.class, started).create();
        // Speed 0 at a point, 90 seconds of looper time, then speed 30 at the same point; the
        // timer service is stopped by the second update.
        ongoing.updateStatus(0.0, 25.0805, 55.1403);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        ongoing.updateStatus(30.0, 25.0805, 55.1403);
        assertEquals(WaitingTimerRun.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        timer.destroy();
        // The 90 seconds show as 00:01:30, and the same time is sent as waiting_hour 90 / 3600 =
        // 0.025.
        assertEquals("00:01:30", text(ongoing, R.id.ongoing_waiting));
        assertEquals("5.00 KM", text(ongoing, R.id.ongoing_distance));
        ongoing.findViewById(R.id.ongoing_end).performClick();
        Intent end = shadowOf(ongoing).getNextStartedActivity();
        assertEquals(FarecalcAct.class.getName(), end.getComponent().getClassName());

        // Built from the intent the end button started, so it carries the extras the ongoing
        // screen put on it.
        FarecalcAct fare = Robolectric.buildActivity(FarecalcAct.class, end).setup().get();
        TextView total = fare.findViewById(R.id.totalamountTxt);
        waitFor(() -> total.getText().length() > 0);
        // The newest complete_trip body holds the distance, the drop point and the waiting time
        // the fare screen sent.
        JsonObject sent = last(server.state().calls("complete_trip"));
        assertEquals("5.0", sent.get("distance").getAsString());
        assertEquals("25.0805", sent.get("drop_latitude").getAsString());
        assertEquals("Dubai Marina Walk", sent.get("drop_location").getAsString());
        assertEquals(0.025, Double.parseDouble(sent.get("waiting_hour").getAsString()), 1e-6);
        // The total shown is the server's total_fare string unchanged.
        assertEquals(trip.fare.get("total_fare").getAsString(), total.getText().toString());

        // The cash tile's update leads to job done: the server records pay mode 1 and the full
        // fare, and the trip id is cleared from the session.
        fare.findViewById(R.id.cash_lay).performClick();
        waitFor(() -> shadowOf(fare).peekNextStartedActivity() != null);
        Intent done = shadowOf(fare).getNextStartedActivity();
        assertEquals(JobdoneAct.class.getName(), done.getComponent().getClassName());
        assertEquals("1", trip.payment.payModId);
        assertEquals(trip.fare.get("total_fare").getAsString(), trip.payment.amount);
        assertEquals("", SessionSave.getSession("trip_id", app));

        JobdoneAct jobDone = Robolectric.buildActivity(JobdoneAct.class, done).setup().get();
        assertEquals("Trip " + trip.id + " paid in cash", ((TextView) jobDone.findViewById(R.id.jobdone_message)).getText().toString());
        // site_currency was saved as AED without a space, and the fare line puts a space between
        // it and the recorded amount.
        assertEquals("AED " + trip.payment.amount, ((TextView) jobDone.findViewById(R.id.jobdone_fare)).getText().toString());
    }

    @Test
    public void tipIsAddedToTheFareOnTheManualCardTileAndReadWithACommaOnTheCardTile() {
        Application app = RuntimeEnvironment.getApplication();
        DispatchState.Driver driver = server.state().addDriver("Tip", "971", "55" + (int) (Math.random() * 9_000_000 + 1_000_000));
        DispatchState.Trip trip = server.state().assignTrip(driver.id, "2");
        SessionSave.saveSession("Id", driver.id, app);
        SessionSave.saveSession("trip_id", String.valueOf(trip.id), app);
        // payment_gateway_mode 2 is stored before the fare screen opens, so the tiles below are
        // used in that mode.
        SessionSave.saveSession("payment_gateway_mode", "2", app);
        CommonData.travel_km = 5.0;
        OngoingAct ongoing = Robolectric.buildActivity(OngoingAct.class).setup().get();
        ongoing.findViewById(R.id.ongoing_end).performClick();
        FarecalcAct fare = Robolectric.buildActivity(FarecalcAct.class, shadowOf(ongoing).getNextStartedActivity()).setup().get();
        waitFor(() -> text(fare, R.id.totalamountTxt).length() > 0);
        double total = Double.parseDouble(trip.fare.get("total_fare").getAsString());
        EditText tips = fare.findViewById(R.id.tipsTxt);

        // With a tip of 5, the manual card screen receives f_total as the total plus 5; for
        // example, a fare of 40 gives 45.
        tips.setText("5");
        fare.findViewById(R.id.uncard_lay).performClick();
        Intent card = shadowOf(fare).getNextStartedActivity();
        assertEquals(PayuncardAct.class.getName(), card.getComponent().getClassName());
        assertEquals(total + 5, Double.parseDouble(card.getStringExtra("f_total")), 1e-6);

        // A comma decimal: 5,5 is read as 5.5, so actual_amount is the total plus 5.5.
        tips.setText("5,5");
        fare.findViewById(R.id.card_lay).performClick();
        // Waits for a tripfare_update that names this trip, since the shared server may already
        // hold such calls for other trips.
        waitFor(() -> !server.state().calls("tripfare_update").isEmpty()
                && last(server.state().calls("tripfare_update")).get("trip_id").getAsString().equals(String.valueOf(trip.id)));
        assertEquals(total + 5.5, Double.parseDouble(last(server.state().calls("tripfare_update")).get("actual_amount").getAsString()), 1e-6);
    }
}
