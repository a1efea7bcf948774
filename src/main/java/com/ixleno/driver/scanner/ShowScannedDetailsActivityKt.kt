package com.ixleno.driver.scanner

/**
 * handleIntentValues reads extras under these keys. The launching side must put extras under the
 * same strings.
 */
const val ARG_EMIRATES_ID = "emirates_id"

const val ARG_SCANNED_IMAGE = "scanned_image"
