/*
 * Every field starts as "", so a reader sees null only if a caller sets one. The instance fields
 * describe one trip; the drop fields are static, so they belong to the class, are set through
 * static setters and outlast any instance that is replaced. Only onstatus, onwaypoints and
 * distance can be read back through this class; the rest have setters only.
 */
package com.ixleno.driver.data;

import android.content.Context;

/**
 * The driver's trip state while the app runs (MainActivity.mMyStatus): the trip, its passenger, pickup, drop and
 * driver positions, way points, distance and waiting time; plus the up-to-three extra drops, shared by all.
 */
public class MystatusData {
    private String tripId = "", status = "", onstatus = "", onPassengerImage = "", onpassengerName = "";
    private String ondropLocation = "", onpickupLatitude = "", onpickupLongitude = "", ondropLatitude = "", ondropLongitude = "";
    private String ondriverLatitude = "", ondriverLongitude = "", onwaypoints = "", distance = "", driverWaitingHr = "";
    /**
     * Being static, these are not reset when a new MystatusData is made; a new trip keeps the old
     * extra drops until they are set again.
     */
    private static String p_droplocation1 = "", p_droplocation2 = "", p_droplocation3 = "";
    private static String p_droplatitude1 = "", p_droplatitude2 = "", p_droplatitude3 = "";
    private static String p_droplongtitude1 = "", p_droplongtitude2 = "", p_droplongtitude3 = "";

    public MystatusData(Context context) {
    }

    public void settripId(String tripId) { this.tripId = tripId; }
    public void setStatus(String status) { this.status = status; }
    public String getOnstatus() { return onstatus; }
    public void setOnstatus(String onstatus) { this.onstatus = onstatus; }
    public void setOnPassengerImage(String image) { this.onPassengerImage = image; }
    public void setOnpassengerName(String name) { this.onpassengerName = name; }
    public void setOndropLocation(String location) { this.ondropLocation = location; }
    public void setOnpickupLatitude(String latitude) { this.onpickupLatitude = latitude; }
    public void setOnpickupLongitude(String longitude) { this.onpickupLongitude = longitude; }
    public void setOndropLatitude(String latitude) { this.ondropLatitude = latitude; }
    public void setOndropLongitude(String longitude) { this.ondropLongitude = longitude; }
    public void setOndriverLatitude(String latitude) { this.ondriverLatitude = latitude; }
    public void setOndriverLongitude(String longitude) { this.ondriverLongitude = longitude; }
    public String getOnwaypoints() { return onwaypoints; }
    public void setOnwaypoints(String waypoints) { this.onwaypoints = waypoints; }
    /**
     * The distance is kept as the text it was set with; callers parse it themselves.
     */
    public String getdistance() { return distance; }
    public void setdistance(String distance) { this.distance = distance; }
    public void setDriverWaitingHr(String waitingHr) { this.driverWaitingHr = waitingHr; }

    public static void setP_droplocation1(String v) { p_droplocation1 = v; }
    public static void setP_droplocation2(String v) { p_droplocation2 = v; }
    public static void setP_droplocation3(String v) { p_droplocation3 = v; }
    public static void setP_droplatitude1(String v) { p_droplatitude1 = v; }
    public static void setP_droplatitude2(String v) { p_droplatitude2 = v; }
    public static void setP_droplatitude3(String v) { p_droplatitude3 = v; }
    public static void setP_droplongtitude1(String v) { p_droplongtitude1 = v; }
    public static void setP_droplongtitude2(String v) { p_droplongtitude2 = v; }
    public static void setP_droplongtitude3(String v) { p_droplongtitude3 = v; }
}
