/*
 * Gives the image calls a client type of their own, built as ServiceGenerator builds its default
 * one.
 */
package com.ixleno.driver.service;

import android.content.Context;

/** The client of APIService_Retrofit_JSON_Image's calls. */
public class ServiceGenerator_Image extends ServiceGenerator {
    public ServiceGenerator_Image(Context context, boolean dont_encode) {
        super(context, dont_encode);
    }
}
