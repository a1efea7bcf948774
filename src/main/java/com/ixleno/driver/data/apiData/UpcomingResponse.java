/*
 * Holds a decoded response as plain public fields: a status code, a message and a Detail with two
 * booking lists, pending_booking and past_booking, which both use the PastBooking type. Every
 * booking value is kept as a String, including coordinates and amounts, so callers must parse
 * them. Both lists are initialised empty, so a Detail built without them has empty lists rather
 * than null.
 */
package com.ixleno.driver.data.apiData;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class UpcomingResponse {

    public Integer status;
    public String message;
    public UpcomingResponse.Detail detail;

    /**
     * Inner rather than static, so a PastBooking created by hand needs an enclosing
     * UpcomingResponse instance.
     */
    public class PastBooking {

        public String profile_image;
        public String passenger_name;
        public String fare;
        public String amt;
        public String pickup_time;
        public String driver_id;
        public String travel_status;
        public String drop_time;
        public String trip_duration;
        public String driver_name;
        public String taxi_no;
        public String model_name;
        public String passengers_log_id;
        public String pickup_location;
        public String pickup_latitude;
        public String pickup_longitude;
        public String drop_location;
        public String drop_latitude;
        public String drop_longitude;
        public String payment_type;
        public String map_image;
        public String bookby;
        public String driver_waiting_cost;
        public String waiting_fare;
        public String notes_driver;
        public String trip_id;

    }

    public class Detail {

        public List<UpcomingResponse.PastBooking> pending_booking = new ArrayList<>();
        public List<UpcomingResponse.PastBooking> past_booking = new ArrayList<>();

    }

}
