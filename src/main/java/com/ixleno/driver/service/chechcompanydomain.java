/*
 * Asks a company-domain endpoint for this app's server settings each time an intent is handled,
 * and stores the reply in SessionSave. A successful reply saves the base URL, API key, encode
 * value, auth key, image path, color code and the driver language list. The base URL, API key and
 * encode value are also copied into ServiceGenerator's static fields. The call is queued with
 * Retrofit's enqueue, so onHandleIntent returns before the reply arrives and the callback does all
 * the storing. A failed call, an empty body or a status other than "1" only shows a toast, and
 * nothing is saved.
 */
package com.ixleno.driver.service;

import android.app.IntentService;
import android.content.Intent;
import android.widget.Toast;

import com.ixleno.driver.data.apiData.ApiRequestData;
import com.ixleno.driver.data.apiData.CompanyDomainResponse;
import com.ixleno.driver.utils.ServerSetting;
import com.ixleno.driver.utils.SessionSave;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class chechcompanydomain extends IntentService {

    public chechcompanydomain() {
        super("test-service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        System.out.println("check_company_domain 1");
        ServiceGenerator serviceGenerator = new ServiceGenerator(ServerSetting.url("https://web.driverhost.example/driverapi119/index/"), this, false);
        CoreClient service = serviceGenerator.createService(CoreClient.class);
        ApiRequestData.BaseUrl requestData = new ApiRequestData.BaseUrl();
        requestData.company_domain = "democompany";
        requestData.company_main_domain = "mainhost.example";
        requestData.device_type = "1";
        Call<CompanyDomainResponse> call = service.callData("", requestData);
        call.enqueue(new Callback<CompanyDomainResponse>() {
            @Override
            public void onResponse(Call<CompanyDomainResponse> call, Response<CompanyDomainResponse> response) {
                System.out.println("check_company_domain 8");
                CompanyDomainResponse domainResponse = response.body();
                if (domainResponse != null) {
                    // Status is trimmed before the compare, so a reply of " 1" still counts as
                    // success.
                    if (domainResponse.status.trim().equals("1")) {
                        SessionSave.saveSession("check_company_domain", "1", chechcompanydomain.this);
                        SessionSave.saveSession("base_url", domainResponse.baseurl, chechcompanydomain.this);
                        SessionSave.saveSession("api_key", domainResponse.apikey, chechcompanydomain.this);
                        SessionSave.saveSession("encode", domainResponse.encode, chechcompanydomain.this);
                        // These static fields are shared across the process, so code that reads
                        // them sees the new values without going back to the session store.
                        ServiceGenerator.API_BASE_URL = domainResponse.baseurl;
                        ServiceGenerator.COMPANY_KEY = domainResponse.apikey;
                        ServiceGenerator.DYNAMIC_AUTH_KEY = domainResponse.encode;
                        SessionSave.saveSession("authkey", domainResponse.auth_key, chechcompanydomain.this);
                        SessionSave.saveSession("image_path", domainResponse.androidPaths.static_image, chechcompanydomain.this);
                        // Collects each language name with ".xml" removed, each followed by
                        // "____". For example, English.xml and Arabic.xml give
                        // "English____Arabic____", trailing separator included.
                        String Lang = "";
                        for (int i = 0; i < domainResponse.androidPaths.driver_language.size(); i++) {
                            Lang += domainResponse.androidPaths.driver_language.get(i).language.replaceAll(".xml", "") + "____";
                            // Each index i writes LANGi, LANGTempi and LANGCodei. A further key,
                            // named by the language value itself, holds that language's url.
                            SessionSave.saveSession("LANG" + i, domainResponse.androidPaths.driver_language.get(i).language, chechcompanydomain.this);
                            SessionSave.saveSession("LANGTemp" + i, domainResponse.androidPaths.driver_language.get(i).design_type, chechcompanydomain.this);
                            SessionSave.saveSession("LANGCode" + i, domainResponse.androidPaths.driver_language.get(i).language_code, chechcompanydomain.this);
                            SessionSave.saveSession(domainResponse.androidPaths.driver_language.get(i).language, domainResponse.androidPaths.driver_language.get(i).url, chechcompanydomain.this);
                            // Every entry whose name contains "English" overwrites the defaults,
                            // so when several match, the last one in the list wins.
                            if (domainResponse.androidPaths.driver_language.get(i).language.contains("English")) {
                                SessionSave.saveSession("LANGTempDef", domainResponse.androidPaths.driver_language.get(i).design_type, chechcompanydomain.this);
                                SessionSave.saveSession("LANGDef", domainResponse.androidPaths.driver_language.get(i).language, chechcompanydomain.this);
                            }
                        }
                        // When no default language is stored yet, the entry saved at index 0
                        // becomes the default.
                        if (SessionSave.getSession("LANGDef", chechcompanydomain.this).trim().equals("")) {
                            SessionSave.saveSession("LANGDef", SessionSave.getSession("LANG0", chechcompanydomain.this), chechcompanydomain.this);
                        }
                        if (SessionSave.getSession("LANGTempDef", chechcompanydomain.this).trim().equals("")) {
                            SessionSave.saveSession("LANGTempDef", SessionSave.getSession("LANGTemp0", chechcompanydomain.this), chechcompanydomain.this);
                        }
                        SessionSave.saveSession("lang_json", Lang, chechcompanydomain.this);
                        // Lang is only filled when empty, so a value already in the session is
                        // kept. Otherwise it takes the first entry's language_code with ".xml"
                        // removed.
                        if (SessionSave.getSession("Lang", chechcompanydomain.this).equals("")) {
                            SessionSave.saveSession("Lang", domainResponse.androidPaths.driver_language.get(0).language_code.replaceAll(".xml", ""), chechcompanydomain.this);
                        }
                        SessionSave.saveSession("colorcode", domainResponse.androidPaths.colorcode, chechcompanydomain.this);
                    } else {
                        Toast.makeText(chechcompanydomain.this, "Connection Fail", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(chechcompanydomain.this, "Empty Response", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<CompanyDomainResponse> call, Throwable t) {
                // The error text is joined straight after "Connection Fail", with no space or
                // separator.
                Toast.makeText(chechcompanydomain.this, "Connection Fail" + t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

}
