/*
 * One queued driver as Gson maps it from JSON; driverId and carPlateNumber may be null.
 */
package com.ixleno.driver.queue.data

import com.google.gson.annotations.SerializedName

data class DriversInQueue(
    @SerializedName("name")
    val driverName: String,

    @SerializedName("profile_picture")
    val profilePicture: String,

    @SerializedName("driver_id")
    val driverId: String?,

    @SerializedName("car_plate_no")
    val carPlateNumber: String?
)
