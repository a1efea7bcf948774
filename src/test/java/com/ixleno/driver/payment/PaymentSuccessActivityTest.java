/*
 * Tests the trip completion summary and the card payments it leads to. Before each test a trip is
 * assigned to driver 101 and its id is saved as the session's trip. completeTrip builds the
 * summary from the extras a finished trip passes, cardHandOff confirms the summary's card menu and
 * returns the card page it starts, and payAtGateway drives the gateway page to the screen that
 * page opens next. The tests check what the server recorded through payments, mails and calls,
 * each filtered to this trip. They then feed the card page's result back to the summary with
 * receiveResult and check how the summary changes.
 */
package com.ixleno.driver.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixleno.driver.AppTest;
import com.ixleno.driver.FailedTransationActivity;
import com.ixleno.driver.MyStatus;
import com.ixleno.driver.PayuncardAct;
import com.ixleno.driver.R;
import com.ixleno.driver.StreetPickupSuccessTransationActivity;
import com.ixleno.driver.SuccessTransationActivity;
import com.ixleno.driver.data.apiData.ApiRequestData;
import com.ixleno.driver.service.CoreClient;
import com.ixleno.driver.service.ServiceGenerator;
import com.ixleno.driver.utils.SessionSave;
import com.ixleno.stub.DispatchState;
import com.telr.mobile.sdk.activity.WebviewActivity;
import com.telr.mobile.sdk.entity.response.status.Auth;
import com.telr.mobile.sdk.entity.response.status.StatusResponse;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Jobs 11 and 12: the trip completion summary, the card entered by hand and the Telr gateway's answers. */
public class PaymentSuccessActivityTest extends AppTest {
    /**
     * Set before each test and read by every helper for session and resource access.
     */
    private Context ctx;
    /**
     * The trip assigned before each test; payments, mails and calls are filtered by its id.
     */
    private DispatchState.Trip trip;

    @Before
    public void startedTrip() {
        ctx = RuntimeEnvironment.getApplication();
        trip = server.state().assignTrip("101", "2");
        SessionSave.saveSession("Id", "101", ctx);
        SessionSave.saveSession("trip_id", String.valueOf(trip.id), ctx);
        SessionSave.saveSession("Lang", "en", ctx);
        SessionSave.saveSession("site_currency", "AED", ctx);
        // Gateway mode "2" makes the card menu open the hand-entry form; the gateway tests switch
        // it to "1" before building the summary.
        SessionSave.saveSession("payment_gateway_mode", "2", ctx);
    }

    /** The end of a trip as its screen hands it over: drop point, distance and waiting time; the summary shows. */
    private PaymentSuccessActivity completeTrip() {
        // All extras are passed as strings, including the distance and the waiting hours.
        Intent intent = new Intent(ctx, PaymentSuccessActivity.class).putExtra("lat", "25.2048").putExtra("lon", "55.2708")
                .putExtra("distance", "8").putExtra("waitingHr", "0.1").putExtra("drop_location", "Dubai Creek");
        PaymentSuccessActivity a = Robolectric.buildActivity(PaymentSuccessActivity.class, intent).setup().get();
        // The back-home button becoming visible is taken as the sign that the summary has loaded.
        waitFor(() -> a.findViewById(R.id.btnBackHome).getVisibility() == View.VISIBLE);
        return a;
    }

    private static void tap(Dialog d, int id) {
        // The id is looked up within the dialog's own views.
        d.findViewById(id).performClick();
    }

    private List<DispatchState.Payment> payments(String kind) {
        List<DispatchState.Payment> l = new ArrayList<>();
        // Keeps this trip's payments whose kind matches the request that recorded them, such as
        // "tripfare_update".
        for (DispatchState.Payment p : server.state().payments()) if (p.tripId == trip.id && p.kind.equals(kind)) l.add(p);
        return l;
    }

    private DispatchState.Mail mail(String kind) {
        // Returns the first mail of that kind for this trip, or null while none exists yet, which
        // lets waitFor poll on it.
        for (DispatchState.Mail m : server.state().mails()) if (m.tripId == trip.id && m.kind.equals(kind)) return m;
        return null;
    }

