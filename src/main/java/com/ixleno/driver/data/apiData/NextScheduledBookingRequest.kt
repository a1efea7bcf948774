package com.ixleno.driver.data.apiData

import com.google.gson.annotations.SerializedName

/**
 * The SerializedName annotations fix the JSON keys, so property names can change freely.
 */
data class NextScheduledBookingRequest(
    @SerializedName("driver_id") val driverId: String,
    @SerializedName("device_type") val deviceType: String
)
