@file:JvmName("DeviceUtilsKt")

package com.ixleno.driver.info.utils

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * At most two fraction digits; output always uses '.' as the separator, whatever the locale.
 */
val decimalFormatOfOthers = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))

/**
 * At most five fraction digits.
 */
val decimalFormatOfLatLng = DecimalFormat("#.#####", DecimalFormatSymbols(Locale.US))