    /** The cash summary's card menu, confirmed: the card page (form or gateway) the summary starts for result 168. */
    private ShadowActivity.IntentForResult cardHandOff(PaymentSuccessActivity a) {
        // The menu opens a confirmation dialog, and its success button starts the card page for a
        // result.
        a.findViewById(R.id.ivMenu).performClick();
        tap(ShadowDialog.getLatestDialog(), R.id.button_success);
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(168, next.requestCode);
        return next;
    }

    private static List<NumberPicker> pickers(Dialog d) {
        List<NumberPicker> l = new ArrayList<>();
        // Walks the dialog's views depth first, so the pickers come back in layout order; the
        // expiry test takes index 1 as the year.
        collect(d.getWindow().getDecorView(), l);
        return l;
    }

    private static void collect(View v, List<NumberPicker> l) {
        if (v instanceof NumberPicker) l.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), l);
    }

    /**
     * Opens the screen the gateway opened, the driver leaves it and comes back before the server answers; returns it
     * once it has finished with none of its dialogs left up.
     */
    private static <T extends Activity> T leftAndReopened(Class<T> screen, Intent next) {
        // Dialogs shown before this screen are skipped when checking that none is left showing.
        int before = ShadowDialog.getShownDialogs().size();
        ActivityController<T> c = Robolectric.buildActivity(screen, next).setup();
        // Pausing, stopping and restarting the screen after setup mimics the driver leaving it and
        // coming back before the answer arrives.
        c.pause().stop().restart().start().resume();
        // Done only when the screen is finishing and none of the dialogs it showed is still up.
        waitFor(() -> c.get().isFinishing() && ShadowDialog.getShownDialogs().stream().skip(before).noneMatch(Dialog::isShowing));
        return c.get();
    }

    private int calls(String type) {
        int n = 0;
        // Counts this trip's calls of the given type by comparing trip_id as a string.
        for (JsonObject c : server.state().calls(type)) if (c.get("trip_id").getAsString().equals(String.valueOf(trip.id))) n++;
        return n;
    }

    /** Pays through the Telr page the summary opens (gateway mode "1") and returns the screen the page opened. */
    private Intent payAtGateway(ShadowActivity.IntentForResult handOff) {
        assertEquals(WebviewActivity.class.getName(), handOff.intent.getComponent().getClassName());
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, handOff.intent).setup().get();
        // Pressing the page's button1 ends the payment; the screen opened next depends on the
        // answer set in WebviewActivity.paidAnswer.
        page.findViewById(android.R.id.button1).performClick();
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void completedTripShowsTheCashSummaryAndMailsThePayment() {
        PaymentSuccessActivity a = completeTrip();

        // Completing the trip records exactly one fare update, with pay mode "1".
        List<DispatchState.Payment> fare = payments("tripfare_update");
        assertEquals(1, fare.size());
        assertEquals("1", fare.get(0).payModId);
        String total = trip.fare.get("total_fare").getAsString();
        assertEquals("AED " + total, text(a, R.id.tvTotalAmount));
        // The collect line is built from the same string resource, with the currency and the total
        // fare.
        assertEquals(a.getString(R.string.collect_cash_customer, "AED", total), text(a, R.id.tvCollectCashFromCustomer));
        assertTrue(text(a, R.id.tvTripId).endsWith(String.valueOf(trip.id)));
        assertEquals(View.GONE, a.findViewById(R.id.viewOverlay).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivMenu).getVisibility());
        // Once loaded, the summary has cleared the trip id from the session.
        assertEquals("", SessionSave.getSession("trip_id", ctx));

        a.findViewById(R.id.btnBackHome).performClick();
        // the mail's answer replaces the loader with an alert that has an OK button
        waitFor(() -> mail("payment") != null && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.button_success) != null);
        // The payment mail is addressed to the trip's passenger.
        assertEquals(trip.passengerEmail, mail("payment").to);
        tap(ShadowDialog.getLatestDialog(), R.id.button_success);
        assertEquals(MyStatus.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Confirming the alert opens the home screen and finishes the summary.
        assertTrue(a.isFinishing());
    }

    @Test
    public void cardFareUpdateRefusedIsSentOnceMoreAsCash() {
        // With payment setting "2", the first fare update is sent with pay mode "2", and a second
        // one follows with pay mode "1".
        trip.paymentSetting = "2";
        PaymentSuccessActivity a = completeTrip();

        List<JsonObject> sent = new ArrayList<>();
        for (JsonObject c : server.state().calls("tripfare_update"))
            if (c.get("trip_id").getAsString().equals(String.valueOf(trip.id))) sent.add(c);
        assertEquals(2, sent.size());
        assertEquals("2", sent.get(0).get("pay_mod_id").getAsString());
        assertEquals("1", sent.get(1).get("pay_mod_id").getAsString());
        // The repeated request leaves out trans_mode, and only it is recorded as the trip's
        // payment.
        assertFalse(sent.get(1).has("trans_mode"));
        assertEquals("1", payments("tripfare_update").get(0).payModId);
        assertEquals(View.VISIBLE, a.findViewById(R.id.collectCashLayout).getVisibility());
    }

    @Test
    public void cardEnteredByHandIsCheckedThenRecorded() {
        PaymentSuccessActivity summary = completeTrip();
        ShadowActivity.IntentForResult handOff = cardHandOff(summary);
        assertEquals(PayuncardAct.class.getName(), handOff.intent.getComponent().getClassName());
        PayuncardAct card = Robolectric.buildActivity(PayuncardAct.class, handOff.intent).setup().get();

        EditText number = card.findViewById(R.id.cardEdt);
        // A number that is too short is refused with a dialog before any request is sent.
        number.setText("4111 1111");
        card.findViewById(R.id.doneBtn).performClick();
        assertEquals(card.getString(R.string.ent_chk_ccard), text(ShadowDialog.getLatestDialog(), R.id.message_text));
        // Dismissed so that the next latest dialog is the expiry picker.
        ShadowDialog.getLatestDialog().dismiss();

        number.setText("4111 1111 1111 1234");
        card.findViewById(R.id.expireEdt).performClick();
        // The expiry dialog is shown through posted work, so the looper is idled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog expiry = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker year = pickers(expiry).get(1);
        // A year two years ahead keeps the expiry in the future.
        year.setValue(Calendar.getInstance().get(Calendar.YEAR) + 2);
        expiry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(text(card, R.id.expireEdt).isEmpty());
        ((EditText) card.findViewById(R.id.cvvEdt)).setText("123");
        // Nothing is recorded before done is pressed with a complete form.
        assertTrue(payments("update_new_card_payment").isEmpty());
        card.findViewById(R.id.doneBtn).performClick();

        // The card page finishes only after the server has answered.
        waitFor(card::isFinishing);
        DispatchState.Payment paid = payments("update_new_card_payment").get(0);
        // The recorded card keeps the last four digits of the typed number, with pay mode "3".
        assertEquals("1234", paid.cardLast4);
        assertEquals("3", paid.payModId);
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());

        // The card page was built on its own, so its result is handed to the summary by hand.
        shadowOf(summary).receiveResult(handOff.intent, Activity.RESULT_OK, null);
        assertEquals(summary.getString(R.string.payment_done_by_card), text(summary, R.id.tvCardWalletPaymentStatus));
        assertEquals(View.GONE, summary.findViewById(R.id.collectCashLayout).getVisibility());
    }

    @Test
    public void gatewayDeclineOpensTheFailedScreenAndRecordsNoCardPayment() {
        SessionSave.saveSession("payment_gateway_mode", "1", ctx);
        PaymentSuccessActivity summary = completeTrip();
        ShadowActivity.IntentForResult handOff = cardHandOff(summary);
        Intent next = payAtGateway(handOff);

        assertEquals(FailedTransationActivity.class.getName(), next.getComponent().getClassName());
        FailedTransationActivity failed = Robolectric.buildActivity(FailedTransationActivity.class, next).setup().get();
        assertEquals(failed.getString(R.string.payment_failed), text(failed, R.id.text_payment_result));
        // Runs any posted work first, so a late payment request would show up before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(payments("update_new_card_payment").isEmpty());

        // A cancelled result leaves the cash layout showing and the card status unset.
        shadowOf(summary).receiveResult(handOff.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, summary.findViewById(R.id.collectCashLayout).getVisibility());
        assertFalse(text(summary, R.id.tvCardWalletPaymentStatus).equals(summary.getString(R.string.payment_done_by_card)));
    }

    @Test
    public void paidGatewayAnswerIsRecordedByTheServer() {
        SessionSave.saveSession("payment_gateway_mode", "1", ctx);
        PaymentSuccessActivity summary = completeTrip();
        ShadowActivity.IntentForResult handOff = cardHandOff(summary);
        // Set before the page is built; the answer carries the card ending 4242 and the reference
        // "TR-" plus the trip id.
        WebviewActivity.paidAnswer = new StatusResponse(
                new Auth("A", "000", "Authorised", "X", "1", "VISA", "4242", "Y", "TR-" + trip.id));
        Intent next = payAtGateway(handOff);

        assertEquals(SuccessTransationActivity.class.getName(), next.getComponent().getClassName());
        SuccessTransationActivity success = leftAndReopened(SuccessTransationActivity.class, next);
        // Leaving and returning before the answer still sends the update only once.
        assertEquals(1, calls("update_new_card_payment"));
        assertEquals(ctx.getString(R.string.payment_success) + " : TR-" + trip.id, text(success, R.id.text_payment_result));
        DispatchState.Payment paid = payments("update_new_card_payment").get(0);
        assertEquals("4242", paid.cardLast4);
        assertEquals("TR-" + trip.id, paid.transRef);

        shadowOf(summary).receiveResult(handOff.intent, Activity.RESULT_OK, null);
        assertEquals(summary.getString(R.string.payment_done_by_card), text(summary, R.id.tvCardWalletPaymentStatus));
        // The payment line combines the recorded amount with the last four digits from the answer.
        assertEquals("AED " + paid.amount + " paid by card ending 4242", text(summary, R.id.tvPaymentInfo));
    }

    @Test
    public void streetTripPaidAtGatewayIsRecordedAndItsReceiptShared() throws Exception {
        // Marks the trip as a street pickup, so the server's end-trip answer is for that kind of
        // trip.
        trip.street = true;
        ApiRequestData.EndStreetPickup end = new ApiRequestData.EndStreetPickup();
        end.trip_id = String.valueOf(trip.id);
        end.actual_distance = "6";
        end.waiting_hour = "0.05";
        end.drop_location = "Dubai Marina";
        // what the kiosk trip screen hands over when its trip ends: the end-trip answer as JSON
        String ended = new Gson().toJson(new ServiceGenerator(ctx).createService(CoreClient.class)
                .endStreetTrip("", end, "en", ServiceGenerator.DYNAMIC_AUTH_KEY).execute().body());
        Intent intent = new Intent(ctx, PaymentSuccessActivity.class).putExtra("from", "direct")
                .putExtra("from_split", true).putExtra("message", ended);
        PaymentSuccessActivity summary = Robolectric.buildActivity(PaymentSuccessActivity.class, intent).setup().get();
        waitFor(() -> summary.findViewById(R.id.btnBackHome).getVisibility() == View.VISIBLE);
        // A street trip's summary records its fare through completeStreetPickUpdate, with pay mode
        // "1".
        assertEquals("1", payments("completeStreetPickUpdate").get(0).payModId);

        summary.findViewById(R.id.ivShareReceipt).performClick();
        // Confirming the share dialog sends the receipt by mail to the passenger.
        tap(ShadowDialog.getLatestDialog(), R.id.button_success);
        waitFor(() -> mail("receipt") != null);
        assertEquals(trip.passengerEmail, mail("receipt").to);

        WebviewActivity.paidAnswer = new StatusResponse(
                new Auth("A", "000", "Authorised", "X", "1", "MC", "5454", "Y", "ST-" + trip.id));
        Intent next = payAtGateway(cardHandOff(summary));
        assertEquals(StreetPickupSuccessTransationActivity.class.getName(), next.getComponent().getClassName());
        StreetPickupSuccessTransationActivity success = leftAndReopened(StreetPickupSuccessTransationActivity.class, next);
        // As with a booked trip, leaving and returning sends the street card update only once.
        assertEquals(1, calls("updateStreetNewCardPayment"));
        assertEquals(ctx.getString(R.string.payment_success) + " : ST-" + trip.id, text(success, R.id.text_payment_result));
        DispatchState.Payment paid = payments("updateStreetNewCardPayment").get(0);
        assertEquals("5454", paid.cardLast4);
        assertEquals("ST-" + trip.id, paid.transRef);
        // The success screen saves 1 under this session key; 0 is the default when the key is
        // missing.
        assertEquals(1, SessionSave.getSession("update_new_card_payment_ui", ctx, 0));
    }
}
