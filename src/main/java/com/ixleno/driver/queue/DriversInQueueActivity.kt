/*
 * Shows the drivers waiting in the queue at one kiosk and lets the signed-in driver leave that
 * queue. The kiosk id comes from the launching intent, and the list request is sent once on
 * creation and again on each refresh tap. The list response either goes to the adapter or switches
 * the screen to an empty or error panel. Removal is a dialog-driven sequence: a confirmation
 * dialog of alert type 1, then the remove request, then a success dialog of alert type 2 whose
 * positive button closes the screen. The kioskId, loaderDialog and alertDialog fields are shared
 * across these steps.
 */
package com.ixleno.driver.queue

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import com.ixleno.driver.R
import com.ixleno.driver.databinding.ActivityDriversInQueueBinding
import com.ixleno.driver.interfaces.DialogOnClickInterface
import com.ixleno.driver.queue.data.DriversInQueueRequestData
import com.ixleno.driver.queue.data.DriversInQueueResponseData
import com.ixleno.driver.queue.data.QueueAddRemoveRequestData
import com.ixleno.driver.queue.data.QueueAddRemoveResponseData
import com.ixleno.driver.scanner.ScannerUtils
import com.ixleno.driver.scanner.toast
import com.ixleno.driver.service.CoreClient
import com.ixleno.driver.service.ServiceGenerator
import com.ixleno.driver.utils.FontHelper
import com.ixleno.driver.utils.NC
import com.ixleno.driver.utils.NetworkStatus
import com.ixleno.driver.utils.SessionSave

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Intent extra key under which callers pass the kiosk id; handleIntentValues reads it.
 */
const val ARG_KIOSK_ID = "kiosk_id"

class DriversInQueueActivity : AppCompatActivity(), DialogOnClickInterface {
    private lateinit var binding: ActivityDriversInQueueBinding
    /**
     * Stays null when the extra is missing; both requests then send an empty string in its place.
     */
    private var kioskId: String? = null
    private var loaderDialog: Dialog? = null
    /**
     * Each new alert overwrites this reference, so onDestroy can only dismiss the most recent
     * dialog.
     */
    private var alertDialog: Dialog? = null
    /**
     * Lazy, so the adapter is built on first use, when onResume attaches it to the list.
     */
    private val driversInQueueListAdapter by lazy {
        DriversInQueueListAdapter(this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_drivers_in_queue)
        FontHelper.applyFont(this, binding.root)
        // Runs only on creation, so the list is fetched once per activity instance; later loads
        // need the refresh button.
        handleIntentValues()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()

        // These listeners and the adapter are assigned again on every resume; each assignment
        // replaces the previous one, so nothing stacks.
        binding.ivBack.setOnClickListener {
            onBackPressed()
        }
        binding.ivRefresh.setOnClickListener {
            callDriversInQueueApi()
        }

        binding.rvInviteHistory.adapter = driversInQueueListAdapter

        binding.btnRemoveQueue.setOnClickListener {
            // Alert type 1 tells onPositiveButtonCLick to send the removal request when the driver
            // confirms.
            alertDialog = ScannerUtils.alertDialog(
                this,
                this,
                getString(R.string.remove_from_queue_confirmation),
                getString(R.string.yes_remove),
                getString(R.string.no),
                false,
                1
            )
        }


    }

    override fun onDestroy() {
        dismissAlertDialog()
        dismissLoaderDialog()
        super.onDestroy()
    }

    /**
     * Type 1 is the removal confirmation and type 2 is the success notice; any other type only
     * dismisses the dialog.
     */
    override fun onPositiveButtonCLick(dialog: DialogInterface, alertType: Int) {
        dialog.dismiss()
        when (alertType) {
            1 -> callRemoveDriverFromQueueApi()
            2 -> finish()
        }
    }

    override fun onNegativeButtonCLick(dialog: DialogInterface, alertType: Int) {
        dialog.dismiss()
    }


