package com.ixleno.driver.direction;

import java.util.List;

/** The reply of Google's Distance Matrix (maps/api/distancematrix/json). */
public class DistanceModel {
    public String status;
    public List<String> origin_addresses;
    public List<String> destination_addresses;
    public List<Row> rows;

    public static class Row {
        public List<Element> elements;
    }

    public static class Element {
        public String status;
        public Value distance;
        public Value duration;
    }

    /** text as shown ("12.3 km", "15 mins"); value in metres or seconds. */
    public static class Value {
        public String text;
        public long value;
    }
}
