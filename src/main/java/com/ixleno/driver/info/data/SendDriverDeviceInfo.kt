/*
 * Declares a class with no properties or methods, so it holds no state.
 */
package com.ixleno.driver.info.data

class SendDriverDeviceInfo
