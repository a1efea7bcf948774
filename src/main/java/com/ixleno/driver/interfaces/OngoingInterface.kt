package com.ixleno.driver.interfaces

interface OngoingInterface {

    /**
     * Receives the current speed and the latitude and longitude of the position.
     */
    fun updateStatus(speed: Double, lat: Double, lng: Double)
}
