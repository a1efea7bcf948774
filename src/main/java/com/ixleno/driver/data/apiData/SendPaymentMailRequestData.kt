package com.ixleno.driver.data.apiData

/**
 * Serialized as JSON key "trip_id"; renaming the property changes the request body.
 */
data class SendPaymentMailRequestData(
    val trip_id: String
)
