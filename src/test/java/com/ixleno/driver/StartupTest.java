/*
 * Drives the app from a cold launch through a Device wrapper against a stub dispatch server,
 * checking where each launch lands and what the session holds afterwards. Each test starts a fresh
 * Device, polls with runUntil for a condition on the front activity or the session, and reads the
 * calls recorded in the server's state. The NC and CL collections are static and are filled during
 * start-up, so the @After hook empties them after every test. The reload test also calls that hook
 * mid-test, so it can tell whether the config service filled them again. Session values written
 * before a launch choose the route: a stored Id leads to the home screen, and a trip with travel
 * status 2 leads to the ongoing trip.
 */
package com.ixleno.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.ixleno.driver.service.GEtCoreConfig;
import com.ixleno.driver.service.ServiceGenerator_Core;
import com.ixleno.driver.signup.OtpVerificationActivity;
import com.ixleno.driver.utils.CL;
import com.ixleno.driver.utils.NC;
import com.ixleno.driver.utils.SessionSave;
import com.ixleno.stub.DispatchServer;
import com.ixleno.stub.DispatchState;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 1 (start-up from the launcher) and the login screen of job 4. */
public class StartupTest extends AppTest {
    /**
     * Every session read and write in this class goes through this context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetTheCompanyFiles() {
        // The six maps are cleared through a raw Map cast, so one loop covers them whatever their
        // key and value types; the four collections below are cleared by their own calls.
        for (Object m : new Object[]{NC.nfields_byName, NC.fields_id, NC.nfields_byID, CL.nfields_byName, CL.fields_id, CL.nfields_byID}) {
            ((java.util.Map<?, ?>) m).clear();
        }
        NC.fields.clear();
        NC.fields_value.clear();
        CL.fields.clear();
        CL.fields_value.clear();
    }

    private String session(String key) {
        return SessionSave.getSession(key, app);
    }

    private Device launch() {
        Device device = new Device();
        device.launch();
        return device;
    }

    /**
     * Scans the recorded calls from newest to oldest, so the most recent call of the type wins. It
     * holds the state's monitor so that code locking the same object cannot change the list during
     * the loop. With no match it fails the test instead of returning null.
     */
    private DispatchState.Call lastCall(String type) {
        synchronized (server.state()) {
            for (int i = server.state().calls.size() - 1; i >= 0; i--) {
                if (server.state().calls.get(i).type.equals(type)) return server.state().calls.get(i);
            }
        }
        throw new AssertionError("no " + type + " call");
    }

    @Test
    public void startUpReachesTheLoginScreenWithTheCompanysSession() {
        Device device = launch();
        assertTrue(device.front() instanceof SplashAct);
        // The splash screen must be at the front first and the login screen must follow within 20
        // seconds. The first started intent confirms that the launch went through the splash.
        assertTrue(device.runUntil(() -> device.front() instanceof UserLoginAct, 20000));
        assertTrue(device.started.get(0).getComponent().getClassName().endsWith("SplashAct"));

        // The lookup's company: base URL, keys, languages and colour file.
        assertEquals(server.origin() + DispatchServer.API_PATH, session("base_url"));
        assertEquals(server.state().authKey, session("encode"));
        assertEquals("English.xml", session("LANGDef"));
        assertEquals("en", session("Lang"));
        // The core config went out with the company's key and was stored.
        assertEquals(server.state().authKey, ServiceGenerator_Core.DYNAMIC_AUTH_KEY);
        assertEquals(server.state().authKey, lastCall("getcoreconfig").authKey);
        assertEquals("AED ", session("site_currency"));
        // The company's language and colour files, read back by the config into the app's texts and colours.
        assertTrue(session("wholekey").contains("<string name=\"server_error\">Server error, please try again</string>"));
        assertTrue(session("wholekeyColor").contains("pressBack"));
        // The text and the colour are polled for up to 5 seconds, since they may not be applied
        // yet when the session values are.
        assertTrue(device.runUntil(() -> NC.getString(R.string.server_error).equals("Server error, please try again"), 5000));
        assertTrue(device.runUntil(() -> CL.getColor(R.color.button_accept) == Color.parseColor("#2E7D32"), 5000));
        // Both stored times equal the server's config time, which the reload test relies on for
        // its unchanged-times case.
        assertEquals(server.state().configTime, session("getCoreLangTime"));
        assertEquals(server.state().configTime, session("getCoreColorTime"));
    }

