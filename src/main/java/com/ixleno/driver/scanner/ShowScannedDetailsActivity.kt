/*
 * Shows the ID number and name read from a scanned card, lets the driver correct them and add a
 * phone and email, then sends them to the server with the scanned image. onCreate copies the
 * intent extras into fields, and onStart puts them into the text boxes. The save button runs
 * checkValidation, which calls callSavePassengerDetailsApi. That method turns the image at the
 * passed URI into a Base64 JPEG, adds the trip and driver ids from the session, and queues the
 * request; a successful reply goes to handleSavePassengerResponse. The save button stays disabled
 * from the tap until a branch finishes, and the dialog with alert type 1 closes the activity with
 * RESULT_OK.
 */
package com.ixleno.driver.scanner

import android.app.Dialog
import android.content.ContentResolver
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import androidx.appcompat.app.AppCompatActivity
import com.ixleno.driver.R
import com.ixleno.driver.data.apiData.SavePassengerDetailsRequestData
import com.ixleno.driver.data.apiData.SavePassengerDetailsResponseData
import com.ixleno.driver.interfaces.DialogOnClickInterface
import com.ixleno.driver.service.CoreClient
import com.ixleno.driver.service.ServiceGenerator
import com.ixleno.driver.utils.NetworkStatus
import com.ixleno.driver.utils.SessionSave
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import kotlinx.android.synthetic.main.activity_show_scanned_details.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Intent extra key whose string becomes emiratesId in handleIntentValues.
 */
const val ARG_EMIRATES_ID = "emirates_id"

/**
 * Intent extra key for the scanned image URI string, stored in capturedImageUri and parsed again
 * at save time.
 */
const val ARG_SCANNED_IMAGE = "scanned_image"

/**
 * This class is used to show passenger details after scanning id
 */
class ShowScannedDetailsActivity : AppCompatActivity(), DialogOnClickInterface {

