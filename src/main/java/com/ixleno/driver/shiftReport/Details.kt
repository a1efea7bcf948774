/*
 * Holds one immutable shift-report record combining driver, vehicle, company and device details
 * with shift timings, some as numbers and some as preformatted text.
 */
package com.ixleno.driver.shiftReport

/**
 * Being a data class, equality, hashing and copy cover all sixteen properties, so records match
 * only when every field matches.
 */
data class Details(
    val userID : Int,
    val hitCount : Int,
    val activeSec : Int,
    val model : String,
    val deviceType : String,
    val shiftHrs : Double,
    val shiftHrsTxt : String,
    val shiftDateTxt : String,
    val inMoveSec : Int,
    val idleSec : Int,
    val driverName : String,
    val vehicleNo : String,
    val companyId : Int,
    val companyName : String,
    val uniqueId : String,
    val shiftDate : Long
)
