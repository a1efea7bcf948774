package com.ixleno.driver.interfaces;

/** The trip detail talks to the trip history screen that hosts it. */
public interface TripHistoryViewInterface {
    void toggleVisibility(boolean visible);

    void updateReceiptUrl(String receiptUrl);

    void shouldRefreshPastBookings(boolean refresh);
}
