/*
 * Provides the scanner screen's helpers: whole-string pattern checks for ID numbers and emails,
 * toasts, and bitmap pipelines that rotate, scale and JPEG-compress images. The pipelines start
 * from raw camera bytes or from a file path and hand results out through callbacks. ScannerUtils
 * keeps one alert dialog and one loader dialog in static fields, so opening a new one dismisses
 * whichever is showing in that slot, and closeLoader needs no reference. Alert buttons report back
 * through DialogOnClickInterface or DialogOnClickThreeInterface with the caller's alertType.
 */
package com.ixleno.driver.scanner

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.ixleno.driver.R
import com.ixleno.driver.databinding.AlertViewNeutralBinding
import com.ixleno.driver.interfaces.DialogOnClickInterface
import com.ixleno.driver.interfaces.DialogOnClickThreeInterface
import com.ixleno.driver.utils.Colorchange
import com.ixleno.driver.utils.FontHelper
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.util.Base64
import android.util.TypedValue
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import com.ixleno.driver.util.ScalingLogic
import com.ixleno.driver.util.createScaledBitmap
import com.ixleno.driver.util.getImageHgtWdt
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.regex.Pattern
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Pattern.matches requires the whole string to match groups of three, four, seven and one digits
 * joined by hyphens, for example 123-4567-1234567-1; surrounding spaces or text make it fail.
 */
private const val EMIRATES_ID_REGEX_PATTERN = "([0-9]{3})-([0-9]{4})-([0-9]{7})-([0-9])"
private const val EMAIL_REGEX_PATTERN = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+"

fun checkValidEmiratesID(id: String): Boolean {
    return Pattern.matches(EMIRATES_ID_REGEX_PATTERN, id)
}

fun checkValidEmail(email: String): Boolean {
    return Pattern.matches(EMAIL_REGEX_PATTERN, email)
}

/**
 * Extension form for activities; it delegates to the two-argument toast with the activity as
 * context.
 */
fun Activity.toast(message: String) {
    toast(this, message)
}

fun toast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

/**
 * To rotate the image
 */
fun rotateImage(source: Bitmap, angle: Float): Bitmap {
    // postRotate with a positive angle turns clockwise in screen coordinates. A 90 or 270 turn
    // swaps the sides, so 1280x720 becomes 720x1280; the true flag filters the result, and the
    // source bitmap is left as is.
    val matrix = Matrix()
    matrix.postRotate(angle)
    return Bitmap.createBitmap(source, 0, 0, source.width, source.height,
            matrix, true)
}

/**
 * To compress the bitmap image
 */
fun createCompressBitmap(imageByte: ByteArray, cb: (Bitmap, ByteArray) -> Unit): Bitmap {
    val out = ByteArrayOutputStream()
    var bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.size)
    val orientation = Exif.getOrientation(imageByte)
    when (orientation) {
        90 -> bitmap = rotateImage(bitmap, 90F)
        180 -> bitmap = rotateImage(bitmap, 180F)
        270 -> bitmap = rotateImage(bitmap, 270F)
    }
    // Integer megabytes of the bitmap's memory, rounded down. Under 2 MB gets quality 80, under 3
    // MB gets 60, and anything larger gets 40; for example, a 1280x720 bitmap at 4 bytes per pixel
    // is 3,686,400 bytes, which counts as 3 and gets 40.
    val byteinMB = bitmap.byteCount / 1024 / 1024
    when {
        byteinMB <= 1 -> {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
            val decoded = out.toByteArray()
            bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.size)
            cb(bitmap, decoded)
            out.flush()
            out.close()
        }
        byteinMB <= 2 -> {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out)
            val decoded = out.toByteArray()
            bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.size)
            cb(bitmap, decoded)
            out.flush()
            out.close()
        }
        else -> {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out)
            val decoded = out.toByteArray()
            bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.size)
            cb(bitmap, decoded)
            out.flush()
            out.close()
        }
    }
    return bitmap
}

/**
 * TO convert Uri to Base64 String
 */
