package com.ixleno.driver.service;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.ixleno.driver.BuildConfig;
import com.ixleno.driver.utils.ServerSetting;
import com.ixleno.driver.utils.SessionSave;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients of the company's API. The base is API_BASE_URL once the company lookup or the core
 * config set it, else the base_url they saved in the session, else the app's fixed address (through the server
 * setting). dont_encode sends JSON bodies without Gson's HTML escaping of characters such as '=' and '&'.
 */
public class ServiceGenerator {
    public static String API_BASE_URL = "";
    public static String COMPANY_KEY = "";
    public static String DYNAMIC_AUTH_KEY = "";

    private static OkHttpClient httpClient;
    private final Retrofit retrofit;

    public ServiceGenerator(Context context) {
        this(context, false);
    }

    public ServiceGenerator(Context context, boolean dont_encode) {
        this(baseUrl(context), context, dont_encode);
    }

    public ServiceGenerator(String baseUrl, Context context, boolean dont_encode) {
        GsonBuilder gson = new GsonBuilder();
        if (dont_encode) gson.disableHtmlEscaping();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(httpClient())
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create(gson.create()))
                .build();
    }

    public <S> S createService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }

    static String baseUrl(Context context) {
        if (API_BASE_URL != null && !API_BASE_URL.trim().isEmpty()) return API_BASE_URL.trim();
        String saved = context == null ? "" : SessionSave.getSession("base_url", context).trim();
        return saved.isEmpty() ? ServerSetting.url(BuildConfig.STATIC_URL) : saved;
    }

    /** One client for all calls, with the app's two-minute timeouts. */
    static synchronized OkHttpClient httpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(2, TimeUnit.MINUTES)
                    .readTimeout(2, TimeUnit.MINUTES)
                    .build();
        }
        return httpClient;
    }
}
