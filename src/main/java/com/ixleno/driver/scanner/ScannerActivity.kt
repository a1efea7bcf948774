package com.ixleno.driver.scanner

const val ARG_PASSENGER_NAME: String = "passenger_name"
const val ARG_PASSENGER_PHONE: String = "passenger_phone"
const val ARG_PASSENGER_EMAIL: String = "passenger_email"
const val ARG_OTHER_PROOF_FILE_PATH: String = "other_proof_file_path"
const val ARG_TRIP_ID: String = "trip_id"

const val PAGE_TYPE_SCANNER: Int = 0
const val PAGE_TYPE_OTHER_PROOF: Int = 1
const val PAGE_TYPE_PASSENGER_DETAILS: Int = 2

const val ARG_PAGE_TYPE = "arg_page_type"
const val ARG_VALIDATE_PHONE = "arg_validate_email"


/**
 * Request codes stay distinct so results from the permission prompt, image capture and passenger
 * details can be told apart.
 */
private const val PERMISSION_REQUEST_CAMERA = 100
private const val REQUEST_CAPTURE_IMAGE = 105
const val REQUEST_PASSENGER_DETAILS = 150
