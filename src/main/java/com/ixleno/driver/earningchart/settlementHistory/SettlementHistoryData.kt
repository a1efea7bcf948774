/*
 * Holds one settlement row: date, payer, amount text and an integer status.
 */
package com.ixleno.driver.earningchart.settlementHistory

data class SettlementHistoryData (

    val date: String,
    val payment_by: String,
    val amount: String,
    val status: Int,
)