@Throws(IOException::class)
fun getStringFromUri(context: Context, otherProofFilePath: String, cb: (Bitmap) -> Unit): String {
    var byteArrayBitmapStream: ByteArrayOutputStream
    var store: String

    val image: File = File(otherProofFilePath)
    // From API 24 a FileProvider uri is used, so the file must sit in a directory the provider
    // exposes, or getUriForFile throws; older versions read a plain file uri.
    val fileUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        FileProvider.getUriForFile(
                context,
                context.packageName + context.getString(R.string.file_provider_name),
                image)
    else {
        Uri.fromFile(image)
    }

    val inputStream: InputStream? = context.contentResolver.openInputStream(fileUri)
    inputStream?.use {
        val (hgt, wdt) = getImageHgtWdt(context, fileUri)
        var bmp = BitmapFactory.decodeStream(inputStream)
        // Only images with a side over 800 px are resized, toward 720x1280 with ScalingLogic.FIT.
        // For example, 1000x600 is resized while 800x800 is kept.
        if (bmp.width > 800 || bmp.height > 800) {
            bmp = bmp.createScaledBitmap(720, 1280, ScalingLogic.FIT)
        }

        // EXIF is read from the file path rather than the stream; if reading fails, the
        // orientation counts as normal and no rotation happens.
        val orientation = try {
            ExifInterface(otherProofFilePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
        } catch (e: Exception) {
            ExifInterface.ORIENTATION_NORMAL
        }

        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_180 -> {
                bmp = rotateImage(bmp, 180.0F)
            }
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                bmp = rotateImage(bmp, 90.0F)
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> {
                bmp = rotateImage(bmp, 270.0F)
            }
            else -> {
                //- No handling for normal or undefined orientation
            }
        }

        byteArrayBitmapStream = ByteArrayOutputStream()

        // Integer megabytes of the final bitmap's memory decide the quality: under 2 MB gets 100,
        // under 3 MB gets 80, and larger gets 60. For example, 720x1280 at 4 bytes per pixel is
        // 3,686,400 bytes, which counts as 3 and gets 60.
        val byteinMB = bmp.byteCount / 1024 / 1024

        when {
            byteinMB <= 1 -> {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayBitmapStream)
                val b = byteArrayBitmapStream.toByteArray()
                store = Base64.encodeToString(b, Base64.DEFAULT)
                cb(bmp)
                byteArrayBitmapStream.flush()
                byteArrayBitmapStream.close()
            }
            byteinMB <= 2 -> {
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayBitmapStream)
                val b = byteArrayBitmapStream.toByteArray()
                store = Base64.encodeToString(b, Base64.DEFAULT)
                cb(bmp)
                byteArrayBitmapStream.flush()
                byteArrayBitmapStream.close()
            }
            else -> {
                bmp.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayBitmapStream)
                val b = byteArrayBitmapStream.toByteArray()
                store = Base64.encodeToString(b, Base64.DEFAULT)
                cb(bmp)
                byteArrayBitmapStream.flush()
                byteArrayBitmapStream.close()
            }
        }

        return store
    }
    return String()
}

/**
 * Picks a decode sample size for the requested dimensions: the smaller of the rounded height and
 * width ratios, then raised until the sampled pixel count is at most twice the requested count.
 */
private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int): Int {

    // Raw height and width of image
    val height = options.outHeight
    val width = options.outWidth
    var inSampleSize = 1

    // Example: a 4000x3000 image against a 1000x750 request gives ratios 4 and 4, so 4; 12,000,000
    // / 16 = 750,000 is within the 1,500,000 cap, so the result stays 4.
    if (height > reqHeight || width > reqWidth) {
        val halfHeight = (height.toFloat() / reqHeight.toFloat()).roundToInt()
        val halfWidth = (width.toFloat() / reqWidth.toFloat()).roundToInt()

        // Start from the smaller of the rounded height and width ratios.
        inSampleSize = if (halfHeight < halfWidth) halfHeight else halfWidth

        // This offers some additional logic in case the image has a strange
        // aspect ratio. For example, a panorama may have a much larger
        // width than height. In these cases the total pixels might still
        // end up being too large to fit into the memory allocated to this activity.
        val totalPixels: Float = width * height.toFloat()

        // Anything more than 2x the requested pixels we'll sample down further
        val totalReqPixelsCap: Float = reqWidth * reqHeight * 2.toFloat()


        // Panorama example: 8000x1000 against 1000x750 starts at min(1, 8) = 1; 8,000,000 / 1 and
        // 8,000,000 / 4 both exceed 1,500,000, while 8,000,000 / 9 does not, so the result is 3.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++
        }
    }
    return inSampleSize
}

