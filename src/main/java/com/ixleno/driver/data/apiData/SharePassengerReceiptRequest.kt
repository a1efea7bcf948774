package com.ixleno.driver.data.apiData

import com.google.gson.annotations.SerializedName

/**
 * Sent as "trip_id" and "driver_id", the keys that the SerializedName annotations give.
 */
data class SharePassengerReceiptRequest(
    @SerializedName("trip_id") val tripId: String,
    @SerializedName("driver_id") val driverId: String
)
