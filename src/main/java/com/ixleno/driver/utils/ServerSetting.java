package com.ixleno.driver.utils;

/**
 * The one server setting: the Java system property {@code ixleno.server}, an origin such as
 * {@code http://127.0.0.1:8080}. When it is set, every server address the code names (the API base URL, the company
 * lookup, the socket and Google's web services) keeps its path and query but goes to that origin; unset, the code's
 * own addresses stand.
 */
public final class ServerSetting {
    public static final String PROPERTY = "ixleno.server";

    private ServerSetting() {
    }

    public static String url(String fixed) {
        String origin = System.getProperty(PROPERTY, "");
        if (origin.isEmpty() || fixed == null) return fixed;
        return fixed.replaceFirst("^[a-zA-Z]+://[^/?]+", origin.replaceAll("/+$", ""));
    }
}
