/*
 * Shows the fare breakdown at the end of a driver's trip and lets the driver choose how the
 * passenger pays. Initialize picks the data source from the "from" extra: "direct" and
 * "Supervisor" intents carry the trip JSON in "message", and any other value first posts a
 * complete_trip request whose reply is rendered the same way. setFareCalculatorScreen parses the
 * "detail" object into string and double fields, fills the views, keeps the gateway list in
 * paymentOptionsArray, and wires the payment taps. Cash, wallet and card taps send tripfare_update
 * through callurl and FareUpdate. Uncard taps hand off to PayuncardAct or the Telr webview, and
 * street pickups finish through completeStreetTrip's Retrofit call. A successful reply clears the
 * trip state in SessionSave and MainActivity.mMyStatus, then opens JobdoneAct.
 */
package com.ixleno.driver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixleno.driver.data.CommonData;
import com.ixleno.driver.data.apiData.ApiRequestData;
import com.ixleno.driver.data.apiData.StreetCompleteResponse;
import com.ixleno.driver.interfaces.APIResult;
import com.ixleno.driver.service.APIService_Retrofit_JSON;
import com.ixleno.driver.service.CoreClient;
import com.ixleno.driver.service.ServiceGenerator;
import com.ixleno.driver.service.WaitingTimerRun;
import com.ixleno.driver.utils.Colorchange;
import com.ixleno.driver.utils.FontHelper;
import com.ixleno.driver.utils.LocationDb;
import com.ixleno.driver.utils.NC;
import com.ixleno.driver.utils.NetworkStatus;
import com.ixleno.driver.utils.SessionSave;
import com.squareup.picasso.Picasso;
import com.telr.mobile.sdk.activity.WebviewActivity;
import com.telr.mobile.sdk.entity.request.payment.Address;
import com.telr.mobile.sdk.entity.request.payment.App;
import com.telr.mobile.sdk.entity.request.payment.Billing;
import com.telr.mobile.sdk.entity.request.payment.MobileRequest;
import com.telr.mobile.sdk.entity.request.payment.Name;
import com.telr.mobile.sdk.entity.request.payment.Tran;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.math.BigInteger;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The helpers called here without a qualifier, such as alert_view, isOnline, showAlertDialog,
 * ShowToast and setLocale, are inherited. setLayout and Initialize are the overridden hooks
 * through which the base activity builds this screen.
 */
public class FarecalcAct extends MainActivity {
    private EditText farecalTxt;
    private TextView amountpayTxt, discount_far_, amountpayCurrency, discount_far_currsymbol, idwaitingcost, b_discount, b_roundtrip, b_tax, b_waitingcost, b_total_amt_curency, tripidtext, b_pickuplocation, b_droplocation, promopercentTxt, walletamountTxt, walletamountCurrency, HeadTitle, b_farecalCurrency, b_tipsCurrency, actdistanceTxt, metricTxt, totalamountTxt, minutes_value, cancel_fare, endTrip, waitingdistance, remarks, v_trip_fare, v_toll_fare, v_add_fare;
    public static Activity mFlagger = null;
    private Socket mSocket1;
    private EditText tipsTxt;
    private Dialog mDialog, alertDialog;
    private ImageView slideImg;
    private RelativeLayout mLlCashLayout, mLlUncardLayout, mLlCardLayout;
    /**
     * These doubles are the parsed forms of the server strings. Field defaults are 0.0, so a value
     * that arrives as an empty string keeps the previous number, or zero on the first load.
     * f_total is always recomputed as f_fare plus f_tips before it is sent as actual_amount or as
     * a gateway amount.
     */
    private double f_fare, f_tips, f_total, m_walletamt, m_payamt, m_waitingcost, m_totalfare, m_distance, m_tripfare, m_taxamount, customer_payable_amt, discout_far;
    private LinearLayout tax_lay, paylay, walletlay, noWallet, payment_main_lay,
            admin_discount_fare, distance_lay, minutes_lay, waitinglay, cancel_lay,
            tollfarelayout, addfarelayout;
    private LinearLayout promoLayout, lay_fare;
    View vid_discount;
    private TextView txtCmp;
    TextView radiocashButton;
    RadioButton radiowalletButton;
    TextView radiocardButton, radiouncardButton;
    private ImageView mImagCash, mImgCard, mImgUncard;
    /**
     * These strings hold raw values from the "detail" object. setFareCalculatorScreen rewrites
     * several of them as two-decimal text, so later requests send values like "12.50".
     * fare_calculation_type starts as "3" and f_eveningfare_applicable as "0" until the detail
     * overrides them. message holds the whole JSON text that is parsed.
     */
    private String f_tripid, f_distance, f_nightfareapplicable, f_minutes_traveled, f_minutes_fare, f_creditcard,
            f_eveningfare, f_walletamt = "", f_payamt = "", admin_discount_far = "", customer_payable = "", f_taxamount, f_tripfare,
            f_waitingmin, f_nightfare, f_waitingtime, f_totalfare, f_pickup = "", f_farediscount = "",
            f_waitingcost, f_eveningfare_applicable = "0", drop_location = "", promotax = "", promoamt = "", f_paymodid = "",
            p_dis = "", message,
            Cvv, fare_calculation_type = "3",
            cmpTax = "", base_fare = "", mStrTollFare, mStrEmail = "", past_trips_cancellation_fare, mStrAddFare,
            promodiscount_amount;
    /**
     * When fromStreetPickUp is true, the cash tap completes the trip through completeStreetTrip
     * and the uncard tap opens the street-pickup payment page, instead of the regular fare update.
     */
    private boolean isArab, istipsTxt_focus = false,
            fromStreetPickUp = false;
    Intent details;
    LocationDb objLocationDb;
    /**
     * Both static references point at the live instance once Initialize has run, so other code can
     * reach this screen while it exists.
     */
    public static FarecalcAct activity;
    /**
     * Holds the parsed "gateway_details" array. It stays null until a detail object has been
     * parsed, and onResume uses that null check to decide whether the payment options can be
     * redrawn.
     */
    private JSONArray paymentOptionsArray;

    public static final String STORE_ID = "YOUR_TELR_STORE_ID";
    public static final String KEY = "YOUR_TELR_AUTH_KEY";
    /**
     * Passed as the "securityEnabled" extra whenever the Telr webview activity is started from the
     * uncard handler.
     */
    public static final boolean isSecurityEnabled = false;
    /**
     * Kept as the text "true" or "false" and compared with equals in paymentTypeViews. "true"
     * swaps the payment grid for the End Trip button when a cash option is present.
     */
    private String Supervisor = "false";
    private String amount = "1";

