/*
 * Collects a one-shot snapshot of the device, the app, the driver session and the latest location
 * fix into a DeviceInfo. getAllInfo calls each small getter in turn. It reads hardware and OS
 * values from Build, RAM from ActivityManager, free storage from StatFs, battery from the sticky
 * battery broadcast and driver and trip state from SessionSave. It also embeds the DriverUtils
 * summary and the caller's location list. The location getters accept a null fix and then report
 * zero, and most of them trim precision through the shared DecimalFormat instances. An exception
 * at any step abandons the whole snapshot.
 */
package com.ixleno.driver.info.utils

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import androidx.core.content.pm.PackageInfoCompat
import com.ixleno.driver.data.CommonData
import com.ixleno.driver.info.data.DeviceInfo
import com.ixleno.driver.info.data.LocationData
import com.ixleno.driver.utils.SessionSave
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.roundToInt

object DeviceUtils {

    fun getAllInfo(
        context: Context,
        location: Location?,
        locationDataList: ArrayList<LocationData>
    ): DeviceInfo {
        try {
            val deviceManufacture = getDeviceManufacture()
            val deviceModel = getDeviceModel()
            val sdkCode = getSdk()
            val androidVersion = getVersionCode()
            val appCode = getAppVersionCode()
            val appVersion = getAppVersionName()
            val batteryLevel = getBatteryLevel(context)
            val totalMemory = getTotalMemory(context)
            val availableMemory = getAvailableMemory(context)
            val appTime = CommonData.getCurrentTime()
            val deviceToken = SessionSave.getSession("device_token", context)
            val deviceId = getDeviceID(context)
            // getPackageInfo throws when the Play services package is not installed, and nothing
            // in getGooglePlayVersion catches it, so that case ends in the fallback result below.
            val googlePlayServicesVersion = getGooglePlayVersion(context)
            val latitude = getLatitude(location)
            val longitude = getLongitude(location)
            val accuracy = getAccuracy(location)
            val heading = getBearing(location)
            val altitude = getAltitudeValue(location)
            val speed = getSpeed(location)
            // toInt, not toIntOrNull, so a blank or non-numeric stored user id throws here and
            // also ends in the fallback result.
            val driverId = SessionSave.getUserId(context).toInt()
            val tripId = SessionSave.getTripId(context)
            val internalStorageInfo = getAvailableStorage()
            val driverStatus = getDriverStatus(context)
            val travelStatus = getTravelStatus(context)
            val locationList = locationDataList
            val driverInfo = DriverUtils.driverInfo(context)
            val tokenGenTime = "1"
            val lastUpdatedOnServer = getLastUpdatedTime(context)

            return DeviceInfo(
                deviceManufacturer = deviceManufacture,
                deviceModel = deviceModel,
                sdk = sdkCode,
                androidCode = androidVersion,
                googlePlayServiceAvailabilityCode = "",
                googlePlayServiceAvailabilityVersion = googlePlayServicesVersion,
                batteryLevel = batteryLevel,
                availableRamMemory = availableMemory,
                availableInternalStorage = internalStorageInfo,
                totalRamMemory = totalMemory,
                jaldiAppVersionCode = appCode,
                jaldiAppVersion = appVersion,
                jaldiAppTime = appTime,
                driverTokenGenTime = tokenGenTime,
                driverToken = deviceToken,
                driverDeviceId = deviceId,
                driverDeviceTokenGenTime = tokenGenTime,
                latitude = latitude,
                longitude = longitude,
                altitude = altitude,
                heading = heading,
                speed = speed,
                accuracy = accuracy,
                driverId = driverId,
                tripId = tripId,
                driverStatus = driverStatus,
                travelStatus = travelStatus,
                locationList = locationList,
                driverInfo = driverInfo,
                lastUpdatedOnServer = lastUpdatedOnServer
            )
        } catch (e: Exception) {
            e.printStackTrace()
            // The fallback sets only deviceManufacturer, to the exception message, and leaves
            // every other field at whatever default DeviceInfo declares.
            return DeviceInfo(
                deviceManufacturer = e.localizedMessage
            )
        }
    }

    // Get Driver info
    private fun getDriverStatus(context: Context): String {
        return SessionSave.getDriverStatus(context)
    }

    private fun getTravelStatus(context: Context): String {
        return SessionSave.getTravelStatus(context)
    }

    private fun getLastUpdatedTime(context: Context): Long {
        return SessionSave.getDeviceInfoLastUpdatedTime(context)
    }

    /**
     * Rounds to five fraction digits and parses the text back: 12.3456789 formats as "12.34568"
     * and returns 12.34568. A null location yields 0.0, and a failed parse returns the unrounded
     * value.
     */
    fun getLatitude(location: Location?): Double {
        var lat = 0.0
        location?.let {
            try {
                lat = decimalFormatOfLatLng.format(location.latitude).toDouble()
            } catch (e: Exception) {
                lat = location.latitude
            }
        }
        return lat
    }

    /**
     * Same steps as getLatitude, applied to the longitude.
     */
    fun getLongitude(location: Location?): Double {
        var lng = 0.0
        location?.let {
            try {
                lng = decimalFormatOfLatLng.format(location.longitude).toDouble()
            } catch (e: Exception) {
                lng = location.longitude
            }
        }
        return lng
    }

