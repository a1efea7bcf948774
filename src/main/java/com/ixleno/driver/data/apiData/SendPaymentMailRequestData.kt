package com.ixleno.driver.data.apiData

/**
 * Serialized as JSON key "trip_id", the property's own name.
 */
data class SendPaymentMailRequestData(
    val trip_id: String
)
