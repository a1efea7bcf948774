/*
 * Reply with a status and a message; details is null when the JSON omits it.
 */
package com.ixleno.driver.queue.data

data class DriversInQueueResponseData(
    val status: Int,
    val message: String,
    val details: Detail?,
)
