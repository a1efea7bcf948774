/*
 * Wraps the driver_details array that Gson reads from a queue response.
 */
package com.ixleno.driver.queue.data

import com.google.gson.annotations.SerializedName

data class Detail(
    @SerializedName("driver_details")
    val driverDetails: ArrayList<DriversInQueue>
)
