package com.ixleno.driver.scanner

import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayInputStream
import java.io.IOException

/** The rotation a JPEG's EXIF data asks for. */
object Exif {
    /** 0, 90, 180 or 270 degrees; 0 when the image carries no orientation. */
    fun getOrientation(jpeg: ByteArray): Int = try {
        ExifInterface(ByteArrayInputStream(jpeg)).rotationDegrees
    } catch (e: IOException) {
        0
    }
}
