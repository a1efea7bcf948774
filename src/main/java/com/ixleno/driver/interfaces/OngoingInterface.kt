package com.ixleno.driver.interfaces

interface OngoingInterface {

    /**
     * Receives the current speed and the coordinates named lat and lang.
     */
    fun updateStatus(speed: Double, lat: Double, lang: Double)
}
