package com.ixleno.driver.interfaces;

/** LocationUpdate hands the home screen the server's low-wallet message. */
public interface ShowLowWallet {
    void sendmessage(String message);
}
