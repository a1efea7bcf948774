/*
 * Drives the driver's earnings screen under Robolectric, reached each time from the home screen's
 * earnings entry, and checks what it shows against the trips and drivers held in the server's
 * state. The helpers fit together as follows. session seeds a logged-in driver. open clicks a
 * view, checks which activity the click started and builds that activity through setup. ran drains
 * a queue of recorded service intents, saying whether the location service was among them. The
 * four tests cover the weekly bar chart and today's totals, turning the shift on and off and
 * reading that shift's report, the cases where the shift is left unchanged, and choosing a
 * settlement date range.
 */
package com.ixleno.driver.earningchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.ixleno.driver.AppTest;
import com.ixleno.driver.MyStatus;
import com.ixleno.driver.R;
import com.ixleno.driver.TripHistoryAct;
import com.ixleno.driver.data.CommonData;
import com.ixleno.driver.earningchart.settlementHistory.SettlementHistoryActivity;
import com.ixleno.driver.earningchart.settlementRequest.SettlementRequestActivity;
import com.ixleno.driver.service.LocationUpdate;
import com.ixleno.driver.shiftReport.ShiftReportActivity;
import com.ixleno.driver.utils.SessionSave;
import com.ixleno.stub.DispatchState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.function.Supplier;

/** Jobs 15 to 17 (earnings by week, settlements, shift report) and the shift toggle of job 8, from the home's entries. */
public class EarningsTest extends AppTest {
    /**
     * The Robolectric application, used as the context for every session read and write, for
     * colour lookups and for the shadow that records started and stopped services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Seeds a driver session: the driver id the screens send, a currency prefix with a trailing
     * space so amounts read as "AED 12.00", and the shift saved as OUT so the shift button starts
     * as "Offline".
     */
    private void session(String driverId) {
        SessionSave.saveSession("Id", driverId, app);
        SessionSave.saveSession("site_currency", "AED ", app);
        SessionSave.saveSession("shift_status", "OUT", app);
    }

