/*
 * Pairs an integer status code with a message text for the caller.
 */
package com.ixleno.driver.data.apiData

data class SavePassengerDetailsResponseData(
    val status: Int,
    val message: String
)
