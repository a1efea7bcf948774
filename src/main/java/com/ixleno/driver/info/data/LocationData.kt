/*
 * Holds one position fix, where every field defaults to zero and speed is a whole number.
 */
package com.ixleno.driver.info.data

data class LocationData(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val altitude: Double = 0.0,
    val bearing: Double = 0.0,
    val speed: Int = 0,
    val accuracy: Double = 0.0,
    val time: Long = 0
)
