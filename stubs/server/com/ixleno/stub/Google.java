/*
 * STAND-IN, not the real thing: answers in the shape of Google's geocode, directions and distance-matrix web
 * services, each made from the coordinates asked about (addresses from the latitude and longitude, straight-line
 * routes with a road factor).
 */
package com.ixleno.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

/**
 * Answers Google's geocode, directions and distance-matrix paths by computing everything locally;
 * unlike the real services it never checks an API key, so a request without one still succeeds.
 */
final class Google {
    private static final String[] STREETS = {"Al Wasl Road", "Sheikh Zayed Road", "Al Khail Road", "Jumeirah Street",
            "Al Safa Street", "Umm Suqeim Road", "Al Satwa Road", "Kuwait Street"};
    private static final String[] AREAS = {"Downtown Dubai", "Al Barsha", "Jumeirah", "Deira", "Bur Dubai",
            "Business Bay", "Al Quoz", "Dubai Marina"};

    private Google() {
    }

    static JsonObject answer(String path, Map<String, String> q) {
        if (path.endsWith("/geocode/json")) return geocode(q);
        if (path.endsWith("/directions/json")) return directions(q.getOrDefault("origin", ""), q.getOrDefault("destination", ""));
        if (path.endsWith("/distancematrix/json")) return matrix(q.getOrDefault("origins", ""), q.getOrDefault("destinations", ""));
        JsonObject o = new JsonObject();
        o.addProperty("status", "INVALID_REQUEST");
        return o;
    }

    /** An address made from the coordinates: a house number, a street and an area picked by them. */
    static String address(double lat, double lng) {
        int a = (int) Math.abs(Math.round(lat * 1000)), b = (int) Math.abs(Math.round(lng * 1000));
        return String.format(Locale.US, "%d %s, %s, Dubai, United Arab Emirates", 1 + (a + b) % 200,
                STREETS[a % STREETS.length], AREAS[b % AREAS.length]);
    }

