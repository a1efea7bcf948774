package com.ixleno.driver.data.apiData

import com.google.gson.annotations.SerializedName

/**
 * Sent with the JSON keys that the SerializedName annotations give.
 */
data class NextScheduledBookingRequest(
    @SerializedName("driver_id") val driverId: String,
    @SerializedName("device_type") val deviceType: String
)
