/*
 * Holds a reply message and an integer status, neither of which may be null.
 */
package com.ixleno.driver.info.data

data class EventResponse(val message: String, val status: Int)
