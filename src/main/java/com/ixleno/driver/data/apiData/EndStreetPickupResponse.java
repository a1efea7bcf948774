/*
 * Holds the server's reply to ending a street pickup trip in public String fields that Gson fills
 * by matching JSON keys to field names. Renaming a field therefore drops its key without any
 * error. Detail carries the fare breakdown and the list of payment gateways offered.
 */
package com.ixleno.driver.data.apiData;

import java.util.List;

/**
 * Reply to endStreetTrip. The whole object goes to the payment summary as JSON (Gson), which reads
 * the fare keys of detail.
 */
public class EndStreetPickupResponse {

    /**
     * Typed as String, unlike the int status in TripDetailResponse, so compare it as text.
     */
    public String status;
    public String message;
    /**
     * Gson leaves this null when the reply has no detail object, so check it before reading any
     * fare.
     */
    public Detail detail;

    public static class Detail {
        public String trip_id;
        public String distance;
        public String metric;
        public String subtotal_fare;
        public String nightfare_applicable;
        public String nightfare;
        public String eveningfare_applicable;
        public String eveningfare;
        public String pickup;
        public String drop;
        public String waiting_time;
        public String waiting_cost;
        public String tax_amount;
        public String trip_fare;
        public String total_fare;
        public String admin_discount_fare;
        public String customer_payable_amount;
        public String wallet_amount_used;
        public String minutes_traveled;
        public String minutes_fare;
        public String credit_card_status;
        public String promodiscount_amount;
        public String base_fare;
        public String company_tax;
        public String promo_discount_per;
        public String passenger_discount;
        public String fare_calculation_type;
        public String passenger_email;
        public String model_name;
        public String payment_type_label;
        public String past_trips_cancellation_fare;
        public String toll_fare;
        public String additional_fare;
        /**
         * Gson builds one Gateway per array element; the field stays null, not empty, when the key
         * is absent.
         */
        public List<Gateway> gateway_details;

        /**
         * One payment mode offered for the trip; pay_mod_default and is_highlight are flags kept
         * as text, not booleans.
         */
        public static class Gateway {
            public String pay_mod_id;
            public String pay_mod_name;
            public String pay_mod_default;
            public String is_highlight;
        }
    }
}
