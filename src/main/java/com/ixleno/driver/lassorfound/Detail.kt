/*
 * One lost-or-found report entry from the list response.
 */
package com.ixleno.driver.lassorfound

data class Detail(
    val comments: String,
    val id: Int,
    val status: Int,
    val trip_id: Int,
    val created_at: String,
)
