/*
 * Builds Telr SDK MobileRequest objects for the card payment page. getMobileRequest serves booked
 * trips and fills in the passenger's name and email; getMobileRequestStreet serves walk-in trips
 * with blank names and an email read from the session. Both take the store ID, key and test flag
 * from SessionSave, use a fixed transaction type, class, currency and billing address, and pass
 * the amount string through unchanged. PaymentSuccessActivity hands the result to WebviewActivity
 * under the SDK message extra.
 */
package com.ixleno.driver.payment

import android.content.Context
import com.ixleno.driver.utils.SessionSave
import com.telr.mobile.sdk.entity.request.payment.Address
import com.telr.mobile.sdk.entity.request.payment.App
import com.telr.mobile.sdk.entity.request.payment.Billing
import com.telr.mobile.sdk.entity.request.payment.MobileRequest
import com.telr.mobile.sdk.entity.request.payment.Name
import com.telr.mobile.sdk.entity.request.payment.Tran
import java.math.BigInteger
import java.util.Random

fun getMobileRequest(
    context: Context,
    totalAmount: String,
    tripId: String? = "",
    passengerFirstName: String? = "",
    passengerLastName: String? = "",
    passengerEmail: String? = ""
) : MobileRequest{
    val mobile = MobileRequest()

    // Store ID
    val storeId = SessionSave.getSession("telr_key", context)
    mobile.store = storeId
    // Authentication key
    val key =  SessionSave.getSession("telr_password", context)
    mobile.key =key

    val app = App()
    app.id = "0001"
    app.name = "Rsl driver"
    app.user = "rsl00d1"
    app.version = "0.0.1"
    mobile.app = app

    // Transaction details
    val tran = Tran()
    // The test flag is the session paymode value, taken as is. The same value is sent as
    // trans_mode in saved-card fare updates.
    tran.test = SessionSave.getSession("paymode", context)
    tran.type = "sale"
    tran.clazz = "paypage"
    // The cart ID is a random non-negative integer below 2^128 printed in decimal, so every call,
    // including a retried payment, gets a new one.
    tran.cartid = BigInteger(128, Random()).toString()
    tran.description = "Trip Payment - $tripId"
    tran.currency = "AED"
    tran.amount = totalAmount
    mobile.tran = tran

    // Billing details
    val billing = Billing()

    val address = Address()
    address.city = "Dubai"
    address.country = "AE"
    address.region = "Dubai"
    address.line1 = "Dubai UAE"
    billing.address = address

    val name = Name()
    name.first = passengerFirstName
    name.last = passengerLastName
    name.title = ""
    billing.name = name

    billing.email = passengerEmail
    mobile.billing = billing

    return mobile
}

/**
 * Differs from getMobileRequest only in the description prefix, blank billing names, and an email
 * taken from the walkinemail session key.
 */
fun getMobileRequestStreet(
    context: Context,
    totalAmount: String,
    tripId: String? = ""
) : MobileRequest{
    val mobile = MobileRequest()

    // Store ID
    val storeId = SessionSave.getSession("telr_key", context)
    mobile.store = storeId
    // Authentication key
    val key =  SessionSave.getSession("telr_password", context)
    mobile.key =key

    val app = App()
    app.id = "0001"
    app.name = "Rsl driver"
    app.user = "rsl00d1"
    app.version = "0.0.1"
    mobile.app = app

    // Transaction details
    val tran = Tran()
    tran.test = SessionSave.getSession("paymode", context)
    tran.type = "sale"
    tran.clazz = "paypage"
    tran.cartid = BigInteger(128, Random()).toString()
    tran.description = "Walkin Trip Payment - $tripId"
    tran.currency = "AED"
    // The amount is not reformatted here. The walk-in caller passes f_total via Double.toString,
    // such as "30.0", while the booked-trip caller passes a two-decimal string.
    tran.amount = totalAmount
    mobile.tran = tran

    // Billing details
    val billing = Billing()

    val address = Address()
    address.city = "Dubai"
    address.country = "AE"
    address.region = "Dubai"
    address.line1 = "Dubai UAE"
    billing.address = address

    val name = Name()
    name.first = ""
    name.last = ""
    name.title = ""
    billing.name = name

    billing.email = SessionSave.getSession("walkin_email", context)
    mobile.billing = billing

    return mobile
}
