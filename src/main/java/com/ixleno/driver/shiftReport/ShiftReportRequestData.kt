/*
 * Request body for the shift report call: user, client and company ids.
 */
package com.ixleno.driver.shiftReport

data class ShiftReportRequestData(val userID: String, val clientID: Int, val companyID: Int)
