/*
 * Exercises the lost-and-found screen for driver 101. The screen loads the driver's reports,
 * refuses a submit that has no comments, then sends a report and shows it as the only list row.
 * Counts of the server's recorded calls, taken before each action, separate new requests from
 * earlier ones.
 */
package com.ixleno.driver.lassorfound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixleno.driver.AppTest;
import com.ixleno.driver.utils.SessionSave;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 19: the driver's lost-and-found reports, listed and submitted. */
public class LossorFoundTest extends AppTest {

    @Test
    public void reportIsRefusedWithoutCommentThenSubmittedAndListed() {
        // Removes driver 101's reports from the server's state, so the first load returns none and
        // the empty view shows.
        server.state().reports.removeIf(r -> r.driverId.equals("101"));
        SessionSave.saveSession("Id", "101", RuntimeEnvironment.getApplication());
        int before = server.state().calls("getlostorfound").size();
        LossorFound act = Robolectric.buildActivity(LossorFound.class).setup().get();
        // Waits for both a new fetch and the empty view, so the submit below starts from a loaded
        // screen.
        waitFor(() -> server.state().calls("getlostorfound").size() > before && act.binding.nodatafound.getVisibility() == View.VISIBLE);

        // The submit button is found by position, as the fourth child of the root layout.
        View submit = ((ViewGroup) act.binding.getRoot()).getChildAt(3);
        act.binding.tripId.setText("1001");
        int submitsBefore = server.state().calls("lostorfoundsubmit").size();
        submit.performClick();
        // With a trip id but no comments, submit shows this toast, and the unchanged call count
        // shows nothing was sent.
        assertEquals("Enter Valid Comments", ShadowToast.getTextOfLatestToast());
        assertEquals(submitsBefore, server.state().calls("lostorfoundsubmit").size());

        act.binding.userComments.setText("Black wallet left on the back seat");
        submit.performClick();
        RecyclerView list = act.binding.rvFoundList;
        waitFor(() -> list.getChildCount() == 1);
        // The latest recorded submit call carries the trip id typed into the form.
        assertEquals("1001", last(server.state().calls("lostorfoundsubmit")).get("trip_id").getAsString());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Report "));
        // After a successful submit the comments field is cleared, and the empty view is hidden
        // once the new row appears.
        assertEquals("", act.binding.userComments.getText().toString());
        assertEquals(View.GONE, act.binding.nodatafound.getVisibility());
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        assertEquals("Black wallet left on the back seat", ((TextView) row.getChildAt(1)).getText().toString());
        // In the row, the first child group holds the trip id as its second view, and the comment
        // is the row's second child.
        assertEquals("1001", ((TextView) ((ViewGroup) row.getChildAt(0)).getChildAt(1)).getText().toString());
    }
}
