/*
 * Robolectric tests for driver sign-up, code verification, proof upload, login by code and car
 * choice, each checking both the screens and the server's DispatchState. Screens are chained by
 * taking the intent one screen started, through started, and building the next activity from it,
 * so extras flow as in the app. The code screen is reached either from sign-up or from the login
 * screen through logIn, and typeCode types the code one digit per box. The form tests open the
 * company dialog through companyList, which retries until the list has loaded, and pickCompany
 * filters it before choosing a row. The car test frees taxi 12 before and after it runs.
 */
package com.ixleno.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.gson.JsonObject;
import com.ixleno.driver.service.LocationUpdate;
import com.ixleno.driver.signup.Confirmation;
import com.ixleno.driver.signup.DriverPersonalInfo;
import com.ixleno.driver.signup.OtpVerificationActivity;
import com.ixleno.driver.signup.UploadProof;
import com.ixleno.driver.utils.SessionSave;
import com.ixleno.stub.DispatchState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;

/** Jobs 2 to 5: sign up, verify the code and upload proof, log in by code, choose a car. */
public class SignUpAndLoginTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The next activity the app started of this class (others are skipped), waiting for it. */
    private static Intent started(Activity from, Class<?> cls) {
        // Each poll drains every activity the screen has started, keeping the last one of the
        // wanted class; intents of other classes are discarded, so a later call cannot find them.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                // Intents without a component are skipped rather than compared.
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void typeCode(Activity otp, String code) {
        // The code must have at least four characters or substring throws; each character goes
        // into its own box, in order.
        type(otp, R.id.verifyno1Txt, code.substring(0, 1));
        type(otp, R.id.verifyno2Txt, code.substring(1, 2));
        type(otp, R.id.verifyno3Txt, code.substring(2, 3));
        type(otp, R.id.verifyno4Txt, code.substring(3, 4));
    }

    /** Opens the company dialog once the list has loaded (a second after the form resumes). */
    private static ListView companyList(DriverPersonalInfo form) {
        // A second of main-looper time lets the delayed list load run before the first try.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView[] list = new ListView[1];
        waitFor(() -> {
            // Each try opens the dialog; an empty list is dismissed before the next try so dialogs
            // do not pile up, and the dialog holding a loaded list stays open for the caller.
            form.findViewById(R.id.company_lay).performClick();
            list[0] = dialog().findViewById(R.id.infolist);
            if (list[0].getAdapter().getCount() > 0) return true;
            dialog().dismiss();
            return false;
        });
        return list[0];
    }

    private static void pickCompany(DriverPersonalInfo form, String search, int row) {
        ListView list = companyList(form);
        ((EditText) dialog().findViewById(R.id.search)).setText(search);
        // The search text is set first, so row indexes the narrowed list; no row view is passed to
        // performItemClick.
        list.performItemClick(null, row, row);
    }

    @Test
    public void signUpSendsTheFormAndOpensTheCodeScreen() {
        // The terms address is built from the server's origin, so the page the WebView loads can
        // be compared exactly.
        SessionSave.saveSession("driver_terms_conditions", server.origin() + "/terms.html", app);
        DriverPersonalInfo form = Robolectric.buildActivity(DriverPersonalInfo.class).setup().get();
        assertEquals("+971", text(form, R.id.country_code));
        TextView terms = form.findViewById(R.id.txttermscheck);
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        // The terms text holds two links; the first must open the terms page in ShowWebView.
        assertEquals(2, links.length);
        links[0].onClick(terms);
        ShowWebView page = Robolectric.buildActivity(ShowWebView.class, started(form, ShowWebView.class)).setup().get();
        assertEquals(server.origin() + "/terms.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // Searching "city" and choosing the first row selects "City Cabs", whose server id is
        // checked below as companyId "2".
        pickCompany(form, "city", 0);
        assertEquals("City Cabs", text(form, R.id.company_name_txt));
        type(form, R.id.edt_name, "Omar Nasser");
        type(form, R.id.edt_mobileno, "555123001");
        type(form, R.id.emailEdt, "omar@example.com");
        type(form, R.id.carnoEdt, "DXB 777");
        type(form, R.id.banknameEdt, "Emirates Bank");
        type(form, R.id.accountnoEdt, "AE0701234");
        form.findViewById(R.id.termscheck).performClick();
        form.findViewById(R.id.next).performClick();

        Intent otp = started(form, OtpVerificationActivity.class);
        // The phone reaches the code screen without the country code, and the country arrives as
        // "971" without the plus the form shows.
        assertEquals("555123001", otp.getStringExtra("phone"));
        assertEquals("971", otp.getStringExtra("country"));
        DispatchState.Driver d = server.state().driverByPhone("555123001");
        assertEquals("2", d.companyId);
        assertEquals("DXB 777", d.carNumber);
        // The new driver's id is kept under driver_id_new for the later steps of sign-up.
        assertEquals(d.id, SessionSave.getSession("driver_id_new", app));
        assertTrue(form.isFinishing());
        // No log line may contain the account number typed above.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> String.valueOf(l.msg).contains("AE0701234")));
    }

    @Test
    public void theFormChecksEachFieldInOrderAndTheCompanySearchKeepsTheFullList() {
        DriverPersonalInfo form = Robolectric.buildActivity(DriverPersonalInfo.class).setup().get();
        // The country code picker lists the countries; choosing one shows its calling code.
        form.findViewById(R.id.ccp).performClick();
        // The picker is an AlertDialog, so its ListView is read directly and searched for the
        // India row.
        ListView countries = ((AlertDialog) dialog()).getListView();
        int india = 0;
        while (!countries.getAdapter().getItem(india).equals("India (+91)")) india++;
        countries.performItemClick(null, india, india);
        assertEquals("+91", text(form, R.id.country_code));
        // Each row is a field id, the text to type and the message the next click must show; the
        // first row types nothing, so the empty form reports the name first. Each row fills one
        // more field, which checks the order of validation: "123456" has six digits and is
        // rejected, "5551230" has seven and passes.
        Object[][] steps = {
                {0, null, form.getString(R.string.enter_the_name)},
                {R.id.edt_name, "Lina", form.getString(R.string.enter_the_mobile_number)},
                {R.id.edt_mobileno, "123456", "Phone must be at least 7 characters"},
                {R.id.edt_mobileno, "5551230", form.getString(R.string.enter_the_email)},
                {R.id.emailEdt, "lina@", form.getString(R.string.enter_the_valid_email)},
                {R.id.emailEdt, "lina@example.com", form.getString(R.string.valid_car_no)},
                {R.id.carnoEdt, "DXB 1", form.getString(R.string.valid_bank_name)},
                {R.id.banknameEdt, "ADCB", form.getString(R.string.valid_bank_no)},
                {R.id.accountnoEdt, "1234", "Please select your company "}};
        for (Object[] step : steps) {
            if (step[1] != null) type(form, (Integer) step[0], (String) step[1]);
            form.findViewById(R.id.next).performClick();
            assertEquals(step[2], dialogMessage());
            // Each message dialog is dismissed so the next click's dialog is the one read.
            dialog().dismiss();
        }
        // A search narrows the dialog's list; the next dialog offers every company again.
        pickCompany(form, "ixleno", 0);
        assertEquals("Ixleno Taxi", text(form, R.id.company_name_txt));
        // After a narrowed search, reopening the dialog lists both companies again.
        assertEquals(2, companyList(form).getAdapter().getCount());
        dialog().dismiss();
        // With every field and a company set but the terms box unchecked, the click stops at the
        // terms message.
        form.findViewById(R.id.next).performClick();
        assertEquals("Please check terms and conditions if want proceed. ", dialogMessage());
        // No sign-up call may have been sent for this form's phone.
        assertTrue(server.state().calls("driver_signup").stream().noneMatch(b -> b.get("phone").getAsString().equals("5551230")));
    }

    @Test
    public void theCodeVerifiesTheSignUpThenTheProofUploadsAndTheConfirmationLeadsToLogin() {
        DispatchState.Driver d = server.state().addDriver("Rami Saleh", "971", "555123002");
        // The driver starts neither verified nor approved, so the later checks show verification
        // and upload each setting its flag.
        d.verified = d.approved = false;
        d.otp = "4821";
        SessionSave.saveSession("driver_id_new", d.id, app);
        SessionSave.saveSession("driver_registration_text", "We will review your documents within two days.", app);
        SessionSave.saveSession("admin_email", "admin@ixleno.example", app);
        SessionSave.saveSession("admin_phone", "+971 4 000 0000", app);
        Intent in = new Intent(app, OtpVerificationActivity.class).putExtra("phone", "555123002").putExtra("country", "971");
        ActivityController<OtpVerificationActivity> screen = Robolectric.buildActivity(OtpVerificationActivity.class, in).setup();
        OtpVerificationActivity otp = screen.get();
        // Back from another app: the screen's SMS receiver is registered again, not once more.
        Supplier<Long> receivers = () -> shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction(SmsRetriever.SMS_RETRIEVED_ACTION)).count();
        long registered = receivers.get();
        screen.pause().stop().restart().resume();
        assertEquals(registered, (long) receivers.get());
        // A resent code reaches the phone by SMS; the screen does not show it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        otp.findViewById(R.id.resend_text).performClick();
        waitFor(() -> dialogMessage().startsWith("A code was sent"));
        dialog().dismiss();
        // The code is read from the server, since the screen must not show it.
        String code = server.state().otpFor("555123002");
        assertFalse(text(otp, R.id.otp_number).contains(code));
        // Typing the four digits is the last action; the next screen is expected without any
        // further click.
        typeCode(otp, code);

        UploadProof upload = Robolectric.buildActivity(UploadProof.class, started(otp, UploadProof.class)).setup().get();
        assertTrue(d.verified);
        upload.findViewById(R.id.choose_proof).performClick();
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri licence = Uri.parse("file:///sdcard/DCIM/licence.jpg");
        // The picked file is a URI backed by 50,000 zero bytes; the name and size the server
        // records must match it.
        shadowOf(app.getContentResolver()).registerInputStream(licence, new ByteArrayInputStream(new byte[50_000]));
        // The result is handed back with the same intent the upload screen started for it.
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(licence));
        assertEquals("licence.jpg", text(upload, R.id.proof_name));
        upload.findViewById(R.id.upload).performClick();

        Intent confirmation = started(upload, Confirmation.class);
        // Progress is read after the confirmation was started, by which time it must have reached
        // 100.
        assertEquals(100, ((ProgressBar) upload.findViewById(R.id.upload_progress)).getProgress());
        assertEquals("licence.jpg", d.proofs.get(0).fileName);
        assertEquals(50_000, d.proofs.get(0).size);
        assertTrue(d.approved);

        Confirmation done = Robolectric.buildActivity(Confirmation.class, confirmation).setup().get();
        // Confirmation shows the registration text and the admin contacts saved in the session,
        // behind "Email : " and "Call us : ".
        assertEquals("We will review your documents within two days.", text(done, R.id.content_txt));
        assertEquals("Email : admin@ixleno.example", text(done, R.id.email));
        assertEquals("Call us : +971 4 000 0000", text(done, R.id.mobile_number));
        done.findViewById(R.id.back_to_login).performClick();
        assertNotNull(started(done, UserLoginAct.class));
        // Leaving for login must leave driver_signup empty in the session.
        assertEquals("", SessionSave.getSession("driver_signup", app));
    }

    /** Logs in through the login screen and the code screen; returns the code screen. */
    private OtpVerificationActivity logIn(DispatchState.Driver d) {
        // Types the country code with its plus and the driver's phone, then reads the expected
        // code from the server.
        UserLoginAct login = Robolectric.buildActivity(UserLoginAct.class).setup().get();
        type(login, R.id.login_country, "+971");
        type(login, R.id.login_phone, d.phone);
        login.findViewById(R.id.login_btn).performClick();
        OtpVerificationActivity otp = Robolectric.buildActivity(OtpVerificationActivity.class,
                started(login, OtpVerificationActivity.class)).setup().get();
        // The code screen must not show the code it expects.
        assertFalse(text(otp, R.id.otp_number).contains(server.state().otpFor(d.phone)));
        typeCode(otp, server.state().otpFor(d.phone));
        return otp;
    }

    @Test
    public void loginByCodeSavesTheDriverAndOffersTheCarChoice() {
        DispatchState.Driver d = server.state().addDriver("Karim Adel", "971", "555123003");
        OtpVerificationActivity otp = logIn(d);
        Intent cars = started(otp, CarSelectionActivity.class);
        assertEquals(d.id, cars.getStringExtra("driverId"));
        assertEquals("Karim Adel", SessionSave.getSession("Name", app));
        assertEquals(d.userKey, SessionSave.getSession("userAuth", app));
        // A first login is sent without force_login.
        assertFalse(last(server.state().calls("driver_login_new")).get("force_login").getAsBoolean());
    }

    @Test
    public void loginOnASecondDeviceAsksAndThenForcesTheLogin() {
        DispatchState.Driver d = server.state().addDriver("Huda Faris", "971", "555123004");
        // With a device id stored for the driver, the login must ask first; confirming the dialog
        // repeats it with force_login true.
        d.deviceId = "the-drivers-other-phone";
        OtpVerificationActivity otp = logIn(d);
        waitFor(() -> dialogMessage().contains("another device"));
        dialog().findViewById(R.id.button_success).performClick();
        assertEquals(d.id, started(otp, CarSelectionActivity.class).getStringExtra("driverId"));
        List<JsonObject> calls = server.state().calls("driver_login_new");
        assertTrue(calls.get(calls.size() - 1).get("force_login").getAsBoolean());
        // The call before the last is the first attempt, sent without force.
        assertFalse(calls.get(calls.size() - 2).get("force_login").getAsBoolean());
    }

    @Test
    public void choosingACarAssignsItAndGoesHomeWithLocationTracking() {
        DispatchState.Driver d = server.state().addDriver("Sami Tariq", "971", "555123005");
        // Taxi 12 is freed before the test and again at its end, so other tests find it without a
        // driver.
        server.state().taxis.get("12").driverId = null;
        ActivityController<CarSelectionActivity> screen = Robolectric.buildActivity(CarSelectionActivity.class,
                new Intent(app, CarSelectionActivity.class).putExtra("driverId", d.id)).setup();
        CarSelectionActivity cars = screen.get();
        ListView list = cars.findViewById(R.id.listcarselection);
        // More than one car must be listed so the search below visibly narrows the list.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 1);
        int all = list.getAdapter().getCount();
        EditText search = cars.findViewById(R.id.searchcaredt);
        search.setText("suv");
        // "suv" leaves one car, the SUV that row 0 shows below.
        assertEquals(1, list.getAdapter().getCount());
        // The screen turned off and on while a search is typed: clearing it still brings back every car.
        screen.pause().resume();
        search.setText("");
        // Clearing the search after the pause and resume must bring back the full count taken
        // before.
        assertEquals(all, list.getAdapter().getCount());
        search.setText("suv");
        assertEquals(1, list.getAdapter().getCount());
        // The row is built from the adapter directly so its radio button can be clicked without a
        // laid-out list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("SUV-DXB 5678", text(row, R.id.carname));
        row.findViewById(R.id.radiocheck).performClick();
        // Confirming the dialog that follows the choice assigns the car and opens home.
        dialog().findViewById(R.id.button_success).performClick();

        started(cars, MyStatus.class);
        assertEquals(d.id, server.state().taxis.get("12").driverId);
        assertEquals("12", SessionSave.getSession("taxi_id", app));
        assertEquals(d.id, SessionSave.getSession("Id", app));
        // Going home starts the LocationUpdate service.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LocationUpdate.class.getName(), service.getComponent().getClassName());
        assertTrue(cars.isFinishing());
        server.state().taxis.get("12").driverId = null;
    }

    @Test
    public void turningThePhoneWithASearchTypedKeepsTheCarChoiceOpen() {
        DispatchState.Driver d = server.state().addDriver("Nadia Omar", "971", "555123006");
        ActivityController<CarSelectionActivity> screen = Robolectric.buildActivity(CarSelectionActivity.class,
                new Intent(app, CarSelectionActivity.class).putExtra("driverId", d.id)).setup();
        ((EditText) screen.get().findViewById(R.id.searchcaredt)).setText("suv");
        // Recreating the activity must keep the search text typed before it.
        screen.recreate();
        ListView list = screen.get().findViewById(R.id.listcarselection);
        // The list is read from the new instance that recreate made, and waited for there.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
        assertEquals("suv", text(screen.get(), R.id.searchcaredt));
    }
}
