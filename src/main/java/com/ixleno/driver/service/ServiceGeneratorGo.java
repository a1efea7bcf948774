package com.ixleno.driver.service;

import android.content.Context;

/** The client of the location history and kiosk calls, and of the device-info upload. */
public class ServiceGeneratorGo extends ServiceGenerator {
    public ServiceGeneratorGo(Context context, boolean dont_encode) {
        super(context, dont_encode);
    }
}
