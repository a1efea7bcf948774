/*
 * Models one trip's detail reply for Gson, with most amounts as numeric text and a few flags as
 * ints. Several Detail names, such as waiting_cost, tax_amount and trip_fare, match fields of
 * EndStreetPickupResponse.Detail, so JSON written from either class carries those same keys. Keep
 * the matching names in step when either class changes.
 */
package com.ixleno.driver.data.apiData;

import java.util.ArrayList;
import java.util.List;

/**
 * One trip's detail. Amounts are numeric text. The payment screens read this object back as JSON
 * (Gson), so Detail also carries the fare keys they read.
 */
public class TripDetailResponse {

    /**
     * An int here, so Gson reads status as a number; when the key is absent it stays 0.
     */
    public int status;
    public String message;
    public Detail detail;

    public static class Detail {
        public String trip_id;
        public String passenger_name;
        public String passenger_email;
        public String passenger_image;
        public String driver_image;
        public String map_image;
        public String amt;
        public String drop_location;
        public String current_location;
        public String distance;
        public String base_fare;
        public String past_trips_cancellation_fare;
        public String distance_fare_metric;
        public String distance_fare;
        public String trip_minutes;
        public String fare_per_minute;
        public String minutes_fare;
        public String waiting_time;
        public String payment_type_label;
        public String waiting_fare_hour;
        public String waiting_fare;
        public String subtotal;
        public String payment_id_image;
        public String toll_fare;
        public String tax_fare;
        public String tax_percentage;
        public String promocode_fare;
        public String used_wallet_amount;
        public String actual_paid_amount;
        public String metric;
        public String nightfare;
        public String eveningfare;
        public String rating;
        public String receiptUrl;
        /**
         * payment_type, street_pickup_trip and supervisor_kiosk_trip are ints that read as 0 when
         * their key is missing, so 0 cannot be told apart from absent.
         */
        public int payment_type;
        public int street_pickup_trip;
        public int supervisor_kiosk_trip;
        /**
         * Free-form key and value pairs; null rather than empty when the reply omits the key.
         */
        public ArrayList<Information> additional_information;
        /**
         * Only toll_name is read from each element; Gson ignores any other keys in it.
         */
        public List<Toll> toll_details;
        // Read back from the JSON by the payment screens.
        public String nightfare_applicable;
        public String passenger_discount;
        public String waiting_cost;
        public String tax_amount;
        public String trip_fare;
        public String eveningfare_applicable;
        public String minutes_traveled;
        public String company_tax;
        public String promodiscount_amount;
        public String fare_calculation_type;

        /**
         * One labelled line of extra trip information, both parts kept as text.
         */
        public static class Information {
            public String key;
            public String value;
        }

        public static class Toll {
            public String toll_name;
        }
    }
}
