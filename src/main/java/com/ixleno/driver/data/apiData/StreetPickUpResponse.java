/*
 * Holds a street pickup result whose Detail carries fare tiers and metric as strings plus the
 * driver trip id as an Integer.
 */
package com.ixleno.driver.data.apiData;

public class StreetPickUpResponse {

    public Integer status;
    public String message;
    public Detail detail;

    public class Detail {
        public String below_km;
        public String below_above_km;
        public String above_km;
        public String min_fare;
        public String metric;
        public String base_fare;
        public Integer driver_tripid;
    }
}
