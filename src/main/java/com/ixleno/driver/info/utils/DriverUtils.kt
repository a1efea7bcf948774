/*
 * Builds a ModelDriverInfo summary of the current driver from SessionSave values and the latest
 * position held in LocationUpdate. Latitude, longitude and accuracy are rounded through the shared
 * DecimalFormat instances and joined into one comma-separated string. Unlike getAllInfo, the
 * numeric ids are parsed leniently, so bad stored ids become 0 instead of throwing.
 */
package com.ixleno.driver.info.utils

import android.content.Context
import com.ixleno.driver.info.data.ModelDriverInfo
import com.ixleno.driver.service.LocationUpdate
import com.ixleno.driver.utils.SessionSave

object DriverUtils {

    fun driverInfo(context: Context): ModelDriverInfo {
        // Each value falls back to its plain toString if formatting throws. Latitude 12.3456789,
        // longitude 77.1 and accuracy 5.678 give "12.34568,77.1,5.68".
        val latitude = try {
            decimalFormatOfLatLng.format(LocationUpdate.latitude1)
        } catch (e: Exception) {
            LocationUpdate.latitude1.toString()
        }
        val longitude = try {
            decimalFormatOfLatLng.format(LocationUpdate.longitude1)
        } catch (e: Exception) {
            LocationUpdate.longitude1.toString()
        }
        val accuracy = try {
            decimalFormatOfOthers.format(LocationUpdate.currentAccuracy)
        } catch (e: Exception) {
            LocationUpdate.currentAccuracy.toString()
        }
        val latLongAccuracy = "$latitude,$longitude,$accuracy"

        var driverInfo: ModelDriverInfo = ModelDriverInfo(
            driverId = SessionSave.getUserId(context).toIntOrNull() ?: 0,
            driverName = SessionSave.getDriverName(context),
            uniqueId = SessionSave.getUniqueId(context),
            tripId = SessionSave.getTripId(context),
            lastLocation = latLongAccuracy,
            status = SessionSave.getDriverStatus(context),
            shiftStatus = SessionSave.getDriverShiftStatus(context),
            travelStatus = SessionSave.getTravelStatus(context),
            model = SessionSave.getTaxiModelName(context),
            carNo = SessionSave.getTaxiNumber(context),
            companyId = SessionSave.getCompanyId(context).toIntOrNull() ?: 0,
            companyName = SessionSave.getCompanyName(context)
        )

        return driverInfo
    }
}
