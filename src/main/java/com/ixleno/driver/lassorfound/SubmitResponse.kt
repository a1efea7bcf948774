package com.ixleno.driver.lassorfound

/**
 * Result of a submit; the screen treats status 1 as success.
 */
data class SubmitResponse(
    val message: String,
    val status: Int
)
