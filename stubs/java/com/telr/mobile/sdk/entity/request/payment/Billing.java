// Stand-in for the Telr payment SDK (not served here): the billing part of a MobileRequest.
package com.telr.mobile.sdk.entity.request.payment;

import java.io.Serializable;

public class Billing implements Serializable {
    private Address address;
    private Name name;
    private String email;

    public Address getAddress() { return address; }
    public void setAddress(Address address) { this.address = address; }
    public Name getName() { return name; }
    public void setName(Name name) { this.name = name; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
}
