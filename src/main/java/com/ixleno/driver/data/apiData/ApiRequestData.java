/*
 * One nested class per request body. Classes with public fields are filled in directly;
 * UpcomingRequest, getTripDetailRequest and Earnings have private fields and setters only, so they
 * can be filled in but never read back here. Every value is a string, numbers included, so callers
 * do their own formatting, and a field left unset stays null.
 */
package com.ixleno.driver.data.apiData;

/**
 * The request bodies of the CoreClient calls, sent as JSON under their field names.
 */
public class ApiRequestData {

    /** Company lookup. */
    public static class BaseUrl {
        public String company_domain;
        public String company_main_domain;
        public String device_type;
    }

    /** Starts a kiosk/street trip. */
    public static class StreetPickRequest {
        public String driver_id;
        public String pickup_latitude;
        public String pickup_longitude;
        public String drop_latitude;
        public String drop_longitude;
        public String pickup_location;
        public String drop_location;
        public String driver_app_version;
        /**
         * Distance, fare and duration are estimates passed as text; their units and format come
         * from the caller.
         */
        public String approx_distance;
        public String approx_fare;
        public String approx_duration;
        public String time_to_reach_passen;
        public String cityname;
        public String kiosk_id;
        public String motor_model;
        public String trip_id;
        public String kiosk_trip;
    }

    /** Ends a kiosk/street trip. */
    public static class EndStreetPickup {
        public String trip_id;
        public String drop_latitude;
        public String drop_longitude;
        public String distance;
        public String waiting_hour;
        public String drop_location;
        public String actual_distance;
        public String driver_app_version;
        public String distance_time;
    }

    /** Completes (or pays by card) a street trip. */
    public static class StreetPickComplete {
        /**
         * Fare parts, payment details and card transaction fields share this one body; fields a
         * payment does not use stay null.
         */
        public String pay_mod_id;
        public String trip_fare;
        public String eveningfare_applicable;
        public String eveningfare;
        public String waiting_cost;
        public String fare;
        public String minutes_traveled;
        public String remarks;
        public String actual_amount;
        public String trip_id;
        public String distance;
        public String base_fare;
        public String company_tax;
        public String actual_distance;
        public String tax_amount;
        public String minutes_fare;
        public String nightfare;
        public String tips;
        public String nightfare_applicable;
        public String waiting_time;
        public String driver_app_version;
        public String payment_gateway_mode;
        public String past_trips_cancellation_fare;
        public String creditcard_last4no;
        public String trans_refno;
        public String auth_status;
        public String card_typedesc;
        public String trans_mode;
    }

    /** Trip lists: request_type "1" upcoming, "2" past, "3" scheduled. */
    public static class UpcomingRequest {
        /**
         * The JSON keys come from these field names, not from the setter names: setDeviceType
         * fills device_type and setRequestType fills request_type.
         */
        private String id;
        private String device_type;
        /**
         * The page size and start travel as strings like every other field.
         */
        private String limit;
        private String start;
        private String request_type;

        public void setId(String id) {
            this.id = id;
        }

        public void setDeviceType(String deviceType) {
            this.device_type = deviceType;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public void setRequestType(String requestType) {
            this.request_type = requestType;
        }
    }

    /** One trip's detail. */
    public static class getTripDetailRequest {
        /**
         * Filled through setTrip_id.
         */
        private String trip_id;

        public void setTrip_id(String trip_id) {
            this.trip_id = trip_id;
        }
    }

    /** The driver's earnings. */
    public static class Earnings {
        /**
         * Filled through setDriver_id.
         */
        private String driver_id;

        public void setDriver_id(String driver_id) {
            this.driver_id = driver_id;
        }
    }

    /** The driver's lost-and-found reports, a page of them. */
    public static class GetLossorFound {
        /**
         * Public fields, unlike the Earnings body, so these are set directly.
         */
        public String driver_id;
        public String limit;
        public String start;
    }

    /** A new lost-and-found report. */
    public static class LossorFoundSubmit {
        public String trip_id;
        public String comments;
        public String driver_id;
    }
}
