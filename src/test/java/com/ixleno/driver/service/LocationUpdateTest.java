/*
 * Robolectric tests of the LocationUpdate service, run against the dispatch server that AppTest
 * provides as server. Before each test, a new driver is added to the server state, and its id and
 * the free status "F" are saved in the session. A test then queues replies or trips on the server,
 * starts the service through Tracking, hands it fixes, and makes it send at once with
 * networkChanged(). Results are read from the posts the server recorded for this driver, the
 * session, the screens and services the app started, and the registered callbacks. The service's
 * static registrations, MainActivity.mMyStatus and the default locale are shared between tests, so
 * @After resets them and destroys the service.
 */
package com.ixleno.driver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.ixleno.driver.AppTest;
import com.ixleno.driver.CanceltripAct;
import com.ixleno.driver.MainActivity;
import com.ixleno.driver.MyStatus;
import com.ixleno.driver.NotificationAct;
import com.ixleno.driver.OngoingAct;
import com.ixleno.driver.R;
import com.ixleno.driver.ShowOngoingMessageAct;
import com.ixleno.driver.StreetPickUpAct;
import com.ixleno.driver.TollMessageAct;
import com.ixleno.driver.UserLoginAct;
import com.ixleno.driver.data.CommonData;
import com.ixleno.driver.data.MystatusData;
import com.ixleno.driver.utils.SessionSave;
import com.ixleno.stub.DispatchServer;
import com.ixleno.stub.DispatchState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/** Job 7: the location service posts the fixes it is handed and acts on the server's reply codes. */
public class LocationUpdateTest extends AppTest {
    private Application app;
    /**
     * Shared with the server, so the tests hold its lock while they change trips or kiosk queues
     * or read device info. This keeps those steps from interleaving with the server's own work on
     * it.
     */
    private DispatchState st;
    private DispatchState.Driver driver;
    private ServiceController<LocationUpdate> controller;
    private LocationUpdate service;
    private final Locale locale = Locale.getDefault();

    @Before
    public void driverOnline() {
        app = RuntimeEnvironment.getApplication();
        // Both permissions are granted and GPS is enabled so the service may request fixes; the
        // GPS test turns the provider off again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        st = server.state();
        // The server state outlives each test, so the phone number takes nanoTime modulo
        // 10,000,000 to stay apart: a nanoTime ending in 0001234 gives "551234".
        driver = st.addDriver("Rami Tracker", "971", "55" + System.nanoTime() % 10_000_000);
        SessionSave.saveSession("Id", driver.id, app);
        // "F" marks a free driver; onATrip and the pickup tests overwrite it with "A".
        SessionSave.saveSession("status", "F", app);
    }

    @After
    public void stopService() {
        // Destroying the service ends its ticks before the next test starts a service of its own.
        if (controller != null) controller.destroy();
        // These registrations are static, so without clearing them the next test's service would
        // call back into this test's lambdas and screens.
        LocationUpdate.registerListners(null);
        LocationUpdate.registerListner(null);
        LocationUpdate.registerInterface(null);
        // The over-speed test sets an on-status on this static object, so a fresh one replaces it.
        MainActivity.mMyStatus = new MystatusData(null);
        Locale.setDefault(locale);
    }

    /** The driver is on a running trip (travel status 2), as the login leaves the session for it. */
    private DispatchState.Trip onATrip() {
        DispatchState.Trip trip;
        synchronized (st) {
            // "2" is the travel status of a running trip, and assignTrip changes the shared state,
            // hence the lock.
            trip = st.assignTrip(driver.id, "2");
        }
        SessionSave.saveSession("status", "A", app);
        // The session keeps the trip id as text.
        SessionSave.saveSession("trip_id", String.valueOf(trip.id), app);
        return trip;
    }

    private void startService() throws Exception {
        // Kept in a field so @After can destroy the service even when an assertion fails.
        controller = Tracking.start();
        service = controller.get();
    }

    private void fix(double lat, double lng, float speed) {
        Tracking.fix(service, lat, lng, speed);
    }