    /**
     * Holds the dialog built from the server reply so onDestroy can dismiss it if it is still
     * showing.
     */
    private var customDialog: Dialog? = null
    private var emiratesId = ""
    private var emiratesName = ""
    /**
     * Kept as a string, not a Uri, so it can be tested for emptiness when the image cannot be
     * read.
     */
    private var capturedImageUri = ""
    private var capturedImageByteString: String? = null
    /**
     * Checked before saving. A true value stops the save and shows a wait message.
     */
    private var imageConversionInProgress = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_scanned_details)
        handleIntentValues()
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so returning to the screen resets both boxes to the intent
        // values.
        edEmiratesId.setText(emiratesId)
        edEmiratesName.setText(emiratesName)
    }

    override fun onResume() {
        super.onResume()
        // Each resume sets a new listener, which replaces the old one, so repeated resumes do not
        // stack handlers.
        btnSaveAndContinue.setOnClickListener {
            checkValidation()
        }
        ivBack.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onDestroy() {
        // Closes any loader and dialog before the window goes away, so they are not left attached
        // to a destroyed activity.
        ScannerUtils.closeLoader()
        if (customDialog != null && customDialog!!.isShowing) {
            customDialog!!.dismiss()
        }
        super.onDestroy()
    }

    /**
     * To toggle save button clickability
     */
    private fun toggleButtonStatus(status: Boolean) {
        btnSaveAndContinue.isEnabled = status
    }

    /**
     * To check all validations before call Save Emirates Details Api
     */
    private fun checkValidation() {
        // Disabling first blocks double taps. Each failing branch below turns the button back on,
        // and the API path turns it on in its callbacks.
        toggleButtonStatus(false)
        // Only the name is trimmed, so "  A " fails the two-character minimum. The ID is checked
        // as typed. Phone and email are not checked.
        val passengerName = edEmiratesName.text.toString().trim()
        val emiratesId = edEmiratesId.text.toString()
        val passengerPhone = edPassengerPhone.text.toString()
        val passengerEmail = edEmail.text.toString()
        // The length test alone decides here, because any string of length 2 or more is also not
        // empty.
        if (passengerName.isNotEmpty() && passengerName.length >= 2) {
            if (emiratesId.isNotEmpty() && checkValidEmiratesID(emiratesId)) {
                if (!imageConversionInProgress) {
                    callSavePassengerDetailsApi(
                        emiratesId, passengerName, passengerPhone,
                        passengerEmail
                    )
                } else {
                    toast(this, "Please wait few seconds! We are not finished yet")
                    toggleButtonStatus(true)
                }
            } else {
                toast(this, getString(R.string.enter_valid_emirates_id))
                toggleButtonStatus(true)
            }
        } else {
            toast(this, getString(R.string.enter_valid_passenger_name))
            toggleButtonStatus(true)
        }
    }

    /**
     * To get values from intent
     */
    private fun handleIntentValues() {
        intent?.extras?.let {
            // A missing extra falls back to an empty string, so the fields never hold null.
            emiratesId = it.getString(ARG_EMIRATES_ID, "")
            emiratesName = it.getString(ARG_PASSENGER_NAME, "")
            capturedImageUri = it.getString(ARG_SCANNED_IMAGE, "")
        }
    }

    /**
     * Get Path from Uri, or an empty string when the query gives no cursor
     */
    private fun getRealPathFromUri(contentUri: Uri): String {
        var cursor: Cursor? = null
        return try {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            // Asks only for the media DATA column, which holds a file system path for the content
            // URI.
            cursor = contentResolver.query(contentUri, proj, null, null, null)
            if (cursor != null) {
                val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                // The result of moveToFirst is not checked. If there are no rows, getString
                // throws, and the catch in callSavePassengerDetailsApi handles it.
                cursor.moveToFirst()
                cursor.getString(column_index)
            } else ""
        } finally {
            // The finally block closes the cursor whether a path was returned or an exception was
            // thrown.
            cursor?.close()
        }
    }

    /**
     * Get media bitmap from uri
     */
    @Throws(FileNotFoundException::class, IOException::class)
    private fun getBitmap(cr: ContentResolver, url: Uri): Bitmap {
        val input = cr.openInputStream(url)
        // Reads the whole stream into memory as a full-size bitmap before it is compressed.
        val bitmap = BitmapFactory.decodeStream(input)
        input?.close()
        return bitmap
    }

    //region Api Calls and Response
    /**
     * To call Save Passenger Details Api
     * Request parameters Trip Id, Driver Id, Emirates ID, Name, Phone, Email, Emirates Card Image as Base64
     */
    private fun callSavePassengerDetailsApi(
        emiratesId: String,
        passengerName: String,
        passengerPhone: String,
        passengerEmail: String
    ) {
        val context = this
        if (NetworkStatus.isOnline(context)) {
            ScannerUtils.showLoader(context)
            var byteArrayOutputStream: ByteArrayOutputStream? = null
            var imageString = ""
            try {
                val imageUri = Uri.parse(capturedImageUri)
                // The image is read back through a file URI built from the resolved path, not from
                // the original content URI.
                val imageFileUri = Uri.fromFile(File(getRealPathFromUri(imageUri)))
                val bitmap: Bitmap = getBitmap(this.contentResolver, imageFileUri)
                byteArrayOutputStream = ByteArrayOutputStream()
                // JPEG quality 40 keeps the upload small. Base64 then grows it by a third: a
                // 30,000-byte JPEG becomes 40,000 characters, plus line breaks, because DEFAULT
                // wraps lines.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 40, byteArrayOutputStream)
                val byteArray = byteArrayOutputStream.toByteArray()
                imageString = Base64.encodeToString(byteArray, Base64.DEFAULT)
            } catch (e: Exception) {
                e.printStackTrace()
                // A captured image that cannot be read stops the save, so it is not sent without it.
                if (capturedImageUri.isNotEmpty()) {
                    ScannerUtils.closeLoader()
                    toggleButtonStatus(true)
                    toast(this, "The captured image could not be read")
                    return
                }
            }
            byteArrayOutputStream?.flush()
            byteArrayOutputStream?.close()

            // The trip and driver ids come from the session store under these keys, not from the
            // intent.
            val tripId = SessionSave.getSession("trip_id", context)
            val driverId = SessionSave.getSession("Id", context)
            // Positional arguments in the order of the request class. Two slots are filled with
            // empty strings.
            val request = SavePassengerDetailsRequestData(
                tripId,
                driverId,
                emiratesId,
                passengerName,
                passengerPhone,
                "",
                passengerEmail,
                "",
                imageString
            )
            val service = ServiceGenerator(context).createService(CoreClient::class.java)
            val call = service.saveStreetTripPassengerDetails(
                "", request, "en",
                ServiceGenerator.DYNAMIC_AUTH_KEY
            )
            // The request is asynchronous, so the loader stays up until one of the two callbacks
            // closes it.
            call.enqueue(object : Callback<SavePassengerDetailsResponseData> {
                override fun onResponse(
                    call: Call<SavePassengerDetailsResponseData>,
                    response: Response<SavePassengerDetailsResponseData>
                ) {
                    ScannerUtils.closeLoader()
                    toggleButtonStatus(true)
                    val responseBody = response.body()
                    // A non-2xx status and an empty body both show the same server error dialog.
                    if (response.isSuccessful && responseBody != null) {
                        handleSavePassengerResponse(responseBody)
                    } else {
                        ScannerUtils.alertDialog(
                            this@ShowScannedDetailsActivity,
                            this@ShowScannedDetailsActivity,
                            getString(R.string.server_error),
                            getString(R.string.ok)
                        )
                    }
                }

                override fun onFailure(call: Call<SavePassengerDetailsResponseData>, t: Throwable) {
                    t.printStackTrace()
                    ScannerUtils.closeLoader()
                    toggleButtonStatus(true)
                    ScannerUtils.alertDialog(
                        this@ShowScannedDetailsActivity,
                        this@ShowScannedDetailsActivity,
                        getString(R.string.server_error),
                        getString(R.string.ok)
                    )
                }
            })
        } else {
            toggleButtonStatus(true)
            ScannerUtils.alertDialog(
                context, this,
                getString(R.string.please_check_internet), getString(R.string.ok)
            )
        }
    }

    /**
     * Handle response from Save Passenger Details Api
     */
    private fun handleSavePassengerResponse(responseData: SavePassengerDetailsResponseData) {
        // Status 1 means success. It gets a dialog built with alert type 1 and a false flag, and
        // only type 1 ends the activity in onPositiveButtonCLick. Any other status shows the
        // message with the default dialog.
        customDialog = if (responseData.status == 1) {
            ScannerUtils.alertDialog(
                this,
                this,
                responseData.message,
                getString(R.string.ok),
                "",
                false,
                1
            )
        } else {
            ScannerUtils.alertDialog(
                this,
                this,
                responseData.message,
                getString(R.string.ok)
            )
        }
    }
    //endregion

    //region Dialog onClick Interface
    override fun onPositiveButtonCLick(dialog: DialogInterface, alertType: Int) {
        dialog.dismiss()
        // Alert types other than 1, such as the error dialogs, only dismiss, so the driver stays
        // on the screen and can try again.
        when (alertType) {
            1 -> {
                val resultIntent = Intent()
                val bundle = Bundle()
                // The result carries the passenger_phone key with an empty value, not the phone
                // that was typed in.
                bundle.putString("passenger_phone", "")
                resultIntent.putExtras(bundle)
                setResult(RESULT_OK, resultIntent)
                finish()
            }
        }
    }

    override fun onNegativeButtonCLick(dialog: DialogInterface, alertType: Int) {
        // Every negative button only closes its dialog, whatever the alert type.
        dialog.dismiss()
    }
    //endregion
}
