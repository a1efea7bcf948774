// Stand-in for the Telr payment SDK (not served here): the billing name of a MobileRequest.
package com.telr.mobile.sdk.entity.request.payment;

import java.io.Serializable;

public class Name implements Serializable {
    private String first, last, title;

    public String getFirst() { return first; }
    public void setFirst(String first) { this.first = first; }
    public String getLast() { return last; }
    public void setLast(String last) { this.last = last; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
