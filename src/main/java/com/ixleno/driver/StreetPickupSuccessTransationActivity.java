/*
 * Shows the result of a card payment for a street pickup and then reports that payment to the
 * server. onStart reads the payment gateway's StatusResponse from the launching intent, appends
 * its transaction reference to the result label, and copies the auth fields and the fare fields of
 * the saved trip message into instance fields. It then calls updateStreetNewCardPayment, which
 * builds a StreetPickComplete request from those fields. On a reply with status "1" the callback
 * clears the saved trip state in SessionSave, CommonData and mMyStatus, returns RESULT_OK and
 * finishes. Any other outcome keeps an alert in alertDialog, which onStop hides and the next
 * onStart shows again.
 */
package com.ixleno.driver;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.ixleno.driver.data.CommonData;
import com.ixleno.driver.data.apiData.ApiRequestData;
import com.ixleno.driver.data.apiData.StreetCompleteResponse;
import com.ixleno.driver.service.CoreClient;
import com.ixleno.driver.service.ServiceGenerator;
import com.ixleno.driver.service.WaitingTimerRun;
import com.ixleno.driver.utils.NC;
import com.ixleno.driver.utils.NetworkStatus;
import com.ixleno.driver.utils.SessionSave;
import com.telr.mobile.sdk.entity.response.status.StatusResponse;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StreetPickupSuccessTransationActivity extends MainActivity {
    /**
     * Declared but not assigned anywhere in this class; the result label is looked up locally in
     * onStart instead.
     */
    private TextView mTextView;
    /**
     * alertDialog holds the last error alert so onStop and onStart can hide and reshow it; mDialog
     * holds the progress dialog of the request in flight.
     */
    private Dialog alertDialog, mDialog;
    /**
     * Set only in the kiosk branch of completeStreetTrip, from the socket returned by
     * MyApplication.getSocket().
     */
    private Socket mSocket1;
    /**
     * Request values, all null until onStart fills them. The card and auth fields come from the
     * gateway's auth block, f_total and f_fare come from SessionSave, and the rest come from the
     * "detail" object of the saved trip message.
     */
    private String f_total, f_tips,f_fare, auth_status, trans_refno, card_typedesc, creditcard_last4no,
            f_tripid, f_distance, f_nightfareapplicable, f_nightfare, f_passengerdiscount, f_waitingtime,
            f_waitingcost, f_taxamount, f_tripfare, f_eveningfare_applicable, f_eveningfare, f_minutes_traveled,
            f_minutes_fare, company_tax, base_fare, promodiscount_amount, fare_calculation_type;
    /**
     * Fixed payment mode id; both request builders send it as pay_mod_id.
     */
    private static final String f_paymodid = "3";
    /**
     * Raw JSON text of the "complete_trip_msg" session value, parsed in onStart.
     */
    private String message;
    /**
     * started marks that the first onStart has done its one-time work; alertStopped records that
     * onStop dismissed an alert that was showing.
     */
    private boolean started, alertStopped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout comes from setLayout(), so text_payment_result exists before onStart looks it
        // up, since Android always runs onCreate before the first onStart.
        super.onCreate(savedInstanceState);setContentView(setLayout());

    }

    @Override
    public int setLayout() {
        // Layout holding the text_payment_result label that onStart extends with the transaction
        // reference.
        return R.layout.activity_successtransaction;
    }

    @Override
    public void Initialize() {
        // Copies the current trip id under ONLINE_PAID_TRIP_ID; a successful reply from either
        // request clears that key to an empty string.
        String tripId = SessionSave.getSession("trip_id", this);
        SessionSave.saveSession(CommonData.ONLINE_PAID_TRIP_ID, tripId, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the screen becomes visible, not only after onCreate, so the
        // label append and the update request below run on the first start only; a later start
        // shows again the reply alert that onStop put away. The gateway result is expected under
        // the "paymentResponse" extra.
        if (started) {
            if (alertStopped) alertDialog.show();
            return;
        }
        started = true;
        // When the result has no auth block, the label keeps its text, no request is sent and no
        // alert appears.
        final StatusResponse response = getIntent().getParcelableExtra("paymentResponse");
        TextView lblSuccessMsg = (TextView) findViewById(R.id.text_payment_result);
        // Example: if the label reads "Paid" and the reference is "T1", it becomes "Paid : T1".
        String value = String.valueOf(lblSuccessMsg.getText());
        if (response.getAuth() != null) {
            value += " : " + response.getAuth().getTranref();
        }
        lblSuccessMsg.setText(value);

        if (response.getAuth() != null) {
            // These four auth values are copied into the request as auth_status, card_typedesc,
            // creditcard_last4no and trans_refno.
            auth_status = response.getAuth().getStatus();
            card_typedesc = response.getAuth().getCardcode();
            creditcard_last4no = response.getAuth().getCardlast4();
            trans_refno = response.getAuth().getTranref();

            // message, f_total and f_fare must already be in the session; f_total and f_fare go
            // out as actual_amount and fare.
            message = SessionSave.getSession("complete_trip_msg",this);
            f_total = SessionSave.getSession("f_total", this);
            f_tips = SessionSave.getSession("f_tips", this);
            f_fare = SessionSave.getSession("f_fare", this);
            try {
                // Logs the raw trip message before parsing, so a parse failure can be matched to
                // its input.
                Log.i("message",""+message);
                // A key absent from "detail" is sent empty. A message that is not JSON or has no
                // "detail" sends no update request and shows the server error.
                JSONObject obj = new JSONObject(message);
                JSONObject jobj = obj.getJSONObject("detail");
                f_tripid = jobj.optString("trip_id");
                f_distance = jobj.optString("distance");
                f_nightfareapplicable = jobj.optString("nightfare_applicable");
                f_nightfare = jobj.optString("nightfare");
                f_passengerdiscount = jobj.optString("passenger_discount");
                f_waitingtime = jobj.optString("waiting_time");
                f_waitingcost = jobj.optString("waiting_cost");
                f_taxamount = jobj.optString("tax_amount");
                f_tripfare = jobj.optString("trip_fare");
                f_eveningfare_applicable = jobj.optString("eveningfare_applicable");
                f_eveningfare = jobj.optString("eveningfare");
                f_minutes_traveled = jobj.optString("minutes_traveled");
                f_minutes_fare = jobj.optString("minutes_fare");
                company_tax = jobj.optString("company_tax");
                base_fare = jobj.optString("base_fare");
                promodiscount_amount = jobj.optString("promodiscount_amount");
                fare_calculation_type = jobj.optString("fare_calculation_type");

                // Reached only when the gateway returned an auth block and the saved trip message
                // parsed. All fields are filled first because the request is built from them.
                updateStreetNewCardPayment();
            } catch (JSONException e) {
                e.printStackTrace();
                // Kept in alertDialog so onStop can dismiss it and a later onStart can show it
                // again.
                alertDialog = showAlertDialog(StreetPickupSuccessTransationActivity.this, "", NC.getString(R.string.server_error), "" + NC.getString(R.string.ok), ""
                        + NC.getString(R.string.cancel), true);
            }
        }


    }


    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses a visible error alert when the screen stops, so it is not left attached to a
        // stopped activity; onStart shows it again.
        alertStopped = alertDialog != null && alertDialog.isShowing();
        // alertStopped is read before closeAlertDialog runs; the other way round, isShowing would
        // already be false and the alert would not come back.
        closeAlertDialog();
    }
    /**
     * Dismisses the alert only when it exists and is visible, so calling it before any alert was
     * made does nothing.
     */
    private void closeAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
    }


    /**
     * Takes a View so it fits the click-handler signature; finishing here without setResult leaves
     * the result at Android's default, RESULT_CANCELED.
     */
    public void closeWindow(View vw) {

        finish();
    }
    /**
     * Builds the same request as updateStreetNewCardPayment but posts it to
     * completeStreetPickUpdate, and on success it also sends a trip history event for a kiosk.
     */
    private void completeStreetTrip() {
        CoreClient client = new ServiceGenerator(this).createService(CoreClient.class);

        ApiRequestData.StreetPickComplete streetPickComplete = new ApiRequestData.StreetPickComplete();

         streetPickComplete.trip_fare=f_tripfare;
        streetPickComplete.eveningfare_applicable=f_eveningfare_applicable;
        streetPickComplete.eveningfare=f_eveningfare;
        streetPickComplete.waiting_cost=f_waitingcost;
        // String.valueOf on a null String gives the four-letter text "null", so a missing fare is
        // sent as that text, not as null.
        streetPickComplete.fare=String.valueOf(f_fare);
        streetPickComplete.minutes_traveled=f_minutes_traveled;
        streetPickComplete.remarks="";
        streetPickComplete.actual_amount= String.valueOf(f_total);
        streetPickComplete.trip_id=f_tripid;
        streetPickComplete.distance=f_distance;
        streetPickComplete.base_fare=base_fare;
        streetPickComplete.company_tax=company_tax;
        // Read from the shared mMyStatus before the call; the success path later clears that
        // distance with setdistance("").
        streetPickComplete.actual_distance= mMyStatus.getdistance();
        streetPickComplete.tax_amount=f_taxamount;
        streetPickComplete.minutes_fare=f_minutes_fare;
        streetPickComplete.nightfare=f_nightfare;
        streetPickComplete.payment_gateway_mode=SessionSave.getSession("payment_gateway_mode", this);
        // Cancellation fare and tips are always sent as "0", whatever f_tips holds.
        streetPickComplete.past_trips_cancellation_fare="0";
        streetPickComplete.tips="0";
        streetPickComplete.nightfare_applicable=f_nightfareapplicable;
        streetPickComplete.waiting_time=f_waitingtime;
        streetPickComplete.pay_mod_id=f_paymodid;
        streetPickComplete.driver_app_version= CommonData.driverVersion;
        streetPickComplete.creditcard_last4no=creditcard_last4no;
        streetPickComplete.trans_refno=trans_refno;
        streetPickComplete.auth_status=auth_status;
        streetPickComplete.card_typedesc=card_typedesc;
        streetPickComplete.trans_mode=SessionSave.getSession("paymode", this);

        Call<StreetCompleteResponse> call = client.completeStreetPickUpdate("", streetPickComplete, "en", ServiceGenerator.DYNAMIC_AUTH_KEY);

        // The progress dialog is shown before enqueue, and each callback closes it first. Retrofit
        // on Android runs callbacks on the main thread, so they can touch dialogs directly.
        showDialog();
        call.enqueue(new Callback<StreetCompleteResponse>() {
            @Override
            public void onResponse(Call<StreetCompleteResponse> call, Response<StreetCompleteResponse> response) {
                closeDialog();
                StreetCompleteResponse streetCompleteResponse = response.body();
                if (streetCompleteResponse != null) {
                    // The status is trimmed before the compare, so " 1" also counts as success;
                    // any other value shows the server's own message.
                    if (streetCompleteResponse.status.trim().equals("1")) {
                        // The success path resets trip state in order. setOnstatus is called with
                        // "", then "On", then "Complete", so it ends at "Complete".
                        SessionSave.saveSession(CommonData.ONLINE_PAID_TRIP_ID, "", StreetPickupSuccessTransationActivity.this);
                        SessionSave.saveSession(CommonData.CALL_RECENT_TRIP_LIST, 0, StreetPickupSuccessTransationActivity.this);

                        SessionSave.saveSession("travel_status", "", StreetPickupSuccessTransationActivity.this);
                        SessionSave.saveSession("trip_id", "", StreetPickupSuccessTransationActivity.this);
                        SessionSave.saveSession("status", "F", StreetPickupSuccessTransationActivity.this);
                        mMyStatus.setdistance("");
                        SessionSave.saveSession("street_completed", "", StreetPickupSuccessTransationActivity.this);
                        SessionSave.saveSession("supervisor", "false", StreetPickupSuccessTransationActivity.this);
                        mMyStatus.setOnstatus("");
                        mMyStatus.setStatus("F");
                        mMyStatus.setOnPassengerImage("");

                        mMyStatus.setOnstatus("On");

                        mMyStatus.setOnstatus("Complete");
                        mMyStatus.setOnpassengerName("");
                        SessionSave.saveSession("p_name", "", StreetPickupSuccessTransationActivity.this);
                        mMyStatus.setOndropLocation("");


                        mMyStatus.setOndropLocation("");
                        mMyStatus.setOnpickupLatitude("");
                        mMyStatus.setOnpickupLongitude("");
                        mMyStatus.setOndropLatitude("");
                        mMyStatus.setOndropLongitude("");
                        // Runs only when a kiosk_id was saved. It connects the shared socket with
                        // this activity's listeners and emits "tripHistory" carrying that kiosk_id
                        // and empty trip fields.
                        if (!SessionSave.getSession("kiosk_id", StreetPickupSuccessTransationActivity.this).equals("")) {

                            mSocket1 = MyApplication.getSocket();
                            mSocket1.on(Socket.EVENT_CONNECT, onConnect);
                            mSocket1.on(Socket.EVENT_DISCONNECT, onDisconnect);
                            mSocket1.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
                            // A connect timeout goes to the same listener as a connect error, so
                            // both only log.
                            mSocket1.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
                            mSocket1.connect();
                            try {
                                JSONObject sendData = new JSONObject();
                                sendData.put("kiosk_id", SessionSave.getSession("kiosk_id", StreetPickupSuccessTransationActivity.this));
                                sendData.put("trip_id", "");
                                sendData.put("driver_name", "");
                                sendData.put("from", "");
                                sendData.put("to", "");
                                mSocket1.emit("tripHistory", sendData);
                                // kiosk_id is cleared after the emit, so a later completion skips
                                // this branch unless the key is saved again.
                                SessionSave.saveSession("kiosk_id", "", StreetPickupSuccessTransationActivity.this);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.e("Error", e.toString());
                            }
                        }
                        CommonData.hstravel_km = "";
                        // Resets the shared waiting-timer text and the distance counters, so the
                        // next trip starts from zero.
                        WaitingTimerRun.sTimer = "00:00:00";
                        SessionSave.saveSession("waitingHr", "0.00", StreetPickupSuccessTransationActivity.this);
                        SessionSave.saveSession("trip_id", "", StreetPickupSuccessTransationActivity.this);
                        CommonData.km_calc = 0;
                        SessionSave.saveSession("speedwaiting", "", StreetPickupSuccessTransationActivity.this);
                        CommonData.currentspeed = "";
                        SessionSave.saveSession("drop_location", "", StreetPickupSuccessTransationActivity.this);

                        SessionSave.saveSession("waitingHr", "0.00", StreetPickupSuccessTransationActivity.this);
                        // Stores 1 under update_new_card_payment_ui before the screen closes.
                        SessionSave.saveSession("update_new_card_payment_ui", 1, StreetPickupSuccessTransationActivity.this);

                        // The caller gets RESULT_OK only when it started this activity for a
                        // result; finish then closes the screen.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        alertDialog = showAlertDialog(StreetPickupSuccessTransationActivity.this, "", streetCompleteResponse.message, "" + NC.getString(R.string.ok), ""
                                + NC.getString(R.string.cancel), true);
                    }
                } else {
                    // Retrofit gives a null body for a non-2xx HTTP reply, so such replies land
                    // here with the generic server error.
                    alertDialog = showAlertDialog(StreetPickupSuccessTransationActivity.this, "", NC.getString(R.string.server_error), "" + NC.getString(R.string.ok), ""
                            + NC.getString(R.string.cancel), true);
                }
            }

            @Override
            public void onFailure(Call<StreetCompleteResponse> call, Throwable t) {
                // Reached on a network failure or a reply that cannot be converted; the dialog is
                // closed before the alert so the two never overlap.
                t.printStackTrace();
                closeDialog();
                alertDialog = showAlertDialog(StreetPickupSuccessTransationActivity.this, "", NC.getString(R.string.server_error), "" + NC.getString(R.string.ok), ""
                        + NC.getString(R.string.cancel), true);
            }
        });
    }

    /**
     * Called from onStart once every field is set. It sends the same request as completeStreetTrip
     * to updateStreetNewCardPayment. Its success path skips the kiosk socket but stores the
     * server's fare update message.
     */
    private void updateStreetNewCardPayment() {
        CoreClient client = new ServiceGenerator(this).createService(CoreClient.class);

        ApiRequestData.StreetPickComplete streetPickComplete = new ApiRequestData.StreetPickComplete();

        streetPickComplete.trip_fare=f_tripfare;
        streetPickComplete.eveningfare_applicable=f_eveningfare_applicable;
        streetPickComplete.eveningfare=f_eveningfare;
        streetPickComplete.waiting_cost=f_waitingcost;
        streetPickComplete.fare=String.valueOf(f_fare);
        streetPickComplete.minutes_traveled=f_minutes_traveled;
        streetPickComplete.remarks="";
        streetPickComplete.actual_amount= String.valueOf(f_total);
        streetPickComplete.trip_id=f_tripid;
        streetPickComplete.distance=f_distance;
        streetPickComplete.base_fare=base_fare;
        streetPickComplete.company_tax=company_tax;
        // Like the other builder, it reads the distance before the success path clears it.
        streetPickComplete.actual_distance= mMyStatus.getdistance();
        streetPickComplete.tax_amount=f_taxamount;
        streetPickComplete.minutes_fare=f_minutes_fare;
        streetPickComplete.nightfare=f_nightfare;
        streetPickComplete.payment_gateway_mode=SessionSave.getSession("payment_gateway_mode", this);
        streetPickComplete.past_trips_cancellation_fare="0";
        streetPickComplete.tips="0";
        streetPickComplete.nightfare_applicable=f_nightfareapplicable;
        streetPickComplete.waiting_time=f_waitingtime;
        streetPickComplete.pay_mod_id=f_paymodid;
        streetPickComplete.driver_app_version= CommonData.driverVersion;
        streetPickComplete.creditcard_last4no=creditcard_last4no;
        streetPickComplete.trans_refno=trans_refno;
        streetPickComplete.auth_status=auth_status;
        streetPickComplete.card_typedesc=card_typedesc;
        streetPickComplete.trans_mode=SessionSave.getSession("paymode", this);

        // Posts the filled request; both callbacks below first close the progress dialog that
        // showDialog opened.
        Call<StreetCompleteResponse> call = client.updateStreetNewCardPayment("", streetPickComplete, "en", ServiceGenerator.DYNAMIC_AUTH_KEY);

        showDialog();
        call.enqueue(new Callback<StreetCompleteResponse>() {
            @Override
            public void onResponse(Call<StreetCompleteResponse> call, Response<StreetCompleteResponse> response) {
                closeDialog();
                StreetCompleteResponse streetCompleteResponse = response.body();
                if (streetCompleteResponse != null) {
                    // Only a trimmed status of "1" counts as success; anything else shows the
                    // server's message in an alert.
                    if (streetCompleteResponse.status.trim().equals("1")) {
                        SessionSave.saveSession(CommonData.ONLINE_PAID_TRIP_ID, "", StreetPickupSuccessTransationActivity.this);
                        SessionSave.saveSession(CommonData.CALL_RECENT_TRIP_LIST, 0, StreetPickupSuccessTransationActivity.this);

                        SessionSave.saveSession("travel_status", "", StreetPickupSuccessTransationActivity.this);
                        SessionSave.saveSession("trip_id", "", StreetPickupSuccessTransationActivity.this);
                        SessionSave.saveSession("status", "F", StreetPickupSuccessTransationActivity.this);
                        mMyStatus.setdistance("");
                        SessionSave.saveSession("street_completed", "", StreetPickupSuccessTransationActivity.this);
                        SessionSave.saveSession("supervisor", "false", StreetPickupSuccessTransationActivity.this);
                        mMyStatus.setOnstatus("");
                        mMyStatus.setStatus("F");
                        mMyStatus.setOnPassengerImage("");

                        mMyStatus.setOnstatus("On");

                        // Of the three setOnstatus calls the last one wins, leaving "Complete".
                        mMyStatus.setOnstatus("Complete");
                        mMyStatus.setOnpassengerName("");
                        SessionSave.saveSession("p_name", "", StreetPickupSuccessTransationActivity.this);
                        mMyStatus.setOndropLocation("");


                        mMyStatus.setOndropLocation("");
                        mMyStatus.setOnpickupLatitude("");
                        mMyStatus.setOnpickupLongitude("");
                        mMyStatus.setOndropLatitude("");
                        mMyStatus.setOndropLongitude("");

                        CommonData.hstravel_km = "";
                        WaitingTimerRun.sTimer = "00:00:00";
                        SessionSave.saveSession("waitingHr", "0.00", StreetPickupSuccessTransationActivity.this);
                        SessionSave.saveSession("trip_id", "", StreetPickupSuccessTransationActivity.this);
                        CommonData.km_calc = 0;
                        SessionSave.saveSession("speedwaiting", "", StreetPickupSuccessTransationActivity.this);
                        CommonData.currentspeed = "";
                        SessionSave.saveSession("drop_location", "", StreetPickupSuccessTransationActivity.this);

                        SessionSave.saveSession("waitingHr", "0.00", StreetPickupSuccessTransationActivity.this);
                        SessionSave.saveSession("update_new_card_payment_ui", 1, StreetPickupSuccessTransationActivity.this);

                        // When the reply has no detail object, an empty string is saved instead of
                        // the fare update message.
                        SessionSave.saveSession("update_new_card_payment_info", streetCompleteResponse.detail != null ? streetCompleteResponse.detail.fare_update_message : "", StreetPickupSuccessTransationActivity.this);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // A body with a status other than "1" shows the message the server sent.
                        alertDialog = showAlertDialog(StreetPickupSuccessTransationActivity.this, "", streetCompleteResponse.message, "" + NC.getString(R.string.ok), ""
                                + NC.getString(R.string.cancel), true);
                    }
                } else {
                    // A null body, as for a non-2xx reply, shows the generic server error.
                    alertDialog = showAlertDialog(StreetPickupSuccessTransationActivity.this, "", NC.getString(R.string.server_error), "" + NC.getString(R.string.ok), ""
                            + NC.getString(R.string.cancel), true);
                }
            }

            @Override
            public void onFailure(Call<StreetCompleteResponse> call, Throwable t) {
                t.printStackTrace();
                closeDialog();
                // Network or conversion failure; the alert is kept in alertDialog like every other
                // error alert.
                alertDialog = showAlertDialog(StreetPickupSuccessTransationActivity.this, "", NC.getString(R.string.server_error), "" + NC.getString(R.string.ok), ""
                        + NC.getString(R.string.cancel), true);
            }
        });
    }

    /**
     * Socket.io runs listeners off the main thread, so each one posts to the UI thread; this one
     * posts an empty runnable.
     */
    public Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    };

    /**
     * Logs a socket disconnect on the UI thread under the tag the code gives.
     */
    public Emitter.Listener onDisconnect = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("DriverListAdapter", "diconnected");
                }
            });
        }
    };

    /**
     * Logs connect errors and, through its second registration, connect timeouts too.
     */
    public Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("DriverListAdapter", "Error connecting");
                }
            });
        }
    };

    /**
     * Shows a non-cancelable progress dialog only when the device is online. Offline, the request
     * is still enqueued and closeDialog later finds nothing to dismiss. Each call makes a new
     * Dialog and replaces mDialog.
     */
    public void showDialog() {
        try {
            if (NetworkStatus.isOnline(StreetPickupSuccessTransationActivity.this)) {
                View view = View.inflate(StreetPickupSuccessTransationActivity.this, R.layout.progress_bar, null);
                mDialog = new Dialog(StreetPickupSuccessTransationActivity.this, R.style.dialogwinddow);
                mDialog.setContentView(view);
                mDialog.setCancelable(false);
                mDialog.show();
                final ImageView gifView = (ImageView) mDialog.findViewById(R.id.giff);

                // Glide plays the raw loading animation into the dialog's image view with no disk
                // caching. Any exception is printed and swallowed, so the request still proceeds.
                DrawableImageViewTarget imageViewTarget = new DrawableImageViewTarget(gifView);
                Glide.with(StreetPickupSuccessTransationActivity.this)
                        .load(R.raw.loading_anim)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(imageViewTarget);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the progress dialog only if it exists and is showing, and swallows any exception
     * so the response handling that follows still runs.
     */
    public void closeDialog() {
        try {
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
