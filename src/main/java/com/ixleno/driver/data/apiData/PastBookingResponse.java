/*
 * Wraps past bookings with status, currency and message; trip_details starts as an empty list, not
 * null.
 */
package com.ixleno.driver.data.apiData;

import java.util.ArrayList;
import java.util.List;

public class PastBookingResponse {

    public List<UpcomingResponse.PastBooking> trip_details = new ArrayList<>();

    public Integer status;

    public String siteCurrency;

    public String message;

}
