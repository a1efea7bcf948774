package com.ixleno.driver.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri

/** FIT scales the whole image into the box; CROP fills the box and cuts off what is over. */
enum class ScalingLogic { CROP, FIT }

/** This image scaled to dstWidth x dstHeight at most (FIT) or exactly, its middle kept (CROP); the aspect stays. */
fun Bitmap.createScaledBitmap(dstWidth: Int, dstHeight: Int, logic: ScalingLogic): Bitmap {
    val srcAspect = width.toFloat() / height
    val dstAspect = dstWidth.toFloat() / dstHeight
    var src = Rect(0, 0, width, height)
    val dst: Rect
    if (logic == ScalingLogic.FIT) {
        dst = if (srcAspect > dstAspect) Rect(0, 0, dstWidth, (dstWidth / srcAspect).toInt())
        else Rect(0, 0, (dstHeight * srcAspect).toInt(), dstHeight)
    } else {
        src = if (srcAspect > dstAspect) {
            val w = (height * dstAspect).toInt()
            Rect((width - w) / 2, 0, (width + w) / 2, height)
        } else {
            val h = (width / dstAspect).toInt()
            Rect(0, (height - h) / 2, width, (height + h) / 2)
        }
        dst = Rect(0, 0, dstWidth, dstHeight)
    }
    val scaled = Bitmap.createBitmap(dst.width().coerceAtLeast(1), dst.height().coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    Canvas(scaled).drawBitmap(this, src, dst, Paint(Paint.FILTER_BITMAP_FLAG))
    return scaled
}

/** The (height, width) of the image at uri, read from its header alone. */
fun getImageHgtWdt(context: Context, uri: Uri): Pair<Int, Int> {
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    return Pair(options.outHeight, options.outWidth)
}