    private fun dismissAlertDialog() {
        if (alertDialog != null && alertDialog?.isShowing == true) {
            alertDialog?.dismiss()
        }
    }

    private fun dismissLoaderDialog() {
        if (loaderDialog != null && loaderDialog?.isShowing == true) {
            loaderDialog?.dismiss()
        }
    }

    private fun handleIntentValues() {
        // Either a null intent or missing extras leaves kioskId null without throwing.
        kioskId = intent?.extras?.getString(ARG_KIOSK_ID)
        callDriversInQueueApi()
    }

    private fun callRemoveDriverFromQueueApi() {
        // The connection is checked before the request is built; the list call instead builds its
        // request first and checks afterwards.
        if (NetworkStatus.isOnline(this)) {
            val apiInterface = ServiceGenerator(this).createService(CoreClient::class.java)

            // Driver id, queue model id and the position come from session entries stored under
            // "Id", "modelidqueue", "PLAT" and "PLNG".
            val apiCall = apiInterface.addOrRemoveDriverFromQueue(
                QueueAddRemoveRequestData(
                    kioskId = kioskId ?: "",
                    driverId = SessionSave.getSession(
                        "Id",
                        this
                    ),
                    modelId = SessionSave.getSession(
                        "modelidqueue",
                        this
                    ),
                    latitude = SessionSave.getSession(
                        "PLAT",
                        this
                    ),
                    longitude = SessionSave.getSession("PLNG", this),
                    // "0" asks for removal from the queue
                    requestType = "0"
                )
            )
            // The loader is shown only after the call is built and just before it is enqueued, so
            // both callbacks close it.
            loaderDialog = ScannerUtils.showLoader(this)
            apiCall.enqueue(object : Callback<QueueAddRemoveResponseData> {
                override fun onResponse(
                    call: Call<QueueAddRemoveResponseData>,
                    response: Response<QueueAddRemoveResponseData>
                ) {
                    ScannerUtils.closeLoader()
                    // Success needs an HTTP 2xx status and a parsed body. Anything else shows a
                    // generic server-error alert with no negative button.
                    if (response.isSuccessful && response.body() != null) {
                        response.body()?.let { handleRemoveQueueApiResponse(it) }
                    } else {
                        alertDialog = ScannerUtils.alertDialog(
                            this@DriversInQueueActivity,
                            this@DriversInQueueActivity,
                            getString(R.string.server_error),
                            negativeButtonText = "",
                            isCancelable = false
                        )
                    }
                }

                @SuppressLint("LogNotTimber")
                override fun onFailure(call: Call<QueueAddRemoveResponseData>, t: Throwable) {
                    t.printStackTrace()
                    ScannerUtils.closeLoader()
                    alertDialog = ScannerUtils.alertDialog(
                        this@DriversInQueueActivity,
                        this@DriversInQueueActivity,
                        getString(R.string.server_error),
                        negativeButtonText = "",
                        isCancelable = false
                    )
                }
            })

        } else {
            alertDialog = ScannerUtils.alertDialog(
                this, this,
                getString(R.string.check_net_connection),
                negativeButtonText = "",
                isCancelable = false
            )
        }
    }

    private fun handleRemoveQueueApiResponse(responseData: QueueAddRemoveResponseData) {
        // Status 1 opens a type 2 alert, so its positive button finishes the activity. Any other
        // status shows the server message and keeps the screen open.
        if (responseData.status == 1) {
            alertDialog = ScannerUtils.alertDialog(
                this,
                this,
                responseData.message,
                negativeButtonText = "",
                isCancelable = false,
                alertType = 2
            )
        } else {
            alertDialog = ScannerUtils.alertDialog(
                this, this, responseData.message,
                negativeButtonText = "",
                isCancelable = false
            )
        }
    }


