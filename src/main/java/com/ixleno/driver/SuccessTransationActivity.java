/*
 * Completes a card-paid trip once the Telr gateway has replied. onStart reads the gateway's
 * StatusResponse from the intent and keeps the auth reference, status, card code and last four
 * digits. It joins these with the fare totals and the trip detail JSON saved in the session, and
 * callUpdateNewCardPayment sends them all. The UpdateNewCardPayment callback then either clears
 * the saved trip state and finishes with RESULT_OK, or stores an error dialog in alertDialog.
 * onStop and onStart share alertDialog and the started/alertStopped flags so that a reply dialog
 * survives the screen going out of view.
 */
package com.ixleno.driver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixleno.driver.data.CommonData;
import com.ixleno.driver.interfaces.APIResult;
import com.ixleno.driver.service.APIService_Retrofit_JSON;
import com.ixleno.driver.utils.NC;
import com.ixleno.driver.utils.SessionSave;
import com.telr.mobile.sdk.entity.response.status.StatusResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SuccessTransationActivity extends MainActivity {
    private TextView mTextView;
    private Dialog alertDialog;
    /**
     * Fare and trip values that are copied into the request payload. f_total, f_tips and f_fare
     * come from session keys of the same name. The rest come from the detail object of the
     * session's complete_trip_msg.
     */
    private String f_fare,f_tips,f_total,f_distance,f_nightfareapplicable,f_nightfare,f_waitingtime,f_waitingcost,f_taxamount,f_tripfare,f_eveningfare_applicable,
            f_eveningfare,f_minutes_traveled,f_minutes_fare,company_tax,base_fare,promodiscount_amount,fare_calculation_type,f_passengerdiscount,f_tripid;
    /**
     * Sent as pay_mod_id, and the same fixed value goes into every payload built here.
     */
    final private String f_paymodid = "3";
    /**
     * Filled from the gateway's auth block in onStart and copied into the payload. They stay null
     * when the response has no auth block, but in that case no request is built.
     */
    private String trans_refno, creditcard_last4no, card_typedesc, auth_status;
    /**
     * Holds the saved completion message JSON. onStart declares a local of the same name for the
     * gateway's message, so the field is reached there as this.message.
     */
    private String message;
    /**
     * Both are instance fields, so a newly created instance of this activity starts with both
     * false and runs onStart's body again.
     */
    private boolean started, alertStopped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_successtransaction);

    }

    @Override
    public void Initialize() {

        // Copies the current trip id into the ONLINE_PAID_TRIP_ID slot. A successful reply from
        // either fare request later blanks that slot.
        SessionSave.saveSession(CommonData.ONLINE_PAID_TRIP_ID, SessionSave.getSession("trip_id", SuccessTransationActivity.this), SuccessTransationActivity.this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs once: when the driver comes back, the reference is not appended and the payment is
        // not sent again; the reply alert that onStop put away is shown again.
        if (started) {
            if (alertStopped) alertDialog.show();
            return;
        }
        started = true;

        Intent mIntent = getIntent();
        // Read from the intent under the key paymentResponse, and everything below depends on its
        // auth block.
        StatusResponse mPaymentResponse = mIntent.getParcelableExtra("paymentResponse");


        TextView lblSuccessMsg = (TextView) findViewById(R.id.text_payment_result);

        // Without an auth block the label keeps its layout text and no request is sent, so the
        // screen stays open until it is closed, for example through closeWindow.
        if (mPaymentResponse.getAuth() != null) {
            // Appends the transaction reference to the label's existing text, so a label reading T
            // with reference R becomes "T : R".
            lblSuccessMsg.setText(lblSuccessMsg.getText() + " : " + mPaymentResponse.getAuth().getTranref());

            String status = mPaymentResponse.getAuth().getStatus();
            String code = mPaymentResponse.getAuth().getCode();
            String message = mPaymentResponse.getAuth().getMessage();
            String aVs = mPaymentResponse.getAuth().getAvs();
            String cA_Valid = mPaymentResponse.getAuth().getCa_valid();
            String cardCode = mPaymentResponse.getAuth().getCardcode();
            String last4 = mPaymentResponse.getAuth().getCardlast4();
            String cvv = mPaymentResponse.getAuth().getCvv();
            String tran_ref = mPaymentResponse.getAuth().getTranref();

            // Only these four gateway values are kept for the payload.
            auth_status = status;
            card_typedesc = cardCode;
            creditcard_last4no = last4;
            trans_refno = tran_ref;

            // The trip detail that the request needs comes from the session, not from the gateway
            // response.
            this.message = SessionSave.getSession("complete_trip_msg",SuccessTransationActivity.this);

            f_total = SessionSave.getSession("f_total",SuccessTransationActivity.this);
            f_tips = SessionSave.getSession("f_tips",SuccessTransationActivity.this);
            f_fare = SessionSave.getSession("f_fare",SuccessTransationActivity.this);

                try {

                    Log.i("message", "" + this.message);
                    // A "detail" key that is missing is sent empty. If the message is not JSON or
                    // has no "detail", the server update is skipped and the server error is shown.
                    JSONObject jobj = new JSONObject(this.message);
                    JSONObject detail = jobj.getJSONObject("detail");
                    f_tripid = detail.optString("trip_id");
                    f_distance = detail.optString("distance");
                    f_nightfareapplicable = detail.optString("nightfare_applicable");
                    f_nightfare = detail.optString("nightfare");
                    f_passengerdiscount = detail.optString("passenger_discount");
                    f_waitingtime = detail.optString("waiting_time");
                    f_waitingcost = detail.optString("waiting_cost");
                    f_taxamount = detail.optString("tax_amount");
                    f_tripfare = detail.optString("trip_fare");
                    f_eveningfare_applicable = detail.optString("eveningfare_applicable");
                    f_eveningfare = detail.optString("eveningfare");
                    f_minutes_traveled = detail.optString("minutes_traveled");
                    f_minutes_fare = detail.optString("minutes_fare");
                    company_tax = detail.optString("company_tax");
                    base_fare = detail.optString("base_fare");
                    promodiscount_amount = detail.optString("promodiscount_amount");
                    fare_calculation_type = detail.optString("fare_calculation_type");
                    // Runs once every detail field has been read, so the request is built from them.
                    callUpdateNewCardPayment();
                } catch (JSONException e) {
                    e.printStackTrace();
                    alertDialog = showAlertDialog(SuccessTransationActivity.this, "", "" + NC.getString(R.string.server_error), "" + NC.getString(R.string.ok), "" + NC.getString(R.string.cancel), true);
                }

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses any server-reply dialog so it does not stay attached once the activity is no
        // longer visible; onStart shows it again.
        alertStopped = alertDialog != null && alertDialog.isShowing();
        closeAlertDialog();
    }

    /**
     * Dismisses the dialog only if one exists and is on screen, so it can run before any reply has
     * arrived.
     */
    private void closeAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {

            alertDialog.dismiss();
        }
    }

    /**
     * Takes a View so it can serve as a click handler. Finishing here sets no result, so the
     * caller gets RESULT_CANCELED unless a success reply has already set RESULT_OK.
     */
    public void closeWindow(View view) {
        finish();
    }


    @Override
    public int setLayout() {
       return R.layout.activity_successtransaction;
    }

    /**
     * Builds the same payload as callUpdateNewCardPayment but sends it as tripfare_update through
     * FareUpdate, whose success reply must also carry driver_statistics. Any exception while
     * building it is only logged, so no request goes out and nothing is shown.
     */
    private void callurl()
    {
        try {

            JSONObject jobj = new JSONObject();
            jobj.put("trip_id", f_tripid );
            jobj.put("distance", f_distance);
            jobj.put("actual_distance", mMyStatus.getdistance());
            jobj.put("actual_amount", ""+f_total);
            jobj.put("trip_fare", f_tripfare);
            jobj.put("fare", ""+f_fare);
            jobj.put("tips", ""+f_tips);
            jobj.put("passenger_promo_discount", f_passengerdiscount);
            jobj.put("tax_amount", f_taxamount);
            jobj.put("remarks", "");
            jobj.put("nightfare_applicable", f_nightfareapplicable);
            jobj.put("nightfare", f_nightfare);
            jobj.put("eveningfare_applicable", f_eveningfare_applicable);
            jobj.put("eveningfare", f_eveningfare);
            jobj.put("waiting_time", f_waitingtime);
            jobj.put("waiting_cost", f_waitingcost);
            jobj.put("past_trips_cancellation_fare", "0");
            jobj.put("payment_gateway_mode",SessionSave.getSession("payment_gateway_mode",SuccessTransationActivity.this));
            jobj.put("pay_mod_id", f_paymodid);
            jobj.put("passenger_discount", "");
            jobj.put("creditcard_last4no", creditcard_last4no);
            jobj.put("trans_refno", trans_refno);
            jobj.put("auth_status", auth_status);
            jobj.put("card_typedesc", card_typedesc);
            jobj.put("trans_mode", SessionSave.getSession("paymode",SuccessTransationActivity.this));
            // JSONObject.put replaces the earlier payment_gateway_mode entry with the same session
            // value, so the payload ends up with one such key.
            jobj.put("payment_gateway_mode", SessionSave.getSession("payment_gateway_mode", SuccessTransationActivity.this));
            jobj.put("minutes_traveled", f_minutes_traveled);
            jobj.put("minutes_fare", f_minutes_fare);
            jobj.put("company_tax", company_tax);
            jobj.put("base_fare", base_fare);
            jobj.put("promodiscount_amount", promodiscount_amount);
            jobj.put("fare_calculation_type", fare_calculation_type);

            new FareUpdate("type=tripfare_update", jobj);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Any exception while building the payload is only logged. In that case no request is sent, no
     * dialog appears and the screen stays open.
     */
    private void callUpdateNewCardPayment() {
        try {

            JSONObject jobj = new JSONObject();
            jobj.put("trip_id", f_tripid);
            jobj.put("distance", f_distance);
            // actual_distance comes from the live status object, while distance is the value taken
            // from the completion message.
            jobj.put("actual_distance", mMyStatus.getdistance());
            // String concatenation turns a null session value into the text "null" rather than
            // dropping the key.
            jobj.put("actual_amount", "" + f_total);
            jobj.put("trip_fare", f_tripfare);
            jobj.put("fare", "" + f_fare);
            jobj.put("tips", "" + f_tips);
            // The detail's passenger_discount goes out as passenger_promo_discount, and the
            // passenger_discount key itself is sent empty below.
            jobj.put("passenger_promo_discount", f_passengerdiscount);
            jobj.put("tax_amount", f_taxamount);
            jobj.put("remarks", "");
            jobj.put("nightfare_applicable", f_nightfareapplicable);
            jobj.put("nightfare", f_nightfare);
            jobj.put("eveningfare_applicable", f_eveningfare_applicable);
            jobj.put("eveningfare", f_eveningfare);
            jobj.put("waiting_time", f_waitingtime);
            jobj.put("waiting_cost", f_waitingcost);
            jobj.put("past_trips_cancellation_fare", "0");
            jobj.put("payment_gateway_mode", SessionSave.getSession("payment_gateway_mode", SuccessTransationActivity.this));
            jobj.put("pay_mod_id", f_paymodid);
            jobj.put("passenger_discount", "");
            jobj.put("creditcard_last4no", creditcard_last4no);
            jobj.put("trans_refno", trans_refno);
            jobj.put("auth_status", auth_status);
            jobj.put("card_typedesc", card_typedesc);
            jobj.put("trans_mode", SessionSave.getSession("paymode", SuccessTransationActivity.this));
            jobj.put("payment_gateway_mode", SessionSave.getSession("payment_gateway_mode", SuccessTransationActivity.this));
            jobj.put("minutes_traveled", f_minutes_traveled);
            jobj.put("minutes_fare", f_minutes_fare);
            jobj.put("company_tax", company_tax);
            jobj.put("base_fare", base_fare);
            jobj.put("promodiscount_amount", promodiscount_amount);
            jobj.put("fare_calculation_type", fare_calculation_type);

            // The constructor starts the request.
            new UpdateNewCardPayment("type=update_new_card_payment", jobj);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the trip's recorded waypoints to the given url as soon as it is constructed. On
     * success it clears the trip from mMyStatus and the session and sets status F.
     */
    private class HistoryUpdate implements APIResult {

        public HistoryUpdate(String url) {

            try {

                String onWayPoints = mMyStatus.getOnwaypoints();

                // The length check protects charAt from an empty string. Only one trailing '|' is
                // cut, so "a|b|" becomes "a|b".
                if (onWayPoints.length() > 0) {
                    if (onWayPoints.charAt(onWayPoints.length() - 1) == '|') {
                        onWayPoints = onWayPoints.substring(0, onWayPoints.length() - 1);
                    }
                }
                JSONObject jobj = new JSONObject();

                jobj.put("driver_id", SessionSave.getSession("Id", SuccessTransationActivity.this));
                jobj.put("trip_id", SessionSave.getSession("trip_id", SuccessTransationActivity.this));
                jobj.put("locations", onWayPoints);
                jobj.put("status", "A");




                // Make call to server
                APIService_Retrofit_JSON service = new APIService_Retrofit_JSON(SuccessTransationActivity.this, this, jobj, false);

                service.execute(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            try {
                if (isSuccess) {

                    // Clears the waypoints, trip id, passenger and every location field in
                    // mMyStatus. trip_id, status and p_name are also reset in the session.
                    mMyStatus.setOnwaypoints("");

                    // clear trip id
                    mMyStatus.settripId("");
                    SessionSave.saveSession("trip_id", "", SuccessTransationActivity.this);
                    // vehicle flagged.
                    mMyStatus.setOnwaypoints("");
                    mMyStatus.setStatus("F");

                    SessionSave.saveSession("status", "F", SuccessTransationActivity.this);
                    mMyStatus.setOnstatus("flagger");
                    mMyStatus.setOnPassengerImage("");
                    // clear passengers name
                    mMyStatus.setOnpassengerName("");
                    SessionSave.saveSession("p_name", "", SuccessTransationActivity.this);


                    // clear drop location
                    mMyStatus.setOndropLocation("");

                    // clear pickup latitiude and longitude.
                    mMyStatus.setOnpickupLatitude("");
                    mMyStatus.setOnpickupLongitude("");
                    mMyStatus.setOndropLatitude("");
                    mMyStatus.setOndropLongitude("");

                    // Clear driver to pickup location.
                    mMyStatus.setOndriverLatitude("");
                    mMyStatus.setOndriverLongitude("");

                } else {
                    // On failure all trip state is kept; only the dialog is stored, so onStop can
                    // dismiss it.
                    alertDialog = showAlertDialog(SuccessTransationActivity.this, "", "" + NC.getString(R.string.server_error), "" + NC.getString(R.string.ok), "" + NC.getString(R.string.cancel), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception here ends in a toast rather than a dialog, so onStop has nothing to
                // dismiss.
                Toast.makeText(SuccessTransationActivity.this, NC.getString(R.string.server_error), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Posts the given payload when constructed. getResult then receives the service's outcome and
     * the raw reply text.
     */
    private class FareUpdate implements APIResult {

        public FareUpdate(String url, JSONObject jobj) {

            // Make call to server
            APIService_Retrofit_JSON service = new APIService_Retrofit_JSON(SuccessTransationActivity.this, this, jobj, false);
            service.execute(url);
        }

        @Override
        public void getResult(boolean isSuccess, String result) {

            try {
                if (isSuccess) {

                    JSONObject object = new JSONObject(result);
                    // A status of 1 means success, and any other value shows the reply's own
                    // message. A missing status or message key throws and ends in the toast below.
                    if (object.getInt("status") == 1) {
                        SessionSave.saveSession(CommonData.ONLINE_PAID_TRIP_ID, "", SuccessTransationActivity.this);
                        SessionSave.saveSession(CommonData.CALL_RECENT_TRIP_LIST, 0, SuccessTransationActivity.this);
                        // driver_statistics must be an object in the reply. If it is missing, the
                        // two saves above have already happened when the JSONException ends in the
                        // toast, and the activity stays open.
                        SessionSave.saveSession("driver_statistics", "" + object.getJSONObject("driver_statistics"), SuccessTransationActivity.this);
                        SessionSave.saveSession("status", "F", SuccessTransationActivity.this);
                        SessionSave.saveSession("trip_id", "", SuccessTransationActivity.this);

                        // Resets the distance and speed tracking kept in CommonData so that the
                        // next trip starts from zero.
                        CommonData.km_calc=0;
                        SessionSave.saveSession("speedwaiting", "",SuccessTransationActivity.this);
                        CommonData.currentspeed="";

                        SessionSave.saveSession("drop_location", "", SuccessTransationActivity.this);
                        SessionSave.saveSession("waitingHr", "0.00",SuccessTransationActivity.this);
                        SessionSave.saveSession("update_new_card_payment_ui", 1,SuccessTransationActivity.this);

                        // setResult runs before finish so that the calling activity receives
                        // RESULT_OK.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else
                        alertDialog = showAlertDialog(SuccessTransationActivity.this, "", "" + object.getString("message"), "" + NC.getString(R.string.ok), "" + NC.getString(R.string.cancel), true);
                } else {
                    alertDialog = showAlertDialog(SuccessTransationActivity.this, "", "" + NC.getString(R.string.server_error), "" + NC.getString(R.string.ok), "" + NC.getString(R.string.cancel), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(SuccessTransationActivity.this, NC.getString(R.string.server_error), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Reply handler for the new-card payment request. Its success path matches FareUpdate's, but
     * it stores no driver statistics and keeps the server's fare_update_message instead.
     */
    private class UpdateNewCardPayment implements APIResult {

        public UpdateNewCardPayment(String url, JSONObject jobj) {

            // Make call to server
            APIService_Retrofit_JSON service = new APIService_Retrofit_JSON(SuccessTransationActivity.this, this, jobj, false);
            service.execute(url);
        }

        @Override
        public void getResult(boolean isSuccess, String result) {

            try {
                if (isSuccess) {

                    JSONObject object = new JSONObject(result);
                    if (object.getInt("status") == 1) {
                        SessionSave.saveSession(CommonData.ONLINE_PAID_TRIP_ID, "", SuccessTransationActivity.this);
                        SessionSave.saveSession(CommonData.CALL_RECENT_TRIP_LIST, 0, SuccessTransationActivity.this);
                        SessionSave.saveSession("status", "F", SuccessTransationActivity.this);
                        SessionSave.saveSession("trip_id", "", SuccessTransationActivity.this);

                        CommonData.km_calc = 0;
                        SessionSave.saveSession("speedwaiting", "", SuccessTransationActivity.this);
                        CommonData.currentspeed = "";

                        SessionSave.saveSession("drop_location", "", SuccessTransationActivity.this);
                        SessionSave.saveSession("waitingHr", "0.00", SuccessTransationActivity.this);
                        SessionSave.saveSession("update_new_card_payment_ui", 1, SuccessTransationActivity.this);
                        // Stores fare_update_message when the reply has it and an empty string
                        // otherwise, so the key is overwritten on every success.
                        SessionSave.saveSession("update_new_card_payment_info", object.has("fare_update_message") ? object.getString("fare_update_message") : "", SuccessTransationActivity.this);

                        setResult(Activity.RESULT_OK);
                        finish();
                    } else
                        alertDialog = showAlertDialog(SuccessTransationActivity.this, "", "" + object.getString("message"), "" + NC.getString(R.string.ok), "" + NC.getString(R.string.cancel), true);
                } else {
                    // Kept in alertDialog so that onStop can dismiss it and onStart can show it
                    // again.
                    alertDialog = showAlertDialog(SuccessTransationActivity.this, "", "" + NC.getString(R.string.server_error), "" + NC.getString(R.string.ok), "" + NC.getString(R.string.cancel), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(SuccessTransationActivity.this, NC.getString(R.string.server_error), Toast.LENGTH_LONG).show();
            }

        }
    }

}
