/*
 * Holds status and message in package-private fields with no accessors.
 */
package com.ixleno.driver.data.apiData;

public class StandardResponse {

    String status;
    String message;

}
