/*
 * Carries a status, a message and a booking detail that may be null.
 */
package com.ixleno.driver.data.apiData

data class NextScheduledBookingResponse(
    val status: Int,
    val message: String,
    val detail: NextScheduledBooking?
)
