package com.ixleno.driver.service;

import android.content.Context;

/** The client of the core config call (getcoreconfig), which carries its own auth key. */
public class ServiceGenerator_Core extends ServiceGenerator {
    public static String DYNAMIC_AUTH_KEY = "";

    public ServiceGenerator_Core(Context context, boolean dont_encode) {
        super(context, dont_encode);
    }
}
