/*
 * Robolectric tests of the kiosk queue screens against the stub dispatch server held by AppTest.
 * Each test starts with openQueues, which takes driver 101 out of every kiosk queue in the server
 * state, stores the session values the screen reads and waits until the list shows three kiosks.
 * The join test follows one path through two activities. It confirms a join on the first row,
 * checks the server's queue, the recorded queue_request call and the emits, opens the drivers list
 * from the started intent, and leaves from there. The search test narrows the same list and then
 * restores it.
 */
package com.ixleno.driver.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixleno.driver.AppTest;
import com.ixleno.driver.R;
import com.ixleno.driver.data.CommonData;
import com.ixleno.driver.utils.SessionSave;
import com.ixleno.stub.DispatchState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 18: the kiosk queues near the driver, joining one, the drivers in it, and leaving. */
public class QueueTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A logged-in driver whose last fix is at the Dubai Mall kiosk (kiosk 1), with the config's kiosk address. */
    private QueueActivity openQueues() {
        // Taking 101 out of every queue first keeps the tests independent of order: a join left
        // over from an earlier test would shift the others count and the position checks.
        for (DispatchState.Kiosk k : server.state().kiosks) k.queue.remove("101");
        SessionSave.saveSession("Id", "101", app);
        SessionSave.saveSession("Name", "Ahmed", app);
        SessionSave.saveSession("modelidqueue", "1", app);
        SessionSave.saveSession("PLAT", "25.1972", app);
        SessionSave.saveSession("PLNG", "55.2796", app);
        // Points the kiosk list address at the stub server's origin, so the kiosks the activity
        // loads come from the server state.
        SessionSave.saveSession(CommonData.KIOSK_LOCATIONS_DYNAMIC_URL, server.origin() + "/queue/kiosk_locations", app);
        QueueActivity act = Robolectric.buildActivity(QueueActivity.class).setup().get();
        RecyclerView list = act.findViewById(R.id.queuelistview);
        // Waits for both the adapter count and at least one laid-out child, because getChildAt(0)
        // below gives null until the RecyclerView has laid out rows.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0);
        return act;
    }

    @Test
    public void driverJoinsAKioskQueueSeesHimselfInItAndLeaves() {
        // Set on the server before the screen opens, as the taxi id the stub uses for this
        // driver's car.
        server.state().driver("101").taxiId = "11"; // the car he chose
        QueueActivity act = openQueues();
        RecyclerView list = act.findViewById(R.id.queuelistview);
        // others counts the drivers already queued at kiosk 1, so the expected counts and his
        // position follow whatever the stub state holds. For example, with 2 queued the row should
        // read 3 after the join and he should be third.
        int others = server.state().queueOf("1").size();
        assertEquals("Drivers in Queues " + others, text(list.getChildAt(0), R.id.driverqueuetxt));

        list.getChildAt(0).performClick();
        assertEquals("Are you sure want to add in the Queue?", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        // The test takes the expand icon becoming visible on the first row as the sign that the
        // list was reloaded after the join.
        waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.ivExpand).getVisibility() == View.VISIBLE);
        // He is appended at index others, the end of the queue.
        assertEquals("101", server.state().queueOf("1").get(others));
        // request_type 1 on queue_request is the join; the leave below is checked as 0 on
        // addOrRemoveDriverFromQueue.
        JsonObject join = last(server.state().calls("queue_request"));
        assertEquals("1", join.get("request_type").getAsString());
        assertEquals("1", join.get("kiosk_id").getAsString());
        assertEquals("Drivers in Queues " + (others + 1), text(list.getChildAt(0), R.id.driverqueuetxt));
        assertEquals(View.VISIBLE, act.findViewById(R.id.framequeue).getVisibility());
        assertEquals(String.valueOf(others + 1), text(act.getWindow().getDecorView(), R.id.notification_txt));
        waitFor(() -> !server.state().emits("driverListperModel").isEmpty());
        // The test waits on driverListperModel but reads driverCountperModel, so it assumes the
        // count emit is recorded no later than the list emit. Its model_id matches the
        // modelidqueue session value stored in openQueues.
        JsonObject emitted = last(server.state().emits("driverCountperModel")).get(0).getAsJsonObject();
        assertEquals("1", emitted.get("supervisor_id").getAsString());
        assertEquals("1", emitted.get("model_id").getAsString());

        list.getChildAt(0).findViewById(R.id.ivExpand).performClick();
        // Robolectric records the intent instead of starting the activity, so the drivers screen
        // is built here from that intent.
        Intent open = shadowOf(act).getNextStartedActivity();
        assertEquals("1", open.getStringExtra(DriversInQueueActivityKt.ARG_KIOSK_ID));
        DriversInQueueActivity drivers = Robolectric.buildActivity(DriversInQueueActivity.class, open).setup().get();
        RecyclerView queued = drivers.findViewById(R.id.rvInviteHistory);
        waitFor(() -> queued.getAdapter().getItemCount() == others + 1 && queued.getChildCount() > 0);
        // Adapter position others is his own row, the last one, found by position rather than by
        // child index.
        View me = queued.findViewHolderForAdapterPosition(others).itemView;
        assertEquals("Ahmed Karim", text(me, R.id.tvDriverName));
        assertEquals(String.valueOf(others + 1), text(me, R.id.tvQueuePosition));
        assertEquals("DXB 1234", text(me, R.id.tvCarNumber));
        assertTrue(me.findViewById(R.id.layoutDriversInQueue).isSelected());

        drivers.findViewById(R.id.btnRemoveQueue).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        // After the leave is confirmed, a second dialog with this message appears; its button is
        // pressed below to finish the screen.
        waitFor(() -> dialogMessage().startsWith("You left the queue"));
        assertFalse(server.state().queueOf("1").contains("101"));
        assertEquals("0", last(server.state().calls("addOrRemoveDriverFromQueue")).get("request_type").getAsString());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        assertTrue(drivers.isFinishing());
    }

    @Test
    public void searchNarrowsTheKiosksByAddressAndClearingBringsThemAllBack() {
        QueueActivity act = openQueues();
        RecyclerView list = act.findViewById(R.id.queuelistview);
        EditText search = act.findViewById(R.id.searchcqueueedt);
        // Upper-case input still matches the kiosk's address.
        search.setText("MARINA");
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Dubai Marina Walk Kiosk", text(list.getChildAt(0), R.id.locationqueuetxt));
        // a row outside the driver's area opens no confirmation
        Dialog before = ShadowDialog.getLatestDialog();
        list.getChildAt(0).performClick();
        // assertSame against the dialog captured before the click shows that no new dialog
        // appeared.
        assertSame(before, ShadowDialog.getLatestDialog());

        // The close button both empties the search text and brings back all three kiosks.
        act.findViewById(R.id.queue_close).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("", search.getText().toString());
    }
}
