package com.ixleno.driver.interfaces;

/** LocationUpdate hands the street-trip screen the distance and fare of the running trip. */
public interface StreetPickupInterface {
    void updateFare(String distanceKm, String fare);
}
