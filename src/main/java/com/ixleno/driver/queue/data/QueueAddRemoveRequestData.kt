/*
 * Request body tying a kiosk, driver and model to a location; request_type is sent as given, and
 * latitude and longitude keep their own names as strings.
 */
package com.ixleno.driver.queue.data

import com.google.gson.annotations.SerializedName

data class QueueAddRemoveRequestData(
    @SerializedName("kiosk_id")
    val kioskId: String,

    @SerializedName("driver_id")
    val driverId: String,

    @SerializedName("model_id")
    val modelId: String,

    val latitude: String,

    val longitude: String,

    @SerializedName("request_type")
    val requestType: String
)
