package com.ixleno.driver.shiftReport

/**
 * Reply to getShiftReport: status 1 with one Details entry per shift.
 */
data class ShiftReportResponseData(
    val status: Int,
    val message: String,
    val detail: ArrayList<Details?>?
)