    private fun callDriversInQueueApi() {
        // The request is built before the connection check, but it is enqueued only when the
        // device is online.
        val apiInterface = ServiceGenerator(this).createService(CoreClient::class.java)
        val apiCall = apiInterface.driversInQueue(
            DriversInQueueRequestData(
                kioskId ?: "",
                SessionSave.getSession(
                    "Id",
                    this
                )
            )
        )
        when {
            NetworkStatus.isOnline(this) -> {
                loaderDialog = ScannerUtils.showLoader(this)
                apiCall.enqueue(object : Callback<DriversInQueueResponseData> {
                    override fun onResponse(
                        call: Call<DriversInQueueResponseData>,
                        response: Response<DriversInQueueResponseData>
                    ) {
                        ScannerUtils.closeLoader()
                        // A non-2xx status or an empty body shows a toast and the error panel with
                        // the default server-error text.
                        if (response.isSuccessful && response.body() != null) {
                            response.body()?.let { handleDriversInQueueResponse(it) }
                        } else {
                            this@DriversInQueueActivity.toast(NC.getString(R.string.server_error))
                            handleErrorListResponse()
                        }
                    }

                    @SuppressLint("LogNotTimber")
                    override fun onFailure(call: Call<DriversInQueueResponseData>, t: Throwable) {
                        t.printStackTrace()
                        this@DriversInQueueActivity.toast(NC.getString(R.string.server_error))
                        ScannerUtils.closeLoader()
                        handleErrorListResponse()
                    }
                })
            }
            else -> {
                toast(resources.getString(R.string.check_net_connection))
                // Passes the connection message so the panel does not show the default
                // server-error text.
                handleErrorListResponse(getString(R.string.check_net_connection))
            }
        }
    }

    private fun handleDriversInQueueResponse(responseData: DriversInQueueResponseData) {
        // Example: status 1 with details holding three drivers shows the list; status 1 with an
        // empty list or null details shows the empty panel with the server message; any other
        // status shows the error panel and an alert.
        if (responseData.status == 1) {
            if (responseData.details != null) {
                // The list and remove button become visible before the list contents are checked;
                // an empty list then hides them again.
                binding.groupErrorWidgets.visibility = View.GONE
                binding.rvInviteHistory.visibility = View.VISIBLE
                binding.btnRemoveQueue.visibility = View.VISIBLE

                if (responseData.details.driverDetails.isNotEmpty()) {
                    driversInQueueListAdapter.submitDriversList(
                        responseData.details.driverDetails)
                } else {

                    // Passes the server message, so the default no-drivers text is not used on
                    // this path.
                    handleEmptyListResponse(responseData.message)
                }
            } else {
                handleEmptyListResponse(responseData.message)
            }
        } else {
            // The error panel keeps its default server-error text, while the server's own message
            // appears only in the alert on top of it.
            handleErrorListResponse()
            alertDialog = ScannerUtils.alertDialog(
                this, this, responseData.message,
                negativeButtonText = "",
                isCancelable = false
            )
        }
    }

    /**
     * Hides the list and remove button and shows the no-data image. The default text applies only
     * when no message is passed, and both shown callers pass one.
     */
    private fun handleEmptyListResponse(message: String = getString(R.string.no_drivers_found)) {
        binding.rvInviteHistory.visibility = View.GONE
        binding.btnRemoveQueue.visibility = View.GONE
        binding.groupErrorWidgets.visibility = View.VISIBLE
        binding.ivImageError.setImageResource(R.drawable.ic_no_data)
        binding.tvNetworkFailed.text = message
    }

    /**
     * Mirrors handleEmptyListResponse but uses the network-error image, so the image tells the
     * driver whether the list was empty or the request failed.
     */
    private fun handleErrorListResponse(message: String = getString(R.string.server_error)) {
        binding.groupErrorWidgets.visibility = View.VISIBLE
        binding.tvNetworkFailed.text = message
        binding.ivImageError.setImageResource(R.drawable.ic_network_error)
        binding.rvInviteHistory.visibility = View.GONE
        binding.btnRemoveQueue.visibility = View.GONE
    }
}
