/*
 * Declares three fixed integer identifiers, with _all set to zero.
 */
package com.ixleno.driver;

public class BR {
    public static final int LossorFound = 1;

    public static final int _all = 0;

    public static final int listdata = 2;

    public BR() {
    }
}
