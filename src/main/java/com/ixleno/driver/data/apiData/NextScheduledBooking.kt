package com.ixleno.driver.data.apiData

import com.google.gson.annotations.SerializedName

/**
 * Gson reads JSON "id" into tripId, "pickup_time" into pickupTime and "travel_status" into travelStatus.
 */
data class NextScheduledBooking(
    @SerializedName("id") val tripId: String,
    @SerializedName("pickup_time") val pickupTime: String,
    @SerializedName("travel_status") val travelStatus: String
)
