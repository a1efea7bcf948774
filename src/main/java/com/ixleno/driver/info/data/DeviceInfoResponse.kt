/*
 * Holds a device info reply whose status and updated time are both nullable.
 */
package com.ixleno.driver.info.data

data class DeviceInfoResponse(
    val status: String? = null,
    val updated_time: Long? = 0
)