/**
 * Reads the orientation from the stream's EXIF data, defaulting to normal when the tag is absent,
 * and returns a rotated copy for 90, 180 or 270; a null stream or any other orientation returns
 * the bitmap unchanged.
 */
private fun rotateImageIfRequired(bitmap: Bitmap, inputStream: InputStream?) : Bitmap {
    var img = bitmap
    inputStream?.let {
        val ei = ExifInterface(it)
        val orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        println("OrientationOf1: ${ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)}")

        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> img = rotateImage(img, 90.0F)
            ExifInterface.ORIENTATION_ROTATE_180 -> img = rotateImage(img, 180.0F)
            ExifInterface.ORIENTATION_ROTATE_270 -> img = rotateImage(img, 270.0F)
            ExifInterface.ORIENTATION_NORMAL -> {
            }
        }
    }
    return img
}


/**
 * Decodes a reduced-size bitmap, compresses it to JPEG at quality 90 into a buffer, hands the
 * bitmap to cb and then recycles it, so cb must finish with the bitmap, or copy it, before
 * returning.
 */
fun createBitmapAndCompress(imageByte: ByteArray, cb: ((Bitmap) -> Unit)? = null) {
    val croppedImage = updateDecodeBounds(imageByte)

    val out = ByteArrayOutputStream()
    croppedImage?.let {
        it.compress(Bitmap.CompressFormat.JPEG, 90, out)
        cb?.invoke(croppedImage)
        out.flush()
        out.close()
        croppedImage.recycle()
    }
}

/**
 * Two-pass decode. The first pass reads only the dimensions; the second decodes with a sample size
 * aimed at 900x700 for landscape, or 700x900 for portrait and square images.
 */
private fun updateDecodeBounds(imageByte: ByteArray): Bitmap {
    val options: BitmapFactory.Options = BitmapFactory.Options()
    // Read only the image bounds first to pick a sample size for the orientation
    options.inJustDecodeBounds = true
    BitmapFactory.decodeByteArray(imageByte, 0, imageByte.size, options)
    val desiredHeight: Int

    if (options.outWidth > options.outHeight)
        desiredHeight = 700
    else
        desiredHeight = 900

    val desiredWidth: Int

    if (options.outWidth > options.outHeight)
        desiredWidth = 900
    else
        desiredWidth = 700

    // Integer division, for example 4000x3000 gives min(4000/900, 3000/700) = min(4, 4) = 4, so
    // about 1000x750 is decoded. BitmapFactory treats any value of 1 or less as 1, so images
    // smaller than the target decode at full size.
    options.inSampleSize = min(options.outWidth / desiredWidth,
            options.outHeight / desiredHeight)
    options.inJustDecodeBounds = false

    val croppedImage = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.size, options)

    return croppedImage
}

/**
 * Process-wide holder of one alert slot and one loader slot; every show method dismisses the
 * dialog currently showing in its slot before creating a new one.
 */
object ScannerUtils {

    private var alertDialog: Dialog? = null
    private var loaderDialog: Dialog? = null

