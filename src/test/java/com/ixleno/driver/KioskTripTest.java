/*
 * Robolectric tests for the kiosk trip screen SupervisorTripAct against a server whose state,
 * DispatchState, the tests read and change directly. Each test starts from driverOnShift, which
 * adds a fresh driver and saves a session with the shift OUT and no trip. Each ends in
 * forgetTheTrip, which clears the static LocationUpdate registrations and MainActivity.mMyStatus.
 * The trip tests reach the screen from home through StreetPickUpAct, start the trip, feed fixes
 * through the LocationUpdate service and end it through endTrip, which returns the payment summary
 * intent. Fares are checked against values computed from the server's base fare, per-km rate and
 * tax. The remaining tests cover the shift toggle, the screen without a server or a network, the
 * wake lock and logout from the menu.
 */
package com.ixleno.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonObject;
import com.ixleno.driver.data.MystatusData;
import com.ixleno.driver.payment.PaymentSuccessActivity;
import com.ixleno.driver.service.LocationUpdate;
import com.ixleno.driver.service.Tracking;
import com.ixleno.driver.service.WaitingTimerRun;
import com.ixleno.driver.utils.SessionSave;
import com.ixleno.stub.DispatchState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.Locale;

/** The kiosk trip screen (SupervisorTripAct) against the stand-in: street and assigned trips, the drop search, the shift and logout. */
public class KioskTripTest extends AppTest {
    /**
     * Set in driverOnShift before each test; driver is the server-side record that the shift and
     * logout assertions compare against.
     */
    private Application app;
    private DispatchState.Driver driver;

    @After
    public void forgetTheTrip() {
        // These registrations go through static methods and mMyStatus is a static field, so they
        // outlive the activity; resetting them keeps this test's screen from receiving the next
        // test's fixes.
        LocationUpdate.registerInterface(null);
        LocationUpdate.registerListners(null);
        MainActivity.mMyStatus = new MystatusData(null);
    }

    @Before
    public void driverOnShift() {
        app = RuntimeEnvironment.getApplication();
        // Math.random() * 9_000_000 + 1_000_000 lies in [1,000,000, 10,000,000), and the int cast
        // keeps seven digits, so the phone is "50" plus seven digits; for example 0.5 gives
        // 5,500,000 and the phone "505500000". A random number makes a clash with another test's
        // driver unlikely.
        driver = server.state().addDriver("Kiosk", "971", "50" + (int) (Math.random() * 9_000_000 + 1_000_000));
        SessionSave.saveSession("Id", driver.id, app);
        SessionSave.saveSession("shift_status", "OUT", app);
        SessionSave.saveSession("site_currency", "AED", app);
        // An empty trip_id makes the screen open with no trip; the assigned-trip test overwrites
        // it before building the screen.
        SessionSave.saveSession("trip_id", "", app);
    }

    /**
     * Clicks the success button of the most recent dialog, so it must run right after the action
     * that opens the confirmation, before any other dialog becomes the latest.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
    }

    private SupervisorTripAct open() {
        return Robolectric.buildActivity(SupervisorTripAct.class).setup().get();
    }

    /** Home's "Street pickup": StreetPickUpAct hands its intent to the kiosk trip screen. */
    private SupervisorTripAct streetPickupFromHome() {
        // Each step is built from the intent the previous screen started, so the kiosk screen
        // receives exactly what StreetPickUpAct passed on.
        MyStatus home = Robolectric.buildActivity(MyStatus.class).setup().get();
        home.findViewById(R.id.home_streetpick).performClick();
        StreetPickUpAct pickup = Robolectric.buildActivity(StreetPickUpAct.class, shadowOf(home).getNextStartedActivity()).setup().get();
        return Robolectric.buildActivity(SupervisorTripAct.class, shadowOf(pickup).getNextStartedActivity()).setup().get();
    }

