// Stand-in for the Telr payment SDK (not served here): the calling app's part of a MobileRequest.
package com.telr.mobile.sdk.entity.request.payment;

import java.io.Serializable;

public class App implements Serializable {
    private String id, name, user, version;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUser() { return user; }
    public void setUser(String user) { this.user = user; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
}
