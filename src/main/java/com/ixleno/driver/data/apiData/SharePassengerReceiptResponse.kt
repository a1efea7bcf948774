/*
 * Pairs a message text with an integer status, declared in that order.
 */
package com.ixleno.driver.data.apiData

data class SharePassengerReceiptResponse(
    val message: String,
    val status: Int
)
