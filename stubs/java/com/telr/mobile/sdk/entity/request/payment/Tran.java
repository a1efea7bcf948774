// Stand-in for the Telr payment SDK (not served here): the transaction part of a MobileRequest.
package com.telr.mobile.sdk.entity.request.payment;

import java.io.Serializable;

public class Tran implements Serializable {
    private String test, type, clazz, cartid, description, currency, amount;

    public String getTest() { return test; }
    public void setTest(String test) { this.test = test; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getClazz() { return clazz; }
    public void setClazz(String clazz) { this.clazz = clazz; }
    public String getCartid() { return cartid; }
    public void setCartid(String cartid) { this.cartid = cartid; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
}
