/*
 * Sends a request through a CoreClient built by ServiceGenerator_Image and hands the reply text to
 * an APIResult listener, with a blocking progress dialog while it runs. execute() calls
 * onPreExecute, which shows the dialog when online and then calls doInBackground on the same
 * thread; only the Retrofit enqueue is asynchronous. GetMethod picks the branch. A GET goes to
 * coreDetailsN, or to getWhole with url_type when wholeURL is set. A POST sends JSON to updateUser
 * along with url_type, the auth key and the session language. Each callback closes the dialog
 * before reporting success with the body text or failure with a localized error.
 */
package com.ixleno.driver.service;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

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
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class APIService_Retrofit_JSON_Image {
    public Dialog mProgressdialog;
    public Context mContext;
    public APIResult response;
    final String check_internet = "Check your Internet Connection";
    final String please_try_again = "Please try again later!";
    HashMap<String, String> map;
    private JSONObject data;
    private boolean dont_encode, GetMethod;
    private String url_type;
    private boolean isSuccess = true;
    String result = "";

    public boolean wholeURL;

    /**
     * For a POST the string is parsed as JSON. A parse error is printed and leaves data null,
     * which is sent as "{}". url_type stays null unless execute(String) sets it.
     */
    public APIService_Retrofit_JSON_Image(Context context,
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
     * Stores the JSONObject as given. A null object is sent as "{}".
     */
    public APIService_Retrofit_JSON_Image(Context context,
                                          APIResult response,
                                          JSONObject data,
                                          boolean get) {
        this.mContext = context;
        this.response = response;
        this.data = data;
        this.GetMethod = get;
    }


    public APIService_Retrofit_JSON_Image(Context context,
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
     * With no body, a POST sends "{}". A GET uses coreDetailsN unless a caller sets the public
     * wholeURL field.
     */
    public APIService_Retrofit_JSON_Image(Context context,
                                          APIResult response,
                                          boolean get) {
        this.mContext = context;
        this.response = response;
        this.GetMethod = get;
    }


    /**
     * The dialog is shown before doInBackground checks connectivity again. When offline,
     * showDialog builds nothing, so no dialog is left open.
     */
    protected void onPreExecute() {
        showDialog();
        doInBackground();
    }


    private Dialog mDialog;

    /**
     * Builds a dialog only when online. Any previous dialog is dismissed first, so mDialog holds
     * one dialog. The inflated layout is passed to Colorchange.ChangeColor before it becomes the
     * content view, and Glide loads the loader animation without disk caching. Exceptions are
     * swallowed without being printed.
     */
    public void showDialog() {
        try {
            if (NetworkStatus.isOnline(mContext)) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                View v = View.inflate(mContext, R.layout.progress_bar, null);
                mDialog = new Dialog(mContext, R.style.dialogwinddow);
                Colorchange.ChangeColor((ViewGroup) v, mContext);
                mDialog.setContentView(v);
                mDialog.setCancelable(false);
                mDialog.show();
                ImageView loader = mDialog.findViewById(R.id.giff);
                DrawableImageViewTarget imageViewTarget = new DrawableImageViewTarget(loader);
                Glide.with(mContext)
                        .load(R.raw.loading_anim)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(imageViewTarget);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when no dialog was built or it is already dismissed. Exceptions are swallowed
     * silently.
     */
    public void closeDialog() {
        try {
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        } catch (Exception e) {
        }
    }

    protected void doInBackground() {
        // When offline, the listener gets false with the check-internet text and no request is
        // sent.
        if (!NetworkStatus.isOnline(mContext)) {
            isSuccess = false;
            NC.getResources();
            response.getResult(false, NC.getString(R.string.please_check_internet));
            NC.getResources();
            result = NC.getString(R.string.please_check_internet);
        } else {
            if (GetMethod) {
                final CoreClient apiService = new ServiceGenerator_Image(mContext, dont_encode).createService(CoreClient.class);
                Call<ResponseBody> call;
                // wholeURL is set either by the six-argument constructor for a type without
                // "type=", or by a caller through the public field. In that case url_type is the
                // full URL, which is passed to getWhole with a "no-cache" value.
                if (!wholeURL)
                    call = apiService.coreDetailsN("", ServiceGenerator.DYNAMIC_AUTH_KEY);
                else {
                    call = apiService.getWhole("no-cache", url_type);
                }
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        closeDialog();
                        try {
                            // A null body throws here. The catch of Exception gives the listener
                            // false with the server-error text.
                            String respon = response.body().string();
                            APIService_Retrofit_JSON_Image.this.response.getResult(true, respon);
                        } catch (Exception e) {
                            e.printStackTrace();
                            APIService_Retrofit_JSON_Image.this.response.getResult(false, NC.getString(R.string.server_error));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        closeDialog();
                        response.getResult(false, NC.getString(R.string.server_error));
                    }
                });
            } else {
                final CoreClient apiService = new ServiceGenerator_Image(mContext, dont_encode).createService(CoreClient.class);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        data == null ? "{}" : data.toString());
                // Passes url_type, the shared DYNAMIC_AUTH_KEY and the language saved under the
                // "Lang" session key to updateUser. url_type is null unless the six-argument
                // constructor or execute(String) set it.
                Call<ResponseBody> call = apiService.updateUser("", body, url_type, ServiceGenerator.DYNAMIC_AUTH_KEY, SessionSave.getSession("Lang", mContext));
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        closeDialog();
                        // res stays null unless the body was read. So the first print below shows
                        // null on a failed read, and the second print runs only on success.
                        String res = null;
                        try {
                            if (response.body() != null) {
                                String respon = response.body().string();
                                res = respon;
                                APIService_Retrofit_JSON_Image.this.response.getResult(true, respon);
                            } else {
                                // A null body, as for a non-2xx reply, shows a toast and gives the
                                // listener false.
                                Toast.makeText(mContext, "server connection error", Toast.LENGTH_SHORT).show();
                                APIService_Retrofit_JSON_Image.this.response.getResult(false, NC.getString(R.string.server_error));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            APIService_Retrofit_JSON_Image.this.response.getResult(false, NC.getString(R.string.server_error));
                        }
                        System.out.println("rrc_____post" + res);
                        if (res != null) {
                            System.out.println("rrc_____post" + res);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network failures close the dialog and give the listener false.
                        t.printStackTrace();
                        closeDialog();
                        response.getResult(false, NC.getString(R.string.server_error));
                    }
                });
            }
        }
    }

    /**
     * Takes the text after the first "=" as url_type and then runs the request, so
     * "update?type=profile" gives "profile". A url with no "=" throws
     * ArrayIndexOutOfBoundsException before the dialog appears.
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
