// Stand-in for the Telr payment SDK (not served here): the payment request handed to WebviewActivity.
package com.telr.mobile.sdk.entity.request.payment;

import java.io.Serializable;

public class MobileRequest implements Serializable {
    private String store, key;
    private App app;
    private Tran tran;
    private Billing billing;

    public String getStore() { return store; }
    public void setStore(String store) { this.store = store; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public App getApp() { return app; }
    public void setApp(App app) { this.app = app; }
    public Tran getTran() { return tran; }
    public void setTran(Tran tran) { this.tran = tran; }
    public Billing getBilling() { return billing; }
    public void setBilling(Billing billing) { this.billing = billing; }
}