    /** Clicks a view and returns the activity it opened, created and resumed. */
    private <T extends Activity> T open(Activity from, int id, Class<T> type) {
        // The view is looked up on the screen that was passed in, so id must belong to that
        // screen's layout.
        from.findViewById(id).performClick();
        // getNextStartedActivity pops the oldest start not yet read, so an earlier unread start
        // would be returned here and fail the class check below.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup() runs create, start and resume on a controller built with the recorded intent, so
        // the screen gets the same extras and has already made its first requests.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Whether the location service is among the services started (or stopped) since the last look. */
    private static boolean ran(Supplier<Intent> next) {
        boolean found = false;
        // The supplier is a queue-popping call such as getNextStartedService; the loop stops only
        // at null, so one call to ran always empties that queue, which is how the shift test
        // clears it before each click.
        for (Intent i = next.get(); i != null; i = next.get()) {
            // The flag is OR-ed rather than returned at the first match, so the queue is fully
            // drained even after the location service is found.
            found |= i.getComponent().getClassName().equals(LocationUpdate.class.getName());
        }
        return found;
    }

    private EarningsAct earningsFromHome() {
        // The home screen is built and resumed, and its earnings entry is followed with open.
        MyStatus home = Robolectric.buildActivity(MyStatus.class).setup().get();
        return open(home, R.id.home_earnings, EarningsAct.class);
    }

    @Test
    public void theStandInsTripsAreShownByWeekWithTodaysTotals() {
        session("101");
        EarningsAct earnings = earningsFromHome();
        LinearLayout weeks = earnings.findViewById(R.id.dates);
        // The week labels are filled only once the server's answer arrives, so the test polls
        // until all four are present before reading anything.
        waitFor(() -> weeks.getChildCount() == 4);
        assertEquals(View.VISIBLE, earnings.findViewById(R.id.earnings_layout).getVisibility());

        // What the stand-in holds for the driver: paid trips of the last three weeks, and today's.
        double paid = 0, today = 0;
        int todayTrips = 0;
        // Midnight today in the default time zone; a paid trip that ends at or after it counts
        // toward today's trips and amount.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // The trip map is iterated while holding the state object's lock.
        synchronized (server.state()) {
            for (DispatchState.Trip t : server.state().trips.values()) {
                // Skips trips of other drivers, trips without a payment, and trips that ended more
                // than 21 days before now (21 × 86,400,000 ms), so the sum covers a rolling
                // three-week window.
                if (!t.driverId.equals("101") || t.payment == null || t.endTime < System.currentTimeMillis() - 21 * 86_400_000L) continue;
                paid += Double.parseDouble(t.payment.amount);
                if (t.endTime >= midnight.getTimeInMillis()) {
                    today += Double.parseDouble(t.payment.amount);
                    todayTrips++;
                }
            }
        }
        // Guards against a match that proves nothing: with no paid trips every figure would be
        // zero and the checks below would still pass.
        assertTrue(paid > 0);
        assertEquals(todayTrips + " Trips", text(earnings, R.id.trips));
        // Locale.US fixes the decimal point and two places, so 45.5 is expected as "AED 45.50".
        assertEquals("AED " + String.format(Locale.US, "%.2f", today), text(earnings, R.id.amt));

        BarChart chart = earnings.findViewById(R.id.chart1);
        double shown = 0;
        // Visits the tabs from index 3 down to 0; after each click only the clicked tab has the
        // accept colour and the other three are gray.
        for (int w = 3; w >= 0; w--) {
            weeks.getChildAt(w).performClick();
            for (int i = 0; i < 4; i++) {
                int colour = ((TextView) weeks.getChildAt(i)).getCurrentTextColor();
                assertEquals(i == w ? app.getColor(R.color.button_accept) : Color.GRAY, colour);
            }
            // The chart's first data set holds the bars of the selected week.
            IBarDataSet days = ((BarData) chart.getData()).getDataSets().get(0);
            assertEquals(7, days.getEntryCount());
            double week = 0;
            Set<String> labels = new HashSet<>();
            for (int d = 0; d < 7; d++) {
                // Bars sit at x = 0 to 6 in day order; the delta of 0 demands an exact match.
                assertEquals(d, days.getEntryForIndex(d).getX(), 0);
                week += days.getEntryForIndex(d).getY();
                // Formats each of the seven x positions with the axis formatter; seven distinct
                // labels show that no two days share a label.
                labels.add(chart.getXAxis().getValueFormatter().getFormattedValue(d, chart.getXAxis()));
            }
            assertEquals(7, labels.size());
            // The week header must equal the sum of that week's bar heights, rounded to two
            // places.
            assertEquals("AED " + String.format(Locale.US, "%.2f", week), text(earnings, R.id.week_amt));
            shown += week;
        }
        // The four weeks' bars together must match the paid total of the last 21 days; the 0.05
        // tolerance absorbs rounding, since the bar heights are floats while paid is summed in
        // doubles.
        assertEquals(paid, shown, 0.05);
        // The left axis formatter puts a leading space before the currency, uses no space after
        // it, groups thousands with a comma and keeps one decimal, so 1234.5 becomes "
        // AED1,234.5".
        assertEquals(" AED1,234.5", chart.getAxisLeft().getValueFormatter().getFormattedValue(1234.5f, chart.getAxisLeft()));

        // The tabs: trip history opens on the past bookings; home opens the status screen.
        CommonData.mPastBooking = false;
        earnings.findViewById(R.id.triphistory_lay).performClick();
        assertEquals(TripHistoryAct.class.getName(), shadowOf(earnings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(CommonData.mPastBooking);
        earnings.findViewById(R.id.home_lay).performClick();
        assertEquals(MyStatus.class.getName(), shadowOf(earnings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theShiftToggledOnAndOffIsInTheShiftReport() {
        // Creates a fresh driver with a taxi id, so the shift report later has a car to show for
        // the row.
        DispatchState.Driver driver = server.state().addDriver("Yusuf Omar", "971", "507770013");
        driver.taxiId = "11";
        session(driver.id);
        // The company id is saved empty so that the companyID sent by the report request can be
        // checked afterwards.
        SessionSave.saveSession(CommonData.COMPANY_ID, "", app);
        // Points the app's device-update URL at the server's own origin, so requests sent to that
        // URL reach it.
        SessionSave.saveSession(CommonData.UPDATE_DEVICE_INFO_DYNAMIC_URL, server.origin() + "/tracking/updateHistory", app);

        EarningsAct earnings = earningsFromHome();
        TextView shift = earnings.findViewById(R.id.btn_shift);
        assertEquals("Offline", shift.getText().toString());
        // Drains the services started while the screens were being set up, so the next ran() sees
        // only what the click started.
        ran(shadowOf(app)::getNextStartedService);
        shift.performClick();
        // The session flips to IN only after the server answers, so the test polls until it
        // changes.
        waitFor(() -> SessionSave.getSession("shift_status", app).equals("IN"));
        assertEquals("Online", shift.getText().toString());
        // The server's record of the driver must agree with the session.
        assertEquals("IN", server.state().driver(driver.id).shift);
        // Going online must have started the location service.
        assertTrue(ran(shadowOf(app)::getNextStartedService));
        assertEquals("You are online", text(ShadowDialog.getLatestDialog(), R.id.message_text));

        // Empties the queue of stopped services before going offline, so the assertion after the
        // click sees only this stop.
        ran(shadowOf(app)::getNextStoppedService);
        shift.performClick();
        waitFor(() -> SessionSave.getSession("shift_status", app).equals("OUT"));
        assertEquals("Offline", shift.getText().toString());
        // Going offline must have stopped the location service.
        assertTrue(ran(shadowOf(app)::getNextStoppedService));

        // The report of that shift, with no company id in the session: sent as 0.
        ShiftReportActivity report = open(Robolectric.buildActivity(MyStatus.class).setup().get(), R.id.home_shiftreport, ShiftReportActivity.class);
        RecyclerView rows = report.findViewById(R.id.recyclerView);
        // The adapter is set only when the report's answer arrives.
        waitFor(() -> rows.getAdapter() != null);
        // Reads the companyID of the first recorded shiftCountByID request as an int.
        assertEquals(0, server.state().calls("/tracking/shiftCountByID").get(0).get("companyID").getAsInt());
        assertTrue(text(report, R.id.tvLastUpdatedLabel).startsWith("Last updated: "));
        // A single row, for the one shift just turned on and off.
        assertEquals(1, rows.getAdapter().getItemCount());
        // Robolectric does not lay out views by itself; measuring and laying the list out at 480 ×
        // 800 makes RecyclerView create and bind its first row, so getChildAt(0) is not null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        View row = rows.getChildAt(0);
        // Today's date in the same dd/MM/yyyy pattern that the row and the chart label are
        // expected to use.
        String day = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
        assertEquals("DXB 1234", ((TextView) row.findViewById(R.id.tvCarName)).getText().toString());
        // The shift was turned on and off within the test, so its length is under a minute and
        // shows as "0 h 00 min".
        assertEquals("0 h 00 min", ((TextView) row.findViewById(R.id.tvTime)).getText().toString());
        assertEquals(day, ((TextView) row.findViewById(R.id.tvDate)).getText().toString());
        BarChart chart = report.findViewById(R.id.mChart);
        // One bar, for the one shift.
        assertEquals(1, chart.getData().getDataSets().get(0).getEntryCount());
        assertEquals(day, chart.getXAxis().getValueFormatter().getFormattedValue(0, chart.getXAxis()));
        // The chart library widens one bar's x range to -1..1 and asks for labels there too.
        assertEquals("", chart.getXAxis().getValueFormatter().getFormattedValue(1, chart.getXAxis()));
    }

    @Test
    public void theShiftButtonKeepsTheSavedShiftWhenNoChangeIsMade() {
        DispatchState.Driver driver = server.state().addDriver("Hana Saleh", "971", "507770014");
        // The server already holds the driver as IN and has a trip assigned to them; the server
        // refuses to end the shift in that case.
        driver.shift = "IN";
        server.state().assignTrip(driver.id, "2");
        session(driver.id);
        // The session is saved as IN as well, so the button starts as "Online".
        SessionSave.saveSession("shift_status", "IN", app);
        EarningsAct earnings = earningsFromHome();
        TextView shift = earnings.findViewById(R.id.btn_shift);

        // The server refuses to end the shift during a trip.
        shift.performClick();
        // The test waits until the button is clickable again, which it uses as the sign that the
        // request has been answered.
        waitFor(shift::isClickable);
        assertEquals("Finish your trip before going offline", text(ShadowDialog.getLatestDialog(), R.id.message_text));
        assertEquals("Online", shift.getText().toString());

        // No server answers.
        withoutServer(() -> {
            // The click is made while no server answers; the label must stay "Online" afterwards.
            shift.performClick();
            waitFor(shift::isClickable);
        });
        assertEquals("Online", shift.getText().toString());

        // No network: nothing is sent.
        goOffline();
        shift.performClick();
        assertEquals("Online", shift.getText().toString());
        assertEquals("IN", SessionSave.getSession("shift_status", app));
        assertEquals("IN", server.state().driver(driver.id).shift);
    }

    @Test
    public void aSettlementDateRangeIsChosenFromTheHistorysRequestButton() {
        session("101");
        EarningsAct earnings = earningsFromHome();
        SettlementHistoryActivity history = open(earnings, R.id.btnSettlement, SettlementHistoryActivity.class);
        // No wait is needed: the history list already holds 25 rows for driver 101 when setup
        // returns.
        assertEquals(25, ((RecyclerView) history.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        SettlementRequestActivity request = open(history, R.id.btnRaiseRequest, SettlementRequestActivity.class);

        // The from-date is ten days before today.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -10);
        request.findViewById(R.id.fromDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's maximum is no later than now, so future days cannot be chosen.
        assertTrue(picker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        picker.updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted after OK is pressed, so the date field is updated before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // This formatter uses the default locale with the same pattern as the date fields.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        assertEquals(format.format(from.getTime()), text(request, R.id.fromDate));

        // The to-date picker starts at the from-date: no earlier day can be chosen.
        request.findViewById(R.id.toDate).performClick();
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Compares formatted days rather than milliseconds, since the picker's minimum may carry a
        // time of day.
        assertEquals(format.format(from.getTime()), format.format(new Date(picker.getDatePicker().getMinDate())));
        assertTrue(picker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        // Works on a clone, so from keeps its value; to is from plus 3 days (seven days ago),
        // which stays below the picker's maximum.
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.DAY_OF_MONTH, 3);
        picker.updateDate(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(format.format(to.getTime()), text(request, R.id.toDate));
        // Choosing the to-date must leave the from-date as it was chosen.
        assertEquals(format.format(from.getTime()), text(request, R.id.fromDate));
    }
}