    /**
     * Altitude, bearing and accuracy use decimalFormatOfOthers, so they keep at most two fraction
     * digits: 101.236 becomes 101.24.
     */
    fun getAltitudeValue(location: Location?): Double {
        var altValue = 0.0
        location?.let {
            try {
                altValue = decimalFormatOfOthers.format(location.altitude).toDouble()
            } catch (e: Exception) {
                altValue = location.altitude
            }
        }
        return altValue
    }

    fun getBearing(location: Location?): Double {
        var bearing = 0.0
        location?.let {
            try {
                bearing = decimalFormatOfOthers.format(location.bearing).toDouble()
            } catch (e: Exception) {
                // The fallback widens the Float bearing to Double, which can expose float noise:
                // 123.456f becomes 123.45600128173828.
                bearing = location.bearing.toDouble()
            }
        }
        return bearing;
    }

    /**
     * Converts m/s to km/h, rounds to two places, then to the nearest Int: 4.17 m/s gives 15.012,
     * then 15.01, then 15. Returns zero when there is no fix or the fix carries no speed.
     */
    private fun getSpeed(location: Location?): Int {
        var speedInt = 0
        location?.let {
            speedInt = if (location.hasSpeed()) {
                convertSpeed(location.speed.toDouble()).roundDecimal().roundToInt()
            } else {
                0
            }
        }
        return speedInt
    }

    fun getAccuracy(location: Location?): Double {
        var accuracy = 0.0
        location?.let {
            try {
                accuracy = decimalFormatOfOthers.format(location.accuracy).toDouble()
            } catch (e: Exception) {
                accuracy = location.accuracy.toDouble()
            }
        }
        return accuracy
    }

    /**
     * Returns the ANDROID_ID secure setting, or an empty string if reading it throws.
     */
    private fun getDeviceID(context: Context): String {
        var deviceID = ""
        try {
            deviceID =
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return deviceID
    }

    private fun getGooglePlayVersion(context: Context): Long {
        val pInfo = context.packageManager.getPackageInfo("com.google.android.gms", 0)
        return PackageInfoCompat.getLongVersionCode(pInfo)
    }

    private fun getDeviceManufacture(): String {
        return Build.MANUFACTURER
    }

    private fun getDeviceModel(): String {
        return Build.MODEL
    }

    private fun getSdk(): Int {
        return Build.VERSION.SDK_INT
    }

    private fun getVersionCode(): String {
        return Build.VERSION.RELEASE
    }

    /**
     * The app version code and name are constants here, not read from the package manager.
     */
    private fun getAppVersionCode(): Int {
        return 120
    }

    private fun getAppVersionName(): String {
        return "9.4.2"
    }

    /**
     * Reports the bytes free on the data partition, formatted by readableFileSize.
     */
    private fun getAvailableStorage(): String {
        val path = Environment.getDataDirectory()
        val availableStorage = getFreeStorage(path)
        return readableFileSize(availableStorage)
    }

    private fun getTotalMemory(context: Context): String {
        val mi = ActivityManager.MemoryInfo()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(mi)
        return readableFileSize(mi.totalMem)
    }

    private fun getAvailableMemory(context: Context): String {
        // Queries MemoryInfo again instead of sharing the reading from getTotalMemory, so total
        // and available RAM come from two separate samples.
        val mi = ActivityManager.MemoryInfo()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(mi)
        return readableFileSize(mi.availMem)
    }

    private fun getBatteryLevel(context: Context): Int {
        // A null receiver makes registerReceiver return the current sticky ACTION_BATTERY_CHANGED
        // intent without registering anything.
        val batteryIntent: Intent? =
            context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // This is the raw EXTRA_LEVEL value, not divided by EXTRA_SCALE. A missing intent or extra
        // gives 0.
        val level = batteryIntent?.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) ?: 0

        return level
    }

    /**
     * Picks the unit from the base-1024 logarithm. For 1536 the ratio is about 1.06, so
     * digitGroups is 1 and the result is "1.5 KB". For 1023 the result stays in bytes as "1,023
     * B". Zero or negative sizes return "0" with no unit. This DecimalFormat uses the default
     * locale, so its grouping and decimal marks can differ from the '.'-only formats used
     * elsewhere.
     */
    private fun readableFileSize(size: Long): String {
        if (size <= 0) return "0"
        val units = arrayOf("B", "KB", "MB", "GB", "TB", "PB", "EB")
        val sizeDouble = size.toDouble();
        val digitGroups = (log10(sizeDouble) / log10(1024.0)).toInt()
        return DecimalFormat("#,##0.#").format(sizeDouble / 1024.0.pow(digitGroups.toDouble()))
            .toString() + " " + units[digitGroups]
    }

    /**
     * Counts only the blocks available to the app and multiplies them by the block size to get
     * bytes.
     */
    private fun getFreeStorage(path: File): Long {
        val stat = StatFs(path.absolutePath)
        val availableBlocks = stat.availableBlocksLong
        val blockSize = stat.blockSizeLong
        return availableBlocks * blockSize
    }

    /**
     * BigDecimal(this) takes the exact binary value of the double, which is then rounded HALF_UP,
     * to two places by default.
     */
    private fun Double.roundDecimal(decimalPlace: Int = 2): Double =
        BigDecimal(this).setScale(
            decimalPlace, RoundingMode.HALF_UP
        ).toDouble()

    // Converts metres per second to kilometres per hour
    private fun convertSpeed(givenSpeed: Double): Double {
        // 3600 seconds per hour times 0.001 km per metre, so 10 m/s becomes 36.0 km/h.
        return ((3600 * givenSpeed) * 0.001)
    }
}
