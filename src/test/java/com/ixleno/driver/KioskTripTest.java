package com.ixleno.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixleno.driver.data.CommonData;
import com.ixleno.driver.payment.PaymentSuccessActivity;
import com.ixleno.driver.service.WaitingTimerRun;
import com.ixleno.driver.utils.SessionSave;
import com.ixleno.stub.DispatchState;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** The kiosk trip screen (SupervisorTripAct) against the stand-in: the trip, the drop search, the shift and logout. */
public class KioskTripTest extends AppTest {
    private Application app;
    private DispatchState.Driver driver;

    @Before
    public void driverOnShift() {
        app = RuntimeEnvironment.getApplication();
        driver = server.state().addDriver("Kiosk", "971", "50" + (int) (Math.random() * 9_000_000 + 1_000_000));
        SessionSave.saveSession("Id", driver.id, app);
        SessionSave.saveSession("shift_status", "OUT", app);
        SessionSave.saveSession("site_currency", "AED", app);
        SessionSave.saveSession("trip_id", "", app);
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
    }

    private SupervisorTripAct open() {
        return Robolectric.buildActivity(SupervisorTripAct.class).setup().get();
    }

    @Test
    public void kioskTripWithSearchedDropStartsAndEndsAtTheServersFare() throws Exception {
        DispatchState.Kiosk kiosk = server.state().kiosks.get(0);
        SessionSave.saveSession("supervisor_location", kiosk.address, app);
        ActivityController<SupervisorTripAct> controller = Robolectric.buildActivity(SupervisorTripAct.class).setup();
        SupervisorTripAct screen = controller.get();
        waitFor(() -> SessionSave.getSession("below_km", app).equals("2.50"));

        // before a trip is assigned the drop can be searched: LocationSearchActivity geocodes it through the stand-in
        screen.findViewById(R.id.dropppp).performClick();
        Intent search = shadowOf(screen).getNextStartedActivityForResult().intent;
        LocationSearchActivity finder = Robolectric.buildActivity(LocationSearchActivity.class, search).setup().get();
        ((EditText) finder.findViewById(R.id.search_edit)).setText("Burj Khalifa");
        finder.findViewById(R.id.search_go).performClick();
        ListView places = finder.findViewById(R.id.search_list);
        waitFor(() -> places.getAdapter().getCount() > 0);
        shadowOf(places).performItemClick(0);
        Intent picked = shadowOf(finder).getResultIntent();
        shadowOf(screen).receiveResult(search, Activity.RESULT_OK, picked);
        assertEquals("Burj Khalifa", ((TextView) screen.findViewById(R.id.droplocTxt)).getText().toString());

        // the supervisor assigns the kiosk trip and the screen comes back
        DispatchState.Trip trip = server.state().assignTrip(driver.id, "9");
        SessionSave.saveSession("trip_id", String.valueOf(trip.id), app);
        SessionSave.saveSession("supervisor_status", "First_Time", app);
        controller.pause().resume();
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(R.id.giff) != null));
        Button startEnd = screen.findViewById(R.id.butt_start_end);
        startEnd.performClick();
        confirm();
        waitFor(() -> startEnd.getText().toString().equals(app.getString(R.string.end_trip)));
        assertEquals("2", trip.travelStatus);
        assertEquals("Burj Khalifa", trip.drop);
        assertEquals(picked.getDoubleExtra("lat", 0), trip.dropLat, 1e-9);
        assertEquals("A", SessionSave.getSession("status", app));

        // the running fare for the distance LocationUpdate reports: base 10 + 4 km at 2.50
        screen.updateFare("4.0", "");
        assertEquals("AED 20.00", ((TextView) screen.findViewById(R.id.distance_fare)).getText().toString());

        // 4 km travelled and 6 minutes waited, as LocationUpdate and WaitingTimerRun keep them
        CommonData.travel_km = 4.0;
        WaitingTimerRun.sTimer = "00:06:00";
        while (shadowOf(app).getNextStartedActivity() != null) ;
        startEnd.performClick();
        confirm();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent summary = shadowOf(app).getNextStartedActivity();
        assertEquals(PaymentSuccessActivity.class.getName(), summary.getComponent().getClassName());
        JsonObject sent = last(server.state().calls("endStreetTrip"));
        assertEquals("4.0", sent.get("actual_distance").getAsString());
        assertEquals(0.1, Double.parseDouble(sent.get("waiting_hour").getAsString()), 1e-6);
        DispatchState st = server.state();
        double fare = (Math.max(st.minFare, st.baseFare + 4 * st.belowKm) + 0.1 * st.waitingPerHour) * (1 + st.taxPercent / 100);
        JSONObject detail = new JSONObject(summary.getStringExtra("message")).getJSONObject("detail");
        assertEquals(String.format(Locale.US, "%.2f", fare), detail.getString("total_fare"));
        assertEquals("5", trip.travelStatus);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shiftTurnsOnThenOff() {
        SupervisorTripAct screen = open();
        TextView shift = screen.findViewById(R.id.btn_shift);
        assertEquals(app.getString(R.string.offline), shift.getText().toString());
        shift.performClick();
        waitFor(() -> shift.getText().toString().equals(app.getString(R.string.online)));
        assertEquals("IN", driver.shift);
        assertEquals("IN", SessionSave.getSession("shift_status", app));
        waitFor(shift::isClickable);
        shift.performClick();
        waitFor(() -> shift.getText().toString().equals(app.getString(R.string.offline)));
        assertEquals("OUT", driver.shift);
        assertEquals("OUT", SessionSave.getSession("shift_status", app));
    }

    @Test
    public void logoutFromTheMenuEndsTheSessionAndOpensLogin() {
        driver.shift = "IN";
        driver.userKey = "signed-in";
        SessionSave.saveSession("shift_status", "IN", app);
        SupervisorTripAct screen = open();
        screen.findViewById(R.id.backup).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.logout_lay).performClick();
        confirm();
        waitFor(() -> SessionSave.getSession("Id", app).isEmpty());
        assertEquals("OUT", driver.shift);
        assertEquals("", driver.userKey);
        confirm();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(UserLoginAct.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
