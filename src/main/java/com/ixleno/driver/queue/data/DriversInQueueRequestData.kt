/*
 * Request body naming a kiosk and a driver as kiosk_id and driver_id.
 */
package com.ixleno.driver.queue.data

import com.google.gson.annotations.SerializedName

data class DriversInQueueRequestData(
    @SerializedName("kiosk_id")
    val kioskId: String,

    @SerializedName("driver_id")
    val driverId: String
)
