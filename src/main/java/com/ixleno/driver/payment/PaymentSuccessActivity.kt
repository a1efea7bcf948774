package com.ixleno.driver.payment

// Payment Mode IDs
private const val PAYMENT_MODE_ID_CASH = "1"
/**
 * IDs are strings, so they are compared as text, not numbers.
 */
private const val PAYMENT_MODE_ID_CARD = "2"
private const val PAYMENT_MODE_ID_NEW_CARD = "3"
private const val PAYMENT_MODE_ID_WALLET = "5"
const val PAYMENT_MODE_ID_BILL = "7"
const val PAYMENT_MODE_ID_COMPLIMENTARY = "8"
const val PAYMENT_MODE_ID_POS = "9"

const val UPDATE_NEW_CARD_PAYMENT_UI = "update_new_card_payment_ui"
const val UPDATE_NEW_CARD_PAYMENT_INFO = "update_new_card_payment_info"

/**
 * Request code used to match the new-card payment result.
 */
const val REQUEST_NEW_CARD_PAYMENT = 168
