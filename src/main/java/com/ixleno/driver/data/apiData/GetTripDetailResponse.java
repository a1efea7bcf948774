/*
 * Carries a trip detail result with two nested parts: Detail, which holds every trip attribute as
 * a string, and ModelFare, which holds a vehicle model's fare settings as boxed integers apart
 * from its name and waiting time. The top-level status, message and site currency accompany them.
 * Detail and ModelFare are non-static inner classes, so creating either in Java code needs an
 * enclosing GetTripDetailResponse instance. ModelFare exposes each value both as a public field
 * and through a getter and setter, and both routes read and write the same field.
 */
package com.ixleno.driver.data.apiData;

public class GetTripDetailResponse {
    public String message;

    public Detail detail;

    public String site_currency;

    public String status;

    public ModelFare modelFare;


    /**
     * Prints message, detail, site_currency and status but leaves out modelFare. The detail part
     * shows Object's default class name and hash code because Detail does not override toString.
     */
    @Override
    public String toString() {
        return "ClassPojo [message = " + message + ", detail = " + detail + ", site_currency = " + site_currency + ", status = " + status + "]";
    }

    /**
     * All trip values, including fares, distances and coordinates, are strings, so callers parse
     * them and must handle null or non-numeric values themselves.
     */
    public class Detail {
        public String amt;

        public String travel_status;

        public String distance_fare;

        public String trip_minutes;

        public String driver_id;

        public String notes;

        public String fare_per_minute;

        public String pickup_longitude;

        public String driver_rating;

        public String actual_distance;

        public String driver_longtitute;

        public String passenger_name;

        public String pickup_latitude;

        public String promocode_fare;

        public String distance_fare_metric;

        public String drop_location;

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

        public String drop_longitude;

        public String booking_time;

        public String payment_type;

        public String driver_phone;

        public String minutes_fare;

        public String booking_from;

        public String taxi_min_speed;

        public String taxi_speed;

        public String trip_duration;

        /**
         * Seventeen independent String fields share this one declaration, and each starts as null.
         */
        public String current_location, driver_image, bookedby, kiosk_id, no_passengers, waiting_time, driver_latitute, taxi_id, is_primary, subtotal, isSplit_fare, driver_name, street_pickup_trip, payment_type_label,  tax_fare, kiosk_fare, job_ref;
        /**
         * Stays null until assigned, and as an array rather than a list its length is fixed once
         * set.
         */
        public String[] splitFareDetails;
    }

    /**
     * Fare settings for one vehicle model. Most values are boxed Integer, so any of them can be
     * null, and unboxing a null one into an int for arithmetic or comparison throws
     * NullPointerException.
     */
    public class ModelFare {
        public Integer id;

        public Integer modelId;

        public String modelName;

        public Integer modelSize;

        public Integer motorMid;

        public Integer baseFare;

        public Integer minKm;

        public Integer minFare;

        public Integer cancellationFare;

        public Integer belowAboveKm;

        public Integer belowKm;

        public Integer aboveKm;

        public Integer nightFare;

        /**
         * The only string here besides modelName, so unlike the fares it cannot be unboxed and
         * must be parsed before use as a number.
         */
        public String waitingTime;

        public Integer minutesFare;

        /**
         * Returns the field as it is, possibly null, with no defaulting.
         */
        public Integer getId() {
            return id;
        }

        /**
         * Stores the value unchecked, null included, and later getter calls and direct field reads
         * see it.
         */
        public void setId(Integer id) {
            this.id = id;
        }

        public Integer getModelId() {
            return modelId;
        }

        public void setModelId(Integer modelId) {
            this.modelId = modelId;
        }

        public String getModelName() {
            return modelName;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        public Integer getModelSize() {
            return modelSize;
        }

        public void setModelSize(Integer modelSize) {
            this.modelSize = modelSize;
        }

        public Integer getMotorMid() {
            return motorMid;
        }

        public void setMotorMid(Integer motorMid) {
            this.motorMid = motorMid;
        }

        /**
         * Returns the boxed value, so an expression like getBaseFare() + 5 unboxes it and throws
         * NullPointerException when it is null.
         */
        public Integer getBaseFare() {
            return baseFare;
        }

        public void setBaseFare(Integer baseFare) {
            this.baseFare = baseFare;
        }

        public Integer getMinKm() {
            return minKm;
        }

        public void setMinKm(Integer minKm) {
            this.minKm = minKm;
        }

        public Integer getMinFare() {
            return minFare;
        }

        public void setMinFare(Integer minFare) {
            this.minFare = minFare;
        }

        public Integer getCancellationFare() {
            return cancellationFare;
        }

        public void setCancellationFare(Integer cancellationFare) {
            this.cancellationFare = cancellationFare;
        }

        public Integer getBelowAboveKm() {
            return belowAboveKm;
        }

        public void setBelowAboveKm(Integer belowAboveKm) {
            this.belowAboveKm = belowAboveKm;
        }

        public Integer getBelowKm() {
            return belowKm;
        }

        public void setBelowKm(Integer belowKm) {
            this.belowKm = belowKm;
        }

        public Integer getAboveKm() {
            return aboveKm;
        }

        public void setAboveKm(Integer aboveKm) {
            this.aboveKm = aboveKm;
        }

        public Integer getNightFare() {
            return nightFare;
        }

        public void setNightFare(Integer nightFare) {
            this.nightFare = nightFare;
        }

        public String getWaitingTime() {
            return waitingTime;
        }

        public void setWaitingTime(String waitingTime) {
            this.waitingTime = waitingTime;
        }

        public Integer getMinutesFare() {
            return minutesFare;
        }

        public void setMinutesFare(Integer minutesFare) {
            this.minutesFare = minutesFare;
        }
    }
}