    /**
     * Title-and-message alert whose visible button only dismisses. It shares the alertDialog slot
     * with the other alert builders, so it replaces whichever of them is showing; the failure
     * button is hidden but still wired to dismiss.
     */
    fun alertView(mContext: Context?, title: String?, message: String?, success_txt: String?, failure_txt: String?) {
    
        if (alertDialog != null && alertDialog!!.isShowing) alertDialog!!.dismiss()
        val view = View.inflate(mContext, R.layout.alert_view, null)
        alertDialog = Dialog(mContext!!, R.style.NewDialog)
        alertDialog!!.setContentView(view)
        alertDialog!!.setCancelable(true)
        FontHelper.applyFont(mContext, alertDialog!!.findViewById(R.id.alert_id))
        alertDialog!!.show()
        val ttl_Txt = alertDialog!!.findViewById<TextView>(R.id.title_text)
        val msg_txt = alertDialog!!.findViewById<TextView>(R.id.message_text)
        val success_btn = alertDialog!!.findViewById<Button>(R.id.button_success)
        val cancel_btn = alertDialog!!.findViewById<Button>(R.id.button_failure)
        cancel_btn.visibility = View.GONE
        ttl_Txt.text = title
        msg_txt.text = message
        success_btn.text = success_txt
        success_btn.setOnClickListener { alertDialog!!.dismiss() }
        cancel_btn.setOnClickListener { alertDialog!!.dismiss() }
    }

    /**
     * Builds the alert_view_new dialog, reports taps to the interface with alertType, and returns
     * the dialog. Its buttons do not dismiss it themselves, so each handler must, as
     * ScannerActivity's do.
     */
    fun alertDialog(
        context: Context,
        dialogOnClickInterface: DialogOnClickInterface,
        alertMessage: String,
        positiveButtonText: String = context.resources.getString(R.string.ok),
        negativeButtonText: String = context.resources.getString(R.string.cancel),
        isCancelable: Boolean = true,
        alertType: Int = 0,
        alertTitle: String = ""
    ): Dialog {
        if (alertDialog != null && alertDialog!!.isShowing) alertDialog!!.dismiss()
        val view = View.inflate(context, R.layout.alert_view_new, null)
        alertDialog = Dialog(context, R.style.NewDialog)
        alertDialog!!.setContentView(view)
        alertDialog!!.setCancelable(isCancelable)
        FontHelper.applyFont(context, alertDialog!!.findViewById(R.id.alert_id))
        Colorchange.ChangeColor(alertDialog!!.findViewById(R.id.alert_id), context)
        val ttl_Txt = alertDialog!!.findViewById<TextView>(R.id.title_text)
        val msg_txt: TextView = alertDialog!!.findViewById(R.id.message_text)
        val success_btn: Button = alertDialog!!.findViewById(R.id.button_success)
        val cancel_btn = alertDialog!!.findViewById<Button>(R.id.button_failure)
        // An empty negative text hides both the cancel button and its separator, leaving a
        // single-button dialog.
        cancel_btn.visibility = if (TextUtils.isEmpty(negativeButtonText)) View.GONE else View.VISIBLE
        val sepView = alertDialog!!.findViewById<View>(R.id.sepView)
        sepView.visibility = if (TextUtils.isEmpty(negativeButtonText)) View.GONE else View.VISIBLE

        msg_txt.text = alertMessage
        msg_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        success_btn.text = positiveButtonText
        cancel_btn.text = negativeButtonText
        success_btn.setOnClickListener { dialogOnClickInterface.onPositiveButtonCLick(alertDialog!!, alertType) }
        cancel_btn.setOnClickListener { dialogOnClickInterface.onNegativeButtonCLick(alertDialog!!, alertType) }
        alertDialog!!.show()
        return alertDialog!!
    }