    /** The network comes back: the service sends at once instead of at its next tick. */
    private void networkChanged() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** This test's location posts: the stand-in server keeps the calls of every test before it too. */
    private List<JsonObject> posts() {
        // Each recorded call is the request body as JSON; matching on driver_id leaves only this
        // driver's posts.
        return st.calls("driver_location_history").stream()
                .filter(c -> c.get("driver_id").getAsString().equals(driver.id)).collect(Collectors.toList());
    }

    private Intent replyOpens(Class<?> screen) {
        waitFor(() -> {
            // Each poll lets the main looper run 50 ms of posted work, where reply handling may
            // start its screen, then checks without consuming the intent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        // This consumes the intent, so a later call waits for the screen after this one.
        Intent started = shadowOf(app).getNextStartedActivity();
        // Fails when some other screen opened first; the intent is returned so the test can build
        // that screen with its extras.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /** The next BroadcastService intent among those recorded (the app also starts and stops its bubble). */
    private static Intent next(java.util.function.Supplier<Intent> recorded) {
        Intent i;
        do {
            // Every intent read here is consumed, the skipped ones too; null means none are left.
            i = recorded.get();
        } while (i != null && !i.getComponent().getClassName().equals(BroadcastService.class.getName()));
        return i;
    }

    /**
     * Two fixes 0.01 degree of latitude apart are about 1.11 km (0.01 × roughly 111.2 km per
     * degree). Both the fare callback and travelKm report this as "1.11". The post lists points in
     * "locations" as "lat,lng|" entries, and the server moves the driver to the last one.
     */
    @Test
    public void tickPostsTheFixesOfARunningTripAndTheFareComesBack() throws Exception {
        onATrip();
        List<String> fares = new ArrayList<>();
        LocationUpdate.registerInterface((km, fare) -> fares.add(km + " km " + fare));
        startService();
        fix(25.1972, 55.2796, 10);
        fix(25.2072, 55.2796, 10);
        // No networkChanged here: the post comes from the service's own tick.
        waitFor(() -> !fares.isEmpty());
        JsonObject sent = last(posts());
        assertEquals(driver.id, sent.get("driver_id").getAsString());
        assertTrue(sent.get("locations").getAsString().contains("25.2072,55.2796|"));
        assertEquals(25.2072, st.driver(driver.id).lat, 1e-9);
        assertTrue(fares.get(0), fares.get(0).startsWith("1.11 km "));
        assertEquals("1.11", SessionSave.getSession("travelKm", app));
        // getDistance gives the same distance as a number, within 0.01.
        assertEquals(1.11, SessionSave.getDistance(app), 0.01);
    }

    @Test
    public void tripPointsTakenWhileAFailedBatchIsResentGoOutAfterIt() throws Exception {
        onATrip();
        JsonObject broken = new JsonObject();
        broken.addProperty("status", "down"); // the stand-in fails on it and answers 500
        // The first send meets this reply, fails with a 500 and leaves its points to be resent.
        st.queueReply(driver.id, broken);
        startService();
        fix(25.1972, 55.2796, 10);
        fix(25.2072, 55.2796, 10);
        // The broadcast sends at once instead of waiting for the tick.
        networkChanged();
        waitFor(() -> !posts().isEmpty());
        // Taken after the failed post went out, so this point cannot be part of that batch.
        fix(25.2172, 55.2796, 10);
        networkChanged();
        // A second post and an empty Driver_locations entry mean the resent batch was accepted and
        // the stored points cleared.
        waitFor(() -> posts().size() > 1 && SessionSave.getSession("Driver_locations", app).isEmpty());
        fix(25.2272, 55.2796, 10);
        networkChanged();
        waitFor(() -> last(posts()).get("locations").getAsString().contains("25.2272,"));
        // The third point leads the batch after the resend: points taken meanwhile are neither
        // dropped nor sent before the earlier ones.
        assertTrue(last(posts()).get("locations").getAsString().startsWith("25.2172,55.2796|"));
    }

    /** After a restart the company's settings in memory are gone: the next send takes them from the session. */
    @Test
    public void aSendRestoresTheCompanysSettingsKeptInTheSession() throws Exception {
        // The session keeps the company's server address under base_url and its auth key under
        // encode.
        SessionSave.saveSession("base_url", server.origin() + DispatchServer.API_PATH, app);
        SessionSave.saveSession("encode", st.authKey, app);
        // Emptying the static settings leaves memory as a process restart would.
        ServiceGenerator.API_BASE_URL = ServiceGenerator.DYNAMIC_AUTH_KEY = "";
        startService();
        fix(25.1972, 55.2796, 0);
        networkChanged();
        // The wait ends once the send has read the key back from the session; the base URL is
        // checked after it.
        waitFor(() -> st.authKey.equals(ServiceGenerator.DYNAMIC_AUTH_KEY));
        assertEquals(server.origin() + DispatchServer.API_PATH, ServiceGenerator.API_BASE_URL);
    }

    /** GPS off: each tick (7 s apart) falls back to the network provider, with one listener, gone at the end. */
    @Test
    public void gpsOffListensToTheNetworkOnceUntilTheServiceEnds() throws Exception {
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        // GPS off and the network provider on, so each tick fails on GPS with a toast and turns to
        // the network.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        startService();
        // Two toasts mean at least two ticks ran, so a listener added on every tick would show as
        // two requests.
        waitFor(() -> ShadowToast.shownToastCount() >= 2);
        assertEquals("GPS Connection Failed", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(lm).getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
        controller.destroy();
        // Cleared so @After does not destroy the service a second time.
        controller = null;
        // Destroying the service removes its one network listener.
        assertEquals(0, shadowOf(lm).getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
    }

    @Test
    public void tripRequestOpensTheNoticeWithItsCountdown() throws Exception {
        // The queued request comes back for this driver after the next post and opens
        // NotificationAct.
        st.queueTripRequest(driver.id);
        startService();
        fix(25.1972, 55.2796, 0);
        networkChanged();
        Intent notice = replyOpens(NotificationAct.class);
        // Built from the started intent so the screen gets its extras.
        ActivityController<NotificationAct> c = Robolectric.buildActivity(NotificationAct.class, notice).setup();
        assertEquals("New trip request from Layla Noor", text(c.get(), R.id.message_text));
        // Setting up the notice starts BroadcastService as its countdown.
        Intent countdown = next(() -> shadowOf(app).getNextStartedService());
        assertNotNull(countdown);
        // Only create(), with no start command; idling the looper then lets the first count reach
        // the screen.
        ServiceController<BroadcastService> timer = Robolectric.buildService(BroadcastService.class, countdown).create();
        shadowOf(Looper.getMainLooper()).idle();
        // "02:40" is 160 s; one idle second later the screen shows 159 s as "02:39".
        assertEquals("02:40", text(c.get(), R.id.countdown_text));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("02:39", text(c.get(), R.id.countdown_text));
        // Tearing the notice down stops the countdown service, as the stopped-service record
        // shows.
        c.pause().stop().destroy();
        assertNotNull(next(() -> shadowOf(app).getNextStoppedService()));
        timer.destroy();
    }

    @Test
    public void cancelledTripFreesTheDriverAndTheCancelScreenLeadsHome() throws Exception {
        DispatchState.Trip trip = onATrip();
        // Reply code 7 cancels the trip: the driver goes back to "F", trip_id is emptied and
        // CanceltripAct opens.
        st.queueLocationReply(driver.id, 7);
        startService();
        fix(25.1972, 55.2796, 10);
        networkChanged();
        Intent cancel = replyOpens(CanceltripAct.class);
        assertEquals("F", SessionSave.getSession("status", app));
        assertEquals("", SessionSave.getSession("trip_id", app));
        CanceltripAct a = Robolectric.buildActivity(CanceltripAct.class, cancel).setup().get();
        assertEquals("Trip " + trip.id + " was cancelled by the passenger", text(a, R.id.message_text));
        // The OK button leads to MyStatus and finishes the cancel screen.
        a.findViewById(R.id.button_success).performClick();
        assertEquals(MyStatus.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void forcedLogoutClearsTheSessionStopsTrackingAndOpensLogin() throws Exception {
        // Reply code 15 forces a logout.
        st.queueLocationReply(driver.id, 15);
        startService();
        fix(25.1972, 55.2796, 0);
        networkChanged();
        Intent login = replyOpens(UserLoginAct.class);
        assertEquals("You were logged in on another device", login.getStringExtra("alert_message"));
        // The session's Id is emptied and the service stops itself, so tracking ends with the
        // session.
        assertEquals("", SessionSave.getSession("Id", app));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void dispatcherUpdateOpensTheOngoingTrip() throws Exception {
        // Code 11 and its message reach OngoingAct as the extras status, as the text "11", and
        // alert_message.
        st.queueLocationReply(driver.id, 11, "Drop changed by the dispatcher");
        startService();
        fix(25.1972, 55.2796, 0);
        networkChanged();
        Intent ongoing = replyOpens(OngoingAct.class);
        assertEquals("Drop changed by the dispatcher", ongoing.getStringExtra("alert_message"));
        assertEquals("11", ongoing.getStringExtra("status"));
    }

    @Test
    public void fareUpdatedByTheServerReopensTheStreetPickup() throws Exception {
        // A street pickup: status "A" with no trip_id, and a base fare of "10.00".
        SessionSave.saveSession("status", "A", app);
        SessionSave.saveSession("base_fare", "10.00", app);
        List<String> fares = new ArrayList<>();
        LocationUpdate.registerInterface((km, fare) -> fares.add(km + "/" + fare));
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.addProperty("is_fare_updated", "1");
        // Status 1 with is_fare_updated "1" reopens StreetPickUpAct.
        st.queueReply(driver.id, reply);
        startService();
        fix(25.1972, 55.2796, 10);
        networkChanged();
        replyOpens(StreetPickUpAct.class);
        // The callback gets 0.0 km and the base fare exactly as saved.
        assertEquals("0.0/10.00", fares.get(0));
    }

    @Test
    public void homeHearsTheStatusTheTollAndTheLowWallet() throws Exception {
        ActivityController<MyStatus> home = Robolectric.buildActivity(MyStatus.class).setup();
        // Registered so the status, toll and wallet replies reach this home screen.
        LocationUpdate.registerListner(home.get());
        // Used in order: two tolls (code 6), then a low wallet (code 20).
        st.queueLocationReply(driver.id, 6);
        st.queueLocationReply(driver.id, 6);
        st.queueLocationReply(driver.id, 20);
        startService();
        // The online status shows before any fix is posted.
        waitFor(() -> text(home.get(), R.id.home_app_status).equals(app.getString(R.string.you_are_online)));
        fix(25.1972, 55.2796, 0);
        networkChanged();
        waitFor(() -> text(home.get(), R.id.home_wallet).startsWith("A toll of AED 5.00"));
        networkChanged();
        // After the second toll reply, toll_fare reads 10.0, twice the 5.00 the first one
        // announced.
        waitFor(() -> SessionSave.getSession("toll_fare", app).equals("10.0"));
        networkChanged();
        // Code 20 writes the low-wallet text to the same wallet line.
        waitFor(() -> text(home.get(), R.id.home_wallet).equals("Your wallet balance is low. Please top up."));
    }

    @Test
    public void queueCountReachesTheScreenAndAMoveInTheQueueAlertsTheDriver() throws Exception {
        List<String> counts = new ArrayList<>();
        // No layout and an empty Initialize, so this activity only records what driverCount
        // receives.
        LocationUpdate.registerListners(new MainActivity() {
            public int setLayout() { return 0; }
            public void Initialize() { }
            public void driverCount(String count) { counts.add(count); }
        });
        DispatchState.Kiosk kiosk = st.kiosks.get(2);
        synchronized (st) {
            // An entry is queued ahead of the driver, making the driver second in this kiosk.
            kiosk.queue.add("ahead-" + driver.id);
            kiosk.queue.add(driver.id);
        }
        try {
            startService();
            fix(25.2528, 55.3644, 0);
            networkChanged();
            waitFor(() -> !counts.isEmpty());
            // Count "1" arrives while the stored position is "2", and this first report opens no
            // screen.
            assertEquals("1", counts.get(0));
            assertEquals("2", SessionSave.getSession("driverposition", app));
            assertEquals(null, shadowOf(app).peekNextStartedActivity());
            synchronized (st) {
                // Removing the entry ahead moves the driver to first, and the next send opens
                // TollMessageAct for the change.
                kiosk.queue.remove("ahead-" + driver.id);
            }
            networkChanged();
            Intent alert = replyOpens(TollMessageAct.class);
            assertEquals("1", SessionSave.getSession("driverposition", app));
            TollMessageAct a = Robolectric.buildActivity(TollMessageAct.class, alert).setup().get();
            assertEquals(app.getString(R.string.your_queue_position_changed), text(a, R.id.message_text));
        } finally {
            synchronized (st) {
                // The kiosk queue lives in the shared server state, so the driver is removed even
                // when an assertion fails.
                kiosk.queue.remove(driver.id);
            }
        }
    }

    @Test
    public void overSpeedBeforeTheTripStartsShowsTheAlertUntilDismissed() throws Exception {
        // A driver on a pickup (status "A", on-status "Arrivd") but not yet on a trip, with a
        // limit of 60 and the alert enabled.
        SessionSave.saveSession("status", "A", app);
        SessionSave.saveSession("max_speed_alert", "60", app);
        SessionSave.saveSession("show_message", "true", app);
        MainActivity.mMyStatus.setOnstatus("Arrivd");
        startService();
        fix(25.1972, 55.2796, 15);
        // fix() takes m/s: 15 m/s is 54 km/h, below 60, so nothing opens.
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        fix(25.1992, 55.2796, 25);
        // 25 m/s is 90 km/h, above 60; the alert opens inside onLocationChanged, so no wait is
        // needed.
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowOngoingMessageAct.class.getName(), alert.getComponent().getClassName());
        ShowOngoingMessageAct a = Robolectric.buildActivity(ShowOngoingMessageAct.class, alert).setup().get();
        assertEquals(app.getString(R.string.not_trip_started), text(a, R.id.message_text));
        a.findViewById(R.id.button_success).performClick();
        // Dismissing saves "false" in show_message, so the next fast fix opens nothing.
        assertEquals("false", SessionSave.getSession("show_message", app));
        fix(25.2012, 55.2796, 25);
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void deviceInfoIsUploadedWithTheDriverAndTheFix() throws Exception {
        Locale.setDefault(Locale.GERMANY); // a device whose language writes decimals with a comma
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // Puts a Play services package into the package manager.
        shadowOf(app.getPackageManager()).installPackage(gms);
        SessionSave.saveDeviceInfoEnabledStatus(1, app);
        // Device info uploads are enabled and sent to the server's updateHistory path.
        SessionSave.saveSession(CommonData.UPDATE_DEVICE_INFO_DYNAMIC_URL, server.origin() + "/tracking/updateHistory", app);
        startService();
        fix(25.1972, 55.2796, 0);
        networkChanged();
        // The wait holds until an upload carries a non-zero latitude, that of the fix.
        waitFor(() -> deviceInfo() != null && deviceInfo().get("latitude").getAsDouble() != 0);
        JsonObject info = deviceInfo();
        // The upload time is saved separately from the upload, so the test waits on it too.
        waitFor(() -> SessionSave.getDeviceInfoLastUpdatedTime(app) > 0);
        assertEquals(driver.id, info.get("driverId").getAsString());
        assertEquals(25.1972, info.get("latitude").getAsDouble(), 1e-9);
        // The accuracy 5 set by Tracking.fix is the third part, and the decimals keep dots under
        // the German locale.
        assertEquals("25.1972,55.2796,5", info.getAsJsonObject("driverInfo").get("lastLocation").getAsString());
        // driverInfo carries the id as a number, while the top level carries it as text.
        assertEquals(Integer.parseInt(driver.id), info.getAsJsonObject("driverInfo").get("driverId").getAsInt());
    }

    private JsonObject deviceInfo() {
        // Read under the same lock the server's state is shared with.
        synchronized (st) {
            return st.driver(driver.id).deviceInfo;
        }
    }
}
