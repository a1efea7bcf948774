/*
 * Groups a driver's identity, trip, status, car and company details, with every field defaulting
 * to zero or an empty string so it can be built with no arguments.
 */
package com.ixleno.driver.info.data

data class ModelDriverInfo(
    val driverId : Int = 0,
    val driverName : String = "",
    val uniqueId : String = "",
    val tripId : String = "",
    val lastLocation : String = "",
    val status : String = "",
    val shiftStatus : String = "",
    val travelStatus : String = "",
    val model : String = "", //Car Model
    val carNo : String = "", //Car Number
    val companyId : Int = 0,
    val companyName : String = "",
)
