package com.ixleno.driver.interfaces;

/** LocationUpdateOUt tells a screen that no GPS fix came. */
public interface GPSStausMessager {
    void showGpsMessage(String message);
}
