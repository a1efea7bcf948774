/*
 * Finishes a driver's trip and shows the fare summary and the payment outcome. Intent extras pick
 * how it starts: a complete-trip response passed in directly or from a supervisor flow is parsed
 * at once; otherwise the complete_trip call runs first and its status-4 reply is parsed the same
 * way. parseResponseData fills the shared f_ and m_ fields from the "detail" object, then sends
 * either the street pick-up update or tripfare_update. Their success replies clear the trip from
 * SessionSave and MainActivity.mMyStatus and call showTripCompletedView, which draws the screen
 * according to f_paymodid. Dialog buttons, routed by alert type, lead to card payment, receipt
 * sharing, the payment mail or the dashboard, and onActivityResult redraws the summary after a
 * card payment.
 */
package com.ixleno.driver.payment

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.ixleno.driver.MainActivity
import com.ixleno.driver.MyStatus
import com.ixleno.driver.PayuncardAct
import com.ixleno.driver.R
import com.ixleno.driver.data.CommonData
import com.ixleno.driver.data.MystatusData
import com.ixleno.driver.data.apiData.ApiRequestData
import com.ixleno.driver.data.apiData.SendPaymentMailRequestData
import com.ixleno.driver.data.apiData.SendPaymentMailResponseData
import com.ixleno.driver.data.apiData.SharePassengerReceiptRequest
import com.ixleno.driver.data.apiData.SharePassengerReceiptResponse
import com.ixleno.driver.data.apiData.StreetCompleteResponse
import com.ixleno.driver.databinding.ActivityPaymentSuccessBinding
import com.ixleno.driver.interfaces.DialogOnClickInterface
import com.ixleno.driver.scanner.ARG_PAGE_TYPE
import com.ixleno.driver.scanner.ARG_TRIP_ID
import com.ixleno.driver.scanner.ARG_VALIDATE_PHONE_OR_EMAIL
import com.ixleno.driver.scanner.PAGE_TYPE_PASSENGER_DETAILS
import com.ixleno.driver.scanner.REQUEST_PASSENGER_DETAILS
import com.ixleno.driver.scanner.ScannerActivity
import com.ixleno.driver.scanner.ScannerUtils
import com.ixleno.driver.scanner.toast
import com.ixleno.driver.service.CoreClient
import com.ixleno.driver.service.ServiceGenerator
import com.ixleno.driver.service.WaitingTimerRun
import com.ixleno.driver.util.ContactAdminUtils
import com.ixleno.driver.utils.FontHelper
import com.ixleno.driver.utils.NetworkStatus
import com.ixleno.driver.utils.SessionSave
import com.telr.mobile.sdk.activity.WebviewActivity

import java.util.Locale

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// Payment Mode IDs
private const val PAYMENT_MODE_ID_CASH = "1"
/**
 * Mode IDs are strings so they compare directly with passenger_payment_setting from the server
 * JSON, which becomes the starting f_paymodid.
 */
private const val PAYMENT_MODE_ID_CARD = "2"
private const val PAYMENT_MODE_ID_NEW_CARD = "3"
private const val PAYMENT_MODE_ID_WALLET = "5"
/**
 * The bill, complimentary and POS IDs are public top-level constants, and showTripCompletedView
 * handles all three in one branch that picks the icon and label by ID.
 */
const val PAYMENT_MODE_ID_BILL = "7"
const val PAYMENT_MODE_ID_COMPLIMENTARY = "8"
const val PAYMENT_MODE_ID_POS = "9"

/**
 * These are session keys read in onActivityResult: an int flag and the info text shown after a
 * new-card payment. onCreate resets both.
 */
const val UPDATE_NEW_CARD_PAYMENT_UI = "update_new_card_payment_ui"
const val UPDATE_NEW_CARD_PAYMENT_INFO = "update_new_card_payment_info"

/**
 * This request code is used for both PayuncardAct and the card payment page, and it is the only
 * code onActivityResult acts on.
 */
const val REQUEST_NEW_CARD_PAYMENT = 168

/**
 * Dialogs from ScannerUtils.alertDialog are given this activity twice, and the two button
 * callbacks at the end switch on the alertType number passed when the dialog was made.
 */
class PaymentSuccessActivity : AppCompatActivity(), DialogOnClickInterface {
    private lateinit var binding: ActivityPaymentSuccessBinding

    /**
     * These hold server values as strings. parseResponseData rewrites the money and distance ones
     * in two-decimal form, e.g. "12.5" becomes "12.50", before they go into requests or the
     * summary.
     */
    private var f_tripid: String? = null
    private var f_distance: String? = null
    private var f_metric: String? = null
    private var f_totalfare: String? = null
    private var f_nightfareapplicable: String? = null
    private var f_nightfare: String? = null
    private var f_eveningfare: String? = null
    private var f_tripfare: String? = null
    private var f_taxamount: String? = null

    private var f_minutes_fare: String? = null
    private var f_creditcard: String? = null
    private var pickUpLocation: String? = null
    private var dropLocation: String? = null
    private var modelName: String? = null
    private var f_waitingcost: String? = null
    private var f_waitingtime: String? = null
    /**
     * The "0" start value is replaced from eveningfare_applicable in parseResponseData before
     * either fare update is built.
     */
    private var f_eveningfare_applicable = "0"
    private var past_trips_cancellation_fare: String? = null

    private var mStrTollFare: String? = null
    private var mStrAddFare: String? = null


    private var base_fare = ""
    /**
     * f_fare and f_total are both set to the parsed subtotal_fare. They feed the street request,
     * the session values saved before card payment and the card payment amounts.
     */
    private var f_fare = 0.0
    private val promotax = ""
    private val promoamt = ""
    private var f_tips = 0.0
    private var f_total = 0.0
    /**
     * This is the current payment mode ID. It is chosen in parseResponseData or
     * streetPickUpTripFareUpdate and switched to cash on a card failure or on the negative button
     * of alert 9. onActivityResult sets it to new card, and buildRequestDataAndCallApi and
     * showTripCompletedView read it.
     */
    private var f_paymodid = PAYMENT_MODE_ID_CASH
    private var cmpTax = ""
    private var f_farediscount = 0.0
    private var p_dis = ""
    private var promoDiscountAmount: String? = null
    private var f_walletamt = ""
    private var f_payamt = ""
    private var m_walletamt = 0.0
    private var m_payamt = 0.0
    private var m_totalfare = 0.0
    private var m_distance = 0.0
    private var m_tripfare = 0.0
    private var m_taxamount = 0.0

    private var f_waitingmin: String? = null
    private var f_minutes_traveled: String? = null
    /**
     * The "3" default is overwritten by the required fare_calculation_type key in
     * parseResponseData, and that value is sent back unchanged in tripfare_update.
     */
    private var fare_calculation_type = "3"
    /**
     * admin_discount_far and customer_payable, after two-decimal formatting, decide which total
     * showTripCompletedView displays.
     */
    private var admin_discount_far = ""
    private var m_waitingcost = 0.0
    private var customer_payable_amt = 0.0
    private var discout_far = 0.0
    private var customer_payable = ""

    /**
     * Only the latest dialog is held here. Each ScannerUtils.alertDialog call replaces the
     * reference, and onDestroy dismisses whichever one it holds.
     */
    private var alertDialog: Dialog? = null
    private var loaderDialog: Dialog? = null

