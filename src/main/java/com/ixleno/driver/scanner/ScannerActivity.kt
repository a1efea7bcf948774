/*
 * Collects a passenger's ID number, name, phone, email, payment id and a photo for a trip, then
 * posts them to the save-passenger-details service. The page-type extra picks the starting screen.
 * Scanner runs a live back-camera text recognizer whose processor watches for an ID-shaped block;
 * on a match it takes a still, compresses and Base64-encodes it, and after a delay opens either
 * the form or a separate details screen. OtherProof and PassengerDetails show the form at once and
 * take photos through the system camera app into a FileProvider file. The form fields, the encoded
 * image string and pageType are shared state that checkValidation reads before
 * callSavePassengerDetailsApi builds the request. Button taps in the dialogs come back through
 * onPositiveButtonCLick and onNegativeButtonCLick, keyed by alertType.
 */
package com.ixleno.driver.scanner

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.SurfaceHolder
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.text.TextBlock
import com.google.android.gms.vision.text.TextRecognizer
import com.ixleno.driver.R
import com.ixleno.driver.data.apiData.SavePassengerDetailsRequestData
import com.ixleno.driver.data.apiData.SavePassengerDetailsResponseData
import com.ixleno.driver.databinding.ActivityScannerBinding
import com.ixleno.driver.interfaces.DialogOnClickInterface
import com.ixleno.driver.service.CoreClient
import com.ixleno.driver.service.ServiceGenerator
import com.ixleno.driver.utils.NetworkStatus
import com.ixleno.driver.utils.SessionSave
import android.app.Dialog
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Intent extra keys read in onCreate; the phone key's string is also written as a literal into the
 * result that dialog type 3 returns.
 */
const val ARG_PASSENGER_NAME: String = "passenger_name"
const val ARG_PASSENGER_PHONE: String = "passenger_phone"
const val ARG_PASSENGER_EMAIL: String = "passenger_email"
const val ARG_OTHER_PROOF_FILE_PATH: String = "other_proof_file_path"
const val ARG_TRIP_ID: String = "trip_id"

/**
 * Integer values of the ARG_PAGE_TYPE extra. onCreate maps 2 to PassengerDetails and 1 to
 * OtherProof; anything else, including a missing extra, becomes Scanner.
 */
const val PAGE_TYPE_SCANNER: Int = 0
const val PAGE_TYPE_OTHER_PROOF: Int = 1
const val PAGE_TYPE_PASSENGER_DETAILS: Int = 2

const val ARG_PAGE_TYPE = "arg_page_type"
/**
 * When this boolean extra is true, checkValidation refuses to save unless at least one of phone or
 * email is filled in.
 */
const val ARG_VALIDATE_PHONE_OR_EMAIL = "arg_validate_email"


/**
 * Request codes that onRequestPermissionsResult and onActivityResult dispatch on: 100 is the
 * camera permission prompt, 105 is the system camera capture, and 150 is the details screen opened
 * by delayRunnable.
 */
private const val PERMISSION_REQUEST_CAMERA = 100
private const val REQUEST_CAPTURE_IMAGE = 105
const val REQUEST_PASSENGER_DETAILS = 150

/**
 * Implements DialogOnClickInterface so that every ScannerUtils.alertDialog it opens reports button
 * taps back here, with the alertType it was opened with.
 */
class ScannerActivity : AppCompatActivity(), DialogOnClickInterface {

    lateinit var binding: ActivityScannerBinding
    /**
     * Live camera feed for the Scanner page. It is built in startCameraSource and set to null by
     * releaseAndRemoveProcessors, so later ?. calls on it do nothing after release.
     */
    private var mCameraSource: CameraSource? = null
    /**
     * Last dialog returned by ScannerUtils.alertDialog; onDestroy dismisses it if it is still
     * showing.
     */
    private var customDialog: Dialog? = null
    private var textRecognizer: TextRecognizer? = null
    /**
     * Set by the text processor once a block matches the ID pattern, and reset only by
     * clearScannedValues.
     */
    private var hasValidID = false
    private var imageUri: Uri? = null
    /**
     * Absolute path of the file made by setImageUri; onActivityResult copies it into
     * otherProofFilePath when a capture succeeds.
     */
    private var imgPath: String? = null
    var otherProofFilePath = ""
    private var tripId: String? = null
    /**
     * Decoded, possibly rotated and scaled image shown in ivCapturedImage; setCapturedImage does
     * nothing while this is null.
     */
    var convertedBitmap: Bitmap? = null