    /** Ends the running trip; the payment summary it opens, with the server's answer. */
    private Intent endTrip(SupervisorTripAct screen) {
        while (shadowOf(app).getNextStartedActivity() != null) ;
        screen.findViewById(R.id.butt_start_end).performClick();
        confirm();
        // The app's queue was emptied just above, so the first activity started after the
        // confirmation is the one the end produced; peek leaves it queued for the get below.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent summary = shadowOf(app).getNextStartedActivity();
        assertEquals(PaymentSuccessActivity.class.getName(), summary.getComponent().getClassName());
        // Ending the trip finishes the kiosk screen, so a further trip needs a new screen, as the
        // assigned-trip test builds.
        assertTrue(screen.isFinishing());
        return summary;
    }

    private static String totalFare(Intent summary) throws Exception {
        // The server's answer rides in the "message" extra as a JSON string; the fare is read from
        // its detail object, so the comparison is with what the server computed, not with screen
        // text.
        return new JSONObject(summary.getStringExtra("message")).getJSONObject("detail").getString("total_fare");
    }

    @Test
    public void streetTripStartedAtTheKioskRunsOnTheServersRepliesAndEndsInTheSummary() throws Exception {
        DispatchState st = server.state();
        DispatchState.Kiosk kiosk = st.kiosks.get(0);
        SupervisorTripAct screen = streetPickupFromHome();
        // The per-km rate reaches the session only after the screen has loaded; waiting for "2.50"
        // keeps the fare checks below from running against an older value.
        waitFor(() -> SessionSave.getSession("below_km", app).equals("2.50"));
        // the map comes to rest at the kiosk, whose address becomes the pickup
        screen.onCameraChange(new CameraPosition(new LatLng(kiosk.lat, kiosk.lng), 16, 0, 0));
        // Each poll advances the main looper by 100 ms so delayed work such as the address lookup
        // can run; polling ends once the pickup text is no longer the fetching placeholder.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !text(screen, R.id.currentlocTxt).equals(app.getString(R.string.fetching_address));
        });

        // before the start the plus opens the drop row, and the row the search, which geocodes through the stand-in
        View plus = screen.findViewById(R.id.lay_pick_fav);
        assertTrue(plus.isShown());
        plus.performClick();
        screen.findViewById(R.id.dropppp).performClick();
        // The search is started for a result; the same intent is handed back with receiveResult
        // below so the screen matches the result to its request.
        Intent search = shadowOf(screen).getNextStartedActivityForResult().intent;
        LocationSearchActivity finder = Robolectric.buildActivity(LocationSearchActivity.class, search).setup().get();
        ((EditText) finder.findViewById(R.id.search_edit)).setText("Burj Khalifa");
        finder.findViewById(R.id.search_go).performClick();
        ListView places = finder.findViewById(R.id.search_list);
        waitFor(() -> places.getAdapter().getCount() > 0);
        shadowOf(places).performItemClick(0);
        // The result the search screen set when its first row was clicked; its lat extra is later
        // compared with the trip's drop latitude.
        Intent picked = shadowOf(finder).getResultIntent();
        shadowOf(screen).receiveResult(search, Activity.RESULT_OK, picked);
        assertEquals("Burj Khalifa", text(screen, R.id.droplocTxt));

        Button startEnd = screen.findViewById(R.id.butt_start_end);
        startEnd.performClick();
        confirm();
        // The label turning to end_trip is taken as the sign that the start reached the server and
        // its reply was applied.
        waitFor(() -> startEnd.getText().toString().equals(app.getString(R.string.end_trip)));
        // The trip id is read back from the session, where the start stored it, and used to fetch
        // the server's own record.
        DispatchState.Trip trip = st.trip(SessionSave.getSession("trip_id", app));
        assertEquals("Trip ID : " + trip.id, text(screen, R.id.trip_id));
        // "2" is the travel status the server holds once the start is done; the end below turns it
        // to "5".
        assertEquals("2", trip.travelStatus);
        assertEquals(kiosk.id, trip.kioskId);
        assertEquals(text(screen, R.id.currentlocTxt), trip.pickup);
        assertEquals("Burj Khalifa", trip.drop);
        assertEquals(picked.getDoubleExtra("lat", 0), trip.dropLat, 1e-9);

        // the location service posts the trip's fixes; the distance comes back and the fare is shown from it
        ServiceController<LocationUpdate> tracking = Tracking.start();
        // The two fixes are 0.01 degrees of latitude apart, about 1.11 km, the distance the fare
        // text must start with and the actual_distance the end must send.
        Tracking.fix(tracking.get(), kiosk.lat, kiosk.lng, 10);
        Tracking.fix(tracking.get(), kiosk.lat + 0.01, kiosk.lng, 10);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> text(screen, R.id.fare_estimate).startsWith("1.11"));
        tracking.destroy();
        // The last location-history call must carry this trip's id, so the fixes were posted for
        // the running trip.
        assertEquals(String.valueOf(trip.id), last(st.calls("driver_location_history")).get("trip_id").getAsString());
        // The distance fare is the base fare plus distance times the per-km rate; with a base fare
        // of 5 and a rate of 3, for example, 5 + 1.11 × 3 = 8.33 would be shown as "AED 8.33".
        assertEquals(String.format("AED %.2f", st.baseFare + 1.11 * st.belowKm), text(screen, R.id.distance_fare));

        // 6 minutes waited, as WaitingTimerRun keeps them
        WaitingTimerRun.sTimer = "00:06:00";
        Intent summary = endTrip(screen);
        JsonObject sent = last(st.calls("endStreetTrip"));
        assertEquals(String.valueOf(trip.id), sent.get("trip_id").getAsString());
        assertEquals("1.11", sent.get("actual_distance").getAsString());
        // Six minutes is 6 / 60 = 0.1 hour; the sent text is parsed and compared within 1e-6, so
        // its exact formatting does not matter.
        assertEquals(0.1, Double.parseDouble(sent.get("waiting_hour").getAsString()), 1e-6);
        assertEquals("5", trip.travelStatus);
        // The summary must show the total the server stored on the trip.
        assertEquals(trip.fare.get("total_fare").getAsString(), totalFare(summary));
    }

    /**
     * The DeviceFix shadow replaces FusedLocationProviderClient.getLastLocation for this test
     * only, so the street start at the end gets the fix the test sets.
     */
    @Test
    @Config(shadows = DeviceFix.class)
    public void assignedKioskTripShowsItsNoticeIsStartedAndEndsAtTheFareOfItsDistance() throws Exception {
        DispatchState st = server.state();
        // The second argument and the travel_status saved below are both "9", so the session the
        // screen reads agrees with the server's trip.
        DispatchState.Trip trip = st.assignTrip(driver.id, "9");
        DispatchState.Kiosk kiosk = st.kiosks.get(0);
        // the login keeps the driver's assigned trip; its kiosk, from the server's answer, is the pickup
        SessionSave.saveSession("trip_id", String.valueOf(trip.id), app);
        SessionSave.saveSession("travel_status", "9", app);
        // This limit is what the fix sent before the start exceeds, opening the over-speed alert.
        SessionSave.saveSession("max_speed_alert", "120", app);
        SupervisorTripAct screen = streetPickupFromHome();
        String notice = "Trip " + trip.id + " at " + trip.pickup + ": pick up " + trip.passengerName;
        // A one-element array lets the lambda record which dialog matched, since a lambda can only
        // capture effectively final locals.
        Dialog[] shown = new Dialog[1];
        // Several dialogs may be open at once, so the notice is searched among all shown dialogs
        // by its exact text rather than taken as the latest.
        waitFor(() -> (shown[0] = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.message_text) != null
                && text(d, R.id.message_text).equals(notice)).findFirst().orElse(null)) != null);
        Button startEnd = screen.findViewById(R.id.butt_start_end);
        assertEquals(app.getString(R.string.start_trip), startEnd.getText().toString());
        assertEquals("Trip ID : " + trip.id, text(screen, R.id.trip_id));
        // The rate label joins the currency "AED", saved without a space, directly to the rate
        // 2.50 and "/ KM".
        assertEquals("AED2.50/ KM", text(screen, R.id.below_miles_val));
        assertEquals(kiosk.address, text(screen, R.id.currentlocTxt));
        shown[0].findViewById(R.id.button_success).performClick();

        // driving fast before the trip starts opens the over-speed alert
        ServiceController<LocationUpdate> tracking = Tracking.start();
        // Before the start this fix must open ShowOngoingMessageAct; taking it from the queue here
        // leaves the queue empty for the check after the start.
        Tracking.fix(tracking.get(), 25.1972, 55.2796, 40);
        assertEquals(ShowOngoingMessageAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        startEnd.performClick();
        confirm();
        waitFor(() -> startEnd.getText().toString().equals(app.getString(R.string.end_trip)));
        JsonObject start = last(st.calls("startStreetTrip"));
        assertEquals(String.valueOf(trip.id), start.get("trip_id").getAsString());
        // An assigned kiosk trip is started with kiosk_trip "1" and the kiosk's address and
        // coordinates as its pickup.
        assertEquals("1", start.get("kiosk_trip").getAsString());
        assertEquals(kiosk.address, start.get("pickup_location").getAsString());
        assertEquals(kiosk.lat, start.get("pickup_latitude").getAsDouble(), 1e-9);
        assertEquals("2", trip.travelStatus);
        // started, the trip counts the drive, and driving fast no longer alerts
        Tracking.fix(tracking.get(), 25.1972, 55.2796, 40);
        Tracking.fix(tracking.get(), 25.2472, 55.2796, 40);
        // No activity may have been started by these fixes, so the over-speed alert is off while
        // the trip runs.
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> text(screen, R.id.fare_estimate).startsWith("5.56"));
        tracking.destroy();

        // A zero waiting time keeps the expected total below down to base fare, distance and tax.
        WaitingTimerRun.sTimer = "00:00:00";
        Intent summary = endTrip(screen);
        assertEquals("5.56", last(st.calls("endStreetTrip")).get("actual_distance").getAsString());
        // Tax is added on top of base fare plus distance times rate; with base 5, rate 3 and tax
        // 10, for example, (5 + 5.56 × 3) × 1.1 = 23.848, formatted "23.85". Locale.US keeps the
        // decimal point a dot whatever the default locale is.
        double fare = (st.baseFare + 5.56 * st.belowKm) * (1 + st.taxPercent / 100);
        assertEquals(String.format(Locale.US, "%.2f", fare), totalFare(summary));

        // the summary settles the trip; the next street screen's pickup goes back to the placeholder, "my location"
        // keeps it there, and the start takes the device's own fix
        Robolectric.buildActivity(PaymentSuccessActivity.class, summary).setup();
        waitFor(() -> SessionSave.getSession("trip_id", app).isEmpty());
        SupervisorTripAct street = streetPickupFromHome();
        // Waiting for supervisor_lat to empty ensures the pickup shown comes neither from the old
        // kiosk nor from the finished trip.
        waitFor(() -> SessionSave.getSession("supervisor_lat", app).isEmpty());
        assertEquals(app.getString(R.string.fetching_address), text(street, R.id.currentlocTxt));
        // The location permission is still not granted at this click, and the pickup must stay the
        // fetching placeholder.
        street.findViewById(R.id.botton_navi).performClick();
        assertEquals(app.getString(R.string.fetching_address), text(street, R.id.currentlocTxt));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The shadowed getLastLocation returns this Location, so the start uses 25.21, 55.27 as
        // the pickup.
        DeviceFix.last = new Location("fused");
        DeviceFix.last.setLatitude(25.21);
        DeviceFix.last.setLongitude(55.27);
        Button streetStart = street.findViewById(R.id.butt_start_end);
        streetStart.performClick();
        // The start looks up the address of the device fix; advancing the looper 100 ms per poll
        // lets it finish before the confirmation is clicked.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !text(street, R.id.currentlocTxt).equals(app.getString(R.string.fetching_address));
        });
        confirm();
        waitFor(() -> streetStart.getText().toString().equals(app.getString(R.string.end_trip)));
        JsonObject streetSent = last(st.calls("startStreetTrip"));
        assertEquals(text(street, R.id.currentlocTxt), streetSent.get("pickup_location").getAsString());
        // The pickup latitude sent is the device fix's, not the kiosk's.
        assertEquals(25.21, streetSent.get("pickup_latitude").getAsDouble(), 1e-9);
    }

    /** The device's last known fix, as Play services hands it to the kiosk trip screen. */
    @Implements(FusedLocationProviderClient.class)
    public static class DeviceFix {
        /**
         * Static so the test can set the fix without a handle on the shadow; each call returns a
         * task already completed with it, or with null while unset.
         */
        static Location last;

        @Implementation
        protected Task<Location> getLastLocation() {
            return Tasks.forResult(last);
        }
    }

    @Test
    public void shiftTurnsOnThenOff() {
        // The screen opens with the offline label because driverOnShift saved the shift as OUT.
        SupervisorTripAct screen = open();
        TextView shift = screen.findViewById(R.id.btn_shift);
        assertEquals(app.getString(R.string.offline), shift.getText().toString());
        shift.performClick();
        waitFor(() -> shift.getText().toString().equals(app.getString(R.string.online)));
        // Both the server's record and the session must change, not only the label.
        assertEquals("IN", driver.shift);
        assertEquals("IN", SessionSave.getSession("shift_status", app));
        // The second click waits until the label is clickable again after the first request.
        waitFor(shift::isClickable);
        shift.performClick();
        waitFor(() -> shift.getText().toString().equals(app.getString(R.string.offline)));
        assertEquals("OUT", driver.shift);
        assertEquals("OUT", SessionSave.getSession("shift_status", app));
    }

    @Test
    public void theShiftLabelKeepsTheSavedShiftWhenNoChangeIsMade() {
        SupervisorTripAct screen = open();
        TextView shift = screen.findViewById(R.id.btn_shift);
        // No server answers.
        withoutServer(() -> {
            // The click is made while no server answers; waiting for the label to turn clickable
            // again lets the failed request finish before the label is checked.
            shift.performClick();
            waitFor(shift::isClickable);
        });
        assertEquals(app.getString(R.string.offline), shift.getText().toString());
        // No network: nothing is sent.
        goOffline();
        // With the network off the click sends nothing, so neither the session nor the server
        // record changes.
        shift.performClick();
        assertEquals(app.getString(R.string.offline), shift.getText().toString());
        assertEquals("OUT", SessionSave.getSession("shift_status", app));
        assertEquals("OUT", driver.shift);
    }

    @Test
    public void theWakeLockIsReleasedWhenTheScreenCloses() {
        // The screen goes through its whole lifecycle; the latest wake lock must not be held after
        // destroy.
        Robolectric.buildActivity(SupervisorTripAct.class).setup().pause().stop().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void logoutFromTheMenuEndsTheSessionAndOpensLogin() {
        // The driver starts signed in, with a user key on the server and IN in the session, so the
        // logout has a shift and a key to clear.
        driver.shift = "IN";
        driver.userKey = "signed-in";
        SessionSave.saveSession("shift_status", "IN", app);
        SupervisorTripAct screen = open();
        // The backup view opens a popup menu, read as the app's latest popup window, whose logout
        // row asks for confirmation.
        screen.findViewById(R.id.backup).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.logout_lay).performClick();
        confirm();
        // The session Id emptying marks the logout reply as applied; by then the server must hold
        // the shift OUT and an empty user key.
        waitFor(() -> SessionSave.getSession("Id", app).isEmpty());
        assertEquals("OUT", driver.shift);
        assertEquals("", driver.userKey);
        // A second dialog follows the logout; confirming it starts UserLoginAct and finishes the
        // screen.
        confirm();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(UserLoginAct.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
