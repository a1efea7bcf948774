// Stand-in for the Telr payment SDK (not served here): the billing address of a MobileRequest.
package com.telr.mobile.sdk.entity.request.payment;

import java.io.Serializable;

public class Address implements Serializable {
    private String city, country, region, line1;

    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getRegion() { return region; }
    public void setRegion(String region) { this.region = region; }
    public String getLine1() { return line1; }
    public void setLine1(String line1) { this.line1 = line1; }
}
