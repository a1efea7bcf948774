/*
 * Opens the trip history screen through an ActivityController for a given driver and drives its
 * three lists, the past list's paging, a trip's detail fragment and its card payment against
 * seeded and added server trips. Rows are obtained by binding a view holder with the list's own
 * adapter, not by laying out the RecyclerView. The @After hook pauses, stops and destroys the
 * controller so no screen outlives its test. Past-list paging is checked by scrolling far down and
 * counting the callData requests of type 2 the server recorded. Several tests use the seeded trip
 * 1001 of driver 101 through openSeededTrip.
 */
package com.ixleno.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixleno.driver.adapter.PastBookingAdapter;
import com.ixleno.driver.adapter.UpcomingAdapter;
import com.ixleno.driver.data.CommonData;
import com.ixleno.driver.fragments.TripDetailNewFrag;
import com.ixleno.driver.utils.SessionSave;
import com.ixleno.stub.DispatchState;
import com.telr.mobile.sdk.activity.WebviewActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Trip history (job 14): the three lists, the past list's paging, a trip's detail, its receipt and card payment. */
public class TripHistoryTest extends AppTest {
    private ActivityController<TripHistoryAct> controller;

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * mPastBooking is static and picks the list the screen starts on, so it must be set before
     * setup runs.
     */
    private TripHistoryAct open(String driverId, boolean past) {
        Context app = RuntimeEnvironment.getApplication();
        SessionSave.saveSession("Id", driverId, app);
        // The trailing space in site_currency yields the AED prefix expected in the detail total.
        SessionSave.saveSession("site_currency", "AED ", app);
        CommonData.mPastBooking = past;
        controller = Robolectric.buildActivity(TripHistoryAct.class).setup();
        return controller.get();
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.history_recyclerView);
    }

    /** The row at this position, bound by the list's own adapter. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView rv, int position) {
        // The cast lets createViewHolder and bindViewHolder be called on an adapter whose holder
        // type is not known here. View type 0 is used for every row.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Counts only callData bodies for this driver with request_type 2; a body lacking either key
     * is skipped.
     */
    private long pastCalls(String driverId) {
        return server.state().calls("callData").stream()
                .filter(b -> b.has("id") && b.has("request_type") && b.get("id").getAsString().equals(driverId) && b.get("request_type").getAsString().equals("2")).count();
    }

    /** Opens trip 1001 (seeded: street kiosk trip, paid in cash) from the past list of driver 101. */
    private TripDetailNewFrag openSeededTrip(TripHistoryAct act) {
        RecyclerView rv = list(act);
        waitFor(() -> rv.getAdapter() instanceof PastBookingAdapter);
        View trip = null;
        // Stops at the first row whose id ends with a space and 1001, so a trip 11001 would not
        // match.
        for (int i = 0; i < rv.getAdapter().getItemCount() && trip == null; i++) {
            View r = row(rv, i);
            if (text(r, R.id.past_trip_id).endsWith(" 1001")) trip = r;
        }
        assertNotNull("trip 1001 listed", trip);
        trip.performClick();
        // The detail counts as open only once its view shows id 1001, since the fragment can exist
        // before its reply fills it.
        waitFor(() -> detailOf(act) != null && detailOf(act).getView() != null
                && text(detailOf(act).getView(), R.id.details_trip_id).endsWith(": 1001"));
        return detailOf(act);
    }

    private static TripDetailNewFrag detailOf(TripHistoryAct act) {
        Fragment f = act.getSupportFragmentManager().findFragmentById(R.id.mainFrag);
        // Null when the main container holds no fragment or a different one, which is how a closed
        // detail is detected.
        return f instanceof TripDetailNewFrag ? (TripDetailNewFrag) f : null;
    }

    /**
     * Fails the test when no dialog has been shown or when its message text differs. It returns
     * the dialog so a button can be clicked.
     */
    private static Dialog dialogSaying(String message) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertEquals(message, ((TextView) d.findViewById(R.id.message_text)).getText().toString());
        return d;
    }

    @Test
    public void listsComeFromTheServersTripsAndThePastListPagesOnce() {
        DispatchState st = server.state();
        DispatchState.Driver d = st.addDriver("Rami Haddad", "971", "509990012");
        // Each of the 14 trips is moved a further hour back, from 1 to 14 hours, so their pickup
        // times all differ.
        for (int i = 0; i < 14; i++) st.assignTrip(d.id, "1").pickupTime -= (i + 1) * 3600_000L;
        DispatchState.Trip upcoming = st.assignTrip(d.id, "9");
        DispatchState.Trip scheduled = st.assignTrip(d.id, "9");
        scheduled.bookby = "2";

        TripHistoryAct act = open(d.id, true);
        RecyclerView rv = list(act);
        // The first page shows 10 rows; one far scroll brings in the remaining 4.
        waitFor(() -> rv.getAdapter() instanceof PastBookingAdapter && rv.getAdapter().getItemCount() == 10);
        rv.scrollBy(0, 100_000);
        waitFor(() -> rv.getAdapter().getItemCount() == 14);
        // 14 trips came back for a limit of 20: the end of the list asks for no further page
        rv.scrollBy(0, 100_000);
        // Idling lets any request from the second scroll reach the server before counting; exactly
        // two page requests must have been made.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pastCalls(d.id));

        act.findViewById(R.id.txt_up_coming).performClick();
        waitFor(() -> rv.getAdapter() instanceof UpcomingAdapter);
        assertEquals(1, rv.getAdapter().getItemCount());
        // Of the two status-9 trips, the upcoming list holds only the one without bookby 2.
        assertEquals("Trip id : " + upcoming.id, text(row(rv, 0), R.id.trip_driver_name));

        act.findViewById(R.id.schedule_booking).performClick();
        waitFor(() -> rv.getAdapter() instanceof UpcomingAdapter);
        // The schedule list holds only the bookby 2 trip.
        assertEquals(1, rv.getAdapter().getItemCount());
        View trip = row(rv, 0);
        assertEquals("Trip id : " + scheduled.id, text(trip, R.id.trip_driver_name));
        // a scheduled trip booked ahead is checked with trip_schedule, then tracked in the ongoing screen
        trip.findViewById(R.id.trip_track).performClick();
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        assertEquals(OngoingAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // The tracked trip's id is stored under shedule_trip_id, and the shedule_booking flag is
        // set.
        assertEquals(String.valueOf(scheduled.id), SessionSave.getSession("shedule_trip_id", act));
        assertTrue(CommonData.shedule_booking);
    }

    @Test
    public void thePastTabTappedAgainPagesFromItsFirstPage() {
        DispatchState st = server.state();
        DispatchState.Driver d = st.addDriver("Nadia Karim", "971", "509990013");
        // 25 trips fill pages of 10, 10 and 5.
        for (int i = 0; i < 25; i++) st.assignTrip(d.id, "1").pickupTime -= (i + 1) * 3600_000L;
        TripHistoryAct act = open(d.id, true);
        RecyclerView rv = list(act);
        waitFor(() -> rv.getAdapter() instanceof PastBookingAdapter && rv.getAdapter().getItemCount() == 10);
        rv.scrollBy(0, 100_000);
        waitFor(() -> rv.getAdapter().getItemCount() == 20);
        rv.scrollBy(0, 100_000);
        waitFor(() -> rv.getAdapter().getItemCount() == 25);

        // Tapping the past tab again restarts paging: the list drops back to 10 rows, and the next
        // scroll brings it to 20.
        act.findViewById(R.id.txt_past_booking).performClick();
        waitFor(() -> rv.getAdapter() instanceof PastBookingAdapter && rv.getAdapter().getItemCount() == 10);
        rv.scrollBy(0, 100_000);
        waitFor(() -> rv.getAdapter().getItemCount() == 20);
    }

    @Test
    public void repliesArrivingAfterTheDetailIsClosedAreDropped() {
        TripHistoryAct act = open("101", true);
        // the receipt is mailed after the detail is closed
        View v = openSeededTrip(act).getView();
        // The mail count is taken before the share, so the wait can see the new mail.
        int mails = server.state().mails().size();
        v.findViewById(R.id.ivShareReceipt).performClick();
        dialogSaying(act.getString(R.string.share_receipt_with_passenger)).findViewById(R.id.button_success).performClick();
        // Back is pressed right after confirming, so the server's reply can arrive after the
        // detail is closed.
        act.onBackPressed();
        waitFor(() -> server.state().mails().size() > mails && v.findViewById(R.id.loading).getVisibility() == View.GONE);

        // a detail's request fails after it is closed
        RecyclerView rv = list(act);
        // With the server withheld, the detail's request fails. The loading view is captured
        // before back, so it can still be checked after the detail is gone.
        withoutServer(() -> {
            row(rv, 0).performClick();
            // Runs the click's fragment transaction at once, so the new detail's view exists
            // before back is pressed.
            act.getSupportFragmentManager().executePendingTransactions();
            View loading = detailOf(act).getView().findViewById(R.id.loading);
            act.onBackPressed();
            waitFor(() -> loading.getVisibility() == View.GONE);
        });
        // Neither late reply reopened a detail.
        assertEquals(null, detailOf(act));
    }

    @Test
    public void detailOpensFromThePastListAndItsReceiptIsExportedAndShared() {
        TripHistoryAct act = open("101", true);
        TripDetailNewFrag detail = openSeededTrip(act);
        View v = detail.getView();
        DispatchState.Trip trip = server.state().trip("1001");
        String total = trip.fare.get("total_fare").getAsString();
        // The total is shown as a parsed double, so a total_fare of 40.00 would show as AED 40.0.
        assertEquals("AED " + Double.parseDouble(total), text(v, R.id.total));
        assertEquals("Sara Ali", text(v, R.id.user));
        assertEquals(View.GONE, v.findViewById(R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.ivExport).getVisibility());

        // export: the host shares the receipt's address
        act.findViewById(R.id.ivExport).performClick();
        // Export opens a chooser whose wrapped SEND intent carries the receipt address under the
        // server's origin.
        Intent chooser = shadowOf(act).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(server.origin() + "/pages/receipt/1001", send.getStringExtra(Intent.EXTRA_TEXT));

        // share with the passenger: the server mails the receipt and its answer is shown
        int mails = server.state().mails().size();
        v.findViewById(R.id.ivShareReceipt).performClick();
        dialogSaying(act.getString(R.string.share_receipt_with_passenger)).findViewById(R.id.button_success).performClick();
        // Waits until the server has recorded a mail and a dialog with a message text is showing.
        waitFor(() -> server.state().mails().size() > mails && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.message_text) != null);
        // The new mail sits at the index equal to the earlier count.
        assertEquals("receipt", server.state().mails().get(mails).kind);
        dialogSaying("Receipt sent to sara.ali@example.com");

        // back closes the detail over the list
        act.onBackPressed();
        assertEquals(null, detailOf(act));
        assertEquals(View.GONE, act.findViewById(R.id.ivExport).getVisibility());
        assertTrue(list(act).getAdapter() instanceof PastBookingAdapter);
    }

    @Test
    public void cardPaymentOfACashTripReadsOnlyItsOwnResult() {
        Context app = RuntimeEnvironment.getApplication();
        // an earlier payment's success is still stored
        SessionSave.saveSession("update_new_card_payment_ui", 1, app);
        SessionSave.saveSession("update_new_card_payment_info", "Paid", app);
        TripHistoryAct act = open("101", true);
        View v = openSeededTrip(act).getView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.ivInfoMenu).getVisibility());

        v.findViewById(R.id.ivInfoMenu).performClick();
        dialogSaying(act.getString(R.string.cash_trip_completion_alert_message)).findViewById(R.id.button_success).performClick();
        Intent pay = shadowOf(act).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), pay.getComponent().getClassName());
        // The gateway is given the class to open on success, and the stored complete_trip_msg
        // names trip 1001.
        assertEquals("com.ixleno.driver.StreetPickupSuccessTransationActivity", pay.getStringExtra("successClass"));
        JsonObject stored = com.google.gson.JsonParser.parseString(SessionSave.getSession("complete_trip_msg", app)).getAsJsonObject();
        assertEquals("1001", stored.getAsJsonObject("detail").get("trip_id").getAsString());

        // the gateway closes without recording a payment: a failure, not the earlier success
        int detailCalls = server.state().calls("getTripDetail").size();
        // A cancelled result with no data is delivered to the history screen, and the looper is
        // idled so the screen handles it.
        shadowOf(act).receiveResult(pay, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        dialogSaying("Payment failed! Kindly try again.");
        assertEquals(detailCalls, server.state().calls("getTripDetail").size());
    }
}
