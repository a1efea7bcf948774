// Stand-in for the Telr payment SDK (not served here): the authorisation part of a StatusResponse.
package com.telr.mobile.sdk.entity.response.status;

public class Auth {
    private final String status, code, message, avs, ca_valid, cardcode, cardlast4, cvv, tranref;

    public Auth(String status, String code, String message, String avs, String ca_valid, String cardcode,
                String cardlast4, String cvv, String tranref) {
        this.status = status; this.code = code; this.message = message; this.avs = avs; this.ca_valid = ca_valid;
        this.cardcode = cardcode; this.cardlast4 = cardlast4; this.cvv = cvv; this.tranref = tranref;
    }

    public String getStatus() { return status; }
    public String getCode() { return code; }
    public String getMessage() { return message; }
    public String getAvs() { return avs; }
    public String getCa_valid() { return ca_valid; }
    public String getCardcode() { return cardcode; }
    public String getCardlast4() { return cardlast4; }
    public String getCvv() { return cvv; }
    public String getTranref() { return tranref; }
}
