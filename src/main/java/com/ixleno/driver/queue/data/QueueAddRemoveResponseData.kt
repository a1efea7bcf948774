/*
 * Minimal reply that carries only a status code and a message.
 */
package com.ixleno.driver.queue.data

data class QueueAddRemoveResponseData(
    val status: Int,
    val message: String,
)
