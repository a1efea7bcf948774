/*
 * Posts a JSON body through a CoreClient built by ServiceGeneratorGo and hands the reply text to
 * an APIResult listener. A constructor stores the context, listener and body. execute() then calls
 * onPreExecute, which runs doInBackground directly on the calling thread; only the Retrofit
 * enqueue is asynchronous. doInBackground checks connectivity, picks the kiosk-location or
 * location-history call from apiType, and shows a progress dialog only for apiType 2. Each
 * callback closes the dialog and then reports either true with the body text or false with a
 * localized error string.
 */
package com.ixleno.driver.service;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.ixleno.driver.R;
import com.ixleno.driver.data.CommonData;
import com.ixleno.driver.interfaces.APIResult;
import com.ixleno.driver.utils.NC;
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

public class APIService_Retrofit_JSON_Go {
    public Dialog mProgressdialog;
    public Context mContext;
    public APIResult response;
    final String check_internet = "Check your Internet Connection";
    final String please_try_again = "Please try again later!";
    HashMap<String, String> map;
    private JSONObject data;
    private boolean dont_encode, GetMethod;
    private String url_type;
    String result = "";
    private boolean isSuccess = true;
    private int apiType = 1;

    public boolean wholeURL;

    /**
     * For a POST (get false) the string is parsed as JSON. A parse error is printed and leaves
     * data null, which doInBackground sends as "{}". apiType keeps its default of 1, so the
     * request goes to locationHistory.
     */
    public APIService_Retrofit_JSON_Go(Context context,
                                       APIResult response,
                                       String data,
                                       boolean get) {
        this.mContext = context;
        this.response = response;
        JSONObject jsonObject = null;
        if (!get) {
            try {
                jsonObject = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.data = jsonObject;
        this.GetMethod = get;
    }

    /**
     * This is the only constructor that sets apiType. A value of 2 posts to the kiosk URL with a
     * progress dialog, 3 posts there without one, and any other value posts to locationHistory.
     */
    public APIService_Retrofit_JSON_Go(Context context,
                                       APIResult response,
                                       JSONObject data, int apiType) {
        this.mContext = context;
        this.response = response;
        this.data = data;
        this.GetMethod = false;
        this.apiType = apiType;
    }


    /**
     * Splits type on "type=". For "list?type=trips", url_type becomes "trips". A string without
     * that marker sets wholeURL and keeps the whole string as url_type. A null type throws
     * NullPointerException.
     */
    public APIService_Retrofit_JSON_Go(Context context,
                                       APIResult response,
                                       JSONObject data,
                                       boolean get,
                                       String type, boolean dont_encode) {
        this.mContext = context;
        this.response = response;
        this.data = data;
        this.dont_encode = dont_encode;
        this.GetMethod = get;
        String[] split = type.split("type=");
        if (split.length > 1) {
            url_type = split[1];
        } else {
            wholeURL = true;
            url_type = type;
        }
    }


    /**
     * Leaves data null, so a request sends the body "{}".
     */
    public APIService_Retrofit_JSON_Go(Context context,
                                       APIResult response,
                                       boolean get) {
        this.mContext = context;
        this.response = response;
        this.GetMethod = get;
    }


    protected void onPreExecute() {
        doInBackground();
    }

    protected void doInBackground() {
        // When offline, no request is made: the listener gets false with the check-internet text
        // right away, and result holds the same text.
        if (!NetworkStatus.isOnline(mContext)) {
            isSuccess = false;
            NC.getResources();
            response.getResult(false, NC.getString(R.string.please_check_internet));
            NC.getResources();
            result = NC.getString(R.string.please_check_internet);
        } else {
            // Only apiType 2 shows the blocking dialog. Other types dismiss any dialog this
            // instance still shows from an earlier call.
            if (apiType == 2) {
                showDialog();
            } else {
                closeDialog();
            }
            final CoreClient apiService = new ServiceGeneratorGo(mContext, dont_encode).createService(CoreClient.class);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    data == null ? "{}" : data.toString());
            Call<ResponseBody> call;
            // API types 2 and 3 post to the kiosk location URL stored in the session
            if (apiType == 2 || apiType == 3) {
                call = apiService.kioskLocation(SessionSave.getSession(CommonData.KIOSK_LOCATIONS_DYNAMIC_URL, mContext), body);
            } else {
                call = apiService.locationHistory(body);
            }
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The dialog closes before the result is reported. The callback's response
                    // parameter shadows the listener field, so the listener is reached as
                    // APIService_Retrofit_JSON_Go.this.response.
                    closeDialog();
                    try {
                        // A null body, which Retrofit gives for non-2xx replies, a read error and a
                        // network failure give false with the server-error text.
                        if (response.body() != null) {
                            String respon = response.body().string();
                            APIService_Retrofit_JSON_Go.this.response.getResult(true, respon);
                        } else {
                            APIService_Retrofit_JSON_Go.this.response.getResult(false, NC.getString(R.string.server_error));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        APIService_Retrofit_JSON_Go.this.response.getResult(false, NC.getString(R.string.server_error));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    closeDialog();
                    // Here response is the listener field, because this callback's parameter is
                    // named t.
                    response.getResult(false, NC.getString(R.string.server_error));
                }
            });
        }
    }


    private Dialog mDialog;

    /**
     * Any dialog already held is dismissed before a new one is built, so mDialog tracks a single
     * dialog. The dialog is not cancelable, so it stays up until closeDialog runs from a callback.
     * Glide plays R.raw.loading_anim in the giff view without disk caching. Any exception is
     * printed and swallowed.
     */
    public void showDialog() {
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            View v = View.inflate(mContext, R.layout.progress_bar, null);
            mDialog = new Dialog(mContext, R.style.dialogwinddow);
            mDialog.setContentView(v);
            mDialog.setCancelable(false);
            mDialog.show();
            ImageView loader = mDialog.findViewById(R.id.giff);
            DrawableImageViewTarget imageViewTarget = new DrawableImageViewTarget(loader);
            Glide.with(mContext)
                    .load(R.raw.loading_anim)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageViewTarget);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeDialog() {
        try {
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the text after the first "=" as url_type, so "a?type=trips" gives "trips". A url with
     * no "=" throws ArrayIndexOutOfBoundsException before any request is made.
     */
    public void execute(String url) {
        String[] split = url.split("=");
        url_type = split[1];
        this.onPreExecute();
    }

    public void execute() {
        this.onPreExecute();
    }

}
