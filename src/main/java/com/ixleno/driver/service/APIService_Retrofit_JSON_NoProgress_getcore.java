/*
 * Makes one HTTP request through a CoreClient built by ServiceGenerator_Core and passes the result
 * to an APIResult as a success flag plus the response text or an error string. GetMethod picks a
 * GET or a POST. The GET calls coreDetails with a type value, or getWhole when a full URL was
 * given. The POST calls updateUser with data as a JSON body. execute() or execute(String) runs the
 * steps synchronously up to enqueueing, so the result arrives later through a Retrofit callback.
 * The exception is an offline device, where getResult is called at once and nothing is sent.
 */
package com.ixleno.driver.service;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.ixleno.driver.R;
import com.ixleno.driver.interfaces.APIResult;
import com.ixleno.driver.utils.NetworkStatus;
import com.ixleno.driver.utils.SessionSave;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class APIService_Retrofit_JSON_NoProgress_getcore {
    public Context mContext;
    /**
     * Gets getResult on every path: true with the body text on success, or false with
     * check_net_connection or server_error otherwise.
     */
    public APIResult response;
    private Dialog mDialog;
    public Dialog mProgressdialog;
    final String check_internet = "Check your Internet Connection";
    final String please_try_again = "Please try again later!";
    String result = "";
    private boolean isSuccess = true;
    /**
     * POST body; null is replaced by "{}" when sending. The GET branch does not use it.
     */
    private JSONObject data;
    private boolean GetMethod = true;
    /**
     * A type value for coreDetails or a full URL for getWhole, depending on wholeURL. It is null
     * after the constructors that take no url_type, until execute(String) sets it.
     */
    private String url_type;
    HashMap<String, String> map;

    boolean dont_encode;
    /**
     * Set only by the constructors that take a url_type. true routes the GET to getWhole with
     * url_type unchanged; false routes it to coreDetails.
     */
    private boolean wholeURL;
    private Call<ResponseBody> coreResponse;


    /**
     * JSON is parsed only when GetMethod is false. A JSONException is printed and leaves data
     * null, which makes the request body "{}".
     */
    public APIService_Retrofit_JSON_NoProgress_getcore(Context mContext, APIResult response, String data, boolean GetMethod) {
        this.mContext = mContext;
        this.response = response;
        JSONObject jsonObject = null;
        if (!GetMethod) {
            try {
                jsonObject = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        this.data = jsonObject;
        this.GetMethod = GetMethod;


    }


    public APIService_Retrofit_JSON_NoProgress_getcore(Context mContext, APIResult response, JSONObject data, boolean GetMethod) {
        this.mContext = mContext;
        this.response = response;
        this.data = data;
        this.GetMethod = GetMethod;


    }

    public APIService_Retrofit_JSON_NoProgress_getcore(Context mContext, APIResult response, JSONObject data, boolean GetMethod, String url_type, boolean dont_encode) {
        this.mContext = mContext;
        this.response = response;
        this.data = data;
        this.dont_encode = dont_encode;
        this.GetMethod = GetMethod;

        // without a "type=" part the given value is requested as a whole URL
        String[] type = url_type.split("type=");
        // For example, "a?type=b" yields ["a?", "b"], so url_type is "b" and coreDetails is used.
        // "a?type=" yields one element, since trailing empty strings are dropped, and counts as a
        // whole URL.
        if (type.length > 1)
            this.url_type = type[1];
        else {
            wholeURL = true;
            this.url_type = url_type;
        }


    }


    public APIService_Retrofit_JSON_NoProgress_getcore(Context mContext, APIResult response, boolean GetMethod) {
        this.mContext = mContext;
        this.response = response;
        this.GetMethod = GetMethod;


    }

    /**
     * Always treats url_type as a whole URL and sends no data. If GetMethod is false, the POST
     * passes this URL to updateUser as url_type, with body "{}".
     */
    public APIService_Retrofit_JSON_NoProgress_getcore(Context mContext, APIResult response, boolean GetMethod, String url_type) {
        this.mContext = mContext;
        this.response = response;
        this.data = null;
        this.GetMethod = GetMethod;
        this.wholeURL = true;

        this.url_type = url_type;


    }

    /**
     * Runs doInBackground immediately on the same thread; only the enqueued call completes
     * asynchronously.
     */
    protected void onPreExecute() {
        doInBackground();
    }

    protected void doInBackground() {
        // The offline check comes first. Its failure is reported synchronously through getResult
        // and stops before any client is created.
        if (!NetworkStatus.isOnline(mContext)) {
            isSuccess = false;
            response.getResult(false, mContext.getResources().getString(R.string.check_net_connection));
            result = mContext.getResources().getString(R.string.check_net_connection);
        } else {
            if(GetMethod)
            {

                ServiceGenerator_Core serviceGenerator = new ServiceGenerator_Core(mContext,dont_encode);
                CoreClient client =  serviceGenerator.createService(CoreClient.class);
                if (!wholeURL) {
                    // An empty last_update_time in the session is replaced by "0"; otherwise the
                    // stored value is sent unchanged.
                    coreResponse = client.coreDetails("",
                            url_type,
                            ServiceGenerator_Core.DYNAMIC_AUTH_KEY,
                            SessionSave.getSession("last_update_time", mContext).equals("") ?
                                    "0" :SessionSave.getSession("last_update_time", mContext));
                } else {
                    coreResponse = client.getWhole("no-cache", url_type);
                }

                // The onResponse parameter named response shadows the APIResult field, which is
                // why the qualified this is used there. onFailure reaches the field directly.
                coreResponse.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        ResponseBody responseBody = response.body();
                        String str = null;
                        System.out.println("Result_of_data_working 2 " + str);

                        // string() consumes the body once; a read error keeps str null and leads
                        // to server_error below.
                        if (responseBody != null) {
                            try {
                                str = responseBody.string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // Retrofit returns a null body() for non-2xx statuses, so such responses
                        // and read errors give getResult false with server_error.
                        if (str != null)
                            APIService_Retrofit_JSON_NoProgress_getcore.this.response.getResult(true, str);
                        else
                            APIService_Retrofit_JSON_NoProgress_getcore.this.response.getResult(false, mContext.getString(R.string.server_error));
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        response.getResult(false, mContext.getString(R.string.server_error));
                    }
                });

            }
            else {
                // Unlike the GET, which sends last_update_time, this POST sends the stored Lang
                // session value.
                ServiceGenerator_Core serviceGenerator = new ServiceGenerator_Core(mContext,dont_encode);
                CoreClient client =  serviceGenerator.createService(CoreClient.class);
                // data becomes the JSON request body; without data the body is an empty object.
                client.updateUser("",
                        RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"),
                                data == null ? "{}" : data.toString()),
                        url_type,
                        ServiceGenerator_Core.DYNAMIC_AUTH_KEY,
                        SessionSave.getSession("Lang",mContext)).enqueue(new Callback<ResponseBody>() {

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Reading the body can throw IOException; that case reports server_error
                        // without showing a toast.
                        try {
                            if (response.body() != null) {
                                String str = response.body().string();
                                System.out.println("Result_of_data_working 2 " + str);

                                APIService_Retrofit_JSON_NoProgress_getcore.this.response.getResult(true, str);
                            } else {
                                // With no body, a server_error toast is shown and getResult
                                // gets false.
                                Toast.makeText(mContext, mContext.getString(R.string.server_error),
                                        Toast.LENGTH_SHORT).show();
                                APIService_Retrofit_JSON_NoProgress_getcore.this.response.getResult(false, mContext.getString(R.string.server_error));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            APIService_Retrofit_JSON_NoProgress_getcore.this.response.getResult(false, mContext.getString(R.string.server_error));
                        }


                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                        t.printStackTrace();
                        response.getResult(false, mContext.getString(R.string.server_error));
                    }
                });
            }

        }

    }

    /**
     * Keeps only the text between the first and second "=", so "x?type=b" gives "b" and "a=b=c"
     * gives "b". value needs an "=" followed by text, or index [1] is out of range. wholeURL is
     * not touched.
     */
    public void execute(String value) {
        url_type = value.split("=")[1];
        onPreExecute();
    }

    /**
     * Runs with the url_type chosen by the constructor.
     */
    public void execute() {
        onPreExecute();
    }
}