    private static double[] point(String s) {
        String[] p = s.split(",");
        if (p.length != 2) return null;
        try {
            return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static JsonObject geocode(Map<String, String> q) {
        JsonObject o = new JsonObject();
        JsonArray results = new JsonArray();
        double[] p = point(q.getOrDefault("latlng", ""));
        String addr = q.getOrDefault("address", "");
        // Unlike the real geocoder, which answers ZERO_RESULTS for an address it cannot find, any
        // non-empty address gets a point here, derived from the hash of its lower-cased text
        // within a fixed small box of coordinates.
        if (p == null && !addr.isEmpty()) {
            int h = Math.abs(addr.toLowerCase(Locale.ROOT).hashCode());
            p = new double[]{25.05 + (h % 2000) / 10000.0, 55.10 + (h / 2000 % 2500) / 10000.0};
        }
        if (p != null) {
            JsonObject r = new JsonObject();
            r.addProperty("formatted_address", addr.isEmpty() ? address(p[0], p[1]) : addr);
            JsonObject geometry = new JsonObject();
            geometry.add("location", latLng(p[0], p[1]));
            r.add("geometry", geometry);
            results.add(r);
        }
        o.add("results", results);
        o.addProperty("status", p == null ? "INVALID_REQUEST" : "OK");
        return o;
    }

    private static JsonObject directions(String from, String to) {
        JsonObject o = new JsonObject();
        double[] a = point(from), b = point(to);
        JsonArray routes = new JsonArray();
        // Only "lat,lng" pairs are routed, where the real service also geocodes place names, which
        // here give NOT_FOUND; the route is one straight leg with a single step and an 11-point
        // polyline, not a road path.
        if (a != null && b != null) {
            double roadKm = km(a[0], a[1], b[0], b[1]) * 1.3;
            StringBuilder line = new StringBuilder();
            long[] prev = {0, 0};
            for (int i = 0; i <= 10; i++)
                encode(a[0] + (b[0] - a[0]) * i / 10, a[1] + (b[1] - a[1]) * i / 10, prev, line);
            JsonObject leg = new JsonObject(), step = new JsonObject(), poly = new JsonObject(), route = new JsonObject();
            poly.addProperty("points", line.toString());
            for (JsonObject x : new JsonObject[]{leg, step}) {
                x.add("distance", measure(roadKm));
                x.add("duration", duration(roadKm));
                x.add("start_location", latLng(a[0], a[1]));
                x.add("end_location", latLng(b[0], b[1]));
            }
            step.add("polyline", poly);
            step.addProperty("html_instructions", "Drive to " + address(b[0], b[1]));
            step.addProperty("travel_mode", "DRIVING");
            JsonArray steps = new JsonArray();
            steps.add(step);
            leg.add("steps", steps);
            leg.addProperty("start_address", address(a[0], a[1]));
            leg.addProperty("end_address", address(b[0], b[1]));
            JsonArray legs = new JsonArray();
            legs.add(leg);
            route.add("legs", legs);
            route.add("overview_polyline", poly);
            route.addProperty("summary", address(b[0], b[1]).split(",")[0]);
            JsonObject bounds = new JsonObject();
            bounds.add("northeast", latLng(Math.max(a[0], b[0]), Math.max(a[1], b[1])));
            bounds.add("southwest", latLng(Math.min(a[0], b[0]), Math.min(a[1], b[1])));
            route.add("bounds", bounds);
            routes.add(route);
        }
        o.add("routes", routes);
        o.addProperty("status", routes.size() == 0 ? "NOT_FOUND" : "OK");
        return o;
    }

    private static JsonObject matrix(String origins, String destinations) {
        JsonObject o = new JsonObject();
        JsonArray rows = new JsonArray(), from = new JsonArray(), to = new JsonArray();
        for (String d : destinations.split("\\|")) {
            double[] b = point(d);
            to.add(b == null ? d : address(b[0], b[1]));
        }
        for (String s : origins.split("\\|")) {
            double[] a = point(s);
            from.add(a == null ? s : address(a[0], a[1]));
            JsonArray elements = new JsonArray();
            for (String d : destinations.split("\\|")) {
                double[] b = point(d);
                JsonObject e = new JsonObject();
                // As in directions, an entry that is not a "lat,lng" pair gets NOT_FOUND where the
                // real service would geocode the text, and the text itself is echoed back
                // unchanged as its address.
                if (a == null || b == null) e.addProperty("status", "NOT_FOUND");
                else {
                    double roadKm = km(a[0], a[1], b[0], b[1]) * 1.3;
                    e.add("distance", measure(roadKm));
                    e.add("duration", duration(roadKm));
                    e.addProperty("status", "OK");
                }
                elements.add(e);
            }
            JsonObject row = new JsonObject();
            row.add("elements", elements);
            rows.add(row);
        }
        o.add("origin_addresses", from);
        o.add("destination_addresses", to);
        o.add("rows", rows);
        o.addProperty("status", "OK");
        return o;
    }

    private static JsonObject latLng(double lat, double lng) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", lat);
        o.addProperty("lng", lng);
        return o;
    }

    private static JsonObject measure(double km) {
        JsonObject o = new JsonObject();
        o.addProperty("text", String.format(Locale.US, "%.1f km", km));
        o.addProperty("value", Math.round(km * 1000));
        return o;
    }

    /** At 30 km/h on average. */
    private static JsonObject duration(double km) {
        long s = Math.round(km / 30 * 3600);
        JsonObject o = new JsonObject();
        o.addProperty("text", Math.max(1, s / 60) + " mins");
        o.addProperty("value", s);
        return o;
    }

    /** Google's encoded-polyline format. */
    private static void encode(double lat, double lng, long[] prev, StringBuilder out) {
        long la = Math.round(lat * 1e5), ln = Math.round(lng * 1e5);
        for (long v : new long[]{la - prev[0], ln - prev[1]}) {
            long s = v < 0 ? ~(v << 1) : v << 1;
            while (s >= 0x20) {
                out.append((char) ((0x20 | (s & 0x1f)) + 63));
                s >>= 5;
            }
            out.append((char) (s + 63));
        }
        prev[0] = la;
        prev[1] = ln;
    }
}
