/*
 * Holds a street trip completion result: status, message and a Detail with trip id, pickup, fare
 * and fare update message, all strings.
 */
package com.ixleno.driver.data.apiData;

public class StreetCompleteResponse {

    public String status;
    public String message;
    public Detail detail;

    public class Detail {
        public String trip_id;
        public String pickup;
        public String fare;
        public String fare_update_message;
    }

    public class Gateway_details {
        public String pay_mod_name;
        public String pay_mod_id;
        public String pay_mod_default;
    }

}