    /**
     * These three socket listeners are registered on the application socket just before the kiosk
     * trip-history emit in completeStreetTrip. A connect event does nothing visible, while
     * disconnects and connect errors or timeouts are only logged on the UI thread.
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

    @Override
    public int setLayout() {
        // setLocale runs before the layout id is handed back, so the chosen language is in place
        // by the time the screen's views are built from it.
        setLocale();
        return R.layout.farecalc_lay;
    }

    @Override
    public void Initialize() {
        CommonData.sContext = FarecalcAct.this;
        CommonData.current_act = "FarecalcAct";
        CommonData.mActivitylist.add(FarecalcAct.this);
        activity = FarecalcAct.this;
        mFlagger = FarecalcAct.this;
        // Colorchange is applied to the first child of the content root, which is the inflated
        // farecalc_lay tree.
        ViewGroup vg = (ViewGroup) findViewById(android.R.id.content);
        ViewGroup mainView = (ViewGroup) vg.getChildAt(0);
        Colorchange.ChangeColor(mainView, FarecalcAct.this);
        objLocationDb = new LocationDb(this);
        FontHelper.applyFont(this, findViewById(R.id.id_farelay));

        tollfarelayout = (LinearLayout) findViewById(R.id.tollfarelayout);

        b_pickuplocation = (TextView) findViewById(R.id.pickuplocTxt);
        b_droplocation = (TextView) findViewById(R.id.droplocTxt);
        b_farecalCurrency = (TextView) findViewById(R.id.farecalCurrency);
        actdistanceTxt = (TextView) findViewById(R.id.actdistanceTxt);
        metricTxt = (TextView) findViewById(R.id.metricTxt);
        b_tipsCurrency = (TextView) findViewById(R.id.tipsCurrency);
        farecalTxt = (EditText) findViewById(R.id.farecalTxt);
        HeadTitle = (TextView) findViewById(R.id.headerTxt);
        distance_lay = findViewById(R.id.distance_lay);
        minutes_lay = findViewById(R.id.minutes_lay);
        waitinglay = findViewById(R.id.waitinglayout);
        cancel_lay = findViewById(R.id.cancel_lay);
        cancel_fare = findViewById(R.id.cancel_fare);
        minutes_value = findViewById(R.id.min_value);
        endTrip = findViewById(R.id.endTrip);
        tipsTxt = (EditText) findViewById(R.id.tipsTxt);
        payment_main_lay = findViewById(R.id.payment_main_lay);
        waitingdistance = (TextView) findViewById(R.id.waitingdistance);
        totalamountTxt = (TextView) findViewById(R.id.totalamountTxt);
        promopercentTxt = (TextView) findViewById(R.id.promopercentage);
        walletamountTxt = (TextView) findViewById(R.id.walletamountTxt);
        walletamountCurrency = (TextView) findViewById(R.id.walletamountCurrency);
        amountpayCurrency = (TextView) findViewById(R.id.amountpayCurrency);
        discount_far_currsymbol = (TextView) findViewById(R.id.discount_far_currsymbol);
        amountpayTxt = (TextView) findViewById(R.id.amountpayTxt);
        discount_far_ = (TextView) findViewById(R.id.discount_far_);
        tripidtext = (TextView) findViewById(R.id.tripidtext);
        tax_lay = findViewById(R.id.tax_lay);
        txtCmp = (TextView) findViewById(R.id.txtcmpTax);
        slideImg = (ImageView) findViewById(R.id.backqueue);
        walletlay = findViewById(R.id.walletlay);
        paylay = findViewById(R.id.paylay);
        noWallet = findViewById(R.id.noWallet);
        admin_discount_fare = (LinearLayout) findViewById(R.id.admin_discount_fare);
        // The admin discount row starts hidden. setFareCalculatorScreen reveals it only when the
        // formatted admin discount is not "0.00".
        admin_discount_fare.setVisibility(View.GONE);
        slideImg.setVisibility(View.VISIBLE);
        promoLayout = (LinearLayout) findViewById(R.id.discountlayout);
        lay_fare = (LinearLayout) findViewById(R.id.lay_fare);


        addfarelayout = (LinearLayout) findViewById(R.id.addfarelayout);
        remarks = (TextView) findViewById(R.id.remarks);
        b_total_amt_curency = (TextView) findViewById(R.id.toatalamtCurrency);
        b_waitingcost = (TextView) findViewById(R.id.waitingcost);
        idwaitingcost = findViewById(R.id.idwaitingcost);
        b_tax = (TextView) findViewById(R.id.tax);
        b_discount = (TextView) findViewById(R.id.discount);
        b_roundtrip = (TextView) findViewById(R.id.roundtrip);
        v_trip_fare = findViewById(R.id.v_trip_fare);
        v_toll_fare = findViewById(R.id.v_toll_fare);
        v_add_fare = findViewById(R.id.v_add_fare);
        vid_discount = findViewById(R.id.vid_discount);

        radiocashButton = findViewById(R.id.rbtn_cash);
        radiowalletButton = findViewById(R.id.rbtn_wallet);
        radiocardButton = findViewById(R.id.rbtn_card);
        radiouncardButton = findViewById(R.id.rbtn_uncard);

        mLlCashLayout = findViewById(R.id.cash_lay);
        mLlCardLayout = findViewById(R.id.card_lay);
        mLlUncardLayout = findViewById(R.id.uncard_lay);

        mImagCash = findViewById(R.id.cash_img);
        mImgCard = findViewById(R.id.card_img);
        mImgUncard = findViewById(R.id.uncard_img);

        HeadTitle.setText("" + NC.getString(R.string.fare_calculator));
        details = getIntent();
        // isArab is true only when the saved "Lang" session value is exactly "ar".
        isArab = SessionSave.getSession("Lang", FarecalcAct.this).equals("ar");

        // endTrip only becomes visible in Supervisor mode, through paymentTypeViews. Tapping it
        // completes the street trip straight away as a cash payment.
        endTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeStreetTrip();
            }
        });

        // The back arrow leaves the fare screen for MyStatus and finishes this activity, so the
        // fare is not settled.
        slideImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FarecalcAct.this, MyStatus.class);
                startActivity(intent);
                finish();
            }
        });

        try {
            if (details.getStringExtra("from").equalsIgnoreCase("direct")) {
                message = details.getStringExtra("message");
                System.err.println("message******new   " + message);
                // A split-flow intent marks the trip as a street pickup, so its cash and uncard
                // taps take the street completion path.
                boolean fromSplit = details.getBooleanExtra("from_split",false);
                if (fromSplit) {
                    fromStreetPickUp = true;
                }
                Supervisor = "false";
                setFareCalculatorScreen();
            } else if (details.getStringExtra("from").equalsIgnoreCase("Supervisor")){
                message = details.getStringExtra("message");
                System.err.println("message******new   " + message);
                Supervisor = "true";
                fromStreetPickUp = true;
                setFareCalculatorScreen();
            } else {
                String lat = details.getStringExtra("lat");
                String lon = details.getStringExtra("lon");
                String distance = details.getStringExtra("distance");
                String waitingHr = details.getStringExtra("waitingHr");
                String dropLocation = details.getStringExtra("drop_location");
                // The CompleteTrip constructor sends the request at once and is not kept. Its
                // getResult stores the reply in message and calls setFareCalculatorScreen, so this
                // path renders the same way as the direct intents, only later.
                new CompleteTrip("type=complete_trip", lat, lon, distance, waitingHr, dropLocation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("FareCalculation onResume");
        // On the complete_trip path the array is still null while the request is pending. In that
        // case the redraw waits for setFareCalculatorScreen to call paymentTypeViews itself.
        if (paymentOptionsArray != null) {
            paymentTypeViews();
        }
    }

    @Override
    protected void onDestroy() {
        System.out.println("FareCalculation onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
        System.out.println("FareCalculation onPause");
    }

    @Override
    protected void onStop() {
        // Dismisses both the progress dialog and the alert dialog whenever the screen stops being
        // visible, so neither is left attached to a hidden activity.
        CommonData.closeDialog(mDialog);
        System.out.println("FareCalculation onStop");
        closeAlertDialog();
        super.onStop();
    }

    /**
     * Can run more than once, for example when CompleteTrip delivers its reply. Each run
     * overwrites the fields and re-attaches the tap listeners. The listeners are attached after
     * the try block, so they are set even when parsing fails partway.
     */
    private void setFareCalculatorScreen() {
        if (details != null) {
            try {
                // Every getString below throws JSONException if its key is missing. The catch then
                // skips all remaining rendering, including paymentOptionsArray and
                // paymentTypeViews. Only toll_fare, past_trips_cancellation_fare, additional_fare
                // and waiting_distance are guarded with has().
                JSONObject messageJson = new JSONObject(message);
                JSONObject jsonObject = messageJson.getJSONObject("detail");
                f_tripid = jsonObject.getString("trip_id");
                f_distance = jsonObject.getString("distance");
                String metric = jsonObject.getString("metric");
                f_totalfare = jsonObject.getString("subtotal_fare");
                f_nightfareapplicable = jsonObject.getString("nightfare_applicable");
                f_nightfare = jsonObject.getString("nightfare");
                f_eveningfare_applicable = jsonObject.getString("eveningfare_applicable");
                f_eveningfare = jsonObject.getString("eveningfare");
                f_pickup = jsonObject.getString("pickup");
                drop_location = jsonObject.getString("drop");
                f_waitingtime = jsonObject.getString("waiting_time");
                f_waitingcost = jsonObject.getString("waiting_cost");
                // f_waitingmin is filled from the same key as f_waitingcost.
                f_waitingmin = jsonObject.getString("waiting_cost");
                f_taxamount = jsonObject.getString("tax_amount");
                f_tripfare = jsonObject.getString("trip_fare");
                f_payamt = jsonObject.getString("total_fare");
                admin_discount_far = jsonObject.getString("admin_discount_fare");
                customer_payable = jsonObject.getString("customer_payable_amount");
                f_walletamt = jsonObject.getString("wallet_amount_used");
                f_minutes_traveled = jsonObject.getString("minutes_traveled");
                f_minutes_fare = jsonObject.getString("minutes_fare");
                f_creditcard = jsonObject.getString("credit_card_status");
                f_farediscount = jsonObject.getString("promodiscount_amount");
                base_fare = jsonObject.getString("base_fare");
                cmpTax = jsonObject.getString("company_tax");
                SessionSave.saveSession("distance_", "", context);
                fare_calculation_type = jsonObject.getString("fare_calculation_type");
                mStrEmail = jsonObject.getString("passenger_email");

                // The zero test is textual. "0" hides the toll row, but "0.00" would show it with
                // that amount. The same rule applies to the cancellation and additional fare rows
                // below.
                if (jsonObject.has("toll_fare")) {
                    mStrTollFare = jsonObject.getString("toll_fare");
                    if (!mStrTollFare.equals("0")) {
                        tollfarelayout.setVisibility(View.VISIBLE);
                        v_toll_fare.setText(SessionSave.getSession("site_currency", FarecalcAct.this) + " " + mStrTollFare);
                    } else {
                        tollfarelayout.setVisibility(View.GONE);
                    }
                } else {
                    tollfarelayout.setVisibility(View.GONE);
                }


                // When the key is absent, past_trips_cancellation_fare keeps its previous value,
                // which is null on the first parse. callurl later puts it into the request as it
                // stands.
                if (jsonObject.has("past_trips_cancellation_fare")) {
                    past_trips_cancellation_fare = jsonObject.getString("past_trips_cancellation_fare");
                    if (!past_trips_cancellation_fare.equals("0")) {
                        cancel_lay.setVisibility(View.VISIBLE);
                        cancel_fare.setText(SessionSave.getSession("site_currency", FarecalcAct.this) + " " + past_trips_cancellation_fare);
                    } else {
                        cancel_lay.setVisibility(View.GONE);
                    }
                } else {
                    cancel_lay.setVisibility(View.GONE);
                }

                if (jsonObject.has("additional_fare")) {
                    mStrAddFare = jsonObject.getString("additional_fare");
                    if (!mStrAddFare.equals("0")) {
                        addfarelayout.setVisibility(View.VISIBLE);
                        v_add_fare.setText(SessionSave.getSession("site_currency", FarecalcAct.this) + " " + mStrAddFare);
                    } else {
                        addfarelayout.setVisibility(View.GONE);
                    }
                } else {
                    addfarelayout.setVisibility(View.GONE);
                }

                if (jsonObject.has("waiting_distance")) {
                    waitingdistance.setText("" + jsonObject.getString("waiting_distance"));
                }

                tripidtext.setText(f_tripid);

                // Each amount follows the same two steps. A non-empty string is parsed into its
                // double field, and the string is then rewritten with two decimals under
                // Locale.UK, so the separator is always a dot. For example, "12.5" becomes 12.5
                // and "12.50", and "" keeps the double (0.0 at first) and becomes "0.00".
                if (f_walletamt.length() != 0) {
                    m_walletamt = Double.parseDouble(f_walletamt);
                }
                f_walletamt = String.format(java.util.Locale.UK, "%.2f", m_walletamt);

                if (f_payamt.length() != 0) {
                    m_payamt = Double.parseDouble(f_payamt);
                }
                f_payamt = String.format(java.util.Locale.UK, "%.2f", m_payamt);

                if (admin_discount_far.length() != 0) {
                    discout_far = Double.parseDouble(admin_discount_far);
                }
                admin_discount_far = String.format(java.util.Locale.UK, "%.2f", discout_far);

                if (customer_payable.length() != 0) {
                    customer_payable_amt = Double.parseDouble(customer_payable);
                }
                customer_payable = String.format(java.util.Locale.UK, "%.2f", customer_payable_amt);

                if (f_waitingcost.length() != 0) {
                    m_waitingcost = Double.parseDouble(f_waitingcost);
                }
                f_waitingcost = String.format(java.util.Locale.UK, "%.2f", m_waitingcost);

                if (f_totalfare.length() != 0) {
                    m_totalfare = Double.parseDouble(f_totalfare);
                }
                f_totalfare = String.format(java.util.Locale.UK, "%.2f", m_totalfare);

                if (f_distance.length() != 0) {
                    m_distance = Double.parseDouble(f_distance);
                }
                f_distance = String.format(java.util.Locale.UK, "%.2f", m_distance);

                if (f_tripfare.length() != 0) {
                    m_tripfare = Double.parseDouble(f_tripfare);
                }
                f_tripfare = String.format(java.util.Locale.UK, "%.2f", m_tripfare);


                if (f_taxamount.length() != 0) {
                    m_taxamount = Double.parseDouble(f_taxamount);
                }
                f_taxamount = String.format(java.util.Locale.UK, "%.2f", m_taxamount);
                // The waiting cost label shows the raw waiting_time string in brackets.
                idwaitingcost.setText(NC.getString(R.string.waiting_cost)+"(" + f_waitingtime + ")");
                // The tax row stays visible unless company_tax, after trimming, is exactly "0".
                // The label then reads tax text, the raw percentage, and the percent suffix.
                if (!cmpTax.trim().equals("0")) {
                    txtCmp.setText(NC.getString(R.string.tax)+cmpTax+NC.getString(R.string.tax_percent));
                } else {
                    tax_lay.setVisibility(View.GONE);
                }
                // The fare field shows the formatted subtotal. The cash and uncard handlers later
                // re-parse f_totalfare itself, while the wallet and card handlers parse whatever
                // is in this field.
                farecalTxt.setText(f_totalfare);
                v_trip_fare.setText(SessionSave.getSession("site_currency", FarecalcAct.this) + " " + f_tripfare);


                // Both p_dis and promodiscount_amount take promo_discount_per. A non-blank value
                // shows the promo row with the percentage in its label and the
                // promodiscount_amount value as the currency amount. The vid_discount divider is
                // hidden either way.
                p_dis = jsonObject.getString("promo_discount_per");
                promodiscount_amount = jsonObject.getString("promo_discount_per");
                if (!p_dis.trim().equals("")) {
                    promopercentTxt.setText(NC.getString(R.string.discount) + promodiscount_amount + NC.getString(R.string.tax_percent));
                    b_discount.setText(SessionSave.getSession("site_currency", FarecalcAct.this) + " "+f_farediscount);
                    promoLayout.setVisibility(View.VISIBLE);
                    vid_discount.setVisibility(View.GONE);
                } else {
                    promoLayout.setVisibility(View.GONE);
                    vid_discount.setVisibility(View.GONE);
                }
                if (promoamt.equals("0")) {
                    promoLayout.setVisibility(View.GONE);
                }
                metricTxt.setText(metric);
                actdistanceTxt.setText("" + f_distance);
                minutes_value.setText(f_minutes_traveled + "" + NC.getString(R.string.mins));
                b_pickuplocation.setText(f_pickup);
                // Any "null" text inside the drop address becomes a space. For example, a drop
                // value of "null" displays as a single space.
                b_droplocation.setText("" + drop_location.replace("null", " "));
                b_total_amt_curency.setText("" + SessionSave.getSession("site_currency", FarecalcAct.this));

                // Because the cost was already formatted, "0", "0.0" and an empty value all become
                // "0.00" and hide the waiting row.
                if (f_waitingcost.equals("0.00")) {
                    waitinglay.setVisibility(View.GONE);
                } else {
                    waitinglay.setVisibility(View.VISIBLE);
                }

                b_waitingcost.setText(SessionSave.getSession("site_currency", FarecalcAct.this) + " " + f_waitingcost);
                b_tax.setText(SessionSave.getSession("site_currency", FarecalcAct.this) + " " + f_taxamount);
                b_roundtrip.setText("" + jsonObject.getString("roundtrip"));
                tipsTxt.setHint("0");

                // The remarks line shows whatever LocationDb.getdistance returns for this trip id.
                String RemarkDb = objLocationDb.getdistance(f_tripid);
                remarks.setText("" + RemarkDb);

                if (SessionSave.getSession("site_currency", FarecalcAct.this) != null) {
                    b_farecalCurrency.setText(SessionSave.getSession("site_currency", FarecalcAct.this));
                    b_tipsCurrency.setText(SessionSave.getSession("site_currency", FarecalcAct.this));
                }

                // On the first load the tips field has only a hint, and a hint counts as no text.
                // tipsTxt.length() is therefore 0 and f_tips keeps its earlier value, 0.0 at
                // first. With a subtotal of "25.00" the total shows "25.00".
                f_fare = m_totalfare;
                if (tipsTxt.length() != 0) {
                    f_tips = Double.parseDouble(Uri.decode(tipsTxt.getText().toString()));
                }
                f_total = f_fare + f_tips;

                totalamountTxt.setText("" + String.format(java.util.Locale.UK, "%.2f", f_total));
                // gateway_details arrives as a string holding a JSON array, so it is parsed a
                // second time here.
                paymentOptionsArray = new JSONArray(jsonObject.getString("gateway_details"));
                walletamountCurrency.setText(SessionSave.getSession("site_currency", FarecalcAct.this));
                amountpayCurrency.setText(SessionSave.getSession("site_currency", FarecalcAct.this));
                discount_far_currsymbol.setText(SessionSave.getSession("site_currency", FarecalcAct.this));

                // The wallet and pay rows are only switched on here, when the wallet amount used
                // is above zero. Otherwise they keep the visibility set in the layout.
                if (m_walletamt > 0) {
                    walletlay.setVisibility(View.VISIBLE);
                    walletamountTxt.setText(f_walletamt);
                    paylay.setVisibility(View.VISIBLE);
                }
                // A non-zero admin discount shows the discount row and displays
                // customer_payable_amount as the amount to pay. With no discount, total_fare is
                // shown instead.
                if (!admin_discount_far.equals("0.00")) {
                    discount_far_.setText(admin_discount_far);
                    admin_discount_fare.setVisibility(View.VISIBLE);
                    amountpayTxt.setText(customer_payable);
                } else {
                    admin_discount_fare.setVisibility(View.GONE);
                    amountpayTxt.setText(f_payamt);
                }
                // Runs only when the whole detail parsed, because it sits inside the try block
                // after every required key was read.
                paymentTypeViews();
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mLlCashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The street cash path resets the stored waiting hours, distance fare and waiting
                // location, then completes the trip. It uses the f_fare and f_total computed at
                // load time, not recomputed from the tips field, but it sends the current tips
                // text.
                if (fromStreetPickUp) {
                    SessionSave.saveSession("waitingHr", "0.00", FarecalcAct.this);
                    SessionSave.saveSession("DISTANCE_FARE", "" + 0.0, FarecalcAct.this);

                    SessionSave.saveSession("wLocation", "0.00", FarecalcAct.this);
                    completeStreetTrip();
                } else {
                    // Darkening the chosen option's text and greying the others marks which
                    // payment method was tapped.
                    radiocashButton.setTextColor(Color.DKGRAY);
                    radiocardButton.setTextColor(Color.LTGRAY);
                    radiouncardButton.setTextColor(Color.LTGRAY);

                    if (farecalTxt.length() != 0) {
                        // Cash reads the fare from f_totalfare rather than from the edit field.
                        // Arabic digits are converted and a comma becomes a dot, so "12,50" parses
                        // as 12.5.
                        f_fare = Double.parseDouble(FontHelper.convertfromArabic(f_totalfare).replace(",", "."));
                    }
                    if (tipsTxt.length() != 0) {
                        f_tips = Double.parseDouble(FontHelper.convertfromArabic(tipsTxt.getText().toString()).replace(",", "."));
                    }

                    f_total = f_fare + f_tips;
                    // These pay_mod_id codes match the gateway option ids in paymentTypeViews: 1
                    // is cash, 5 is wallet, 2 is card, and 3 is the uncard option.
                    f_paymodid = "1";
                    callurl();
                }

            }
        });

