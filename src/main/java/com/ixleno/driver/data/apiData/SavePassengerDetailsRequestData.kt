/*
 * Carries the trip, driver and passenger fields of one save request.
 */
package com.ixleno.driver.data.apiData

/**
 * Phone, country code, email and payment id default to empty strings, and request_type defaults to
 * 1.
 */
data class SavePassengerDetailsRequestData(
    val trip_id: String,
    val driver_id: String,
    val passenger_emirates_id: String,
    val passenger_name: String,
    val passenger_phone: String? = "",
    val country_code: String? = "",
    val passenger_email: String? = "",
    val payment_id: String? = "",
    val image: String,
    val request_type: Int = 1
)
