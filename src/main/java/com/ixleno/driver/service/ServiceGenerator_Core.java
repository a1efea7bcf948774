package com.ixleno.driver.service;

import android.content.Context;

/** The client of the core config call (getcoreconfig); its auth key is ServiceGenerator's DYNAMIC_AUTH_KEY. */
public class ServiceGenerator_Core extends ServiceGenerator {
    public ServiceGenerator_Core(Context context, boolean dont_encode) {
        super(context, dont_encode);
    }
}
