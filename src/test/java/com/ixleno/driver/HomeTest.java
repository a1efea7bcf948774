/*
 * Robolectric tests for the home screen MyStatus, the profile screen MeAct and the floating bubble
 * service. Two tests first fill the session through loggedIn, then build MyStatus and check the
 * labels it derives from those values, the dialogs it opens, and how it reacts to local broadcasts
 * on "app_status_intent". The third drives MyApplication through a private LifecycleRegistry. It
 * checks that going to the background starts FloatingViewService and adds its window, and that
 * coming back stops the service and the window is removed. Each broadcast is checked only after
 * the main looper has been idled.
 */
package com.ixleno.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixleno.driver.utils.SessionSave;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;


/** Job 6: the home screen and the profile; job 1: the floating view while the app is in the background. */
public class HomeTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A LifecycleOwner whose getLifecycle returns null; it only gives the LifecycleRegistry below
     * an owner, so lifecycle events come from the test and not from the real process.
     */
    private final LifecycleOwner processOwner = () -> null;

    /**
     * Writes the session keys the home screen reads. The statistics JSON gives the values checked
     * below: today_trips 2 and today_earnings 48.50, with the currency "AED " (trailing space
     * included), become "Today: 2 trips, AED 48.50", and shift_status OUT becomes "Off shift".
     */
    private void loggedIn() {
        SessionSave.saveSession("Id", "101", app);
        SessionSave.saveSession("Name", "Ahmed", app);
        SessionSave.saveSession("Lastname", "Karim", app);
        SessionSave.saveSession("Email", "ahmed.karim@example.com", app);
        SessionSave.saveSession("taxi_id", "11", app);
        SessionSave.saveSession("site_currency", "AED ", app);
        SessionSave.saveSession("driver_statistics", "{\"today_trips\":\"2\",\"today_earnings\":\"48.50\",\"shift_status\":\"OUT\"}", app);
    }

    @Test
    public void homeShowsTheDriversStatusAndTheNoticesLocationUpdateSends() {
        loggedIn();
        // The alert_message extra makes the screen open a dialog with that text as it starts.
        MyStatus home = Robolectric.buildActivity(MyStatus.class,
                new Intent(app, MyStatus.class).putExtra("alert_message", "Trip 1001 is already paid")).setup().get();
        assertEquals("Ahmed Karim", text(home, R.id.home_driver_name));
        assertEquals("Off shift", text(home, R.id.home_shift_status));
        assertEquals("Free", text(home, R.id.home_driver_status));
        assertEquals("Today: 2 trips, AED 48.50", text(home, R.id.home_today));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Trip 1001 is already paid", text(ShadowDialog.getLatestDialog(), R.id.message_text));
        ShadowDialog.getLatestDialog().dismiss();

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        broadcasts.sendBroadcast(new Intent("app_status_intent").putExtra("app_current_status", "You are offline (GPS off)")
                .putExtra("app_current_status_type", 0));
        // Local broadcasts are delivered on the main looper, so it is idled before each check of
        // the status line.
        shadowOf(Looper.getMainLooper()).idle();
        TextView appStatus = home.findViewById(R.id.home_app_status);
        assertEquals(View.VISIBLE, appStatus.getVisibility());
        assertEquals("You are offline (GPS off)", appStatus.getText().toString());
        // Type 0 gives the offline colour and type 1, sent next, the online colour.
        assertEquals(app.getColor(R.color.home_status_offline), appStatus.getCurrentTextColor());
        broadcasts.sendBroadcast(new Intent("app_status_intent").putExtra("app_current_status", "You are online")
                .putExtra("app_current_status_type", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getColor(R.color.home_status_online), appStatus.getCurrentTextColor());

        // An excess-fare notice comes as a message, and leaves the status line as it was.
        broadcasts.sendBroadcast(new Intent("app_status_intent").putExtra("app_status_broadcast_type", 1)
                .putExtra("app_status_broadcast_message", "The fare is above the usual for this distance"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The fare is above the usual for this distance", text(ShadowDialog.getLatestDialog(), R.id.message_text));
        assertEquals("You are online", appStatus.getText().toString());

        home.sendmessage("Your wallet is low: AED 5.00. Top it up to get trips.");
        assertEquals("Your wallet is low: AED 5.00. Top it up to get trips.", text(home, R.id.home_wallet));
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_wallet).getVisibility());
    }

    /**
     * Counts the views the shadowed window manager holds, so adding or removing an overlay window
     * shows up as a change of one.
     */
    private int overlays() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Application.WINDOW_SERVICE))).getViews().size();
    }

    @Test
    public void homeOpensEachScreenAndTheProfileShowsTheDriver() {
        loggedIn();
        SessionSave.saveSession("countrycode", "+971", app);
        SessionSave.saveSession("m_no", "501234567", app);
        SessionSave.saveSession("Bankname", "", app);
        MyStatus home = Robolectric.buildActivity(MyStatus.class).setup().get();
        String[][] entries = {{"home_streetpick", "StreetPickUpAct"}, {"home_earnings", "earningchart.EarningsAct"},
                {"home_triphistory", "TripHistoryAct"}, {"home_lostfound", "lassorfound.LossorFound"},
                {"home_shiftreport", "shiftReport.ShiftReportActivity"}};
        for (String[] entry : entries) {
            // Ids are looked up by name at runtime, so each pair in entries maps a view id name to
            // the activity class, relative to the app's package, that its click must start;
            // started intents are taken from the queue one per click, in order.
            home.findViewById(app.getResources().getIdentifier(entry[0], "id", app.getPackageName())).performClick();
            assertEquals("com.ixleno.driver." + entry[1], shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        home.findViewById(R.id.home_profile).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MeAct.class.getName(), open.getComponent().getClassName());

        // The profile is built from the very intent home started, so its extras reach MeAct as
        // they would in the app.
        MeAct me = Robolectric.buildActivity(MeAct.class, open).setup().get();
        assertEquals("Ahmed Karim", text(me, R.id.me_name));
        // Empty fields are left out.
        assertEquals("Email: ahmed.karim@example.com\nMobile: +971 501234567\nTaxi: 11", text(me, R.id.me_details));
        me.findViewById(R.id.me_home).performClick();
        assertEquals(MyStatus.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        assertTrue(me.isFinishing());
    }

    @Test
    public void floatingViewRunsWhileTheAppIsInTheBackground() {
        // The app's process lifecycle as ProcessLifecycleOwner drives it (a registry of this test's own, so that
        // the process-wide one stays as the other tests find it).
        LifecycleRegistry process = new LifecycleRegistry(processOwner);
        // Registering MyApplication as an observer of this registry lets the test send it ON_START
        // and ON_STOP directly.
        process.addObserver((MyApplication) app);
        // The overlay permission is granted for this test and revoked in finally, so other tests
        // run without it even when an assertion here fails.
        ShadowSettings.setCanDrawOverlays(true);
        try {
            // The first ON_START may stop services; the loop below empties that queue so the stop
            // checked after the second ON_START is the one that event caused.
            process.handleLifecycleEvent(Lifecycle.Event.ON_START);
            while (shadowOf(app).getNextStoppedService() != null) ;
            process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            Intent bubble = shadowOf(app).getNextStartedService();
            assertNotNull(bubble);
            assertEquals(FloatingViewService.class.getName(), bubble.getComponent().getClassName());
            // The window count is taken before the service is created, so the check after creation
            // expects exactly one more view.
            int windows = overlays();
            FloatingViewService service = Robolectric.buildService(FloatingViewService.class, bubble).create().get();
            assertEquals(windows + 1, overlays());

            process.handleLifecycleEvent(Lifecycle.Event.ON_START);
            assertEquals(FloatingViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            // onDestroy is called directly on the built service; its overlay window must go,
            // bringing the count back to what it was.
            service.onDestroy();
            assertEquals(windows, overlays());
        } finally {
            ShadowSettings.setCanDrawOverlays(false);
        }
    }
}
