package com.ixleno.driver.interfaces;

/** Asks the trip lists to reload the past trips. */
public interface TripListRefreshInterface {
    void shouldRefreshPastBookings(boolean reload);
}
