package com.ixleno.driver.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.ixleno.driver.R;
import com.ixleno.driver.interfaces.APIResult;
import com.ixleno.driver.utils.Colorchange;
import com.ixleno.driver.utils.NC;
import com.ixleno.driver.utils.NetworkStatus;
import com.ixleno.driver.utils.SessionSave;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends one request through CoreClient, as APIService_Retrofit_JSON_NoProgress does, with the loading dialog up
 * while it runs (none when the context is a service or the call runs off the main thread). A JSON body is posted
 * to the method after "type=" (updateUser); a GET goes to coreDetails, or fetches a whole URL. The reply text goes
 * to getResult(true, text); no network, a failed call or an empty reply give getResult(false, message).
 */
public class APIService_Retrofit_JSON {
    public Context mContext;
    public APIResult response;
    private Dialog mDialog;
    private JSONObject data;
    private boolean GetMethod;
    private String url_type;
    private boolean dont_encode;
    private boolean wholeURL;

    public APIService_Retrofit_JSON(Context mContext, APIResult response, JSONObject data, boolean GetMethod) {
        this.mContext = mContext;
        this.response = response;
        this.data = data;
        this.GetMethod = GetMethod;
    }

    /** "x?type=name" calls the method name; a value without "type=" is fetched as a whole URL. */
    public APIService_Retrofit_JSON(Context mContext, APIResult response, JSONObject data, boolean GetMethod, String url_type, boolean dont_encode) {
        this(mContext, response, data, GetMethod);
        this.dont_encode = dont_encode;
        String[] type = url_type.split("type=");
        if (type.length > 1) {
            this.url_type = type[1];
        } else {
            wholeURL = true;
            this.url_type = url_type;
        }
    }

    /** value is "type=name": the text after the first "=" names the method. */
    public void execute(String value) {
        url_type = value.split("=")[1];
        execute();
    }

    public void execute() {
        if (!NetworkStatus.isOnline(mContext)) {
            response.getResult(false, NC.getString(R.string.check_net_connection));
            return;
        }
        showDialog();
        CoreClient client = new ServiceGenerator(mContext, dont_encode).createService(CoreClient.class);
        Call<ResponseBody> call;
        if (!GetMethod) {
            call = client.updateUser("", RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    data.toString()), url_type, ServiceGenerator.DYNAMIC_AUTH_KEY, SessionSave.getSession("Lang", mContext));
        } else if (!wholeURL) {
            String lastUpdate = SessionSave.getSession("last_update_time", mContext);
            call = client.coreDetails("", url_type, ServiceGenerator.DYNAMIC_AUTH_KEY, lastUpdate.equals("") ? "0" : lastUpdate);
        } else {
            call = client.getWhole("no-cache", url_type);
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> reply) {
                closeDialog();
                String text = null;
                if (reply.body() != null) {
                    try {
                        text = reply.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (text != null) response.getResult(true, text);
                else response.getResult(false, NC.getString(R.string.server_error));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                closeDialog();
                response.getResult(false, NC.getString(R.string.server_error));
            }
        });
    }

    private void showDialog() {
        if (!(mContext instanceof Activity) || android.os.Looper.myLooper() != android.os.Looper.getMainLooper()
                || ((Activity) mContext).isFinishing()) return;
        View v = View.inflate(mContext, R.layout.progress_bar, null);
        mDialog = new Dialog(mContext, R.style.dialogwinddow);
        Colorchange.ChangeColor((ViewGroup) v, mContext);
        mDialog.setContentView(v);
        mDialog.setCancelable(false);
        mDialog.show();
        ImageView loader = mDialog.findViewById(R.id.giff);
        Glide.with(mContext).load(R.raw.loading_anim).diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new DrawableImageViewTarget(loader));
    }

    private void closeDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            try {
                mDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the screen went away with its window
            }
        }
    }
}
