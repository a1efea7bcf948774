/*
 * Hosts the trip history screen by adding a TripHistory fragment to the mainFrag container during
 * setup. Fragments call back through TripHistoryViewInterface to show or hide the export icon,
 * store a receipt URL, and flag that past bookings need reloading. A back press removes a
 * TripDetailNewFrag from mainFrag and, if that flag is set, tells the fragment underneath to
 * refresh; otherwise the activity finishes. The export icon shares the stored receipt URL as plain
 * text, and driverCount toggles a queue-position banner.
 */
package com.ixleno.driver;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixleno.driver.data.CommonData;
import com.ixleno.driver.fragments.TripDetailNewFrag;
import com.ixleno.driver.fragments.TripHistory;
import com.ixleno.driver.interfaces.DriverCount;
import com.ixleno.driver.interfaces.TripHistoryViewInterface;
import com.ixleno.driver.interfaces.TripListRefreshInterface;
import com.ixleno.driver.service.LocationUpdate;
import com.ixleno.driver.utils.Colorchange;
import com.ixleno.driver.utils.SessionSave;

public class TripHistoryAct extends MainActivity implements DriverCount, TripHistoryViewInterface {

    /**
     * ivExport's click listener is attached in onResume, not in Initialize, so it is set again on
     * every resume.
     */
    private ImageView backtext, ivExport;
    private LinearLayout framequeue;
    private TextView notification_txt;
    private String receiptUrl;
    /**
     * Set by a fragment through shouldRefreshPastBookings and read only when backing out of a
     * detail fragment; nothing here resets it to false.
     */
    private boolean shouldRefreshPastBookings = false;

    @Override
    public void Initialize() {
        CommonData.current_act = "TripHistoryAct";
        backtext = findViewById(R.id.backqueue);
        backtext.setVisibility(View.VISIBLE);
        ivExport = findViewById(R.id.ivExport);
        framequeue = findViewById(R.id.framequeue);
        notification_txt = findViewById(R.id.notification_txt);

        backtext.setOnClickListener(view -> onBackPressed());
        // Recolours the layout's root view, the first child of the content frame.
        Colorchange.ChangeColor((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), this);
        Fragment historyFragment = new TripHistory();

        getSupportFragmentManager().beginTransaction().add(R.id.mainFrag, historyFragment).commit();
    }

    @Override
    public int setLayout() {
        return R.layout.trip_history;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to whichever fragment currently occupies mainFrag, list or detail.
        Fragment bookingInfoFrag = getSupportFragmentManager().findFragmentById(R.id.mainFrag);

        if (bookingInfoFrag != null) {
            bookingInfoFrag.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment bookingInfoFrag = fragmentManager.findFragmentById(R.id.mainFrag);

        if (bookingInfoFrag instanceof TripDetailNewFrag) {
            if (ivExport != null) {
                ivExport.setVisibility(View.GONE);
            }

            // commitNow makes the removal happen at once, so the following findFragmentById
            // returns the fragment beneath rather than the detail being removed.
            fragmentManager.beginTransaction().remove(bookingInfoFrag).commitNow();
            Fragment nextFrag = fragmentManager.findFragmentById(R.id.mainFrag);
            // The refresh is skipped unless the flag was raised and the revealed fragment
            // implements TripListRefreshInterface.
            if (shouldRefreshPastBookings && nextFrag instanceof TripListRefreshInterface) {
                ((TripListRefreshInterface)nextFrag).shouldRefreshPastBookings(true);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity with LocationUpdate again on every resume.
        LocationUpdate.registerListners(this);
        if (ivExport != null) {
            ivExport.setOnClickListener(view -> shareReceiptUrl());
        }
    }

    @Override
    public void driverCount(String response) {
        // Only the exact string "1" shows the banner with the saved driverposition text; any other
        // value hides it, and response must be non-null.
        if (response.equals("1")) {
            framequeue.setVisibility(View.VISIBLE);
            String positionqueue = SessionSave.getSession("driverposition", TripHistoryAct.this);
            notification_txt.setText(positionqueue);
        } else {
            framequeue.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero animation resources suppress the transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void toggleVisibility(boolean shouldShow) {
        if (ivExport != null) {
            ivExport.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void updateReceiptUrl(String message) {
        this.receiptUrl = message;
    }

    @Override
    public void shouldRefreshPastBookings(boolean shouldRefresh) {
        this.shouldRefreshPastBookings = shouldRefresh;
    }

    private void shareReceiptUrl() {
        // A null or empty URL, such as before any fragment has supplied one, shows an error toast
        // instead of opening the share sheet.
        if (!TextUtils.isEmpty(receiptUrl)) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, receiptUrl);
            shareIntent.putExtra(Intent.EXTRA_TITLE, "Trip receipt");
            shareIntent.setType("text/plain");
            // A null title leaves the chooser with its default heading.
            startActivity(Intent.createChooser(shareIntent, null));
        } else {
            Toast.makeText(this, getString(R.string.receipt_url_error), Toast.LENGTH_SHORT).show();
        }
    }
}