        // Unlike the cash and uncard handlers, the wallet tap has no street-pickup branch. It
        // refreshes the displayed total before sending the update.
        radiowalletButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radiowalletButton.setTextColor(Color.DKGRAY);
                radiocashButton.setTextColor(Color.LTGRAY);
                radiocardButton.setTextColor(Color.LTGRAY);
                radiouncardButton.setTextColor(Color.LTGRAY);

                if (farecalTxt.length() != 0) {
                    f_fare = Double.parseDouble(FontHelper.convertfromArabic(farecalTxt.getText().toString()).replace(",", "."));
                }
                if (tipsTxt.length() != 0) {
                    f_tips = Double.parseDouble(FontHelper.convertfromArabic(tipsTxt.getText().toString()).replace(",", "."));
                }
                f_total = f_fare + f_tips;

                totalamountTxt.setText("" + String.format(java.util.Locale.UK, "%.2f", f_total));
                f_paymodid = "5";
                callurl();

            }
        });

        // The card tap sends pay_mod_id "2", which makes callurl add the stored "paymode" value as
        // trans_mode.
        mLlCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                radiocashButton.setTextColor(Color.LTGRAY);
                radiocardButton.setTextColor(Color.DKGRAY);
                radiouncardButton.setTextColor(Color.LTGRAY);

                if (farecalTxt.length() != 0) {
                    f_fare = Double.parseDouble(FontHelper.convertfromArabic(farecalTxt.getText().toString()).replace(",", "."));
                }
                if (tipsTxt.length() != 0) {
                    f_tips = Double.parseDouble(FontHelper.convertfromArabic(tipsTxt.getText().toString()).replace(",", "."));
                }
                f_total = f_fare + f_tips;

                f_paymodid = "2";
                callurl();

            }
        });

        mLlUncardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For a street pickup, the message and the three amounts are stored in SessionSave
                // before the Telr page opens, so they are still available after the hand-off to
                // another activity. The success class named in the extras is the street-pickup
                // one.
                if (fromStreetPickUp) {
                    SessionSave.saveSession("waitingHr", "0.00", FarecalcAct.this);
                    SessionSave.saveSession("DISTANCE_FARE", "" + 0.0, FarecalcAct.this);

                    SessionSave.saveSession("wLocation", "0.00", FarecalcAct.this);

                    SessionSave.saveSession("complete_trip_msg", message, FarecalcAct.this);
                    SessionSave.saveSession("f_total", Double.toString(f_total), FarecalcAct.this);
                    SessionSave.saveSession("f_tips", Double.toString(f_tips), FarecalcAct.this);
                    SessionSave.saveSession("f_fare", Double.toString(f_fare), FarecalcAct.this);

                    Intent intent = new Intent(FarecalcAct.this, WebviewActivity.class);

                    String version = null;
                    try {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        version = pInfo.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The gateway request is built from the current f_total, and the billing email
                    // comes from the "walkin_email" session value.
                    intent.putExtra("com.telr.mobile.sdk.MESSAGE", getMobileRequestStreet());
                    intent.putExtra("successClass", "com.ixleno.driver.StreetPickupSuccessTransationActivity");
                    intent.putExtra("failedClass", "com.ixleno.driver.FailedTransationActivity");
                    intent.putExtra("securityEnabled", isSecurityEnabled);
                    startActivity(intent);

                } else {
                    radiocashButton.setTextColor(Color.LTGRAY);
                    radiocardButton.setTextColor(Color.LTGRAY);
                    radiouncardButton.setTextColor(Color.DKGRAY);

                    if (farecalTxt.length() != 0) {
                        f_fare = Double.parseDouble(FontHelper.convertfromArabic(f_totalfare).replace(",", "."));
                    }
                    if (tipsTxt.length() != 0) {
                        f_tips = Double.parseDouble(FontHelper.convertfromArabic(tipsTxt.getText().toString()).replace(",", "."));
                    }
                    f_total = f_fare + f_tips;
                    // The trip message and amounts are saved whether or not any payment screen
                    // opens below.
                    SessionSave.saveSession("complete_trip_msg", message, FarecalcAct.this);
                    SessionSave.saveSession("f_total", Double.toString(f_total), FarecalcAct.this);
                    SessionSave.saveSession("f_tips", Double.toString(f_tips), FarecalcAct.this);
                    SessionSave.saveSession("f_fare", Double.toString(f_fare), FarecalcAct.this);
                    // Only a positive total leads to a payment screen. A zero total saves the
                    // values above and leaves the driver on this screen.
                    if (f_total > 0) {

                        // A "payment_gateway_mode" of "1" selects the Telr webview. Any other
                        // stored value opens PayuncardAct with the amounts as extras.
                        if (!SessionSave.getSession("payment_gateway_mode", FarecalcAct.this).equals("1")) {

                            Intent intent = new Intent(FarecalcAct.this, PayuncardAct.class);
                            Bundle extras = new Bundle();
                            extras.putString("info", "Uncard");
                            extras.putString("message", message);
                            // When Lang is "en" the amount strings pass through convertfromArabic.
                            // For any other language the plain Double.toString text is passed, for
                            // example "25.0".
                            if (!SessionSave.getSession("Lang", FarecalcAct.this).equals("en")) {
                                extras.putString("f_fare", Double.toString(f_fare));
                                extras.putString("f_tips", Double.toString(f_tips));
                                extras.putString("f_total", Double.toString(f_total));
                            } else {
                                extras.putString("f_fare", FontHelper.convertfromArabic(Double.toString(f_fare)));
                                extras.putString("f_tips", FontHelper.convertfromArabic(Double.toString(f_tips)));
                                extras.putString("f_total", FontHelper.convertfromArabic(Double.toString(f_total)));
                            }
                            intent.putExtras(extras);
                            startActivity(intent);

                        } else {

                            Intent intent = new Intent(FarecalcAct.this, WebviewActivity.class);

                            String version = null;
                            try {
                                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                version = pInfo.versionName;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            intent.putExtra("com.telr.mobile.sdk.MESSAGE", getMobileRequest());
                            intent.putExtra("successClass", "com.ixleno.driver.SuccessTransationActivity");
                            intent.putExtra("failedClass", "com.ixleno.driver.FailedTransationActivity");
                            intent.putExtra("securityEnabled", isSecurityEnabled);
                            startActivity(intent);

                        }
                    }
                }

            }
        });

    }

    /**
     * Builds the payment options from paymentOptionsArray, handling each entry by its pay_mod_id.
     * The else-if order matters. Wallet (5) and cash (1) are matched first, then the
     * already-paid-online check, then card (2) and uncard (3). So on a trip already paid online,
     * every other option hides the card views and opens the alert.
     */
    private void paymentTypeViews() {

        try {

            //Checking the card availability
            for (int i = 0; i < paymentOptionsArray.length(); i++) {

                JSONObject option = paymentOptionsArray.getJSONObject(i);
                // Every option must carry pay_mod_default, pay_mod_id and is_highlight. A missing
                // one throws, and the catch at the end stops the loop, leaving later options
                // unprocessed.
                String isDefault = option.getString("pay_mod_default");
                String payModId = option.getString("pay_mod_id");
                String isHighlight = option.getString("is_highlight");


                if (payModId.equalsIgnoreCase("5")) {
                    radiowalletButton.setText(option.getString("pay_mod_name"));
                    radiowalletButton.setVisibility(View.VISIBLE);
                    if (isHighlight.equals("1")) {
                        radiowalletButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fare_wallets, 0, 0);
                    }
                    if (isDefault.equals("1")) {
                        radiowalletButton.setTextColor(Color.DKGRAY);
                    }
                }

                else if (payModId.equalsIgnoreCase("1")) {
                    mLlCashLayout.setVisibility(View.VISIBLE);
                    radiocashButton.setText(option.getString("pay_mod_name"));

                    // In Supervisor mode the cash option hides the card and uncard layouts and the
                    // whole payment block, leaving only End Trip. Card or uncard options later in
                    // the array can still switch their own layouts back on.
                    if (Supervisor.equals("true")) {
                        mLlCashLayout.setVisibility(View.VISIBLE);
                        mLlCardLayout.setVisibility(View.GONE);
                        mLlUncardLayout.setVisibility(View.GONE);
                        endTrip.setVisibility(View.VISIBLE);
                        payment_main_lay.setVisibility(View.GONE);
                    } else {
                        endTrip.setVisibility(View.GONE);
                        payment_main_lay.setVisibility(View.VISIBLE);
                        if (isHighlight.equals("1")) {
                            mLlCashLayout.setVisibility(View.VISIBLE);
                            // A highlighted cash option swaps its icon for the focused drawable,
                            // loaded through Picasso.
                            Picasso.get().load(R.drawable.cash_fous_n).into(mImagCash);
                        }
                        if (isDefault.equals("1")) {
                            radiocashButton.setTextColor(Color.DKGRAY);
                        }
                    }
                }
                else if (!TextUtils.isEmpty(SessionSave.getSession(CommonData.ONLINE_PAID_TRIP_ID,FarecalcAct.this))
                        && SessionSave.getSession(CommonData.ONLINE_PAID_TRIP_ID,FarecalcAct.this).equals(f_tripid)) {
                    mLlCardLayout.setVisibility(View.GONE);
                    mLlUncardLayout.setVisibility(View.GONE);
                    alertDialog = showAlertDialog(FarecalcAct.this,
                            "",
                            NC.getString(R.string.trip_completed_by_card),
                            "" + NC.getString(R.string.ok),
                            "" + NC.getString(R.string.cancel),
                            true);
                }
                else if (payModId.equalsIgnoreCase("2")) {
                    // The card layout becomes visible only when the gateway list includes id 2,
                    // and the trip was not already paid online.
                    mLlCardLayout.setVisibility(View.VISIBLE);
                    if (isHighlight.equals("1")) {
                        Picasso.get().load(R.drawable.ic_card_fous_new).into(mImgCard);
                    }
                    if (isDefault.equals("1")) {
                        radiocardButton.setTextColor(Color.DKGRAY);
                    }
                }
                else if (payModId.equalsIgnoreCase("3")) {
                    // The uncard layout is shown for id 3. A highlight swaps in the focused card
                    // image, and the default flag darkens its text.
                    mLlUncardLayout.setVisibility(View.VISIBLE);
                    if (isHighlight.equals("1")) {
                        Picasso.get().load(R.drawable.newcard_focuss).into(mImgUncard);
                    }
                    if (isDefault.equals("1")) {
                        radiouncardButton.setTextColor(Color.DKGRAY);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dismisses only the dialog currently held in alertDialog, and only while it is showing.
     */
    private void closeAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Builds the tripfare_update payload from the fields filled by setFareCalculatorScreen and the
     * latest tap. actual_amount carries f_total, fare carries the formatted total_fare, and
     * pay_mod_id carries the tapped option. Card number, expiry and remarks are sent empty. Any
     * exception while building, such as a null mMyStatus, is logged and no request is made.
     */
    private void callurl() {

        try {

            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("trip_id", f_tripid);
            jsonObject1.put("distance", f_distance);
            // actual_distance comes from the shared MainActivity.mMyStatus object, not from the
            // server detail.
            jsonObject1.put("actual_distance", MainActivity.mMyStatus.getdistance());
            jsonObject1.put("actual_amount", f_total + "");
            jsonObject1.put("trip_fare", f_tripfare);
            jsonObject1.put("base_fare", base_fare);
            jsonObject1.put("promodiscount_amount", f_farediscount);
            jsonObject1.put("fare", f_payamt + "");
            // tips is sent as the raw field text, which may be empty or use Arabic digits, unlike
            // the parsed f_tips folded into actual_amount.
            jsonObject1.put("tips", tipsTxt.getText().toString() + "");
            jsonObject1.put("passenger_promo_discount", promotax);
            jsonObject1.put("tax_amount", f_taxamount);
            jsonObject1.put("remarks", "");
            jsonObject1.put("nightfare_applicable", f_nightfareapplicable);
            jsonObject1.put("nightfare", f_nightfare);
            jsonObject1.put("eveningfare_applicable", f_eveningfare_applicable);
            jsonObject1.put("eveningfare", f_eveningfare);
            jsonObject1.put("waiting_time", f_waitingtime);
            jsonObject1.put("waiting_cost", f_waitingcost);
            // org.json put with a null value removes the key rather than storing null. This
            // affects this field when the detail lacked it, and creditcard_cvv while Cvv is null.
            jsonObject1.put("past_trips_cancellation_fare", past_trips_cancellation_fare);
            jsonObject1.put("payment_gateway_mode", SessionSave.getSession("payment_gateway_mode", FarecalcAct.this));
            jsonObject1.put("creditcard_no", "");
            jsonObject1.put("creditcard_cvv", Cvv);
            jsonObject1.put("company_tax", cmpTax);
            jsonObject1.put("expmonth", "");
            jsonObject1.put("expyear", "");
            jsonObject1.put("pay_mod_id", f_paymodid);
            jsonObject1.put("passenger_discount", p_dis);
            jsonObject1.put("minutes_traveled", f_minutes_traveled);
            jsonObject1.put("minutes_fare", f_minutes_fare);
            jsonObject1.put("fare_calculation_type", fare_calculation_type);
            // trans_mode is added only for the card option.
            if (f_paymodid.equals("2")) {
                jsonObject1.put("trans_mode", SessionSave.getSession("paymode", FarecalcAct.this));
            }

            // The FareUpdate constructor sends the request at once. Its getResult handles the
            // reply.
            new FareUpdate("type=tripfare_update", jsonObject1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the payload only when isOnline() is true. Offline, it shows a connection alert and
     * sends nothing, so the driver can tap again. msg holds the server's message text for
     * whichever status branch runs.
     */
    private class FareUpdate implements APIResult {
        String msg = "";

        public FareUpdate(String url, JSONObject jsonObject1) {
            if (isOnline()) {
                new APIService_Retrofit_JSON(FarecalcAct.this, this, jsonObject1, false).execute(url);
            } else {
                alert_view(FarecalcAct.this, "" + NC.getString(R.string.message), "" + NC.getString(R.string.check_internet),
                        "" + NC.getString(R.string.ok), "");
            }
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Status 1 means the fare was accepted. The trip keys are cleared, the driver
                    // status is set to "F", the per-trip fields on mMyStatus are emptied, the
                    // timers reset, and JobdoneAct opens with the raw reply.
                    if (object.getInt("status") == 1) {
                        SessionSave.saveSession("newDroplat", "", FarecalcAct.this);
                        SessionSave.saveSession("newDroplang", "", FarecalcAct.this);
                        SessionSave.saveSession("travel_status", "", FarecalcAct.this);
                        SessionSave.saveSession("trip_id", "", FarecalcAct.this);
                        SessionSave.saveSession("status", "F", FarecalcAct.this);
                        SessionSave.saveSession("supervisor", "false", FarecalcAct.this);
                        SessionSave.saveSession("toll_fare", "" , FarecalcAct.this);
                        SessionSave.saveSession("driver_waiting_time", "", FarecalcAct.this);
                        SessionSave.saveSession("driver_waiting_time", "", FarecalcAct.this);
                        // The recent-trip flag is stored as the integer 0, not as text.
                        SessionSave.saveSession(CommonData.CALL_RECENT_TRIP_LIST, 0, FarecalcAct.this);
                        SessionSave.saveSession("waitingcost", "", FarecalcAct.this);
                        MainActivity.mMyStatus.setdistance("");
                        msg = object.getString("message");
                        MainActivity.mMyStatus.setOnstatus("");
                        MainActivity.mMyStatus.setStatus("F");
                        SessionSave.saveSession("status", "F", FarecalcAct.this);

                        MainActivity.mMyStatus.setOnPassengerImage("");
                        MainActivity.mMyStatus.setOnstatus("On");
                        MainActivity.mMyStatus.setOnstatus("Complete");
                        MainActivity.mMyStatus.setOnpassengerName("");
                        SessionSave.saveSession("p_name", "", FarecalcAct.this);
                        MainActivity.mMyStatus.setOndropLocation("");
                        MainActivity.mMyStatus.setOndropLocation("");
                        MainActivity.mMyStatus.setOnpickupLatitude("");
                        MainActivity.mMyStatus.setOnpickupLongitude("");
                        MainActivity.mMyStatus.setOndropLatitude("");
                        MainActivity.mMyStatus.setOndropLongitude("");
                        MainActivity.mMyStatus.setDriverWaitingHr("");
                        // driver_statistics must be present in the reply. If it is missing,
                        // getJSONObject throws after the earlier session writes are done, the
                        // catch logs it, and no navigation happens.
                        SessionSave.saveSession("driver_statistics", "" + object.getJSONObject("driver_statistics"), FarecalcAct.this);


                        CommonData.hstravel_km = "";
                        // Resets the shared waiting timer text and the stored waiting hours, so
                        // the next trip starts at zero.
                        WaitingTimerRun.sTimer = "00:00:00";
                        SessionSave.saveSession("waitingHr", "0.00", FarecalcAct.this);
                        Intent intent = new Intent(FarecalcAct.this, JobdoneAct.class);
                        Bundle extras = new Bundle();
                        extras.putString("message", result);
                        intent.putExtras(extras);
                        startActivity(intent);
                        finish();
                    } else if (object.getInt("status") == -9) {
                        msg = object.getString("message");
                        lay_fare.setVisibility(View.VISIBLE);
                        alert_view(FarecalcAct.this, "" + NC.getString(R.string.message), "" + msg,
                                "" + NC.getString(R.string.ok), "");
                    } else if (object.getInt("status") == 0) {
                        msg = object.getString("message");
                        lay_fare.setVisibility(View.VISIBLE);
                        alert_view(FarecalcAct.this, "" + NC.getString(R.string.message), "" + msg,
                                "" + NC.getString(R.string.ok), "");
                    } else if (object.getInt("status") == -1) {
                        // Status -1 shows the server message and clears the trip the same way as a
                        // success. It also clears the driver coordinates, requires
                        // driver_statistics, and returns to MyStatus instead of JobdoneAct.
                        msg = object.getString("message");
                        alert_view(FarecalcAct.this, "" + NC.getString(R.string.message), "" + msg,
                                "" + NC.getString(R.string.ok), "");

                        SessionSave.saveSession("trip_id", "", FarecalcAct.this);
                        SessionSave.saveSession("status", "F", FarecalcAct.this);
                        SessionSave.saveSession("driver_statistics", "" + object.getJSONObject("driver_statistics"), FarecalcAct.this);
                        MainActivity.mMyStatus.setOnstatus("");
                        MainActivity.mMyStatus.setStatus("F");
                        SessionSave.saveSession("status", "F", FarecalcAct.this);
                        MainActivity.mMyStatus.setOnPassengerImage("");
                        MainActivity.mMyStatus.setOnstatus("On");
                        MainActivity.mMyStatus.setOnstatus("Complete");
                        MainActivity.mMyStatus.setOnpassengerName("");
                        SessionSave.saveSession("p_name", "", FarecalcAct.this);
                        MainActivity.mMyStatus.setOndropLocation("");
                        MainActivity.mMyStatus.setOndropLocation("");
                        MainActivity.mMyStatus.setOnpickupLatitude("");
                        MainActivity.mMyStatus.setOnpickupLongitude("");
                        MainActivity.mMyStatus.setOndropLatitude("");
                        MainActivity.mMyStatus.setOndropLongitude("");
                        MainActivity.mMyStatus.setOndriverLatitude("");
                        MainActivity.mMyStatus.setOndriverLongitude("");
                        Intent intent = new Intent(FarecalcAct.this, MyStatus.class);
                        startActivity(intent);
                        finish();
                    } else {
                        msg = object.getString("message");
                        lay_fare.setVisibility(View.VISIBLE);
                        alert_view(FarecalcAct.this, "" + NC.getString(R.string.message), "" + msg,
                                "" + NC.getString(R.string.ok), "");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The failure text is shown as a toast on the UI thread, and the fare layout is
                // revealed so another payment tap is possible.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowToast(FarecalcAct.this, result);
                    }
                });
                lay_fare.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Asks the server to end the trip and return its fare detail. The trip id is read from the
     * "trip_id" session value, not from the intent. actual_distance is sent empty, and the app
     * version comes from CommonData.
     */
    private class CompleteTrip implements APIResult {

        public CompleteTrip(String url, String dLatitude, String dLongitude, String fDistance, String waitingHr, String dropLocation) {


            try {
                JSONObject object = new JSONObject();
                object.put("trip_id", SessionSave.getSession("trip_id", FarecalcAct.this));
                object.put("drop_latitude", dLatitude);
                object.put("drop_longitude", dLongitude);
                object.put("drop_location", dropLocation);
                object.put("distance", fDistance);
                object.put("actual_distance", "");
                object.put("waiting_hour", waitingHr);
                object.put("driver_app_version", CommonData.driverVersion);
                new APIService_Retrofit_JSON(FarecalcAct.this, this, object, false).execute(url);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {
                try {
                    // The reply replaces message, so it must itself hold the "detail" object that
                    // setFareCalculatorScreen reads. A failed call leaves the screen unfilled.
                    message = result;
                    setFareCalculatorScreen();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Ends a street-pickup trip through the Retrofit CoreClient. pay_mod_id is always "1", and the
     * values are the ones parsed for the current trip. Both the End Trip button and the
     * street-pickup cash tap lead here.
     */
    private void completeStreetTrip() {
        CoreClient apiService = new ServiceGenerator(this).createService(CoreClient.class);
        ApiRequestData.StreetPickComplete completion = new ApiRequestData.StreetPickComplete();
        completion.pay_mod_id = "1";
        completion.trip_fare = f_tripfare;
        completion.eveningfare_applicable = f_eveningfare_applicable;
        completion.eveningfare = f_eveningfare;
        completion.waiting_cost = f_waitingcost;
        // String.valueOf gives Java's double text, so fare and actual_amount look like "25.0". The
        // other amounts are sent as the two-decimal strings, for example "25.00".
        completion.fare = String.valueOf(f_fare);
        completion.minutes_traveled = f_minutes_traveled;
        completion.remarks = "";
        completion.actual_amount = String.valueOf(f_total);
        completion.trip_id = f_tripid;
        completion.distance = f_distance;
        completion.base_fare = base_fare;
        completion.company_tax = cmpTax;
        completion.actual_distance = MainActivity.mMyStatus.getdistance();
        completion.tax_amount = f_taxamount;
        completion.minutes_fare = f_minutes_fare;
        completion.nightfare = f_nightfare;
        completion.tips = tipsTxt.getText().toString();
        completion.nightfare_applicable = f_nightfareapplicable;
        completion.waiting_time = f_waitingtime;
        completion.driver_app_version = CommonData.driverVersion;

        // Status "F" is saved before the request goes out, so it stays set when the call returns an
        // error status; a failed call or an empty reply puts the earlier status back.
        final String status = SessionSave.getSession("status", FarecalcAct.this);
        SessionSave.saveSession("status", "F", FarecalcAct.this);

        Call<StreetCompleteResponse> call = apiService.completeStreetPickUpdate("", completion, "en", ServiceGenerator.DYNAMIC_AUTH_KEY);
        // showDialog only builds the progress dialog when the network is up. When it is down,
        // closeDialog in the callback finds nothing to dismiss.
        showDialog();
        // Retrofit on Android runs these callbacks on the main thread, so they can update views
        // and start activities directly.
        call.enqueue(new Callback<StreetCompleteResponse>() {
            @Override
            public void onResponse(Call<StreetCompleteResponse> call, Response<StreetCompleteResponse> response) {
                closeDialog();
                StreetCompleteResponse streetCompleteResponse = response.body();
                // A null body, like a failed call, shows the server error.
                if (streetCompleteResponse != null) {
                    String message = streetCompleteResponse.message;
                    // The status is compared as trimmed text. "1" completes the trip, "-1" resets
                    // it, and anything else only shows the server message as a toast.
                    if (streetCompleteResponse.status.trim().equals("1")) {
                        SessionSave.saveSession(CommonData.CALL_RECENT_TRIP_LIST, 0, FarecalcAct.this);
                        SessionSave.saveSession("travel_status", "", FarecalcAct.this);
                        SessionSave.saveSession("trip_id", "", FarecalcAct.this);
                        SessionSave.saveSession("status", "F", FarecalcAct.this);

                        MainActivity.mMyStatus.setdistance("");
                        SessionSave.saveSession("street_completed", "", FarecalcAct.this);
                        SessionSave.saveSession("supervisor", "false", FarecalcAct.this);
                        SessionSave.saveSession("toll_fare", "" , FarecalcAct.this);
                        MainActivity.mMyStatus.setOnstatus("");
                        MainActivity.mMyStatus.setStatus("F");
                        SessionSave.saveSession("status", "F", FarecalcAct.this);
                        MainActivity.mMyStatus.setOnPassengerImage("");
                        MainActivity.mMyStatus.setOnstatus("On");
                        MainActivity.mMyStatus.setOnstatus("Complete");
                        MainActivity.mMyStatus.setOnpassengerName("");
                        SessionSave.saveSession("p_name", "", FarecalcAct.this);
                        MainActivity.mMyStatus.setOndropLocation("");
                        MainActivity.mMyStatus.setOndropLocation("");
                        MainActivity.mMyStatus.setOnpickupLatitude("");
                        MainActivity.mMyStatus.setOnpickupLongitude("");
                        MainActivity.mMyStatus.setOndropLatitude("");
                        MainActivity.mMyStatus.setOndropLongitude("");

                        // Kiosk trip history update
                        if (!(SessionSave.getSession("kiosk_id", FarecalcAct.this).equals(""))) {
                            // For a trip started from a kiosk, the listeners are attached to the
                            // shared socket, it connects, and a tripHistory event carrying only
                            // the kiosk id is emitted. Clearing kiosk_id afterwards means later
                            // completions skip this block until a kiosk id is stored again.
                            mSocket1 = MyApplication.getSocket();
                            mSocket1.on(Socket.EVENT_CONNECT, onConnect);
                            mSocket1.on(Socket.EVENT_DISCONNECT, onDisconnect);
                            mSocket1.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
                            mSocket1.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
                            mSocket1.connect();
                            JSONObject object = null;
                            try {
                                object = new JSONObject();
                                object.put("kiosk_id", SessionSave.getSession("kiosk_id", FarecalcAct.this));
                                object.put("trip_id", "");
                                object.put("driver_name", "");
                                object.put("from", "");
                                object.put("to", "");
                                mSocket1.emit("tripHistory", object);
                                SessionSave.saveSession("kiosk_id", "", FarecalcAct.this);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.e("Error", e.toString());
                            }

                        }

                        CommonData.hstravel_km = "";
                        WaitingTimerRun.sTimer = "00:00:00";
                        SessionSave.saveSession("waitingHr", "0.00", FarecalcAct.this);
                        Intent intentwaiting = new Intent(FarecalcAct.this, JobdoneAct.class);
                        Gson gson = new GsonBuilder().create();
                        // The response object is turned back into JSON with Gson, so JobdoneAct
                        // receives JSON text in its "message" extra, the same as from FareUpdate.
                        String msgStr = gson.toJson(streetCompleteResponse);
                        Bundle extras = new Bundle();
                        extras.putString("message", msgStr);
                        intentwaiting.putExtras(extras);
                        startActivity(intentwaiting);
                        finish();

                    } else if (streetCompleteResponse.status.trim().equals("-1")) {
                        // Status "-1" shows the server message, then clears the trip, the
                        // passenger and the coordinates on mMyStatus, and returns to MyStatus.
                        alert_view(FarecalcAct.this, "" + NC.getString(R.string.message), "" + message,
                                "" + NC.getString(R.string.ok), "");
                        SessionSave.saveSession("trip_id", "", FarecalcAct.this);
                        SessionSave.saveSession("status", "F", FarecalcAct.this);

                        MainActivity.mMyStatus.setOnstatus("");
                        MainActivity.mMyStatus.setStatus("F");
                        SessionSave.saveSession("status", "F", FarecalcAct.this);

                        MainActivity.mMyStatus.setOnPassengerImage("");
                        MainActivity.mMyStatus.setOnstatus("On");
                        MainActivity.mMyStatus.setOnstatus("Complete");
                        MainActivity.mMyStatus.setOnpassengerName("");
                        SessionSave.saveSession("p_name", "", FarecalcAct.this);
                        MainActivity.mMyStatus.setOndropLocation("");
                        MainActivity.mMyStatus.setOndropLocation("");
                        MainActivity.mMyStatus.setOnpickupLatitude("");
                        MainActivity.mMyStatus.setOnpickupLongitude("");
                        MainActivity.mMyStatus.setOndropLatitude("");
                        MainActivity.mMyStatus.setOndropLongitude("");
                        MainActivity.mMyStatus.setOndriverLatitude("");
                        MainActivity.mMyStatus.setOndriverLongitude("");
                        Intent intent = new Intent(FarecalcAct.this, MyStatus.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(FarecalcAct.this, message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // The failure handler receives a null throwable here. It only dismisses the
                    // dialog, restores the saved status and shows the server error text.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<StreetCompleteResponse> call, Throwable t) {

                closeDialog();
                SessionSave.saveSession("status", status, FarecalcAct.this);
                alert_view(FarecalcAct.this, "" + NC.getString(R.string.message), "" + NC.getString(R.string.server_error),
                        "" + NC.getString(R.string.ok), "");
            }
        });
    }

    /**
     * Dismisses the progress dialog only if one is showing. Any exception during dismissal is
     * logged rather than thrown.
     */
    public void closeDialog() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each call creates a new non-cancelable dialog and overwrites mDialog, so only closeDialog
     * removes it. Glide plays the raw loading animation with disk caching turned off.
     */
    public void showDialog() {
        try {
            if (NetworkStatus.isOnline(this)) {
                View view = View.inflate(this, R.layout.progress_bar, null);
                mDialog = new Dialog(this, R.style.dialogwinddow);
                mDialog.setContentView(view);
                mDialog.setCancelable(false);
                mDialog.show();

                ImageView gifImageView = (ImageView) mDialog.findViewById(R.id.giff);
                DrawableImageViewTarget imageViewTarget = new DrawableImageViewTarget(gifImageView);

                Glide.with(this).load(R.raw.loading_anim).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageViewTarget);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the Telr payment request for a regular trip. The store and key come from the
     * "telr_key" and "telr_password" session values, and the test flag from "paymode". The amount
     * is String.valueOf(f_total), for example "25.0". The billing email is the passenger_email
     * from the detail.
     */
    private MobileRequest getMobileRequest() {
        MobileRequest mobileRequest = new MobileRequest();

        mobileRequest.setStore(SessionSave.getSession("telr_key", FarecalcAct.this));
        mobileRequest.setKey(SessionSave.getSession("telr_password", FarecalcAct.this));

        App app = new App();
        app.setId("0001");
        app.setName("Acme driver");
        app.setUser("acme00d1");
        app.setVersion("0.0.1");
        mobileRequest.setApp(app);

        Tran transation = new Tran();
        transation.setTest(SessionSave.getSession("paymode", FarecalcAct.this));
        transation.setType("sale");
        transation.setClazz("paypage");
        // BigInteger(128, Random) is uniform over 0 to 2^128 − 1, so the cart id is a decimal
        // string of up to 39 digits, since 2^128 is about 3.4 × 10^38.
        transation.setCartid(String.valueOf(new BigInteger(128, new Random())));
        // The description ends with the "trip_id" session value, not with f_tripid.
        transation.setDescription(" Trip Payment - " + SessionSave.getSession("trip_id", FarecalcAct.this));
        // The currency code is fixed here. It is not taken from the "site_currency" session value
        // used for the on-screen amounts.
        transation.setCurrency("AED");
        transation.setAmount(String.valueOf(f_total));
        mobileRequest.setTran(transation);

        Billing billing = new Billing();
        Address address = new Address();
        address.setCity("Dubai");
        address.setCountry("AE");
        address.setRegion("Dubai");
        address.setLine1("Dubai UAE");
        billing.setAddress(address);

        Name name = new Name();
        name.setFirst("");
        name.setLast("");
        name.setTitle("");
        billing.setName(name);

        billing.setEmail(mStrEmail);
        mobileRequest.setBilling(billing);
        return mobileRequest;
    }

    /**
     * Builds the same Telr request as getMobileRequest, for street pickups. Only the description
     * prefix differs, and the billing email comes from the "walkin_email" session value instead of
     * the passenger email.
     */
    private MobileRequest getMobileRequestStreet() {
        MobileRequest mobileRequest = new MobileRequest();

        mobileRequest.setStore(SessionSave.getSession("telr_key", FarecalcAct.this));
        mobileRequest.setKey(SessionSave.getSession("telr_password", FarecalcAct.this));

        App app = new App();
        app.setId("0001");
        app.setName("Acme driver");
        app.setUser("acme00d1");
        app.setVersion("0.0.1");
        mobileRequest.setApp(app);

        Tran transation = new Tran();
        transation.setTest(SessionSave.getSession("paymode", FarecalcAct.this));
        transation.setType("sale");
        transation.setClazz("paypage");
        transation.setCartid(String.valueOf(new BigInteger(128, new Random())));
        transation.setDescription("Walkin Trip Payment  - " + SessionSave.getSession("trip_id", FarecalcAct.this));
        transation.setCurrency("AED");
        transation.setAmount(String.valueOf(f_total));
        mobileRequest.setTran(transation);

        Billing billing = new Billing();
        Address address = new Address();
        address.setCity("Dubai");
        address.setCountry("AE");
        address.setRegion("Dubai");
        address.setLine1("Dubai UAE");
        billing.setAddress(address);

        Name name = new Name();
        name.setFirst("");
        name.setLast("");
        name.setTitle("");
        billing.setName(name);

        billing.setEmail(SessionSave.getSession("walkin_email", FarecalcAct.this));
        mobileRequest.setBilling(billing);
        return mobileRequest;
    }

}
