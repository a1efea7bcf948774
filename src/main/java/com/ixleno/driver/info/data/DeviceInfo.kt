package com.ixleno.driver.info.data

/**
 * The device and driver snapshot sent to the device-info URL. Every field has a default, since a
 * failed snapshot carries only the error text in deviceManufacturer.
 */
data class DeviceInfo(
    val deviceManufacturer: String? = "",
    val deviceModel: String = "",
    val sdk: Int = 0,
    val androidCode: String = "",
    val googlePlayServiceAvailabilityCode: String = "",
    val googlePlayServiceAvailabilityVersion: Long = 0,
    val batteryLevel: Int = 0,
    val availableRamMemory: String = "",
    val availableInternalStorage: String = "",
    val totalRamMemory: String = "",
    val jaldiAppVersionCode: Int = 0,
    val jaldiAppVersion: String = "",
    val jaldiAppTime: String = "",
    val driverTokenGenTime: String = "",
    val driverToken: String = "",
    val driverDeviceId: String = "",
    val driverDeviceTokenGenTime: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val altitude: Double = 0.0,
    val heading: Double = 0.0,
    val speed: Int = 0,
    val accuracy: Double = 0.0,
    val driverId: Int = 0,
    val tripId: String = "",
    val driverStatus: String = "",
    val travelStatus: String = "",
    val locationList: ArrayList<LocationData> = ArrayList(),
    val driverInfo: ModelDriverInfo? = null,
    val lastUpdatedOnServer: Long = 0
)
