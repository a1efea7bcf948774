/*
 * Carries a kiosk trip detail result, with status, message and site currency at the top level and
 * every trip attribute in the nested Detail. Apart from splitFareDetails, all Detail values,
 * including coordinates, fares, distances and times, are kept as strings. Any arithmetic on them
 * needs the caller to parse them first.
 */
package com.ixleno.driver.data.apiData;

public class GetKioskTripDetailResponse {
    public String message;

    public Detail details;

    public String site_currency;

    public String status;

    /**
     * Lists message, detail, site_currency and status. Detail has no toString of its own, so the
     * detail part prints Object's default class name and hash code rather than its fields, and a
     * null detail prints as null.
     */
    @Override
    public String toString() {
        return "ClassPojo [message = " + message + ", detail = " + details + ", site_currency = " + site_currency + ", status = " + status + "]";
    }


    /**
     * A non-static inner class, so building one directly in Java needs an enclosing
     * GetKioskTripDetailResponse instance, as in outer.new Detail().
     */
    public class Detail {
        public String kiosk_id;

        public String amt;

        public String travel_status;

        public String distance_fare;

        public String subtotal;

        public String trip_minutes;

        public String driver_id;

        public String notes;

        public String no_passengers;

        public String fare_per_minute;

        public String pickup_longitude;

        public String[] splitFareDetails;

        public String driver_rating;

        public String actual_distance;

        public String trip_duration;

        public String taxi_id;

        public String waiting_time;

        public String driver_longtitute;

        public String passenger_name;

        public String pickup_latitude;

        public String promocode_fare;

        public String distance_fare_metric;

        public String drop_location;

        public String min_fare;

        public String job_ref;

        public String passenger_phone;

        public String time_to_reach_passen;

        public String used_wallet_amount;

        public String driver_status;

        public String drop_time;

        public String map_image;

        public String distance;

        public String trip_id;

        public String passenger_image;

        public String kiosk_fare_type;

        public String pickup_time;

        public String nightfare;

        public String metric;

        public String taxi_number;

        public String waiting_fare;

        public String rating;

        public String credit_card_status;

        public String eveningfare;

        public String pickup_date_time;

        public String drop_latitude;

        public String model_waiting_fare_minute;

        public String tax_percentage;

        public String waiting_fare_hour;

        public String actual_paid_amount;

        public String default_unit;

        public String drop_longitude;

        public String booking_time;

        public String payment_type;

        public String driver_phone;

        public String taxi_speed;

        public String minutes_fare;

        public String booking_from;

        /**
         * These twelve fields share one declaration, but each is an independent String that starts
         * as null like the rest.
         */
        public String taxi_min_speed, driver_latitute, current_location, base_fare, driver_image, bookedby, payment_type_label, street_pickup_trip, kiosk_fare, tax_fare, is_primary, driver_name;

    }
}