    /**
     * Form values. They are filled from extras or from recognized text, pushed into the edit
     * fields by moveToNext, and read back from those fields by checkValidation.
     */
    private var passengerEmiratesID = ""
    private var passengerName = ""
    private var passengerEmail = ""
    private var passengerPhone = ""
    /**
     * Base64 JPEG of the latest captured or chosen image, sent as the request's image; an empty
     * string means no image.
     */
    var capturedImageEncodedString = ""
    /**
     * Current screen state. onCreate sets it from the extra, and callSavePassengerDetailsApi may
     * switch PassengerDetails to PaymentIDImage, which changes the image type sent and the label
     * text in setCapturedImage.
     */
    private var pageType = PageType.Scanner
    /**
     * Created on first use; the no-argument Handler binds to the looper of the creating thread,
     * and the only code that touches it runs on the UI thread.
     */
    private val delayHandler by lazy { Handler() }
    /**
     * Scheduled by setDelayAndMoveToNext and cancelled by removeHandler in onDestroy; it reads
     * passengerEmiratesID and passengerName when it runs, not when it is posted.
     */
    private var delayRunnable = Runnable {
        // Without a trip id of its own the form cannot save, so the details screen, which saves for
        // the session's trip, confirms the scan; its result comes back as 150.
        if (tripId.isNullOrEmpty()) startActivityForResult(
            Intent(this, ShowScannedDetailsActivity::class.java)
                .putExtra(ARG_EMIRATES_ID, passengerEmiratesID).putExtra(ARG_PASSENGER_NAME, passengerName),
            REQUEST_PASSENGER_DETAILS
        )
        else moveToNext()
    }
    /**
     * Copied from the ARG_VALIDATE_PHONE_OR_EMAIL extra, defaulting to false.
     */
    private var mandatoryPhoneOrEmail = false