    /**
     * Same contract as alertDialog plus a neutral button reported through onNeutralButtonCLick; an
     * empty negative or neutral text hides that button and its separator.
     */
    fun alertDialogWithThreeButtons(
        context: Context,
        dialogOnClickInterface: DialogOnClickThreeInterface,
        alertMessage: String,
        positiveButtonText: String = context.resources.getString(R.string.ok),
        negativeButtonText: String = context.resources.getString(R.string.cancel),
        neutralButtonText: String = context.resources.getString(R.string.no_thanks),
        isCancelable: Boolean = true,
        alertType: Int = 0,
        alertTitle: String = ""
    ): Dialog {
        if (alertDialog != null && alertDialog!!.isShowing) alertDialog!!.dismiss()

        // Use ViewBinding to inflate the new layout
        val binding = AlertViewNeutralBinding.inflate(LayoutInflater.from(context), null, false)

        // Create the dialog with ViewBinding's root view
        alertDialog = Dialog(context, R.style.NewDialog)
        alertDialog!!.setContentView(binding.root)
        alertDialog!!.setCancelable(isCancelable)
        FontHelper.applyFont(context, binding.root as ViewGroup)
        Colorchange.ChangeColor(binding.root as ViewGroup, context)


        // Access Views via binding
        binding.messageText.apply {
            text = alertMessage
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        }

        binding.buttonSuccess.apply {
            text = positiveButtonText
            setOnClickListener {
                dialogOnClickInterface.onPositiveButtonCLick(alertDialog!!, alertType)
            }
        }

        binding.buttonFailure.apply {
            visibility = if (TextUtils.isEmpty(negativeButtonText)) View.GONE else View.VISIBLE
            text = negativeButtonText
            setOnClickListener {
                dialogOnClickInterface.onNegativeButtonCLick(alertDialog!!, alertType)
            }
        }

        binding.buttonNeutral.apply {
            visibility = if (TextUtils.isEmpty(neutralButtonText)) View.GONE else View.VISIBLE
            text = neutralButtonText
            setOnClickListener {
                dialogOnClickInterface.onNeutralButtonCLick(alertDialog!!, alertType)
            }
        }

        binding.sepView.visibility = if (TextUtils.isEmpty(negativeButtonText)) View.GONE else View.VISIBLE
        binding.sepViewNeutral.visibility = if (TextUtils.isEmpty(neutralButtonText)) View.GONE else View.VISIBLE

        // Show the dialog
        alertDialog!!.show()
        return alertDialog!!
    }

    /**
     * Non-cancelable loader: it dismisses any loader already showing, then shows a dialog whose
     * loading animation Glide loads without disk caching. closeLoader hides it.
     */
    fun showLoader(context: Context): Dialog? {
        if (loaderDialog != null && loaderDialog!!.isShowing) loaderDialog!!.dismiss()
        val view = View.inflate(context, R.layout.progress_bar, null)
        loaderDialog = Dialog(context, R.style.dialogwinddow)
        loaderDialog!!.setContentView(view)
        loaderDialog!!.setCancelable(false)
        loaderDialog!!.show()
        val imgGiff: ImageView = loaderDialog!!.findViewById(R.id.giff)
        val imageViewTarget = DrawableImageViewTarget(imgGiff)
        Glide.with(context)
            .load(R.raw.loading_anim)
            .diskCacheStrategy(
                DiskCacheStrategy.NONE
            )
            .into(imageViewTarget)
        return loaderDialog
    }

    /**
     * Like showLoader, but the window is stretched to fill the screen and a caption is shown,
     * defaulting to the processing_payment string.
     */
    fun showLoaderWithText(context: Context, process: String = context.getString(R.string.processing_payment)): Dialog? {
        if (loaderDialog != null && loaderDialog!!.isShowing) loaderDialog!!.dismiss()
        val view = View.inflate(context, R.layout.progress_bar_with_text, null)
        loaderDialog = Dialog(context, R.style.dialogwinddow)
        loaderDialog!!.setContentView(view)
        loaderDialog!!.setCancelable(false)
        loaderDialog!!.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        loaderDialog!!.show()

        val imgGiff: ImageView = loaderDialog!!.findViewById(R.id.giff)
        val tvProcess: TextView = loaderDialog!!.findViewById(R.id.tvProcess)

        tvProcess.text = process

        val imageViewTarget = DrawableImageViewTarget(imgGiff)
        Glide.with(context)
            .load(R.raw.loading_anim)
            .diskCacheStrategy(
                DiskCacheStrategy.NONE
            )
            .into(imageViewTarget)


        return loaderDialog
    }

    /**
     * Dismisses only the loader slot, and only while it is showing, so extra calls, such as the
     * one in ScannerActivity.onDestroy, do nothing.
     */
    fun closeLoader() {
        if (loaderDialog != null && loaderDialog!!.isShowing) loaderDialog!!.dismiss()
    }
}
