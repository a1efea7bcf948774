/*
 * Pairs an event type with a user id that may be null.
 */
package com.ixleno.driver.info.data

data class EventRequest(val userId: Int?, val eventType: String)