    /**
     * Reads the extras, lays out the form for the chosen page type, starts the camera only for
     * Scanner, and sets the phone country picker from the session.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_scanner)
        // With no extras every field keeps its default, pageType stays Scanner, and only the
        // camera start below runs.
        if (intent != null && intent.extras != null) {
            // getting extras
            val extras = intent.extras
            // Missing extras become empty strings, except tripId, which stays null;
            // checkValidation later blocks saving when the trip id is null or empty.
            otherProofFilePath = extras?.getString(ARG_OTHER_PROOF_FILE_PATH) ?: ""
            tripId = extras?.getString(ARG_TRIP_ID)
            passengerName = extras?.getString(ARG_PASSENGER_NAME) ?: ""
            passengerEmail = extras?.getString(ARG_PASSENGER_EMAIL) ?: ""
            passengerPhone = extras?.getString(ARG_PASSENGER_PHONE) ?: ""
            mandatoryPhoneOrEmail = extras?.getBoolean(ARG_VALIDATE_PHONE_OR_EMAIL, false) ?: false
            // getInt returns the PAGE_TYPE_SCANNER default when the key is absent. For example, an
            // extra of 2 gives PassengerDetails, 1 gives OtherProof, and 5 or no extra gives
            // Scanner.
            pageType = when (extras?.getInt(ARG_PAGE_TYPE, PAGE_TYPE_SCANNER)) {
                PAGE_TYPE_PASSENGER_DETAILS -> PageType.PassengerDetails
                PAGE_TYPE_OTHER_PROOF -> PageType.OtherProof
                else -> PageType.Scanner
            }

            //  if arg has page type as other proof then set values to passenger details page and move to next
            //  Else if arg has page type as passenger details then show the payment id fields and move to next
            when (pageType) {
                PageType.OtherProof -> {
                    // Runs on the main looper 500 ms later, after the layout below has been set
                    // up. The file is decoded there and the callback stores and shows the bitmap;
                    // any exception leaves the encoded string empty, so a save then goes without
                    // an image.
                    Handler().postDelayed({
                        // convert Uri to Bitmap then to string
                        try {
                            capturedImageEncodedString =
                                getStringFromUri(this, otherProofFilePath) {
                                    convertedBitmap = it
                                    setCapturedImage()
                                }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            capturedImageEncodedString = ""
                        }

                    }, 500)

                    binding.passengerDetailsLayout.apply {
                        groupNameId.visibility = View.VISIBLE
                        groupPaymentId.visibility = View.GONE
                        tvScannedImage.visibility = View.VISIBLE
                        tvScannedImage.apply {
                            text = context.getString(R.string.captured_image)
                            // The right-hand icon shows a check when a proof file path was passed
                            // in, and an upload icon otherwise.
                            setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                if (otherProofFilePath.isNotEmpty()) R.drawable.ic_checked_outline else R.drawable.ic_upload,
                                0
                            )
                            // Tapping the label takes a new photo through the system camera,
                            // asking for the camera permission first if it is not held.
                            setOnClickListener {
                                checkPermissionAndDispatchIntent()
                            }
                        }
                        tvEmiratesIdLabel.text = getString(R.string.other_proof)
                        // The other-proof name or number is typed by hand, so the ID field is
                        // editable here, unlike on the Scanner layout.
                        edEmiratesId.apply {
                            hint = context.getString(R.string.enter_other_proof_name_id)
                            isClickable = true
                            isFocusable = true
                        }
                        ivCapturedImage.visibility = View.VISIBLE
                        btnRetake.visibility = View.VISIBLE
                    }
                    // Shows the form straight away with the values from the extras; the image
                    // appears later, when the delayed decode finishes.
                    moveToNext()
                }
                // Payment-id variant: the name and ID group is hidden and the payment id group
                // shown. The image views stay hidden until a capture makes setCapturedImage show
                // them.
                PageType.PassengerDetails -> {
                    binding.passengerDetailsLayout.apply {
                        groupNameId.visibility = View.GONE
                        groupPaymentId.visibility = View.VISIBLE
                        tvScannedImage.visibility = View.VISIBLE
                        tvScannedImage.apply {
                            text = context.getString(R.string.upload_payment_id)
                            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_upload, 0)
                            setOnClickListener {
                                checkPermissionAndDispatchIntent()
                            }
                        }
                        ivCapturedImage.visibility = View.GONE
                        btnRetake.visibility = View.GONE
                    }
                    moveToNext()
                }
                else -> {
                    binding.passengerDetailsLayout.apply {
                        groupNameId.visibility = View.VISIBLE
                        groupPaymentId.visibility = View.GONE
                        tvScannedImage.visibility = View.VISIBLE
                        ivCapturedImage.visibility = View.VISIBLE
                        btnRetake.visibility = View.VISIBLE
                        tvEmiratesIdLabel.text = getString(R.string.emirates_id)
                        edEmiratesId.apply {
                            isClickable = false
                            isFocusable = false
                        }
                    }
                }
            }
        }

        // Only the Scanner page needs the live recognizer; the other pages use the camera app on
        // demand.
        if (pageType == PageType.Scanner) startCameraSource()

        // The session value "country_iso_code" picks the phone country; a null or empty value
        // falls back to AE.
        val countryCode = SessionSave.getSession("country_iso_code", this)
        if (countryCode.isNullOrEmpty()) binding.passengerDetailsLayout.countryCodePicker.setCountryForNameCode(
            "AE"
        )
        else binding.passengerDetailsLayout.countryCodePicker.setCountryForNameCode(countryCode)
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Listeners are attached on every resume. Each set call replaces the previous listener, so
     * repeated resumes do not stack handlers.
     */
    override fun onResume() {
        super.onResume()
        binding.ivScannerBack.setOnClickListener {
            onBackPressed()
        }
        binding.passengerDetailsLayout.apply {
            // Save button
            btnSaveAndContinue.setOnClickListener {
                checkValidation()
            }
            // Toolbar back click listener
            includeToolbar.ivBack.setOnClickListener {
                onBackPressed()
            }

            // Hit done button on keyboard
            edPassengerPhone.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkValidation()
                }
                // Returning false leaves the action unconsumed, so the framework's default
                // handling for it still runs.
                return@setOnEditorActionListener false
            }
            // Retake drops any live recognizer and camera, then captures a new photo through the
            // camera app; the result arrives in onActivityResult with code 105.
            btnRetake.setOnClickListener {
                releaseAndRemoveProcessors()
                checkPermissionAndDispatchIntent()
            }

        }
    }

    override fun onStop() {
        super.onStop()
    }


    /**
     * Dialogs are dismissed first so none outlive the activity. Camera, scanned values and any
     * pending delayRunnable are cleared only on the Scanner page, so a queued 1.5 s move cannot
     * fire after destruction.
     */
    override fun onDestroy() {
        if (customDialog?.isShowing == true) {
            customDialog?.dismiss()
        }
        ScannerUtils.closeLoader()
        if (pageType == PageType.Scanner) {
            releaseAndRemoveProcessors()
            clearScannedValues()
            removeHandler()
        }
        super.onDestroy()
    }

    /**
     * Back always finishes without setting a result, so a caller waiting on one receives
     * RESULT_CANCELED.
     */
    override fun onBackPressed() {
        finish()
    }
    /*________________________________________________________

                    open Side
     ________________________________________________________*/

    private val textProcessor = object : Detector.Processor<TextBlock> {
        @SuppressLint("SetTextI18n")
        override fun receiveDetections(detections: Detector.Detections<TextBlock>) {
            val sparseArray = detections.detectedItems
            //if no text detected, then just return
            if (sparseArray.size() <= 0) return
            val stringBuilder = StringBuilder()
            //iterate through each item sparsely and append to stringBuilder
            for (i in 0 until sparseArray.size()) {
                val textBlock = sparseArray.valueAt(i)
                stringBuilder.append(textBlock.value).append("\n")
                // A block counts as the ID only if its whole text matches the digits-and-hyphens
                // pattern, for example 123-4567-1234567-1. If several blocks in a frame match, the
                // last one wins.
                if (checkValidEmiratesID(textBlock.value)) {
                    hasValidID = true
                    passengerEmiratesID = textBlock.value
                }

                // Any block containing "name" in any case is taken as the name: the exact-case
                // "Name" and all colons are removed and the rest trimmed. So "Name: Test User"
                // becomes "Test User", while "NAME: Test" keeps "NAME Test".
                if (textBlock.value.contains("Name", true)) {
                    val name = textBlock.value.replace("Name", "")
                        .replace(":", "")
                    passengerName = name.trim()
                }
            }

            // A frame without an ID still updates the name; only a matched ID ends scanning.
            if (hasValidID) {
                stopCameraAndMove()
            }
        }

        /**
         * Called by the detector to release the processor.
         */
        override fun release() {}
    }

    /**
     * Releases the camera and recognizer and then nulls them, so later calls skip both;
     * textProcessor.release has an empty body.
     */
    fun releaseAndRemoveProcessors() {
        textProcessor.release()
        textRecognizer?.release()
        textRecognizer = null
        mCameraSource?.release()
        mCameraSource = null
    }

    private fun checkPermissionAndDispatchIntent() {
        // Without permission, the prompt's answer arrives in onRequestPermissionsResult, which
        // calls dispatchTakePictureIntent for pages other than Scanner.
        if (isCameraPermissionGranted()) dispatchTakePictureIntent() else requestAccessCameraPermission()
    }

    /**
     * Does nothing when no app can handle image capture or the output file cannot be made.
     * Otherwise the camera app writes the full-size photo into the FileProvider uri and replies
     * with code 105.
     */
    private fun dispatchTakePictureIntent() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            // Cleared first so that a failed file creation cannot reuse the previous capture's
            // uri; the null check below then stops the launch.
            imageUri = null
            try {
                imageUri = setImageUri()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
            // Continue only if the File was successfully created

            if (imageUri != null && imgPath != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                startActivityForResult(takePictureIntent, REQUEST_CAPTURE_IMAGE)
            }
        }
    }

    /**
     * Creates an empty timestamped JPEG file under the app's external DCIM files directory,
     * records its path in imgPath, and returns a content uri the camera app can write to. The
     * authority is the package name plus the file_provider_name string, and getUriForFile throws
     * if no provider is configured for that authority and path.
     */
    private fun setImageUri(): Uri {
        val timeStamp: String = SimpleDateFormat(
            "yyyyMMdd_HHmmss",
            Locale.ENGLISH
        ).format(Date())
        val mediaStorageDir = File(
            getExternalFilesDir(Environment.DIRECTORY_DCIM).toString()
                    + ""
        )
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs()
        }
        val imageFile = File(mediaStorageDir, timeStamp + "_Image_Tmp.jpg")
        // Two captures in the same second produce the same name, so an existing file is deleted
        // first. createNewFile throws IOException on an I/O error, and dispatchTakePictureIntent
        // catches it.
        if (imageFile.exists()) imageFile.delete()
        imageFile.createNewFile()

        val imageUri = FileProvider.getUriForFile(
            this,
            packageName + getString(R.string.file_provider_name),
            imageFile
        )
        imgPath = imageFile.absolutePath
        return imageUri
    }

    private fun requestAccessCameraPermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.CAMERA),
            PERMISSION_REQUEST_CAMERA
        )
    }

    /*________________________________________________________

                Logic Side
     ________________________________________________________*/

    private fun togglePageType() {
        // Returns to the live scanner: it clears the scan results, swaps the form for the camera
        // layout, and restarts the existing camera source.
        pageType = PageType.Scanner
        clearScannedValues()
        binding.passengerDetailsLayout.passengerDetails.visibility = View.GONE
        binding.scannerLayout.visibility = View.VISIBLE
        // The start runs on a later UI-thread turn, after the visibility change above; without the
        // camera permission the camera stays stopped.
        binding.scannerLayout.post {
            // check User Camera Permissions
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return@post
            }
            mCameraSource?.start(binding.surfaceCameraPreview.holder)
        }

    }

    /**
     * Resets only scan-derived values and the scanning indicator; phone and email are kept.
     */
    private fun clearScannedValues() {
        passengerEmiratesID = ""
        passengerName = ""
        capturedImageEncodedString = ""
        hasValidID = false
        binding.apply {
            progressBar.visibility = View.GONE
            viewCameraShape.isSelected = false
        }
    }

    /**
     * Start Camera Source
     */
    private fun startCameraSource() {

        //Create the TextRecognizer
        textRecognizer = TextRecognizer.Builder(this).build()

        if (textRecognizer != null) {
            //Check if the TextRecognizer is operational.
            if (!textRecognizer!!.isOperational) {
                Log.d("", "Dependencies are downloading....try after few moment")
                return
            }
            //Initialize camerasource to use high resolution and set Auto focus on.
            mCameraSource = CameraSource.Builder(applicationContext, textRecognizer)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(1280, 720)
                .setAutoFocusEnabled(true)
                .setRequestedFps(2.0f)
                .build()

            // Ties the camera to the preview surface: it starts when the surface is created, or
            // asks for permission first, and stops when the surface is destroyed, so returning to
            // the screen restarts it through surfaceCreated.
            binding.surfaceCameraPreview.holder.addCallback(object : SurfaceHolder.Callback {
                override fun surfaceDestroyed(holder: SurfaceHolder) {
                    mCameraSource?.stop()
                }

                override fun surfaceCreated(holder: SurfaceHolder) {
                    try {
                        // start throws if the camera cannot be opened; the error message is shown
                        // as a toast instead of propagating.
                        if (isCameraPermissionGranted()) mCameraSource?.start(binding.surfaceCameraPreview.holder) else requestForPermission()
                    } catch (e: Exception) {
                        toast(this@ScannerActivity, "Error:  ${e.message}")
                    }
                }

                override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

                }
            })
            // The processor is attached last, to the same recognizer the camera source was built
            // with.
            setTextRecognizer()
        }
    }


    private fun setTextRecognizer() {
        textRecognizer?.setProcessor(textProcessor)
    }

    /**
     * Takes a still picture. The callback compresses the bytes synchronously, then both UI updates
     * go through runOnUiThread: the first stores the bitmap, releases camera and recognizer,
     * Base64-encodes the JPEG bytes and schedules the move; the second shows the selected frame
     * and the progress bar.
     */
    private fun stopCameraAndMove() {
        mCameraSource?.takePicture(null, CameraSource.PictureCallback { bytes ->
            createCompressBitmap(bytes!!) { bitmapImage, imageInByte ->
                runOnUiThread {
                    convertedBitmap = bitmapImage
                    releaseAndRemoveProcessors()
                    capturedImageEncodedString =
                        Base64.encodeToString(imageInByte, Base64.DEFAULT)
                    setDelayAndMoveToNext()
                }
            }
            runOnUiThread {
                binding.viewCameraShape.isSelected = true
                binding.progressBar.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Removing before posting restarts the 1.5 s timer, so several matches within that window lead
     * to a single move, timed from the last one.
     */
    fun setDelayAndMoveToNext() {
        delayHandler.apply {
            removeCallbacks(delayRunnable)
            postDelayed(
                delayRunnable,
                1500
            )
        }
    }

    private fun removeHandler() {
        delayHandler.removeCallbacks(
            delayRunnable
        )
    }

    /**
     * Swaps the camera layout for the form and fills the four text fields from the current values;
     * an empty value clears its field.
     */
    private fun moveToNext() {
        binding.scannerLayout.visibility = View.GONE
        binding.passengerDetailsLayout.passengerDetails.visibility = View.VISIBLE
        binding.passengerDetailsLayout.apply {
            edEmiratesId.setText(passengerEmiratesID)
            edEmiratesName.setText(passengerName)
            edPassengerPhone.setText(passengerPhone)
            edEmail.setText(passengerEmail)
        }
        setCapturedImage()
    }

    /**
     * Marks the upload label as done and shows the image. The label follows pageType, so
     * PaymentIDImage, like Scanner and OtherProof, gets the captured-image text.
     */
    fun setCapturedImage() {
        if (convertedBitmap != null) {
            binding.passengerDetailsLayout.apply {
                btnRetake.visibility = View.VISIBLE
                tvScannedImage.apply {
                    visibility = View.VISIBLE
                    text =
                        if (pageType == PageType.PassengerDetails) context.getString(R.string.upload_payment_id)
                        else context.getString(R.string.captured_image)
                    setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_checked_outline,
                        0
                    )
                }
                ivCapturedImage.apply {
                    visibility = View.VISIBLE
                    setImageBitmap(convertedBitmap)
                }
            }
        }
    }

    private fun isCameraPermissionGranted(): Boolean {
        return ActivityCompat.checkSelfPermission(
            this, Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun requestForPermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.CAMERA),
            PERMISSION_REQUEST_CAMERA
        )
    }

    private fun toggleButtonStatus(enable: Boolean) {
        binding.passengerDetailsLayout.btnSaveAndContinue.isEnabled = enable
    }

    /*________________________________________________________

                    API Side
     ________________________________________________________*/

    private fun checkValidation() {
        // The save button is disabled for the duration of the attempt. Every branch that ends
        // without a request re-enables it, and both API callbacks do too, which blocks double
        // submits.
        toggleButtonStatus(false)
        passengerPhone = binding.passengerDetailsLayout.edPassengerPhone.text.toString()
        passengerEmail = binding.passengerDetailsLayout.edEmail.text.toString()
        passengerEmiratesID = binding.passengerDetailsLayout.edEmiratesId.text.toString()
        passengerName = binding.passengerDetailsLayout.edEmiratesName.text.toString()
        val paymentId = binding.passengerDetailsLayout.edPaymentId.text.toString()
        // Rules are checked in order and only the first failure is reported. Empty name, phone or
        // email each pass their own rule. Example: a name "A" with a bad email shows only the name
        // error.
        when {
            // Scanner proof validation
            pageType == PageType.Scanner && passengerEmiratesID.isNotEmpty() && !checkValidEmiratesID(
                passengerEmiratesID
            ) -> {
                toast(this, getString(R.string.enter_valid_emirates_id))
                toggleButtonStatus(true)
            }
            // Name validation
            passengerName.isNotEmpty() && passengerName.length < 2 -> {
                toast(this, getString(R.string.enter_valid_passenger_name))
                toggleButtonStatus(true)
            }
            // Phone validation
            passengerPhone.isNotEmpty() && passengerPhone.length < 2 -> {
                toast(this, getString(R.string.enter_valid_passenger_phone))
                toggleButtonStatus(true)
            }
            // Email Validation
            passengerEmail.isNotEmpty() && !checkValidEmail(passengerEmail) -> {
                toast(this, getString(R.string.enter_the_valid_email))
                toggleButtonStatus(true)
            }
            (passengerName.isEmpty() && passengerEmiratesID.isEmpty() && passengerPhone.isEmpty() && passengerEmail.isEmpty() && paymentId.isEmpty() && capturedImageEncodedString.isEmpty()) -> {
                toast(this, getString(R.string.no_changes))
                toggleButtonStatus(true)
            }
            // Trip ID validation
            tripId.isNullOrEmpty() -> {
                toast(this, getString(R.string.check_valid_trip_id))
                toggleButtonStatus(true)
            }
            else -> {
                // any one of the phone number or email is required
                if (mandatoryPhoneOrEmail && passengerPhone.isEmpty() && passengerEmail.isEmpty()) {
                    toast(this, getString(R.string.enter_phone_or_mail))
                    toggleButtonStatus(true)
                } else callSavePassengerDetailsApi(
                    tripId!!,
                    passengerEmiratesID,
                    passengerName,
                    passengerPhone,
                    passengerEmail,
                    paymentId,
                    capturedImageEncodedString
                )
            }
        }
    }

    /**
     * Shows the loader and sends one request with the form values and the Base64 image. Both the
     * response and the failure callback close the loader, re-enable the button and show a dialog;
     * when offline, only a dialog is shown.
     */
    private fun callSavePassengerDetailsApi(
        tripId: String,
        passengerEmiratesID: String,
        passengerName: String,
        passengerPhone: String,
        passengerEmail: String,
        paymentID: String,
        capturedImageByteString: String
    ) {
        if (NetworkStatus.isOnline(this)) {
            ScannerUtils.showLoader(this)
            // A payment-id page that has an image but no ID number switches to PaymentIDImage, and
            // the switch persists for later saves and for setCapturedImage's label.
            if (pageType == PageType.PassengerDetails && capturedImageByteString.isNotEmpty() && passengerEmiratesID.isEmpty()) {
                pageType = PageType.PaymentIDImage
            }

            val userID = SessionSave.getSession("Id", this)
            val countryCode =
                binding.passengerDetailsLayout.countryCodePicker.selectedCountryCodeWithPlus ?: "+971"
            // Traced: PassengerDetails with an image and an ID sends 1; without an image it sends
            // 2; with an image and no ID it was switched above and sends 3; Scanner and OtherProof
            // always send 1.
            val imageType = when (pageType) {
                PageType.PassengerDetails -> if (capturedImageByteString.isNotEmpty()) 1 else 2
                PageType.PaymentIDImage -> 3
                else -> 1
            }

            val requestData = SavePassengerDetailsRequestData(
                tripId,
                userID,
                passengerEmiratesID,
                passengerName,
                passengerPhone,
                countryCode,
                passengerEmail,
                paymentID,
                capturedImageByteString,
                imageType
            )

            // enqueue returns at once; exactly one of the two callbacks below runs when the call
            // ends.
            ServiceGenerator(this).createService(CoreClient::class.java)
                .saveStreetTripPassengerDetails("", requestData, "en", ServiceGenerator.DYNAMIC_AUTH_KEY)
                .enqueue(object : Callback<SavePassengerDetailsResponseData> {
                    override fun onResponse(
                        call: Call<SavePassengerDetailsResponseData>,
                        response: Response<SavePassengerDetailsResponseData>
                    ) {
                        ScannerUtils.closeLoader()
                        toggleButtonStatus(true)
                        // A non-success status or an empty body is handled like a failure and
                        // shows the generic server error.
                        if (response.isSuccessful && response.body() != null) handleSavePassengerResponse(
                            response.body()!!
                        )
                        else
                            ScannerUtils.alertDialog(
                                this@ScannerActivity,
                                this@ScannerActivity,
                                getString(R.string.server_error),
                                getString(R.string.ok)
                            )
                    }

                    override fun onFailure(
                        call: Call<SavePassengerDetailsResponseData>,
                        t: Throwable
                    ) {
                        t.printStackTrace()
                        ScannerUtils.closeLoader()
                        toggleButtonStatus(true)
                        ScannerUtils.alertDialog(
                            this@ScannerActivity,
                            this@ScannerActivity,
                            getString(R.string.server_error),
                            getString(R.string.ok)
                        )
                    }
                })
        } else {
            toggleButtonStatus(true)
            ScannerUtils.alertDialog(
                this,
                this,
                getString(R.string.please_check_internet),
                getString(R.string.ok)
            )
        }
    }

    /**
     * Status 1 opens a non-cancelable dialog with no cancel button and type 3, whose OK returns
     * RESULT_OK and closes the screen. Any other status shows the server message with the default
     * buttons and type 0, which both button handlers only dismiss.
     */
    private fun handleSavePassengerResponse(responseData: SavePassengerDetailsResponseData) {
        try {
            when (responseData.status) {
                1 -> {
                    customDialog = ScannerUtils.alertDialog(
                        this,
                        this,
                        responseData.message,
                        getString(R.string.ok),
                        negativeButtonText = "",
                        isCancelable = false,
                        alertType = 3
                    )
                }
                else -> {
                    customDialog = ScannerUtils.alertDialog(
                        this,
                        this,
                        responseData.message,
                        getString(R.string.ok)
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*________________________________________________________

                    Permission/Callback
     _________________________________________________________*/

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Granted: the Scanner page starts the existing camera source and other pages go straight
        // to the capture intent. Denied with a rationale: dialog type 2 offers to ask again or to
        // exit. Denied with no rationale: dialog type 1 offers settings or cancel.
        when (requestCode) {
            PERMISSION_REQUEST_CAMERA -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (pageType == PageType.Scanner) mCameraSource?.start(binding.surfaceCameraPreview.holder)
                    else dispatchTakePictureIntent()
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this, android.Manifest.permission.CAMERA
                    )
                ) {
                    this.customDialog = ScannerUtils.alertDialog(
                        this,
                        this,
                        getString(R.string.need_camera_permission_to_scan),
                        getString(R.string.yes_allow),
                        getString(R.string.cancel_exit),
                        alertType = 2
                    )
                } else {
                    this.customDialog = ScannerUtils.alertDialog(
                        this,
                        this,
                        getString(R.string.permanently_denied_camera_permission),
                        getString(R.string.open_settings),
                        getString(R.string.cancel),
                        alertType = 1
                    )
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CAPTURE_IMAGE -> {
                if (resultCode == RESULT_OK) {
                    // The camera app wrote the photo to imgPath. It is decoded, scaled, rotated
                    // and re-encoded on the UI thread, and any failure leaves the encoded string
                    // empty.
                    otherProofFilePath = imgPath ?: ""
                    capturedImageEncodedString = try {
                        getStringFromUri(this, otherProofFilePath) {
                            convertedBitmap = it
                            setCapturedImage()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ""
                    }
                } else {
                    toast(this, "Image capture failed!")
                }
            }
            REQUEST_PASSENGER_DETAILS -> {
                // The details screen's RESULT_OK and its data pass through unchanged to this
                // activity's caller; any other result keeps this screen open.
                if (resultCode == RESULT_OK) {
                    setResult(Activity.RESULT_OK, data) // Updating passenger details
                    finish()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onPositiveButtonCLick(dialog: DialogInterface, type: Int) {
        dialog.dismiss()
        when (type) {
            // Navigate to app settings to allow camera permission
            1 -> {
                val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // Settings open in their own task, and this activity finishes right after, so it
                // is not waiting when the user comes back.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.data = Uri.fromParts("package", packageName, null)
                this.startActivity(intent)
                finish()
            }
            // Take the permission once again & open the camera
            2 -> {
                this.requestForPermission()
            }
            // Return the result with an empty passenger phone and close
            3 -> {
                setResult(Activity.RESULT_OK, Intent().apply {
                    putExtras(Bundle().apply {
                        putString("passenger_phone", "")
                    })
                })
                finish()
            }
        }
    }

    /**
     * Negative on the permission dialogs, types 1 and 2, closes the screen; every other type is
     * only dismissed.
     */
    override fun onNegativeButtonCLick(dialog: DialogInterface, type: Int) {
        dialog.dismiss()
        when (type) {
            2, 1 -> this.finish()
        }
    }

}
