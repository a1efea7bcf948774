package com.ixleno.driver.interfaces;

/** LocationUpdate tells the screen in front whether the driver is in a kiosk queue ("1") or not. */
public interface DriverCount {
    void driverCount(String count);
}
