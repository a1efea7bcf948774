package com.ixleno.driver.interfaces;

/** The answer of a server call: isSuccess false carries a message to show instead of the reply. */
public interface APIResult {
    void getResult(boolean isSuccess, String result);
}
