/*
 * Lists the screen states that the scanner activity switches between while it collects passenger
 * details.
 */
package com.ixleno.driver.scanner

enum class PageType {
    Scanner,
    PassengerDetails,
    PaymentIDImage,
    OtherProof
}
