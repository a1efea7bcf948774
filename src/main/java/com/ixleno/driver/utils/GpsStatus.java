package com.ixleno.driver.utils;

/** Whether the trip screen has drawn its first GPS fix yet (0 not yet, 1 done). */
public class GpsStatus {
    public static int ischecked = 0;
}
