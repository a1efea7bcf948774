/*
 * List response carrying report entries plus the server's message and status.
 */
package com.ixleno.driver.lassorfound

data class GetData(
    val detail: List<Detail>,
    val message: String,
    val status: Int
)