    /**
     * Raw complete-trip JSON, taken from the intent or the complete_trip reply. parseResponseData
     * parses it, and moveToNewCardPage stores it in the session as complete_trip_msg.
     */
    private var completeTripResponseString: String? = null
    private var paymentOptionsArray: JSONArray? = null
    /**
     * isFromStreetPickUp chooses the street fare update and the walk-in card request, shows the
     * share-receipt icon, and stops checkAndMoveTaskToBack from sending the payment mail. A
     * supervisor launch sets both flags to true.
     */
    private var isFromStreetPickUp: Boolean = false
    private var isFromSupervisor: Boolean = false
    private var isApproverTrip: String? = null
    private var passengerEmail: String? = null
    private var passengerFirstName: String? = null
    private var passengerLastName: String? = null
    /**
     * The passenger's preferred pay mode from the server, defaulting to "1", the cash ID.
     */
    private var passengerPaymentSetting: String = "1"
    /**
     * True only after a tripfare_update reply with status 1. It is cleared before each such
     * request is sent.
     */
    private var canCallSendSMSMailApi: Boolean = false
    /**
     * posPaymentId defaults to "-" when absent, so the POS status label ends in " - (-)" if
     * paymentTypeLabel is also empty.
     */
    private var posPaymentId: String? = null
    private var paymentTypeLabel: String? = null
    /**
     * Server text from a fare update reply, or from the session after a card payment. When it is
     * empty, each pay-mode branch falls back to its own string resource.
     */
    private var fareUpdateMessage: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.black)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_payment_success)
        setSupportActionBar(binding.toolbar)

        // Clearing the new-card result keys here means onActivityResult reacts only to values
        // written after this screen opened, not to those left by an earlier trip.
        SessionSave.saveSession(UPDATE_NEW_CARD_PAYMENT_UI, 0, this)
        SessionSave.saveSession(UPDATE_NEW_CARD_PAYMENT_INFO, "", this)

        // The shared MainActivity.mMyStatus is replaced by a fresh MystatusData. The
        // actual_distance values and the trip resets later read and write through this instance.
        MainActivity.mMyStatus = MystatusData(this)

        // This must run after the binding and mMyStatus exist, because it can show dialogs, read
        // mMyStatus while building requests, and set the flags that onResume checks.
        handleIntentValues()
    }

    override fun onResume() {
        super.onResume()

        // Listeners are set on every resume. setOnClickListener replaces the previous listener, so
        // repeated resumes do not stack handlers.
        binding.ivBack.setOnClickListener {
            checkAndMoveTaskToBack()
        }

        binding.btnBackHome.setOnClickListener {
            checkAndMoveTaskToBack()
        }

        // Both menu icons open alert 1, whose Yes starts the card payment. showTripCompletedView
        // makes these icons visible only in the cash branch.
        binding.ivMenu.setOnClickListener {
            showNewCardPaymentAlert()
        }

        binding.ivInfoMenu.setOnClickListener {
            showNewCardPaymentAlert()
        }

        // Falls back to the session trip_id while f_tripid is still null, for example before the
        // complete_trip reply has been parsed.
        binding.fabContactAdmin.setOnClickListener {
            val tripId = f_tripid ?: SessionSave.getSession("trip_id", this)
            ContactAdminUtils.openWhatsApp(
                this,
                tripId,
                SessionSave.getSession("Name", this),
                SessionSave.getSession("Id", this),
                "Payment"
            )
        }

        // handleIntentValues set these flags in onCreate, which runs before onResume, so the icon
        // matches the launch source. Alert 4's Yes calls callShareReceiptToPassengerApi.
        if (isFromStreetPickUp || isFromSupervisor) {
            binding.ivShareReceipt.visibility = View.VISIBLE
            binding.ivShareReceipt.setOnClickListener {
                alertDialog = ScannerUtils.alertDialog(
                    this, this, getString(R.string.share_receipt_with_passenger),
                    getString(R.string.yes), getString(R.string.no), true, 4
                )
            }
        } else {
            binding.ivShareReceipt.visibility = View.GONE
        }

    }

    /**
     * Dismisses the last dialog before the window goes away. This includes the dialog shown just
     * before finish in the -1 branches.
     */
    override fun onDestroy() {
        dismissAlertDialog()
        super.onDestroy()
    }

    /**
     * Hardware back goes straight to the dashboard, without the payment mail that the on-screen
     * back and home buttons may send.
     */
    override fun onBackPressed() {
        moveToDashboard()
    }

    /**
     * The mail goes out only after a successful tripfare_update on a trip that is not a street
     * pick-up. Supervisor launches count as street pick-ups, so they never reach
     * callSendPaymentMail. The mail's success dialog (type 5) leads to the dashboard, while a
     * failure dialog leaves the driver on this screen.
     */
    private fun checkAndMoveTaskToBack() {
        if (canCallSendSMSMailApi && !isFromStreetPickUp) {
            callSendPaymentMail()
        } else {
            moveToDashboard()
        }
    }

    /**
     * CLEAR_TOP brings an existing MyStatus instance forward and removes the activities above it
     * in the task. finish closes this screen in any case.
     */
    private fun moveToDashboard() {
        val intent = Intent(this, MyStatus::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    private fun dismissAlertDialog() {
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog!!.dismiss()
        }
    }

    /**
     * The "from" extra picks the path. equals with ignoreCase true matches "Direct" as well as
     * "direct". A missing extra is null, matches neither branch, and falls through to the
     * complete_trip call.
     */
    private fun handleIntentValues() {
        val launchIntent = intent
        if (launchIntent != null) {
            if (launchIntent.getStringExtra("from").equals("direct", true)) {
                completeTripResponseString = launchIntent.getStringExtra("message")

                // from_split marks a direct launch as a street pick-up. Without it, the flag keeps
                // its false default.
                if (launchIntent.getBooleanExtra("from_split", false))
                    isFromStreetPickUp = true

                isFromSupervisor = false
                // A direct launch parses the passed response at once, with no network call before
                // the fare update.
                parseResponseData()

            } else if (launchIntent.getStringExtra("from").equals("Supervisor", true)) {
                completeTripResponseString = launchIntent.getStringExtra("message")
                isFromSupervisor = true
                // A supervisor launch is treated as a street pick-up for the fare update, the
                // share-receipt icon and the mail check.
                isFromStreetPickUp = true
                parseResponseData()
            } else {
                // Missing coordinates, distance, waiting time or drop location are sent as empty
                // strings, so the keys are still present in the body.
                val latitude = launchIntent.getStringExtra("lat") ?: ""
                val longitude = launchIntent.getStringExtra("lon") ?: ""
                val distance = launchIntent.getStringExtra("distance") ?: ""
                val waitingHr = launchIntent.getStringExtra("waitingHr") ?: ""
                val dropLocation = launchIntent.getStringExtra("drop_location") ?: ""
                completeTripApi(latitude, longitude, distance, waitingHr, dropLocation)
            }
        }
    }

    private fun parseResponseData() {
        // With no response string, for example a direct launch without a message extra, nothing is
        // parsed, no request is sent and no dialog appears.
        if (completeTripResponseString != null) {
            val responseData = completeTripResponseString!!

            // The JSONObject constructor and the getString and getDouble calls throw JSONException
            // on bad JSON or missing keys. From handleCompleteTripApiResponse the catch there
            // prints it. The direct and supervisor launches call this from onCreate with no catch
            // around it.
            val jsonObj = JSONObject(responseData)
            // A reply without "detail" is treated as an error, and its message, or the generic
            // server error, is shown instead.
            if (jsonObj.has("detail")) {
                val detailObj = jsonObj.getJSONObject("detail")
                f_tripid = detailObj.getString("trip_id")
                f_distance = detailObj.getString("distance")
                f_metric = detailObj.getString("metric")
                f_totalfare = detailObj.getString("subtotal_fare")
                f_nightfareapplicable = detailObj.getString("nightfare_applicable")
                f_nightfare = detailObj.getString("nightfare")
                f_eveningfare_applicable = detailObj.getString("eveningfare_applicable")
                f_eveningfare = detailObj.getString("eveningfare")
                pickUpLocation = detailObj.getString("pickup")
                dropLocation = detailObj.getString("drop")
                f_waitingtime = detailObj.getString("waiting_time")
                f_waitingcost = detailObj.getString("waiting_cost")
                f_waitingmin = detailObj.getString("waiting_cost")
                f_taxamount = detailObj.getString("tax_amount")
                f_tripfare = detailObj.getString("trip_fare")
                f_payamt = detailObj.getString("total_fare")
                admin_discount_far = detailObj.getString("admin_discount_fare")
                customer_payable = detailObj.getString("customer_payable_amount")
                f_walletamt = detailObj.getString("wallet_amount_used")
                f_minutes_traveled = detailObj.getString("minutes_traveled")
                f_minutes_fare = detailObj.getString("minutes_fare")
                f_creditcard = detailObj.getString("credit_card_status")
                // getDouble accepts a JSON number or a numeric string and throws for anything
                // else.
                f_farediscount = detailObj.getDouble("promodiscount_amount")
                base_fare = detailObj.getString("base_fare")
                cmpTax = detailObj.getString("company_tax")
                p_dis = detailObj.getString("promo_discount_per")
                promoDiscountAmount = detailObj.getString("promo_discount_per")

                // gateway_details arrives as a JSON-encoded string rather than a nested array, so
                // it is parsed a second time.
                val gatewayDetails = detailObj.getString("gateway_details")
                paymentOptionsArray = JSONArray(gatewayDetails)


                // When absent, this defaults to "1". It decides the starting pay mode and, in
                // showTripCompletedView, whether a card-failed status is shown.
                passengerPaymentSetting = if (detailObj.has("passenger_payment_setting"))
                    detailObj.getString("passenger_payment_setting")
                else "1"

                // Optional keys default to empty text ("-" for the POS ID), so the summary shows
                // blanks instead of throwing.
                modelName = if (detailObj.has("model_name")) detailObj.getString("model_name") else ""

                posPaymentId = if (detailObj.has("pos_payment_id")) detailObj.getString("pos_payment_id") else "-"
                paymentTypeLabel = if (detailObj.has("payment_type_label")) detailObj.getString("payment_type_label") else ""

                // fare_calculation_type is required here, unlike the optional keys around it.
                fare_calculation_type = detailObj.getString("fare_calculation_type")

                passengerEmail =
                    if (detailObj.has("passenger_email")) detailObj.getString("passenger_email") else ""

                passengerFirstName =
                    if (detailObj.has("passenger_first_name")) detailObj.getString("passenger_first_name") else ""

                passengerLastName =
                    if (detailObj.has("passenger_last_name")) detailObj.getString("passenger_last_name") else ""

                // These four fields stay null when their key is absent. A null
                // past_trips_cancellation_fare is later left out of the tripfare_update body.
                if (detailObj.has("past_trips_cancellation_fare")) {
                    past_trips_cancellation_fare = detailObj.getString("past_trips_cancellation_fare")
                }

                if (detailObj.has("is_approver_trip")) {
                    isApproverTrip = detailObj.getString("is_approver_trip")
                }

                if (detailObj.has("toll_fare")) {
                    mStrTollFare = detailObj.getString("toll_fare")
                }

                if (detailObj.has("additional_fare")) {
                    mStrAddFare = detailObj.getString("additional_fare")
                }

                if (!f_walletamt.isEmpty()) {
                    m_walletamt = f_walletamt.toDouble()
                }
                f_walletamt = String.format(Locale.UK, "%.2f", m_walletamt)

                if (!f_payamt.isEmpty()) {
                    m_payamt = f_payamt.toDouble()
                }
                f_payamt = String.format(Locale.UK, "%.2f", m_payamt)

                if (!admin_discount_far.isEmpty()) {
                    discout_far = admin_discount_far.toDouble()
                }
                admin_discount_far = String.format(Locale.UK, "%.2f", discout_far)

                if (!customer_payable.isEmpty()) {
                    customer_payable_amt = customer_payable.toDouble()
                }
                customer_payable = String.format(Locale.UK, "%.2f", customer_payable_amt)

                m_waitingcost = f_waitingcost?.toDoubleOrNull() ?: 0.0
                f_waitingcost = String.format(Locale.UK, "%.2f", m_waitingcost)


                m_totalfare = f_totalfare?.toDoubleOrNull() ?: 0.0
                f_totalfare = String.format(Locale.UK, "%.2f", m_totalfare)


                m_distance = f_distance?.toDoubleOrNull() ?: 0.0
                f_distance = String.format(Locale.UK, "%.2f", m_distance)


                m_tripfare = f_tripfare?.toDoubleOrNull() ?: 0.0
                f_tripfare = String.format(Locale.UK, "%.2f", m_tripfare)


                m_taxamount = f_taxamount?.toDoubleOrNull() ?: 0.0
                f_taxamount = String.format(Locale.UK, "%.2f", m_taxamount)

                // Both totals are the subtotal, not total_fare. For example, subtotal_fare "30"
                // and total_fare "27.5" give f_total 30.0 and f_payamt "27.50".
                f_fare = m_totalfare
                f_total = m_totalfare

                // Street pick-ups zero the session waiting, distance-fare and location values
                // before their update. Other trips send tripfare_update with the passenger's mode.
                if (isFromStreetPickUp) {
                    SessionSave.saveSession("waitingHr", "0.00", this)
                    SessionSave.saveSession("DISTANCE_FARE", "0.0", this)
                    SessionSave.saveSession("wLocation", "0.00", this)
                    streetPickUpTripFareUpdate()
                } else {
                    // An empty passenger setting falls back to "1". The street path in
                    // streetPickUpTripFareUpdate copies the setting unchanged, with no such
                    // fallback.
                    f_paymodid = if (passengerPaymentSetting.isNotEmpty()) passengerPaymentSetting else PAYMENT_MODE_ID_CASH
                    buildRequestDataAndCallApi()
                }

            } else {
                // The server's own message is preferred, with the generic error string when the
                // reply has none.
                val message = if (jsonObj.has("message"))
                    jsonObj.getString("message") else getString(R.string.server_error)

                alertDialog = ScannerUtils.alertDialog(
                    this,
                    this,
                    message,
                    getString(R.string.ok)
                )
            }
        }
    }

    /**
     * Sends the walk-in fare update through the typed StreetPickComplete model. Unlike
     * tripfare_update, it carries driver_app_version but no promo, passenger discount or
     * payment-gateway fields.
     */
    private fun streetPickUpTripFareUpdate() {
        f_paymodid = passengerPaymentSetting
        val streetRequestModel = ApiRequestData.StreetPickComplete()

        streetRequestModel.pay_mod_id = f_paymodid
        streetRequestModel.trip_fare = f_tripfare
        streetRequestModel.eveningfare_applicable = f_eveningfare_applicable
        streetRequestModel.eveningfare = f_eveningfare
        streetRequestModel.waiting_cost = f_waitingcost
        // fare and actual_amount use Double.toString, so 30.0 goes out as "30.0" rather than
        // "30.00". The other money fields are the two-decimal strings.
        streetRequestModel.fare = f_fare.toString()
        streetRequestModel.minutes_traveled = f_minutes_traveled
        streetRequestModel.remarks = ""
        streetRequestModel.actual_amount = f_total.toString()
        streetRequestModel.trip_id = f_tripid
        streetRequestModel.distance = f_distance
        streetRequestModel.base_fare = base_fare
        streetRequestModel.company_tax = cmpTax
        // actual_distance comes from the distance held in mMyStatus, not from the server's
        // distance field.
        streetRequestModel.actual_distance = MainActivity.mMyStatus.getdistance()
        streetRequestModel.tax_amount = f_taxamount
        streetRequestModel.minutes_fare = f_minutes_fare
        streetRequestModel.nightfare = f_nightfare
        streetRequestModel.tips = ""
        streetRequestModel.nightfare_applicable = f_nightfareapplicable
        streetRequestModel.waiting_time = f_waitingtime
        streetRequestModel.driver_app_version = CommonData.driverVersion

        // When offline, only a dialog appears. No request is sent and nothing retries on its own.
        if (NetworkStatus.isOnline(this)) {
            loaderDialog = ScannerUtils.showLoaderWithText(this)
            val coreClient =
                ServiceGenerator(this, true).createService(CoreClient::class.java)
            val call = coreClient.completeStreetPickUpdate(
                "",
                streetRequestModel,
                "en",
                ServiceGenerator.DYNAMIC_AUTH_KEY
            )
            call.enqueue(object : Callback<StreetCompleteResponse> {
                override fun onResponse(
                    call: Call<StreetCompleteResponse>,
                    response: Response<StreetCompleteResponse>
                ) {
                    // Each callback closes the loader through ScannerUtils before it handles the
                    // reply.
                    ScannerUtils.closeLoader()
                    val responseData = response.body()

                    // Non-2xx replies and empty bodies both show the generic server error. Only a
                    // parsed body reaches the status handler.
                    if (response.isSuccessful && responseData != null) {
                        handleStreetTripFareUpdateApiResponse(responseData)
                    } else {
                        alertDialog = ScannerUtils.alertDialog(
                            this@PaymentSuccessActivity,
                            this@PaymentSuccessActivity,
                            getString(R.string.server_error),
                            getString(R.string.ok)
                        )
                    }
                }

                override fun onFailure(call: Call<StreetCompleteResponse>, t: Throwable) {
                    t.printStackTrace()
                    ScannerUtils.closeLoader()
                    alertDialog = ScannerUtils.alertDialog(
                        this@PaymentSuccessActivity,
                        this@PaymentSuccessActivity,
                        getString(R.string.server_error),
                        getString(R.string.ok)
                    )
                }
            })
        } else {
            alertDialog = ScannerUtils.alertDialog(
                this, this,
                getString(R.string.please_check_internet), getString(R.string.ok)
            )
        }
    }

    /**
     * Sends the payment mail request for f_tripid, or for an empty ID when it was never set. The
     * language is fixed to "en" here, while the update calls use the session Lang.
     */
    private fun callSendPaymentMail() {
        val tripId = f_tripid ?: ""
        val requestModel = SendPaymentMailRequestData(tripId)
        if (NetworkStatus.isOnline(this)) {
            loaderDialog = ScannerUtils.showLoader(this)
            val coreClient =
                ServiceGenerator(this, true).createService(CoreClient::class.java)
            val call =
                coreClient.sendPaymentMail(requestModel, "en")
            call.enqueue(object : Callback<SendPaymentMailResponseData> {
                override fun onResponse(
                    call: Call<SendPaymentMailResponseData>,
                    response: Response<SendPaymentMailResponseData>
                ) {
                    ScannerUtils.closeLoader()
                    val responseData = response.body()
                    if (response.isSuccessful && responseData != null) {
                        // Status 1 opens dialog type 5, whose OK calls moveToDashboard. Any other
                        // status only shows the message, so the driver stays here and can press
                        // back or home again.
                        if (responseData.status == 1) {
                            alertDialog = ScannerUtils.alertDialog(
                                this@PaymentSuccessActivity,
                                this@PaymentSuccessActivity,
                                responseData.message,
                                getString(R.string.ok),
                                "",
                                false,
                                5
                            )
                        } else {
                            alertDialog = ScannerUtils.alertDialog(
                                this@PaymentSuccessActivity,
                                this@PaymentSuccessActivity,
                                responseData.message,
                                getString(R.string.ok)
                            )
                        }
                    } else {
                        alertDialog = ScannerUtils.alertDialog(
                            this@PaymentSuccessActivity,
                            this@PaymentSuccessActivity,
                            getString(R.string.server_error),
                            getString(R.string.ok)
                        )
                    }
                }

                // Network or conversion failures close the loader and show the generic error. The
                // mail is not retried automatically.
                override fun onFailure(call: Call<SendPaymentMailResponseData>, t: Throwable) {
                    t.printStackTrace()
                    ScannerUtils.closeLoader()
                    alertDialog = ScannerUtils.alertDialog(
                        this@PaymentSuccessActivity,
                        this@PaymentSuccessActivity,
                        getString(R.string.server_error),
                        getString(R.string.ok)
                    )
                }
            })
        } else {
            alertDialog = ScannerUtils.alertDialog(
                this, this,
                getString(R.string.please_check_internet), getString(R.string.ok)
            )
        }
    }

    /**
     * Builds the tripfare_update body by hand from the fields parsed earlier, so parseResponseData
     * must have run first. The card-failure retry and alert 9's negative button re-send it after
     * changing f_paymodid.
     */
    private fun buildRequestDataAndCallApi() {
        val jsObj = JSONObject()
        jsObj.put("trip_id", f_tripid)
        jsObj.put("distance", f_distance)
        // actual_distance comes from mMyStatus, while distance above is the server's value in
        // two-decimal form.
        jsObj.put("actual_distance", MainActivity.mMyStatus.getdistance())
        // actual_amount is the subtotal, while "fare" below is the two-decimal total_fare
        // string. The two can differ when discounts, wallet or tax apply.
        jsObj.put("actual_amount", "" + f_total)
        jsObj.put("trip_fare", f_tripfare)
        jsObj.put("base_fare", base_fare)
        jsObj.put("promodiscount_amount", f_farediscount)
        jsObj.put("fare", "" + f_payamt)
        jsObj.put("tips", "")
        jsObj.put("passenger_promo_discount", promotax)
        jsObj.put("tax_amount", f_taxamount)
        jsObj.put("remarks", "")
        jsObj.put("nightfare_applicable", f_nightfareapplicable)
        jsObj.put("nightfare", f_nightfare)
        jsObj.put("eveningfare_applicable", f_eveningfare_applicable)
        jsObj.put("eveningfare", f_eveningfare)
        jsObj.put("waiting_time", f_waitingtime)
        jsObj.put("waiting_cost", f_waitingcost)
        // past_trips_cancellation_fare is null unless the reply had it, and JSONObject.put with a
        // null value leaves the key out of the body.
        jsObj.put("past_trips_cancellation_fare", past_trips_cancellation_fare)
        // This is the same session payment_gateway_mode that moveToNewCardPage compares with "1".
        jsObj.put("payment_gateway_mode", SessionSave.getSession("payment_gateway_mode", this))
        jsObj.put("creditcard_no", "")
        jsObj.put("creditcard_cvv", "")
        jsObj.put("company_tax", cmpTax)
        jsObj.put("expmonth", "")
        jsObj.put("expyear", "")
        jsObj.put("pay_mod_id", f_paymodid)
        jsObj.put("passenger_discount", p_dis)
        jsObj.put("minutes_traveled", f_minutes_traveled)
        jsObj.put("minutes_fare", f_minutes_fare)
        jsObj.put("fare_calculation_type", fare_calculation_type)

        // trans_mode is added only for saved-card mode "2". It uses the session paymode, which
        // also sets the Telr test flag.
        if (f_paymodid == PAYMENT_MODE_ID_CARD) {
            jsObj.put("trans_mode", SessionSave.getSession("paymode", this))
        }

        if (NetworkStatus.isOnline(this)) {
            // Cleared before every fare update so back and home cannot send the payment mail for a
            // trip whose update has not yet returned status 1. handleTripFareUpdateApiResponse sets
            // it again on success.
            canCallSendSMSMailApi = false
            loaderDialog = ScannerUtils.showLoaderWithText(this)
            val coreClient =
                ServiceGenerator(this, true).createService(CoreClient::class.java)
            // The JSON is sent as an application/json body with UTF-8 charset.
            val bodyRequest =
                RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    jsObj.toString()
                )
            // The generic updateUser endpoint is called with the action name "tripfare_update" and
            // the session language. The body is then handed to handleTripFareUpdateApiResponse as
            // a string.
            val call = coreClient.updateUser(
                "",
                bodyRequest,
                "tripfare_update",
                ServiceGenerator.DYNAMIC_AUTH_KEY,
                SessionSave.getSession("Lang", this)
            )
            call.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    ScannerUtils.closeLoader()
                    val responseData = response.body()
                    if (response.isSuccessful && responseData != null) {
                        // ResponseBody.string() reads and closes the body, so it can be read only
                        // once.
                        handleTripFareUpdateApiResponse(responseData.string())
                    } else {
                        alertDialog = ScannerUtils.alertDialog(
                            this@PaymentSuccessActivity,
                            this@PaymentSuccessActivity,
                            getString(R.string.server_error),
                            getString(R.string.ok)
                        )
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    t.printStackTrace()
                    ScannerUtils.closeLoader()
                    alertDialog = ScannerUtils.alertDialog(
                        this@PaymentSuccessActivity,
                        this@PaymentSuccessActivity,
                        getString(R.string.server_error),
                        getString(R.string.ok)
                    )
                }
            })
        } else {
            alertDialog = ScannerUtils.alertDialog(
                this, this,
                getString(R.string.please_check_internet), getString(R.string.ok)
            )
        }
    }

    /**
     * Runs when the screen opens without a ready response. It posts the drop point and measured
     * values for the session trip, and handleCompleteTripApiResponse takes over from there.
     * actual_distance is sent empty here and filled in only by the later fare update.
     */
    private fun completeTripApi(
        latitude: String,
        longitude: String,
        distance: String,
        waitingHr: String,
        dropLocation: String
    ) {

        val jsObj = JSONObject()
        // The trip ID comes from the session because f_tripid is still null until a response is
        // parsed.
        jsObj.put("trip_id", SessionSave.getSession("trip_id", this))
        jsObj.put("drop_latitude", latitude)
        jsObj.put("drop_longitude", longitude)
        jsObj.put("drop_location", dropLocation)
        jsObj.put("distance", distance)
        jsObj.put("actual_distance", "")
        jsObj.put("waiting_hour", waitingHr)
        jsObj.put("driver_app_version", CommonData.driverVersion)
        if (NetworkStatus.isOnline(this)) {
            val dialogMsg = getString(R.string.trip_completing)
            loaderDialog = ScannerUtils.showLoaderWithText(this, dialogMsg)
            val coreClient =
                ServiceGenerator(this, true).createService(CoreClient::class.java)
            val bodyRequest =
                RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    jsObj.toString()
                )
            val call = coreClient.updateUser(
                "",
                bodyRequest,
                "complete_trip",
                ServiceGenerator.DYNAMIC_AUTH_KEY,
                SessionSave.getSession("Lang", this)
            )
            call.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    ScannerUtils.closeLoader()
                    val responseData = response.body()
                    if (response.isSuccessful && responseData != null) {
                        handleCompleteTripApiResponse(responseData.string())
                    } else {
                        alertDialog = ScannerUtils.alertDialog(
                            this@PaymentSuccessActivity,
                            this@PaymentSuccessActivity,
                            getString(R.string.server_error),
                            getString(R.string.ok)
                        )
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    t.printStackTrace()
                    ScannerUtils.closeLoader()
                    alertDialog = ScannerUtils.alertDialog(
                        this@PaymentSuccessActivity,
                        this@PaymentSuccessActivity,
                        getString(R.string.server_error),
                        getString(R.string.ok)
                    )
                }
            })
        } else {
            alertDialog = ScannerUtils.alertDialog(
                this, this,
                getString(R.string.please_check_internet), getString(R.string.ok)
            )
        }
    }

    /**
     * Routes the complete_trip reply by status. -1 clears the trip and leaves for the dashboard
     * with the message, 4 hands the whole JSON to parseResponseData, and anything else shows the
     * message. A missing status or any thrown error is only printed, so the screen stays without a
     * dialog.
     */
    private fun handleCompleteTripApiResponse(response: String) {
        try {

            val jsonObj = JSONObject(response)
            when (jsonObj.getInt("status")) {
            -1 -> {
            // Trip already closed: reset trip state and return to the dashboard
            MainActivity.mMyStatus.setOnstatus("")
            MainActivity.mMyStatus.setOnPassengerImage("")
            // setOnstatus runs twice in this branch, and the last call leaves "Complete".
            MainActivity.mMyStatus.setOnstatus("Complete")
            MainActivity.mMyStatus.setOnpassengerName("")
            SessionSave.saveSession("p_name", "", this)
            MainActivity.mMyStatus.setOndropLocation("")
            MainActivity.mMyStatus.setOnpickupLatitude("")
            MainActivity.mMyStatus.setOnpickupLongitude("")
            MainActivity.mMyStatus.setOndropLatitude("")
            MainActivity.mMyStatus.setOndropLongitude("")
            MainActivity.mMyStatus.setOndriverLatitude("")
            MainActivity.mMyStatus.setOndriverLongitude("")
            // These drop slots are cleared through MystatusData itself, separately from the
            // mMyStatus instance.
            MystatusData.setP_droplocation1("")
            MystatusData.setP_droplocation2("")
            MystatusData.setP_droplocation3("")
            MystatusData.setP_droplatitude1("")
            MystatusData.setP_droplatitude2("")
            MystatusData.setP_droplatitude3("")
            MystatusData.setP_droplongtitude1("")
            MystatusData.setP_droplongtitude2("")
            MystatusData.setP_droplongtitude3("")
            SessionSave.saveSession("status", "F", this)
            SessionSave.saveSession("trip_id", "", this)
            SessionSave.saveSession("pickup_notes", "", this)
            SessionSave.saveSession("drop_notes", "", this)
            SessionSave.saveSession("guest_name", "", this)
            SessionSave.saveSession("guest_phone", "", this)
            SessionSave.saveSession("is_guest_booking", "", this)
            SessionSave.saveSession("p_phone", "", this)
            SessionSave.saveSession("Ongoing", "farecal", this)
            SessionSave.saveSession("driver_waiting_time", "", this)
            SessionSave.saveSession("waitingcost", "", this)
            SessionSave.saveSession("supervisor", "false", this)

            // Unlike moveToDashboard, no intent flags are added here, and the server message
            // travels as the alert_message extra.
            val dashboardIntent = Intent(this, MyStatus::class.java)
            val extras = Bundle()
            extras.putString("alert_message", jsonObj.getString("message"))
            dashboardIntent.putExtras(extras)
            startActivity(dashboardIntent)
            finish()
        }
            4 -> {
            // - driver fare update
            completeTripResponseString = response
            // Launches that reach complete_trip never set isFromStreetPickUp, so this always leads
            // to tripfare_update rather than the street update.
            parseResponseData()
        }
            else -> {
            alertDialog = ScannerUtils.alertDialog(
                this, this,
                jsonObj.getString("message"), getString(R.string.ok)
            )
        }
        }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Handles the tripfare_update reply: -9 or 0 is a failed update, 1 a finished trip, -1 a trip
     * already closed, and any other value shows the server message. Errors thrown while parsing
     * are only printed.
     */
    private fun handleTripFareUpdateApiResponse(response: String) {
        try {
            val jsonObj = JSONObject(response)
            val status = jsonObj.getInt("status")

            if (status == -9 || status == 0) {
                // Only a saved-card attempt is retried, and only once. The mode becomes cash
                // before resending, so a second -9 or 0 shows the message instead of looping. With
                // passenger setting "2", this is what later makes showTripCompletedView show the
                // card-failed status.
                if (f_paymodid == PAYMENT_MODE_ID_CARD) {
                    f_paymodid = PAYMENT_MODE_ID_CASH
                    buildRequestDataAndCallApi()
                } else {
                    alertDialog = ScannerUtils.alertDialog(
                        this, this,
                        jsonObj.getString("message"), getString(R.string.ok)
                    )
                }
            } else if (status == 1) {
                // Fare updated: reset trip state and show the summary
                SessionSave.saveSession("newDroplat", "", this)
                SessionSave.saveSession("newDroplang", "", this)
                SessionSave.saveSession("travel_status", "", this)
                SessionSave.saveSession("trip_id", "", this)
                SessionSave.saveSession("status", "F", this)
                SessionSave.saveSession("driver_waiting_time", "", this)
                SessionSave.saveSession("waitingcost", "", this)
                SessionSave.saveSession("supervisor", "false", this)
                SessionSave.saveSession("toll_fare", "", this)
                SessionSave.saveSession("driver_waiting_time", "", this)
                SessionSave.saveSession("driver_waiting_time", "", this)
                // The recent-trip-list flag is saved as the int 0, not as a string.
                SessionSave.saveSession(CommonData.CALL_RECENT_TRIP_LIST, 0, this)
                SessionSave.saveSession("waitingcost", "", this)

                MainActivity.mMyStatus.setdistance("")
                MainActivity.mMyStatus.setOnstatus("")
                MainActivity.mMyStatus.setStatus("F")
                MainActivity.mMyStatus.setOnPassengerImage("")
                MainActivity.mMyStatus.setOnstatus("On")
                MainActivity.mMyStatus.setOnstatus("Complete")
                MainActivity.mMyStatus.setOnpassengerName("")
                SessionSave.saveSession("p_name", "", this)
                MainActivity.mMyStatus.setOndropLocation("")
                MainActivity.mMyStatus.setOndropLocation("")
                MainActivity.mMyStatus.setOnpickupLatitude("")
                MainActivity.mMyStatus.setOnpickupLongitude("")
                MainActivity.mMyStatus.setOndropLatitude("")
                MainActivity.mMyStatus.setOndropLongitude("")
                MainActivity.mMyStatus.setDriverWaitingHr("")

                // getJSONObject throws if driver_statistics is missing. The catch then skips
                // showTripCompletedView and leaves canCallSendSMSMailApi false, even though the
                // session values above are already cleared.
                val driverStateObj = jsonObj.getJSONObject("driver_statistics")
                SessionSave.saveSession("driver_statistics", "" + driverStateObj, this)

                CommonData.hstravel_km = ""
                WaitingTimerRun.sTimer = "00:00:00"
                SessionSave.saveSession("waitingHr", "0.00", this)

                fareUpdateMessage = if (jsonObj.has("fare_update_message"))
                    jsonObj.getString("fare_update_message") else ""

                // The flag is set after the summary is drawn, so from then on back and home send
                // the mail.
                showTripCompletedView()
                canCallSendSMSMailApi = true

            } else if (status == -1) {
                // Trip already closed: reset trip state and return to the dashboard

                alertDialog = ScannerUtils.alertDialog(
                    this, this,
                    jsonObj.getString("message"), getString(R.string.ok)
                )

                // The dialog above was shown before finish, and onDestroy dismisses it as the
                // activity closes.
                SessionSave.saveSession("trip_id", "", this)
                SessionSave.saveSession("status", "F", this)

                // A missing driver_statistics throws here, after trip_id and status are cleared
                // but before the dashboard opens.
                val driverStateObj = jsonObj.getJSONObject("driver_statistics")
                SessionSave.saveSession("driver_statistics", "" + driverStateObj, this)

                MainActivity.mMyStatus.setOnstatus("")
                MainActivity.mMyStatus.setStatus("F")
                MainActivity.mMyStatus.setOnPassengerImage("")
                MainActivity.mMyStatus.setOnstatus("On")
                MainActivity.mMyStatus.setOnstatus("Complete")
                MainActivity.mMyStatus.setOnpassengerName("")
                SessionSave.saveSession("p_name", "", this)
                MainActivity.mMyStatus.setOndropLocation("")
                MainActivity.mMyStatus.setOndropLocation("")
                MainActivity.mMyStatus.setOnpickupLatitude("")
                MainActivity.mMyStatus.setOnpickupLongitude("")
                MainActivity.mMyStatus.setOndropLatitude("")
                MainActivity.mMyStatus.setOndropLongitude("")
                MainActivity.mMyStatus.setOndriverLatitude("")
                MainActivity.mMyStatus.setOndriverLongitude("")

                val dashboardIntent = Intent(this, MyStatus::class.java)
                startActivity(dashboardIntent)
                finish()
            } else {
                alertDialog = ScannerUtils.alertDialog(
                    this, this,
                    jsonObj.getString("message"), getString(R.string.ok)
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Same outcomes as the tripfare_update handler, but with string statuses from the typed
     * StreetCompleteResponse. There is no card retry, and canCallSendSMSMailApi is not set,
     * because street trips never send the mail.
     */
    private fun handleStreetTripFareUpdateApiResponse(streetCompleteResponse: StreetCompleteResponse) {

        when (streetCompleteResponse.status) {
            "1" -> {
                SessionSave.saveSession(CommonData.CALL_RECENT_TRIP_LIST, 0, this)
                SessionSave.saveSession("travel_status", "", this)
                SessionSave.saveSession("trip_id", "", this)
                SessionSave.saveSession("status", "F", this)
                SessionSave.saveSession("driver_waiting_time", "", this)
                SessionSave.saveSession("waitingcost", "", this)

                MainActivity.mMyStatus.setdistance("")
                SessionSave.saveSession("street_completed", "", this)
                SessionSave.saveSession("supervisor", "false", this)
                SessionSave.saveSession("toll_fare", "", this)
                MainActivity.mMyStatus.setOnstatus("")
                MainActivity.mMyStatus.setStatus("F")
                MainActivity.mMyStatus.setOnPassengerImage("")
                MainActivity.mMyStatus.setOnstatus("On")
                MainActivity.mMyStatus.setOnstatus("Complete")
                MainActivity.mMyStatus.setOnpassengerName("")
                SessionSave.saveSession("p_name", "", this)
                MainActivity.mMyStatus.setOndropLocation("")
                MainActivity.mMyStatus.setOndropLocation("")
                MainActivity.mMyStatus.setOnpickupLatitude("")
                MainActivity.mMyStatus.setOnpickupLongitude("")
                MainActivity.mMyStatus.setOndropLatitude("")
                MainActivity.mMyStatus.setOndropLongitude("")

                CommonData.hstravel_km = ""
                WaitingTimerRun.sTimer = "00:00:00"
                SessionSave.saveSession("waitingHr", "0.00", this)

                // detail may be null, in which case the message is empty and the pay-mode branch
                // shows its default text.
                fareUpdateMessage = streetCompleteResponse.detail?.fare_update_message ?: ""

                showTripCompletedView()
            }
            "-1" -> {
                alertDialog = ScannerUtils.alertDialog(
                    this, this,
                    streetCompleteResponse.message, getString(R.string.ok)
                )

                SessionSave.saveSession("trip_id", "", this)
                SessionSave.saveSession("status", "F", this)

                MainActivity.mMyStatus.setOnstatus("")
                MainActivity.mMyStatus.setStatus("F")

                SessionSave.saveSession("driver_waiting_time", "", this)
                SessionSave.saveSession("waitingcost", "", this)
                SessionSave.saveSession("supervisor", "false", this)

                MainActivity.mMyStatus.setOnPassengerImage("")
                MainActivity.mMyStatus.setOnstatus("On")
                MainActivity.mMyStatus.setOnstatus("Complete")
                MainActivity.mMyStatus.setOnpassengerName("")
                SessionSave.saveSession("p_name", "", this)
                MainActivity.mMyStatus.setOndropLocation("")
                MainActivity.mMyStatus.setOndropLocation("")
                MainActivity.mMyStatus.setOnpickupLatitude("")
                MainActivity.mMyStatus.setOnpickupLongitude("")
                MainActivity.mMyStatus.setOndropLatitude("")
                MainActivity.mMyStatus.setOndropLongitude("")
                MainActivity.mMyStatus.setOndriverLatitude("")
                MainActivity.mMyStatus.setOndriverLongitude("")

                val intent = Intent(this, MyStatus::class.java)
                startActivity(intent)
                finish()
            }
            else -> {
                alertDialog = ScannerUtils.alertDialog(
                    this, this,
                    streetCompleteResponse.message, getString(R.string.ok)
                )
            }
        }
    }

    /**
     * Sends the trip and driver IDs. Status 2 shows the message as a toast and opens the
     * passenger-details page with phone or email validation required. Any other status only shows
     * the message.
     */
    private fun callShareReceiptToPassengerApi() {
        val tripId = f_tripid ?: ""
        val driverId = SessionSave.getSession("Id", this)
        val requestModel =
            SharePassengerReceiptRequest(tripId, driverId)
        if (NetworkStatus.isOnline(this)) {
            loaderDialog = ScannerUtils.showLoader(this)
            val coreClient =
                ServiceGenerator(this, true).createService(CoreClient::class.java)
            val call =
                coreClient.shareReceiptToPassenger(requestModel, SessionSave.getSession("Lang", this))
            call.enqueue(object : Callback<SharePassengerReceiptResponse> {
                override fun onResponse(
                    call: Call<SharePassengerReceiptResponse>,
                    response: Response<SharePassengerReceiptResponse>
                ) {
                    ScannerUtils.closeLoader()
                    val responseData = response.body()
                    if (response.isSuccessful && responseData != null) {
                        if (responseData.status == 2) {
                            toast(this@PaymentSuccessActivity, responseData.message)
                            moveToScannerActivity(true)
                        } else {
                            alertDialog = ScannerUtils.alertDialog(
                                this@PaymentSuccessActivity,
                                this@PaymentSuccessActivity,
                                responseData.message,
                                getString(R.string.ok)
                            )
                        }
                    } else {
                        alertDialog = ScannerUtils.alertDialog(
                            this@PaymentSuccessActivity,
                            this@PaymentSuccessActivity,
                            getString(R.string.server_error),
                            getString(R.string.ok)
                        )
                    }
                }

                override fun onFailure(call: Call<SharePassengerReceiptResponse>, t: Throwable) {
                    t.printStackTrace()
                    ScannerUtils.closeLoader()
                    alertDialog = ScannerUtils.alertDialog(
                        this@PaymentSuccessActivity,
                        this@PaymentSuccessActivity,
                        getString(R.string.server_error),
                        getString(R.string.ok)
                    )
                }
            })
        } else {
            alertDialog = ScannerUtils.alertDialog(
                this, this,
                getString(R.string.please_check_internet), getString(R.string.ok)
            )
        }
    }

    /**
     * Starts the card payment for the current fare. Each path saves complete_trip_msg and the
     * three totals in the session, then launches for result with REQUEST_NEW_CARD_PAYMENT so
     * onActivityResult can redraw the summary afterwards.
     */
    private fun moveToNewCardPage() {

        if (isFromStreetPickUp) {

            // These are the same waiting, distance and location resets done in parseResponseData
            // before the street fare update.
            SessionSave.saveSession("waitingHr", "0.00", this)
            SessionSave.saveSession("DISTANCE_FARE", "0.0", this)
            SessionSave.saveSession("wLocation", "0.00", this)

            // The totals are saved as Double strings such as "30.0", and complete_trip_msg is the
            // raw response JSON.
            SessionSave.saveSession("complete_trip_msg", completeTripResponseString, this)
            SessionSave.saveSession("f_total", f_total.toString(), this)
            SessionSave.saveSession("f_tips", f_tips.toString(), this)
            SessionSave.saveSession("f_fare", f_fare.toString(), this)

            val mMainIntent = Intent(this, WebviewActivity::class.java)
            // The street path charges f_total, the subtotal, as a Double string, whereas the Telr
            // request below uses f_payamt.
            mMainIntent.putExtra(
                "com.telr.mobile.sdk.MESSAGE",
                getMobileRequestStreet(this, f_total.toString(), f_tripid)
            )
            mMainIntent.putExtra(
                "successClass",
                "com.ixleno.driver.StreetPickupSuccessTransationActivity"
            )
            mMainIntent.putExtra("failedClass", "com.ixleno.driver.FailedTransationActivity")
            mMainIntent.putExtra("securityEnabled", false)
            startActivityForResult(
                mMainIntent,
                REQUEST_NEW_CARD_PAYMENT
            )
        } else {

            SessionSave.saveSession("complete_trip_msg", completeTripResponseString, this)
            SessionSave.saveSession("f_total", f_total.toString(), this)
            SessionSave.saveSession("f_tips", f_tips.toString(), this)
            SessionSave.saveSession("f_fare", f_fare.toString(), this)

            // A zero or negative total launches nothing, so Yes on alert 1 then only closes the
            // dialog.
            if (f_total > 0) {

                // Any session payment_gateway_mode other than "1" goes to PayuncardAct, and "1"
                // goes to the Telr page.
                if (SessionSave.getSession("payment_gateway_mode", this) != "1") {
                    val intent = Intent(this, PayuncardAct::class.java)
                    val bundle = Bundle()
                    bundle.putString("info", "Uncard")
                    bundle.putString("message", completeTripResponseString)

                    if (SessionSave.getSession("Lang", this) != "en") {
                        bundle.putString("f_fare", f_fare.toString())
                        bundle.putString("f_tips", f_tips.toString())
                        bundle.putString("f_total", f_total.toString())
                    } else {
                        bundle.putString("f_fare", FontHelper.convertfromArabic(f_fare.toString()))
                        bundle.putString("f_tips", FontHelper.convertfromArabic(f_tips.toString()))
                        bundle.putString("f_total", FontHelper.convertfromArabic(f_total.toString()))
                    }

                    intent.putExtras(bundle)
                    startActivityForResult(intent, REQUEST_NEW_CARD_PAYMENT)

                } else {
                    val mMainIntent = Intent(this, WebviewActivity::class.java)

                    // The Telr amount is the two-decimal f_payamt, together with the passenger's
                    // name and email. The PayuncardAct bundle carries f_total instead.
                    mMainIntent.putExtra(
                        "com.telr.mobile.sdk.MESSAGE",
                        getMobileRequest(
                            this,
                            f_payamt,
                            f_tripid,
                            passengerFirstName,
                            passengerLastName,
                            passengerEmail
                        )
                    )
                    mMainIntent.putExtra(
                        "successClass",
                        "com.ixleno.driver.SuccessTransationActivity"
                    )
                    mMainIntent.putExtra("failedClass", "com.ixleno.driver.FailedTransationActivity")
                    mMainIntent.putExtra("securityEnabled", false)
                    startActivityForResult(
                        mMainIntent,
                        REQUEST_NEW_CARD_PAYMENT
                    )
                }
            }
        }
    }

    /**
     * Draws the final summary from the parsed fields and f_paymodid. onActivityResult calls it
     * again after a card payment. It ends by resetting the speed, distance and waiting values in
     * CommonData and the session, so every call repeats those resets.
     */
    private fun showTripCompletedView() {
        binding.viewOverlay.visibility = View.GONE
        binding.infoLayout.visibility = View.VISIBLE
        binding.btnBackHome.visibility = View.VISIBLE

        binding.tvLabelTotalDistance.visibility = View.GONE
        binding.tvLabelTotalTime.visibility = View.GONE
        binding.tvTotalTime.visibility = View.GONE

        // The literal text "null" inside an address is replaced by a space, e.g. "Main St, null"
        // becomes "Main St,  ". A null field leaves the text view empty.
        binding.tvPickUpLocation.text = pickUpLocation?.replace("null", " ")
        binding.tvDropLocation.text = dropLocation?.replace("null", " ")
        binding.tvCarModel.text = modelName

        // trim removes spaces around the resource text, giving for example "Trip ID: 123".
        binding.tvTripId.text = String.format(
            "%s: %s", getString(R.string.trip_id).trim(), f_tripid
        )

        val currency = SessionSave.getSession("site_currency", this)
        // Wallet use takes priority over the promotion line, and with neither the discount row is
        // hidden. Amounts here use Double.toString, so 2.0 prints as "2.0".
        if (m_walletamt > 0) {
            binding.discountLayout.visibility = View.VISIBLE
            binding.tvDiscount.text = "Wallet amount used $currency" + (m_walletamt + f_farediscount)
        } else if (f_farediscount > 0) {
            binding.discountLayout.visibility = View.VISIBLE
            binding.tvDiscount.text = "Promotion discount $currency$f_farediscount"
        } else {
            binding.discountLayout.visibility = View.GONE
        }

        // This comparison relies on parseResponseData having already formatted the discount to
        // two decimals. Both "0" and "" become "0.00" and show f_payamt. A value such as "5"
        // becomes "5.00" and shows the customer payable amount instead.
        val total = if (admin_discount_far != "0.00") customer_payable else f_payamt
        binding.tvTotalAmount.text = String.format("%s %s", currency, total)

        // Each branch sets the icon, the info text (fareUpdateMessage first, else a resource
        // string), the status row and the collect-cash row. Every branch except the default one
        // hides both menu icons, so they stay visible only for cash.
        when(f_paymodid) {
            PAYMENT_MODE_ID_WALLET -> {
                binding.ivPaymentType.setImageResource(R.drawable.ic_wallet_trip)
                binding.tvPaymentInfo.text = if (fareUpdateMessage.isNullOrEmpty())
                    getString(R.string.amount_will_credited_in_account) else fareUpdateMessage
                binding.tvPaymentInfo.setPadding(0, 0, 0, 0)
                binding.ivInfoMenu.visibility = View.GONE
                binding.ivMenu.visibility = View.GONE

                binding.ivCardWalletPaymentStatus.setImageResource(R.drawable.ic_checked)
                binding.tvCardWalletPaymentStatus.text = getString(R.string.payment_done_by_wallet)
                binding.tvCardWalletPaymentStatus.setTextColor(ContextCompat.getColor(
                    this, R.color.wallet_payment_success_label))
                binding.cardWalletPaymentStatusLayout.visibility = View.VISIBLE
                binding.collectCashLayout.visibility = View.GONE
            }

            PAYMENT_MODE_ID_BILL, PAYMENT_MODE_ID_COMPLIMENTARY, PAYMENT_MODE_ID_POS -> {
                val imgRes =
                    if (f_paymodid == PAYMENT_MODE_ID_COMPLIMENTARY) R.drawable.ic_complimentary_payment
                    else if (f_paymodid == PAYMENT_MODE_ID_POS) R.drawable.ic_pos_payment
                    else R.drawable.ic_bill_payment

                binding.ivPaymentType.setImageResource(imgRes)
                binding.tvPaymentInfo.text = if (fareUpdateMessage.isNullOrEmpty())
                    getString(R.string.amount_will_credited_in_account) else fareUpdateMessage
                binding.tvPaymentInfo.setPadding(0, 0, 0, 0)
                binding.ivInfoMenu.visibility = View.GONE
                binding.ivMenu.visibility = View.GONE

                binding.ivCardWalletPaymentStatus.setImageResource(R.drawable.ic_checked)

                // A server payment_type_label takes priority. Otherwise POS shows its fixed text
                // with posPaymentId, and complimentary or bill show their own strings.
                val label =
                    if (!paymentTypeLabel.isNullOrEmpty()) paymentTypeLabel
                    else if (f_paymodid == PAYMENT_MODE_ID_POS) String.format("%s - (%s)", getString(R.string.payment_done_as_pos), posPaymentId)
                    else if (f_paymodid == PAYMENT_MODE_ID_COMPLIMENTARY) getString(R.string.payment_done_as_complimentary)
                    else getString(R.string.payment_done_as_bill)
                binding.tvCardWalletPaymentStatus.text = label

                binding.tvCardWalletPaymentStatus.setTextColor(ContextCompat.getColor(
                    this, R.color.wallet_payment_success_label))
                binding.cardWalletPaymentStatusLayout.visibility = View.VISIBLE
                binding.collectCashLayout.visibility = View.GONE
            }

            PAYMENT_MODE_ID_CARD, PAYMENT_MODE_ID_NEW_CARD -> {
                binding.tvPaymentInfo.text = if (fareUpdateMessage.isNullOrEmpty())
                    getString(R.string.amount_will_credited_in_account) else fareUpdateMessage
                binding.tvPaymentInfo.setPadding(0, 0, 0, 0)
                binding.ivInfoMenu.visibility = View.GONE
                binding.ivMenu.visibility = View.GONE

                binding.ivCardWalletPaymentStatus.setImageResource(R.drawable.ic_checked)
                binding.tvCardWalletPaymentStatus.text = getString(R.string.payment_done_by_card)
                binding.tvCardWalletPaymentStatus.setTextColor(ContextCompat.getColor(
                    this, R.color.card_payment_success_label))
                binding.ivPaymentType.setImageResource(R.drawable.ic_card_trip)
                binding.cardWalletPaymentStatusLayout.visibility = View.VISIBLE
                binding.collectCashLayout.visibility = View.GONE
                // The wallet group appears only when some wallet amount was used.
                binding.groupWallet.visibility = if (m_walletamt > 0) View.VISIBLE else View.GONE
            }

            else -> {
                binding.tvPaymentInfo.text = if (fareUpdateMessage.isNullOrEmpty())
                    getString(R.string.customer_wants_pay_by_cash) else fareUpdateMessage
                // Cash adds a 12dp bottom padding converted to pixels, e.g. 24 px at density 2.0.
                // The other branches set it back to zero because the view can be redrawn from cash
                // to new card after a payment.
                binding.tvPaymentInfo.setPadding(
                    0, 0, 0,
                    (12 * binding.tvPaymentInfo.resources.displayMetrics.density).toInt()
                )
                binding.ivInfoMenu.visibility = View.VISIBLE
                binding.ivMenu.visibility = View.VISIBLE

                // The amount to collect is f_payamt, the two-decimal total_fare, shown with the
                // session currency.
                binding.tvCollectCashFromCustomer.text = getString(R.string.collect_cash_customer, currency, f_payamt)
                binding.ivPaymentType.setImageResource(R.drawable.ic_cash_trip)
                binding.collectCashLayout.visibility = View.VISIBLE

                // The default branch runs for any pay mode other than 5, 7, 8, 9, 2 or 3. With
                // passenger setting "2", parseResponseData starts with pay mode "2", so arriving
                // here means the -9/0 retry in handleTripFareUpdateApiResponse or the negative
                // button in onNegativeButtonCLick switched it to "1". That is why a card-failed
                // status is shown next to the collect-cash amount.
                if (passengerPaymentSetting == "2") {
                    binding.cardWalletPaymentStatusLayout.visibility = View.VISIBLE
                    binding.tvCardWalletPaymentStatus.text = getString(R.string.card_payment_failed)
                    binding.tvCardWalletPaymentStatus.setTextColor(ContextCompat.getColor(
                        this, R.color.card_payment_failed_label))
                    binding.ivCardWalletPaymentStatus.setImageResource(R.drawable.ic_cancel)

                } else {
                    binding.cardWalletPaymentStatusLayout.visibility = View.GONE
                }
                binding.groupWallet.visibility = if (m_walletamt > 0) View.VISIBLE else View.GONE
            }
        }

        // Approver trips hide every payment element and show the minutes traveled. tvTotalAmount
        // is reused for the distance, e.g. "12.34" followed by the server's metric value.
        if (isApproverTrip == "1") {
            binding.tvTripId.visibility = View.GONE
            binding.groupWallet.visibility = View.GONE
            binding.ivPaymentType.visibility = View.GONE
            binding.cardWalletPaymentStatusLayout.visibility = View.GONE
            binding.collectCashLayout.visibility = View.GONE
            binding.infoLayout.visibility = View.GONE
            binding.ivInfoMenu.visibility = View.GONE
            binding.ivMenu.visibility = View.GONE

            binding.tvLabelTotalTime.visibility = View.VISIBLE
            binding.tvLabelTotalDistance.visibility = View.VISIBLE
            binding.tvTotalTime.visibility = View.VISIBLE

            binding.tvTotalTime.text = String.format("%s %s", f_minutes_traveled, "Min(s)")
            binding.tvTotalAmount.text = String.format("%s %s", f_distance, f_metric)
            binding.layoutBill.setBackgroundColor(
                ContextCompat.getColor(this, R.color.white))
        }

        CommonData.km_calc = 0
        SessionSave.saveSession("speedwaiting", "", this)
        CommonData.currentspeed = ""
        SessionSave.saveSession("drop_location", "", this)
        SessionSave.saveSession("waitingHr", "0.00", this)

    }

    /**
     * For alert type 1, Yes goes to moveToNewCardPage. No only closes the dialog, because
     * onNegativeButtonCLick acts on type 9 alone.
     */
    private fun showNewCardPaymentAlert() {
        alertDialog = ScannerUtils.alertDialog(
            this, this,
            getString(R.string.cash_trip_completion_alert_message),
            getString(R.string.yes),
            getString(R.string.no_thanks),
            false,
            1
        )
    }

    /**
     * Opens the passenger-details page for f_tripid. onActivityResult does not act on
     * REQUEST_PASSENGER_DETAILS, so returning from it leaves this screen unchanged.
     */
    private fun moveToScannerActivity(mandatoryPhoneOrEmail: Boolean = false) {
        val intent = Intent(this, ScannerActivity::class.java)
        val bundle = Bundle()
        bundle.putString(ARG_TRIP_ID, f_tripid)
        bundle.putInt(ARG_PAGE_TYPE, PAGE_TYPE_PASSENGER_DETAILS)
        bundle.putBoolean(ARG_VALIDATE_PHONE_OR_EMAIL, mandatoryPhoneOrEmail)
        intent.putExtras(bundle)
        startActivityForResult(
            intent,
            REQUEST_PASSENGER_DETAILS
        )
    }

    /**
     * The dialog is dismissed first in every case. Types 1 and 9 start the card payment, 3 opens
     * passenger details without required validation, 4 shares the receipt and 5 goes to the
     * dashboard. Other types do nothing more.
     */
    override fun onPositiveButtonCLick(dialog: DialogInterface, alertType: Int) {
        dialog.dismiss()
        if (alertType == 9 || alertType == 1) {
            moveToNewCardPage()

        } else if (alertType == 3) {
            moveToScannerActivity()

        } else if (alertType == 4) {
            callShareReceiptToPassengerApi()

        } else if (alertType == 5) {
            moveToDashboard()
        }
    }

    /**
     * Only type 9 acts on No. It switches to cash and resends tripfare_update, which clears
     * canCallSendSMSMailApi until the new reply arrives.
     */
    override fun onNegativeButtonCLick(dialog: DialogInterface, alertType: Int) {
        dialog.dismiss()
        if (alertType == 9) {
            f_paymodid = PAYMENT_MODE_ID_CASH
            buildRequestDataAndCallApi()
        }
    }

    /**
     * PayuncardAct and the Telr page both return under REQUEST_NEW_CARD_PAYMENT. The result code
     * and data are ignored, and only the session flag counts.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_NEW_CARD_PAYMENT) {
            // Because onCreate resets this flag to 0, only a 1 written after launch switches
            // f_paymodid to new card ("3") and redraws the summary with the stored info text.
            if (SessionSave.getSession(UPDATE_NEW_CARD_PAYMENT_UI, this, 0) == 1) {
                f_paymodid = PAYMENT_MODE_ID_NEW_CARD
                fareUpdateMessage = SessionSave.getSession(UPDATE_NEW_CARD_PAYMENT_INFO, this)
                showTripCompletedView()
            }
        }
    }

}