    @Test
    public void aLoggedInDriverReachesHomeAndATripInProgressItsTrip() {
        // A stored Id and name let the launch skip login; the name is then expected in the home
        // header.
        SessionSave.saveSession("Id", "101", app);
        SessionSave.saveSession("Name", "Ahmed", app);
        Device device = launch();
        assertTrue(device.runUntil(() -> device.front() instanceof MyStatus, 20000));
        assertEquals("Ahmed", ((TextView) device.front().findViewById(R.id.home_driver_name)).getText().toString());

        // A trip that has started (travel status 2) goes straight to it; a trip not under way does not.
        SessionSave.saveSession("trip_id", "1001", app);
        SessionSave.saveSession("travel_status", "9", app);
        Device again = launch();
        assertTrue(again.runUntil(() -> again.front() instanceof MyStatus, 20000));
        SessionSave.saveSession("travel_status", "2", app);
        Device onTrip = launch();
        // With notBuilt set to OngoingAct, the check reads the class of the last started intent
        // instead of the front activity.
        onTrip.notBuilt = OngoingAct.class;
        assertTrue(onTrip.runUntil(() -> onTrip.started.get(onTrip.started.size() - 1).getComponent().getClassName().equals(OngoingAct.class.getName()), 20000));
    }

    @Test
    public void anUnsupportedVersionStopsAtTheUpdateNotice() {
        // The flag lives on the shared server state, so the finally block resets it even when an
        // assertion fails, and later tests do not see a forced update.
        server.state().forceUpdate = true;
        try {
            Device device = launch();
            assertTrue(device.runUntil(() -> device.front() instanceof VersionDialogAct, 20000));
            // Idles four seconds on a condition that never holds. Afterwards exactly two
            // activities must have been started, which shows the launch did not move on past the
            // notice.
            device.runUntil(() -> false, 4000);
            assertEquals(2, device.started.size());
            assertTrue(device.front() instanceof VersionDialogAct);
            // Back on the notice finishes it.
            device.front().onBackPressed();
            assertTrue(device.front().isFinishing());
        } finally {
            server.state().forceUpdate = false;
        }
    }

    @Test
    public void theConfigReloadsTheCompanyFilesOnlyWhenTheirTimesChange() {
        Device device = launch();
        assertTrue(device.runUntil(() -> device.front() instanceof UserLoginAct, 20000));
        // Lets the start-up config settle before the collections are emptied, so a late reply
        // cannot fill them again and spoil the next check.
        device.runUntil(() -> false, 3000);
        forgetTheCompanyFiles();
        // The same times again: the texts are not read anew.
        SessionSave.saveSession("last_update_time", "", app);
        app.startService(new Intent(app, GEtCoreConfig.class));
        device.runUntil(() -> false, 3000);
        // With unchanged times, the NC name map is still empty after three seconds.
        assertTrue(NC.nfields_byName.isEmpty());
        // A newer language file: read anew.
        SessionSave.saveSession("last_update_time", "", app);
        // A stored time of 1 differs from the server's time, so the texts are read again and the
        // stored time becomes the server's.
        SessionSave.saveSession("getCoreLangTime", "1", app);
        app.startService(new Intent(app, GEtCoreConfig.class));
        assertTrue(device.runUntil(() -> !NC.nfields_byName.isEmpty(), 10000));
        assertEquals(server.state().configTime, session("getCoreLangTime"));
    }

    @Test
    public void loginSendsACodeToARegisteredNumberAndOpensTheCodeScreen() {
        // A number that varies per run: nanoTime mod 10,000,000 gives at most 7 digits, so 1234567
        // yields 551234567.
        String phone = "55" + (System.nanoTime() % 10000000);
        server.state().addDriver("Omar Said", "971", phone);
        Device device = new Device();
        // Started directly with an alert_message extra, which the login screen shows as a dialog
        // right away.
        Activity login = device.start(new Intent(app, UserLoginAct.class).putExtra("alert_message", "You were logged out by the company"));
        assertEquals("You were logged out by the company", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        // Validation is ordered: an empty country is refused first, then an empty phone, each with
        // its own dialog.
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(app.getString(R.string.login_enter_country), dialogMessage());
        ((EditText) login.findViewById(R.id.login_country)).setText("+971");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(app.getString(R.string.login_enter_phone), dialogMessage());

        ((EditText) login.findViewById(R.id.login_phone)).setText("500000001");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(device.runUntil(() -> "This mobile number is not registered".equals(dialogMessage()), 10000));

        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        login.findViewById(R.id.login_btn).performClick();
        // The code screen is not built, so the assertions read the second started intent.
        device.notBuilt = OtpVerificationActivity.class;
        assertTrue(device.runUntil(() -> device.started.size() == 2, 10000));
        Intent code = device.started.get(1);
        assertEquals(OtpVerificationActivity.class.getName(), code.getComponent().getClassName());
        assertTrue(code.getBooleanExtra("argument_is_from_login", false));
        assertEquals(phone, code.getStringExtra("phone"));
        assertEquals("+971", code.getStringExtra("country"));
        assertFalse(server.state().otpFor(phone).isEmpty());
        // Opening the code screen leaves the login screen at the front and not finishing.
        assertTrue(device.front() == login && !login.isFinishing());
    }
}
