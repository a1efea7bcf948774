@file:JvmName("DeviceUtilsKt")

package com.ixleno.driver.info.utils

import java.text.DecimalFormat

/**
 * At most two fraction digits; output uses the default locale's separator.
 */
val decimalFormatOfOthers = DecimalFormat("#.##")

/**
 * At most five fraction digits.
 */
val decimalFormatOfLatLng = DecimalFormat("#.#####")
