package com.ixleno.driver.data;

/** A location fix kept on the device until it is sent (the location services hold lists of them). */
public class Locationstoreinlocal {
}
