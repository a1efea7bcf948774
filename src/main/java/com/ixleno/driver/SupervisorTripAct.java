/*
 * Runs the driver screen for a trip that a supervisor assigns at a kiosk, or that the driver
 * starts as a street trip, from its start to its end. On each resume GetTripDetail asks the server
 * for the trip and stores the tariff, waiting rate, minimum taxi speed, pickup and drop in
 * SessionSave. The start button resolves the pickup address with Address_s, confirms in StartTrip
 * and posts callStartTrip, after which updateStartTripUI starts location updates and the
 * waitingPoll loop. Location fixes move an animated marker, and updateFare rewrites the running
 * fare from distance, waiting time and the stored tariff. The end button geocodes the current fix
 * as the drop, posts callEndTrip and hands the summary to PaymentSuccessActivity. The session keys
 * trip_id and supervisor_status hold the state: a stored trip id with status "First_Time" is
 * assigned but not started, and an empty status means the trip is under way.
 */
package com.ixleno.driver;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Property;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixleno.driver.data.CommonData;
import com.ixleno.driver.data.apiData.ApiRequestData;
import com.ixleno.driver.data.apiData.EndStreetPickupResponse;
import com.ixleno.driver.data.apiData.StreetPickUpResponse;
import com.ixleno.driver.earningchart.EarningsAct;
import com.ixleno.driver.interfaces.APIResult;
import com.ixleno.driver.interfaces.DialogOnClickInterface;
import com.ixleno.driver.interfaces.DriverCount;
import com.ixleno.driver.interfaces.StreetPickupInterface;
import com.ixleno.driver.payment.PaymentSuccessActivity;
import com.ixleno.driver.queue.QueueActivity;
import com.ixleno.driver.route.JSONParser;
import com.ixleno.driver.scanner.ScannerActivity;
import com.ixleno.driver.scanner.ScannerActivityKt;
import com.ixleno.driver.scanner.ScannerUtils;
import com.ixleno.driver.scanner.ScannerUtilsKt;
import com.ixleno.driver.service.APIService_Retrofit_JSON;
import com.ixleno.driver.service.CoreClient;
import com.ixleno.driver.service.LocationUpdate;
import com.ixleno.driver.service.NonActivity;
import com.ixleno.driver.service.ServiceCallbacks;
import com.ixleno.driver.service.ServiceGenerator;
import com.ixleno.driver.service.WaitingTimerRun;
import com.ixleno.driver.util.ContactAdminUtils;
import com.ixleno.driver.utils.Colorchange;
import com.ixleno.driver.utils.FontHelper;
import com.ixleno.driver.utils.GpsStatus;
import com.ixleno.driver.utils.LatLngInterpolator;
import com.ixleno.driver.utils.NC;
import com.ixleno.driver.utils.NetworkStatus;
import com.ixleno.driver.utils.SessionSave;
import com.ixleno.driver.utils.StreetMapWrapperLayout;
import com.ixleno.driver.utils.drawable_program.Drawables_program;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The overridden methods below are the entry points these interfaces give other components: camera
 * moves trigger the pickup address lookup, onMapReady finishes map setup, driverCount and
 * updateFare push shift and fare data in, and onPositiveButtonCLick and onNegativeButtonCLick
 * receive the scanner dialogs' choices by dialog code.
 */
@SuppressWarnings("ALL")
public class SupervisorTripAct extends MainActivity implements GoogleMap.OnCameraChangeListener, OnMapReadyCallback, DriverCount, StreetPickupInterface, ServiceCallbacks, DialogOnClickInterface {

    /**
     * Set in Initialize to this screen's trip timer view. Because the field is static, the
     * reference outlives each instance of the screen.
     */
    public static TextView triptimertxt;
    private static Double D_latitude;
    /**
     * Tells onActivityResult which field a LocationSearchActivity result fills: the drop row sets
     * "D" before it opens the search, and onActivityResult also handles "P". Being static, the
     * value survives from one instance of the screen to the next.
     */
    private static String LocationRequestedBy = "";
    /**
     * Interval, fastest interval (both in milliseconds) and smallest displacement (in metres) for
     * the request built in buildGoogleApiClient; startLocationUpdates uses the request from
     * createLocationRequest instead.
     */
    private static int UPDATE_INTERVAL = 5000;
    private static int FATEST_INTERVAL = 1000;
    private static int DISPLACEMENT = 1;
    private static String FETCH_ADDRESS;
    /**
     * Request codes that onRequestPermissionsResult and onActivityResult dispatch on; they must
     * stay distinct from each other, from ScannerActivityKt.REQUEST_PASSENGER_DETAILS and from
     * CommonData.LocationResult, or a result would reach the wrong branch.
     */
    private static final int MY_PERMISSIONS_REQUEST_GPS = 222;
    private static final int PERMISSION_REQUEST_CAMERA = 233;
    private static final int REQUEST_CAPTURE_IMAGE = 155;
    /**
     * Holds whichever dialog was shown last, by alert_view or by a ScannerUtils dialog; alert_view
     * dismisses a showing one before it replaces it.
     */
    public Dialog alertDialog;
    /**
     * Confirmation dialogs for ending (cDialog) and starting (csDialog) a trip; each builder
     * dismisses its old dialog before it makes a new one, so at most one of each kind is on
     * screen.
     */
    public Dialog cDialog, csDialog;
    public static int z = 1;
    /**
     * myHandler drives waitingTextRefresh and waitingTimemyHandler drives waitingPoll. Both are
     * created while the activity is constructed on the UI thread, so their runnables run on the
     * main looper and may touch views.
     */
    private final Handler myHandler = new Handler();
    private final Handler waitingTimemyHandler = new Handler();
    /**
     * Socket events arrive on the socket's own thread, so each listener hops to the UI thread with
     * runOnUiThread before logging. Initialize registers this one and the next two, and onDestroy
     * removes the same registrations.
     */
    public Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("socketconnected");
                }
            });
        }
    };
    public Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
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
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("DriverListAdapter", "Error connecting");
                    System.out.println("error connect error connect");
                }
            });
        }
    };
    /**
     * Expects a JSONObject as the first event argument; any other type throws ClassCastException
     * inside the posted runnable on the UI thread.
     */
    public Emitter.Listener onNewMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];
                    System.out.println("Result_data" + data);
                }
            });
        }
    };
    public Emitter.Listener onNewMessage1 = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];
                    System.out.println("Result_data" + data);
                }
            });
        }
    };
    /**
     * Started by updateStartTripUI and cancelled when a trip ends and in onStop, each time only
     * after a null check.
     */
    private CountDownTimer cTimer;
    LocationRequest locationRequest;
    private String METRIC;
    /**
     * Main-looper handler and runnable that debounce the pickup address lookup in onCameraChange;
     * onStop removes a lookup that is still pending.
     */
    private Handler handlerServercall1;
    private Runnable callAddress;
    /**
     * Becomes true after the first camera change; both branches in onCameraChange post the lookup
     * with the same 500 ms delay.
     */
    private boolean NOT_FIRST_TIME;
    private FloatingActionButton ivScanEmiratesId;
    private FloatingActionButton ivAddPassengerDetails;
    private GoogleMap map;
    private ImageView botton_layout;
    private ImageView botton_navi;
    private TextView min_fare, distance_fare, fare_estimate;
    private RelativeLayout lay_model_home, searchlay;
    private TextView above_miles_txt, above_miles_val, below_miles_txt, below_miles_val;
    private LinearLayout book_now_r, progresss, streetpick_lay, carlayout;
    private LinearLayout profile_lay, home_lay, earnings_lay, design_bottom_sheet;
    private TextView home_txt, earnings_txt, profile_txt;
    private ImageView home_iv, earnings_iv, profile_iv;
    private Button butt_start_end;
    private StreetMapWrapperLayout mapWrapperLayout;
    private TextView streetPick_txt, trip_id, headerTxt;
    private ImageView streetpick_iv, backupimg, backupnew;
    private ViewGroup trip_started_lay;
    private FloatingActionButton fabContactAdmin;
    private Dialog mlogoutDialog;
    private LinearLayout framequeue;
    private TextView notification_txt, droplocEdt;
    private String fav_place_type;
    private Dialog loaderDialog;
    private ImageView drop_close;
    private LinearLayout drop_fav;
    private FrameLayout pickup_pinlay;
    private LinearLayout lay_pick_fav, pickupp, dropppp, speedtimelay, waittimecostlay;
    private TextView currentlocTxt, waitingtextnew, waitCost;
    private ImageView pick_fav, pickup_pin, drop_pin;
    //Location manager
    private Location mLastLocation;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private Dialog mDialog;
    private Dialog r_mDialog;
    private Dialog lDialog;
    private Dialog alertmDialog;
    private Socket mSocket1;
    private PowerManager.WakeLock wl;

    /**
     * waitingcost is recomputed in updateFare and saved to the session by waitingPoll. aprrox_fare
     * is a field, so approxFare returns its previous value whenever the fare JSON cannot be
     * parsed.
     */
    double waitingcost = 0.0, aprrox_fare = 0.0;
    /**
     * Spherical interpolation between two coordinates, which animateMarker uses to slide the car
     * marker along a great-circle path.
     */
    private LatLngInterpolator _latLngInterpolator = new LatLngInterpolator.Spherical();
    /**
     * mStrKioskId and modelId stay empty until GetTripDetail fills them; callStartTrip sends both,
     * and the kiosk id also goes out in the tripHistory socket events.
     */
    private String
            distanceFares = "0",
            mStrKioskId = "", modelId = "";
    /**
     * Set when the server accepts a trip start.
     */
    private Boolean newTripStart = false;
    /**
     * The latest Address_s lookup started by a camera move or by getAddressOfCurrentLocation; the
     * field is kept so getAddressOfCurrentLocation can cancel a lookup still running before it
     * starts a new one.
     */
    private Address_s address;
    /**
     * Fix queue for the marker animation. While an animation runs (animLocation true) new fixes go
     * to savedpoint instead of listPoint, and onAnimationEnd moves them back into listPoint.
     */
    private ArrayList<LatLng> listPoint = new ArrayList<>();
    private ArrayList<LatLng> savedpoint = new ArrayList<>();
    private ArrayList<String> savedlocation = new ArrayList<>();
    /**
     * Copies taken by animateLine, so animateMarker and its end listener work from a fixed point
     * list, marker and bearing.
     */
    private ArrayList<LatLng> _trips = new ArrayList<>();
    /**
     * a_marker is the resting car marker and c_marker the moving one; animation and onAnimationEnd
     * remove one before they add the other, so normally one car icon is visible.
     */
    private Marker _marker, a_marker, c_marker;
    /**
     * The shift status to request: RequestingCheckBox sets "OUT" when the button reads online and
     * "IN" otherwise.
     */
    private String checked = "OUT";
    private ObjectAnimator animator;
    private float animteBearing;
    /**
     * Starts or stops the driver's background service to match the shift status, from init,
     * driverCount, onResume and the shift results.
     */
    private NonActivity nonactiityobj = new NonActivity(this);
    /**
     * Fare mode from get_kiosk_trip. A fixed kiosk fare wins over everything, then a zone fare
     * when zoneFareApplied is 1, otherwise the distance tariff from approxFare plus waiting cost.
     */
    private int zoneFareApplied = 0;
    private double estimatedZoneFare = 0.0;
    private Boolean fixed_fare = false;
    private Double fixed_fare_amount = 0.0;
    /**
     * Read from the current camera on each fix, so the marker animation keeps whatever zoom the
     * driver has chosen.
     */
    private float zoom = 16;
    private double lastlatitude1 = 0.0;
    private double lastlongitude1;
    private double haverdistance = 0.0;
    private TextView distancetxtnew;
    /**
     * Pickup and drop coordinates as sent by callStartTrip; they stay 0.0 until a setter, the
     * search result or the trip detail fills them.
     */
    private Double pickuplat = 0.0, pickuplng = 0.0;
    private String pickuplocTxt = "", droplocTxt = "";
    private Double droplat = 0.0, droplng = 0.0;
    private Double D_longitude;
    private double P_latitude, P_longitude;
    private String P_Address;
    private double droplatnew, droplongnew;
    /**
     * Set just before an address lookup so Address_s knows to continue into the end or start flow
     * once the address text arrives. They are cleared when no fix or no permission is available,
     * after use, and in onDestroy.
     */
    private boolean shouldCallCompleteTrip = false;
    private boolean shouldStartTrip = false;
    /**
     * Current speed in km/h rounded to two decimals; animation only starts the moving-marker path
     * above 2.
     */
    private double speed = 0.0;
    /**
     * animStarted marks an animation in progress; animLocation routes new fixes to savedpoint
     * while it is true.
     */
    private boolean animStarted = false;
    private boolean animLocation;
    /**
     * savedLatLng is the end point of the last animated segment, reused as the first point of the
     * next so the marker does not jump.
     */
    private LatLng currentLatLng, savedLatLng;
    /**
     * Fix bearing with a 90 degree offset for the car icon; animation resets it to 0 after each
     * call.
     */
    private float bearing;
    private String Address = "Driver location";
    private View viewhome, viewstreet;
    private TextView btn_shift;

    /**
     * Latest device position from the location callback or getLastLocation. 0 means no fix yet,
     * which checkLocationAndCompleteTrip and the navigation button test for.
     */
    private double latitude1, longitude1;
    private LocationCallback locationCallback;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Waiting time as "HH:MM:SS" text copied from WaitingTimerRun.sTimer.
     */
    private String waitingTime = "";

    /**
     * Absolute path and content URI of the file the camera app writes into; setImageUri sets both
     * and onActivityResult passes the path to the scanner.
     */
    private String imgPath;
    private Uri imageUri;

    // Shows the straight-line distance from the current position to the drop point
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // PointF carries latitude in x and longitude in y, the order
            // getDistanceBetweenTwoPoints expects; the float cast keeps only about seven
            // significant digits of each coordinate.
            PointF startPoint = new PointF((float) latitude1, (float) longitude1);
            PointF endPoint = new PointF((float) droplatnew, (float) droplongnew);
            Double distanceKm = getDistanceBetweenTwoPoints(startPoint, endPoint) / 1000.0;
            // Math.round gives whole kilometres: 1.6 km shows "2 km" and 0.4 km shows "0 km".
            distancetxtnew.setText(Math.round(distanceKm) + " km");
            distancetxtnew.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 59 dp at density 2.75 gives
     * 162.25 + 0.5 = 162.75, which becomes 162.
     */
    public static int getPixelsFromDp(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Overrides MainActivity.Initialize: it keeps the screen on, connects the shared socket, wires
     * the back button and the dropdown menu, and ends by calling init, which finds the remaining
     * views.
     */
    @Override
    public void Initialize() {
        // A partial wake lock keeps the CPU running when the screen turns off. It is acquired
        // without a timeout and released in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
        wl.acquire();

        btn_shift = findViewById(R.id.btn_shift);
        btn_shift.setVisibility(View.GONE);
        viewhome = findViewById(R.id.viewhome);
        distancetxtnew = findViewById(R.id.distancetxt);
        viewstreet = findViewById(R.id.viewstreet);
        viewhome.setBackgroundColor(getResources().getColor(R.color.textviewcolor_dark));
        viewstreet.setBackgroundColor(getResources().getColor(R.color.button_accept));
        backupnew = findViewById(R.id.backup);
        framequeue = findViewById(R.id.framequeue);

        notification_txt = findViewById(R.id.notification_txt);
        backupimg = findViewById(R.id.backupimg);
        waitingtextnew = findViewById(R.id.waitingtextnew);
        waitCost = findViewById(R.id.waitCost);
        speedtimelay = findViewById(R.id.linerarboyyom);
        triptimertxt = findViewById(R.id.triptimertxt);
        SessionSave.getWaiting_street_Time(SupervisorTripAct.this);
        // The socket comes from MyApplication and is shared. connect_timeout reuses
        // onConnectError, and onDestroy removes exactly these four registrations.
        mSocket1 = MyApplication.getSocket();
        mSocket1.on("connect", onConnect);
        mSocket1.on("disconnect", onDisconnect);
        mSocket1.on("connect_error", onConnectError);
        mSocket1.on("connect_timeout", onConnectError);

        // Connect
        mSocket1.connect();
        headerTxt = findViewById(R.id.Spped_txt);
        // The back image goes through onBackPressed, which also opens MyStatus and finishes this
        // screen.
        backupimg.setOnClickListener(view -> onBackPressed());
        // Builds a dropdown menu anchored to the button. Outside-touchable and focusable let a tap
        // outside or the back key dismiss it, and each item dismisses it after starting its
        // screen.
        backupnew.setOnClickListener(v -> {
            final PopupWindow popup = new PopupWindow(SupervisorTripAct.this);
            View layout = getLayoutInflater().inflate(R.layout.category_choose_post, null);
            LinearLayout profileLay = layout.findViewById(R.id.profile_lay);
            LinearLayout earningsLay = layout.findViewById(R.id.earnings_lay);
            LinearLayout logout_lay = layout.findViewById(R.id.logout_lay);
            LinearLayout pastbook_lay =layout.findViewById(R.id.pastbook_lay);
            LinearLayout Queue_lay =layout.findViewById(R.id.Queue_lay);
            Queue_lay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(SupervisorTripAct.this, QueueActivity.class);
                    startActivity(i);
                    popup.dismiss();
                }
            });

            pastbook_lay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(SupervisorTripAct.this, TripHistoryAct.class);
                    startActivity(i);
                    popup.dismiss();
                }
            });


            logout_lay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is dismissed first, and logout then shows its own confirmation
                    // dialog.
                    popup.dismiss();
                    logout(SupervisorTripAct.this);

                }
            });
            profileLay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(SupervisorTripAct.this, MeAct.class);
                    startActivity(i);
                    popup.dismiss();
                }
            });

            earningsLay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(SupervisorTripAct.this, EarningsAct.class);
                    startActivity(i);
                    popup.dismiss();
                }
            });

            popup.setContentView(layout);
            popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);

            popup.setBackgroundDrawable(SupervisorTripAct.this.getResources().getDrawable(R.color.white));
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            popup.showAsDropDown(v);
        });

        // init runs last because it reads views and the socket set up above.
        init();
    }

    /**
     * Clearing both flags stops a late Address_s result from starting or ending a trip after the
     * screen is gone. The wake lock, socket listeners and waiting handlers are released here as
     * well.
     */
    @Override
    protected void onDestroy() {

        shouldStartTrip = false;
        shouldCallCompleteTrip = false;
        closeLoader();
        wl.release();
        mSocket1.off("connect", onConnect);
        mSocket1.off("disconnect", onDisconnect);
        mSocket1.off("connect_error", onConnectError);
        mSocket1.off("connect_timeout", onConnectError);
        super.onDestroy();

        waitingTimemyHandler.removeCallbacks(waitingPoll);
        myHandler.removeCallbacks(waitingTextRefresh);
    }

    @Override
    public void logout(final Context context) {
        try {
            View background = View.inflate(context, R.layout.netcon_lay, null);
            mlogoutDialog = new Dialog(context, R.style.dialogwinddow);
            FontHelper.applyFont(context, background);
            mlogoutDialog.setContentView(background);
            mlogoutDialog.setCancelable(false);
            mlogoutDialog.show();
            FontHelper.applyFont(context, mlogoutDialog.findViewById(R.id.alert_id));
            Colorchange.ChangeColor((ViewGroup) mlogoutDialog.findViewById(R.id.alert_id), context);
            TextView titleTxt = mlogoutDialog.findViewById(R.id.title_text);
            TextView messageTxt = mlogoutDialog.findViewById(R.id.message_text);
            Button okButt = mlogoutDialog.findViewById(R.id.button_success);
            Button noButt = mlogoutDialog.findViewById(R.id.button_failure);
            noButt.setVisibility(View.VISIBLE);
            NC.getResources();
            titleTxt.setText("" + NC.getString(R.string.message));
            NC.getResources();
            messageTxt.setText("" + NC.getString(R.string.confirmlogout));
            NC.getResources();
            okButt.setText("" + NC.getString(R.string.m_logout));
            NC.getResources();
            noButt.setText("" + NC.getString(R.string.cancel));
            okButt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        mlogoutDialog.dismiss();
                        JSONObject requestObj = new JSONObject();
                        requestObj.put("driver_id", SessionSave.getSession("Id", context));
                        requestObj.put("shiftupdate_id", SessionSave.getSession("Shiftupdate_Id", context));
                        NonActivity nonActivity = new NonActivity(SupervisorTripAct.this);
                        nonActivity.stopServicefromNonActivity(context);
                        new Logout("type=user_logout", requestObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            noButt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mlogoutDialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void driverCount(String responseArry) {
        if (SessionSave.getSession("shift_status", SupervisorTripAct.this).equals("IN")) {
            Drawables_program.shift_on(btn_shift);
            btn_shift.setText(NC.getString(R.string.online));
            nonactiityobj.startServicefromNonActivity(SupervisorTripAct.this);

        } else {
            Drawables_program.shift_bg_grey(btn_shift);
            btn_shift.setText(NC.getString(R.string.offline));
            nonactiityobj.stopServicefromNonActivity(SupervisorTripAct.this);
        }
        if (responseArry.equals("1")) {
            framequeue.setVisibility(View.GONE);
            System.out.println("values**** " + SessionSave.getSession("driverposition", SupervisorTripAct.this) + " **** " + SessionSave.getSession("queuelimit", SupervisorTripAct.this));
            notification_txt.setText(SessionSave.getSession("driverposition", SupervisorTripAct.this));
        } else {
            framequeue.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateFare(String CumulativeTravelledDistanceKM, String CumulativeTravelledDistanceMiles) {
        if (!SessionSave.getSession("trip_id", SupervisorTripAct.this).trim().equals("")) {

            waitingTime = WaitingTimerRun.sTimer;
            if (waitingTime.equals("")) {
                waitingTime = "00:00:00";
            }
            String[] arrWt = waitingTime.split(":");
            // Converts the H:M:S timer text to whole minutes through milliseconds, and the integer
            // division drops the seconds: "01:02:45" gives 3600000 + 120000 + 45000 = 3765000 ms,
            // and 3765000 / 60000 = 62 minutes. The int total stays below overflow up to about 596
            // hours. It needs three numeric parts.
            int waitMin = (3600 * 1000 * Integer.parseInt(arrWt[0]) + 60 * 1000 * Integer.parseInt(arrWt[1]) + 1000 * Integer.parseInt(arrWt[2])) / 60000;
            double waitingMinutes = waitMin;
            // Waiting cost is whole minutes times the per-minute rate, for example 62 minutes at
            // 0.5 gives 31.0. The rate must be numeric: parseDouble throws on an empty string, and
            // clearAndStartTrip stores "0.0" for that reason.
            waitingcost = waitingMinutes * Double.parseDouble(SessionSave.getSession("waiting_fare_cost_street", SupervisorTripAct.this));
            if (!SessionSave.getSession("DISTANCE_FARE", SupervisorTripAct.this).equals("")) {

                distanceFares = SessionSave.getSession("DISTANCE_FARE", SupervisorTripAct.this);
            }
            // The label's current text picks the branch: an empty label or one reading exactly
            // "0.00" shows the base fare or the zone fare, and any other text is replaced by the
            // computed running total.
            if (!distance_fare.getText().toString().equals("")) {
                if (!distance_fare.getText().toString().equals("0.00")) {


                    if (!fixed_fare) {
                        Double total = 0d;
                        if (zoneFareApplied == 1) {
                            total = estimatedZoneFare;
                        } else {
                            // Waiting is passed as 0 because waitingcost is added separately: with
                            // base fare 10 and a rate of 2 per km below the tier, 3 km gives 16,
                            // and adding 31 of waiting shows 47.00.
                            double approx_fare = approxFare(Double.valueOf(CumulativeTravelledDistanceKM), 0.0);
                            total = waitingcost + approx_fare;
                        }
                        // "%.2f" formats with the device's default locale, so the decimal
                        // separator follows the device settings.
                        String totalStr = String.format("%.2f", total);
                        distance_fare.setText(SessionSave.getSession("site_currency", SupervisorTripAct.this) + " " + totalStr);
                    } else {
                        String fixedFareStr = String.format("%.2f", fixed_fare_amount);
                        distance_fare.setText(SessionSave.getSession("site_currency", SupervisorTripAct.this) + " " + fixedFareStr);
                    }


                } else {

                    if (!fixed_fare) {

                        String fare = SessionSave.getSession("base_fare", SupervisorTripAct.this);
                        if (zoneFareApplied == 1) {
                            fare = String.valueOf(estimatedZoneFare);
                        }

                        String fareStr = String.format("%.2f", Double.parseDouble(fare));
                        distance_fare.setText(SessionSave.getSession("site_currency", SupervisorTripAct.this) + " " + fareStr);
                    } else {
                        String fixedFareStr = String.format("%.2f", fixed_fare_amount);
                        distance_fare.setText(SessionSave.getSession("site_currency", SupervisorTripAct.this) + " " + fixedFareStr);
                    }


                }

            } else {


                if (!fixed_fare) {
                    String fare = SessionSave.getSession("base_fare", SupervisorTripAct.this);
                    if (zoneFareApplied == 1) {
                        fare = String.valueOf(estimatedZoneFare);
                    }
                    String fareStr = String.format("%.2f", Double.parseDouble(fare));
                    distance_fare.setText(SessionSave.getSession("site_currency", SupervisorTripAct.this) + " " + fareStr);
                } else {
                    String fixedFareStr = String.format("%.2f", fixed_fare_amount);
                    distance_fare.setText(SessionSave.getSession("site_currency", SupervisorTripAct.this) + " " + fixedFareStr);
                }

            }

            // fare_estimate shows distance, not money: the cumulative kilometres followed by the
            // METRIC label.
            fare_estimate.setText(CumulativeTravelledDistanceKM + " " + METRIC);

            FontHelper.applyFont(SupervisorTripAct.this, fare_estimate, "digital.ttf");
        } else {
            if (!SessionSave.getSession("travelKm", SupervisorTripAct.this).isEmpty() && !SessionSave.getSession("travelKm", SupervisorTripAct.this).trim().equals("") && !SessionSave.getSession("travelKm", SupervisorTripAct.this).trim().equals("0.0")) {
                fare_estimate.setText(SessionSave.getSession("travelKm", SupervisorTripAct.this) + " " + METRIC);

            } else {
                fare_estimate.setText(String.format("%.2f", 0.0) + " " + METRIC);

            }
            FontHelper.applyFont(SupervisorTripAct.this, fare_estimate, "digital.ttf");

        }


    }

    @Override
    public void ShowToast(Context cntxt, String connectonnanis) {
        Toast toast = Toast.makeText(cntxt, connectonnanis, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Finds the views, requests the map, builds the location request and callback and wires every
     * button. When a trip id is stored it restores the trip layout, and it sends the end request
     * again if a trip summary was saved.
     */
    public void init() {

        FontHelper.applyFont(SupervisorTripAct.this, findViewById(R.id.ongoing_lay));

        ImageView img_view = findViewById(R.id.headicon);
        // Caching is switched off on disk and in memory, so a changed profile image at the same
        // URL is fetched again.
        Glide.with(SupervisorTripAct.this).load(SessionSave.getSession("image_pathnew", SupervisorTripAct.this)).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(img_view);
        System.out.println("Testing_miles    1");
        // METRIC keeps a leading space here (" KM" or " Miles"); updateLocationinMap later
        // overwrites it with "Km" or "Miles" without one.
        if (SessionSave.getSession("Metric", SupervisorTripAct.this).equals("KM")) {
            METRIC = " KM";
        } else {
            METRIC = " Miles";
        }

        ViewGroup decor = findViewById(android.R.id.content);
        ViewGroup viewGroup = (ViewGroup) decor.getChildAt(0);
        Colorchange.ChangeColor(viewGroup, SupervisorTripAct.this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives asynchronously in onMapReady, so map stays null until then and the code
        // that uses it checks for null.
        mapFragment.getMapAsync(this);

        searchlay = findViewById(R.id.searchlay);
        butt_start_end = findViewById(R.id.butt_start_end);
        pickup_pinlay = findViewById(R.id.pickup_pinlay);
        drop_pin = findViewById(R.id.drop_pin);
        pickupp = findViewById(R.id.pickupp);
        pickup_pin = findViewById(R.id.pickup_pin);
        currentlocTxt = findViewById(R.id.currentlocTxt);
        lay_pick_fav = findViewById(R.id.lay_pick_fav);
        pick_fav = findViewById(R.id.pick_fav);
        botton_navi = findViewById(R.id.botton_navi);
        dropppp = findViewById(R.id.dropppp);
        droplocEdt = findViewById(R.id.droplocTxt);
        drop_fav = findViewById(R.id.drop_fav);
        drop_close = findViewById(R.id.drop_close);
        currentlocTxt.setSelected(true);
        droplocEdt.setSelected(true);
        droplocEdt.setText(NC.getString(R.string.droploc));
        lay_pick_fav.setVisibility(View.VISIBLE);
        carlayout = findViewById(R.id.carlayout);
        trip_started_lay = findViewById(R.id.trip_started_lay);
        botton_layout = findViewById(R.id.botton_layout);
        botton_layout.setVisibility(View.VISIBLE);
        ivScanEmiratesId = findViewById(R.id.ivScanEmiratesId);
        ivAddPassengerDetails = findViewById(R.id.ivAddPassengerDetails);
        fabContactAdmin = findViewById(R.id.fabContactAdmin);
        ivScanEmiratesId.setVisibility(View.VISIBLE);
        ivAddPassengerDetails.setVisibility(View.VISIBLE);

        Log.e("_imageurl_", SessionSave.getSession("image_path", SupervisorTripAct.this) + "mapmove.png");
        Glide.with(SupervisorTripAct.this).load(SessionSave.getSession("image_path", SupervisorTripAct.this) + "mapDirection.png")
                .apply(new RequestOptions().placeholder(R.drawable.mapmove).error(R.drawable.mapmove)).into(botton_layout);

        design_bottom_sheet = findViewById(R.id.design_bottom_sheet);
        fare_estimate = findViewById(R.id.fare_estimate);
        min_fare = findViewById(R.id.min_fare);
        trip_id = findViewById(R.id.trip_id);
        below_miles_val = findViewById(R.id.below_miles_val);
        below_miles_txt = findViewById(R.id.below_miles_txt);
        above_miles_val = findViewById(R.id.above_miles_val);
        above_miles_txt = findViewById(R.id.above_miles_txt);
        book_now_r = findViewById(R.id.book_now_r);
        butt_start_end = findViewById(R.id.butt_start_end);
        distance_fare = findViewById(R.id.distance_fare);

        lay_model_home = findViewById(R.id.lay_model_home);
        home_lay = findViewById(R.id.home_lay);
        home_iv = findViewById(R.id.home_iv);
        home_txt = findViewById(R.id.home_txt);

        earnings_lay = findViewById(R.id.earnings_lay);
        earnings_iv = findViewById(R.id.earnings_iv);
        earnings_txt = findViewById(R.id.earnings_txt);

        profile_lay = findViewById(R.id.profile_lay);
        profile_iv = findViewById(R.id.profile_iv);
        profile_txt = findViewById(R.id.profile_txt);

        streetpick_lay = findViewById(R.id.streetpick_lay);
        progresss = findViewById(R.id.progresss);
        ImageView nodataTxt = findViewById(R.id.nodataTxt);
        DrawableImageViewTarget imageViewTarget = new DrawableImageViewTarget(nodataTxt);
        Glide.with(this).load(R.raw.loading_anim).into(imageViewTarget);

        streetpick_iv = findViewById(R.id.streetpick_iv);
        streetPick_txt = findViewById(R.id.streetPick_txt);

        mapWrapperLayout = findViewById(R.id.map_relative_layout);
        // The final setPickuplocTxt call leaves the label without any ", null" parts, whatever the
        // middle setText wrote.
        if (!SessionSave.getSession("supervisor_location", SupervisorTripAct.this).equals("")) {
            setPickuplocTxt(SessionSave.getSession("supervisor_location", SupervisorTripAct.this));
            currentlocTxt.setText(SessionSave.getSession("supervisor_location", SupervisorTripAct.this));
            setPickuplocTxt(SessionSave.getSession("supervisor_location", SupervisorTripAct.this));
        }

        // The client, the request and the callback must all exist before startLocationUpdates
        // runs, since it passes all three to requestLocationUpdates.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        createLocationRequest();

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                // A batch can hold several fixes; each goes to the map only while a trip id is
                // stored, so no marker moves before a trip exists.
                for (Location location : locationResult.getLocations()) {

                    if (!SessionSave.getSession("trip_id", SupervisorTripAct.this).trim().equals("")) {

                        updateLocationinMap(location);
                    }

                }
            }
        };

        // A drop location saved from an earlier trip detail is shown at once, before the new
        // detail request answers.
        if(!SessionSave.getSession("supervisor_drop_location", SupervisorTripAct.this).equals("")){

            toggleVisibilityDropAndNavigation(SessionSave.getSession("supervisor_drop_location", SupervisorTripAct.this));
        }

        btn_shift.setOnClickListener(new OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {

                // The button stays disabled until RequestingCheckBox re-enables it, so a second
                // tap cannot send a second shift request while one is pending.
                btn_shift.setClickable(false);
                new RequestingCheckBox();

            }
        });

        Glide.with(SupervisorTripAct.this).load(SessionSave.getSession("image_path", SupervisorTripAct.this) + "currentLocation.png")
                .apply(new RequestOptions().placeholder(R.drawable.mapmove).error(R.drawable.mapmove)).into(botton_navi);



        botton_navi.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                movetoCurrentloc();

            }
        });


        // With a device fix and a stored drop, the maps link carries both the start and the
        // destination ("saddr=lat,lng&daddr=dropLat,dropLng"); otherwise it carries only the
        // start, which may be 0,0 before the first fix.
        botton_layout.setOnClickListener(v -> {
            String maps;
            if(latitude1!=0 && longitude1 != 0 && !SessionSave.getSession("supervisor_drop_location", SupervisorTripAct.this).equals("")){
                 maps = "http://maps.google.com/maps?" + "saddr=" +latitude1+ "," +longitude1+
                        "&daddr=" + SessionSave.getSession("supervisor_drop_lat", SupervisorTripAct.this)+ "," + SessionSave.getSession("supervisor_drop_long", SupervisorTripAct.this);


            }else {
                 maps = "http://maps.google.com/maps?" + "saddr=" +latitude1+ "," +longitude1;
            }


            Intent navigation = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(maps));
            startActivity(navigation);
        });

        pickupp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });

        // Puts the drop row back to its placeholder and shows the pickup-only layout again.
        drop_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                drop_fav.setVisibility(View.VISIBLE);
                lay_pick_fav.setVisibility(View.VISIBLE);
                pick_fav.setImageResource(R.drawable.plus1);
                dropppp.setVisibility(View.GONE);
                if (SessionSave.getSession("Lang", SupervisorTripAct.this).equals("ar")) {
                    pickupp.setBackgroundResource(R.drawable.search_only_pickup);
                } else {
                    pickupp.setBackgroundResource(R.drawable.search_only_pickup);
                }

                pickup_pin.setVisibility(View.VISIBLE);
                pickup_pinlay.setVisibility(View.GONE);
                droplocEdt.setText(NC.getString(R.string.droploc));
            }
        });

        dropppp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // LocationRequestedBy tells onActivityResult to put the search result into the
                // drop fields; updateStartTripUI removes this listener once a trip is shown.
                LocationRequestedBy = "D";
                Bundle args = new Bundle();
                args.putString("type", "D");
                Intent goToNextActivity = new Intent(SupervisorTripAct.this,
                        LocationSearchActivity.class);
                goToNextActivity.putExtras(args);
                startActivityForResult(goToNextActivity, CommonData.LocationResult);
            }
        });


        // The bottom navigation items finish this screen after starting the next one, so it is not
        // left on the back stack.
        earnings_lay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent goToNextActivity = new Intent(SupervisorTripAct.this,
                        EarningsAct.class);
                startActivity(goToNextActivity);
                SupervisorTripAct.this.finish();
            }
        });

        home_lay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent goToNextActivity = new Intent(SupervisorTripAct.this,
                        MyStatus.class);
                startActivity(goToNextActivity);
                SupervisorTripAct.this.finish();
            }
        });

        profile_lay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent goToNextActivity = new Intent(SupervisorTripAct.this,
                        MeAct.class);
                startActivity(goToNextActivity);
                SupervisorTripAct.this.finish();
            }
        });

        streetpick_lay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });

        if (SessionSave.getSession("shift_status", SupervisorTripAct.this).equals("IN")) {
            btn_shift.setText(NC.getString(R.string.online));
            Drawables_program.shift_on(btn_shift);
            nonactiityobj.startServicefromNonActivity(SupervisorTripAct.this);

        } else {
            btn_shift.setText(NC.getString(R.string.offline));
            Drawables_program.shift_bg_grey(btn_shift);
            nonactiityobj.stopServicefromNonActivity(SupervisorTripAct.this);
        }
        // preUI sets the pickup-only layout before the start button and the address handler are
        // wired below.
        preUI();
        NC.getResources();
        FETCH_ADDRESS = NC.getString(R.string.fetching_address);
        handlerServercall1 = new Handler(Looper.getMainLooper());
        // Reads P_latitude and P_longitude when it runs, not when it is posted, so it geocodes the
        // last camera target set in onCameraChange.
        callAddress = () -> {
            address = new Address_s(SupervisorTripAct.this, new LatLng(P_latitude, P_longitude));
            address.execute();
        };
        butt_start_end.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                backupnew.setVisibility(View.GONE);
                backupimg.setVisibility(View.VISIBLE);

                // A stored trip id with a status other than "First_Time" means a trip is running,
                // so the button ends it; "First_Time" (assigned but not started) or no trip id
                // falls through to the start path.
                if (!SessionSave.getSession("trip_id", SupervisorTripAct.this).trim().equals("") && !SessionSave.getSession("supervisor_status", SupervisorTripAct.this).equals("First_Time")) {

                    CompleteTrip();
                } else {
                    // A real address in the pickup label lets the trip start at once; the fetching
                    // or current-location placeholder first needs a fix and its address, after
                    // which Address_s continues into clearAndStartTrip.
                    if (!currentlocTxt.getText().toString().trim().equalsIgnoreCase(NC.getString(R.string.fetching_address)) &&
                            !currentlocTxt.getText().toString().trim().equalsIgnoreCase(NC.getString(R.string.current_location))) {
                        clearAndStartTrip();
                    } else {
                        shouldStartTrip = true;
                        shouldCallCompleteTrip = false;
                        getAddressOfCurrentLocation();
                    }
                }
            }
        });

        // A stored trip id means the screen reopened during a trip, so the trip layout, location
        // updates and the waiting poll are restored.
        if (!SessionSave.getSession("trip_id", SupervisorTripAct.this).trim().equals("")) {

            trip_started_lay.setVisibility(View.VISIBLE);
            backupimg.setVisibility(View.VISIBLE);
            backupnew.setVisibility(View.GONE);
            updateStartTripUI();

            // A saved end-trip summary with a trip id still stored sends the end request again
            // through checkLocationAndCompleteTrip.
            if (!SessionSave.getSession("street_completed", SupervisorTripAct.this).trim().equals("")) {
                checkLocationAndCompleteTrip();
            }
        } else {
            backupimg.setVisibility(View.GONE);
            backupnew.setVisibility(View.VISIBLE);
            trip_started_lay.setVisibility(View.GONE);
            progresss.setVisibility(View.GONE);
        }


    }

    /**
     * Shows the loader, which Address_s.onPostExecute or the end response closes. Without a fix,
     * or with no real drop text, it geocodes the current position first and ends the trip from
     * Address_s; otherwise it ends the trip directly.
     */
    private void checkLocationAndCompleteTrip() {
        showLoader(SupervisorTripAct.this);
        if (latitude1 == 0 || longitude1 == 0) {
            shouldCallCompleteTrip = true;
            getAddressOfCurrentLocation();
        } else {

            if (TextUtils.isEmpty(getDroplocTxt()) || getDroplocTxt().equals(NC.getString(R.string.droploc))) {
                shouldCallCompleteTrip = true;
                getAddressOfCurrentLocation();
            } else {
                callEndTrip();
            }
        }
    }

    /**
     * Resets the waiting timer state and the travelled distance before the start dialog. The
     * per-minute waiting rate becomes "0.0", so waiting cost stays 0 until GetTripDetail stores
     * the rate again.
     */
    private void clearAndStartTrip() {
        shouldStartTrip = false;
        SessionSave.saveSession("waiting_fare_cost_street","0.0",SupervisorTripAct.this);
        stopService(new Intent(SupervisorTripAct.this, WaitingTimerRun.class));
        waitingTimemyHandler.removeCallbacks(waitingPoll);
        waitingTimemyHandler.removeCallbacksAndMessages(waitingPoll);
        // Passing null removes every pending callback and message on this handler, including
        // waitingPoll.
        waitingTimemyHandler.removeCallbacksAndMessages(null);
        SessionSave.saveSession("waitingHr", "", SupervisorTripAct.this);
        MainActivity.mMyStatus.setDriverWaitingHr("");
        WaitingTimerRun.sTimer = "00:00:00";
        SessionSave.setWaitingTime(0L, SupervisorTripAct.this);
        SessionSave.saveSession("travelKm", "0.00", SupervisorTripAct.this);

        StartTrip();
    }

    /**
     * Needs fine or coarse location permission; without either it clears both flags and returns. A
     * fix replaces latitude1 and longitude1, cancels any lookup still running and starts a new
     * Address_s, while a null fix clears the flags so the button can be tried again.
     */
    public void getAddressOfCurrentLocation(){
        if (ActivityCompat.checkSelfPermission(SupervisorTripAct.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(SupervisorTripAct.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            shouldStartTrip = false;
            shouldCallCompleteTrip = false;
            return;
        }

        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(SupervisorTripAct.this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Got last known location. In some rare situations this can be null.
                        if (location != null) {

                            latitude1 = location.getLatitude();
                            longitude1 = location.getLongitude();
                            if (address != null) {
                                // Cancelling stops the older lookup from delivering an address
                                // after this newer one.
                                address.cancel(true);
                            }
                            LatLng latlong = new LatLng(location.getLatitude(), location.getLongitude());
                            address = new Address_s(SupervisorTripAct.this, latlong);
                            address.execute();

                        }else {
                            shouldStartTrip = false;
                            shouldCallCompleteTrip = false;

                        }
                    }
                });
    }

    /**
     * The request that startLocationUpdates uses: a fix about every 10 s, at most one every 5 s,
     * at high accuracy.
     */
    private void createLocationRequest() {

        locationRequest = LocationRequest.create();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(SupervisorTripAct.this, MyStatus.class));
        finish();
    }

    /**
     * Shows the drop row with the given text and hides the pickup pins and the favourite row.
     */
    private void toggleVisibilityDropAndNavigation(String dropLoc){
        drop_pin.setVisibility(View.GONE);

        dropppp.setVisibility(View.VISIBLE);
        lay_pick_fav.setVisibility(View.GONE);
        pickup_pinlay.setVisibility(View.GONE);
        pickup_pin.setVisibility(View.GONE);
        pickupp.setBackgroundResource(R.drawable.search_pickup);
        droplocEdt.setText(dropLoc);
        botton_layout.setVisibility(View.VISIBLE);

    }

    /**
     * Any loader already showing is dismissed first, so only one is on screen; the new one is
     * non-cancelable and stays until closeLoader runs.
     */
    private void showLoader(Context mainAct) {
        try {
            if (loaderDialog != null && loaderDialog.isShowing()) {
                loaderDialog.dismiss();
            }
            View background = View.inflate(mainAct, R.layout.progress_bar, null);
            loaderDialog = new Dialog(mainAct, R.style.dialogwinddow);
            loaderDialog.setContentView(background);
            loaderDialog.setCancelable(false);
            loaderDialog.show();
            ImageView img_view = loaderDialog.findViewById(R.id.giff);
            DrawableImageViewTarget imageViewTarget = new DrawableImageViewTarget(img_view);
            Glide.with(SupervisorTripAct.this).load(R.raw.loading_anim)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageViewTarget);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void closeLoader() {
        try {
            if (loaderDialog != null && loaderDialog.isShowing()) {
                loaderDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the assigned-trip notice only while the status is "First_Time", using the server's
     * message when one is stored and the built-in text otherwise.
     */
    private void showTripAssignedNotice() {
        if (SessionSave.getSession("supervisor_status", this).equals("First_Time")) {
            String message = SessionSave.getSession(CommonData.SUPERVISOR_TRIP_ASSIGNED_MESSAGE, this);
            message = TextUtils.isEmpty(message) ? getString(R.string.supervisor_trip_assigned_message) : message;
            NC.getResources();
            alert_view(SupervisorTripAct.this, "", message, "" + NC.getString(R.string.ok), "");
        }
    }

    /**
     * Posts get_kiosk_trip with the stored trip id, which may be empty; the answer is handled in
     * GetTripDetail.getResult.
     */
    private void callGetTripDetail() {
        try {
            progresss.setVisibility(View.GONE);
            JSONObject param = new JSONObject();
            param.put("trip_id", SessionSave.getSession("trip_id", SupervisorTripAct.this));
            new GetTripDetail("type=get_kiosk_trip", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Haversine distance in metres with an earth radius of 6,371,000 m, latitude in x and
     * longitude in y: a 0.01 degree latitude step gives about 1,112 m.
     */
    private double getDistanceBetweenTwoPoints(PointF startPoint, PointF endPoint) {

        double earthRadius = 6371000;
        double difLat = Math.toRadians(endPoint.x - startPoint.x);
        double difLng = Math.toRadians(endPoint.y - startPoint.y);

        double a = (Math.sin(difLat / 2) * Math.sin(difLat / 2)) + Math.sin(difLng / 2) * Math.sin(difLng / 2) * Math.cos(Math.toRadians(startPoint.x)) * Math.cos(Math.toRadians(endPoint.x));
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double distanceInMeter = earthRadius * c;

        return distanceInMeter;
    }


    /**
     * Builds a driving-directions request URL, passes it through ServerSetting.url and fetches it
     * in the background; it returns the URL, and the task's onPostExecute does nothing with the
     * response.
     */
    private String distance(double slat ,double slng ,double dlat ,double dlng) {

        String url = "https://maps.googleapis.com/maps/api/directions/json?origin=" + slat + "," + slng + "&destination=" + dlat + "," + dlng + "&key=" +
                SessionSave.getSession("google_key", SupervisorTripAct.this);
        url = com.ixleno.driver.utils.ServerSetting.url(url + "&sensor=false&mode=driving&alternatives=true&language=en");
        new connectAsyncTaskNew(url, false).execute();

        return url;
    }


    /*
    * ----------------------------------------------------------------------------------------------
    * CALL API FOR START TRIP
    * ----------------------------------------------------------------------------------------------
    * */
    private void callStartTrip() {
        // Sends the street-trip start with pickup and drop, kiosk and model and the stored trip
        // id. On status 1 it resets the waiting state, starts the waiting timer for metered fares,
        // stores the new trip id and switches the screen to trip mode.
        CoreClient coreClient = new ServiceGenerator(SupervisorTripAct.this).createService(CoreClient.class);
        ApiRequestData.StreetPickRequest request =new ApiRequestData.StreetPickRequest();
        request. driver_id= SessionSave.getSession("Id", SupervisorTripAct.this);
        // Coordinates go out as strings of the Double fields, "0.0" when nothing has set them.
        request. pickup_latitude= String.valueOf(pickuplat);
        request. pickup_longitude= String.valueOf(pickuplng);
        request. drop_latitude= String.valueOf(droplat);
        request.drop_longitude= String.valueOf(droplng);
        // The pickup and drop names are read from the labels, so a placeholder still showing there
        // is sent as is.
        request. pickup_location= getPickuplocTxt();
        request. drop_location= getDroplocTxt();
        request.driver_app_version= CommonData.driverVersion;
        request. approx_distance ="";
        request. approx_fare ="";
        request. approx_duration ="";
        request.time_to_reach_passen ="";
        request.cityname ="";
        // Both stay empty if GetTripDetail has not answered yet.
        request.kiosk_id= mStrKioskId;
        request.motor_model= modelId;
        request.trip_id=  SessionSave.getSession("trip_id",SupervisorTripAct.this);
        request.kiosk_trip= "1";

        Log.e("StartTrip", request.drop_latitude);
        Log.e("EndTrip", request.drop_longitude);
        showLoader(SupervisorTripAct.this);
        // Retrofit enqueues the call off the main thread and delivers the callbacks on the Android
        // main thread, so the views can be changed there.
        coreClient.startStreetTrip("", request, "en", ServiceGenerator.DYNAMIC_AUTH_KEY).enqueue(new Callback<StreetPickUpResponse>() {
            @Override
            public void onResponse(Call<StreetPickUpResponse> call, Response<StreetPickUpResponse> response) {
                closeLoader();
                StreetPickUpResponse data = response.body();
                if (data != null && SupervisorTripAct.this != null) {
                    if (data.status == 1) {
                        newTripStart = true;
                        SessionSave.setWaitingTime(0L, SupervisorTripAct.this);
                        SessionSave.setWaiting_street_Time(0L, SupervisorTripAct.this);
                        // A metered trip starts the WaitingTimerRun service and the waitingPoll
                        // loop after 1 s; a fixed fare stops the service, since waiting is not
                        // charged.
                        if (!fixed_fare) {
                            Intent i = new Intent(SupervisorTripAct.this, WaitingTimerRun.class);
                            startService(i);
                        } else {
                            stopService(new Intent(SupervisorTripAct.this, WaitingTimerRun.class));
                        }
                        if (!fixed_fare) {
                            waitingTimemyHandler.postDelayed(waitingPoll, 1000);
                        } else {
                            stopService(new Intent(SupervisorTripAct.this, WaitingTimerRun.class));
                        }
                        try {
                            JSONObject messageObj = new JSONObject();
                            messageObj.put("kiosk_id", mStrKioskId);
                            messageObj.put("trip_id", "");
                            messageObj.put("driver_name", "");
                            messageObj.put("from", "");
                            messageObj.put("to", "");
                            // Emits tripHistory carrying the kiosk id with the other fields empty.
                            mSocket1.emit("tripHistory", messageObj);
                            System.out.println("Name_socket" + messageObj);
                        } catch (JSONException e) {
                            e.printStackTrace();

                            System.out.println("Name" + e.toString());
                            Log.e("Error", e.toString());
                            System.out.println("Connected Connected");
                        }
                        CommonData.travel_km = 0;
                        CommonData.DISTANCE_FARE = "";
                        lay_model_home.setVisibility(View.GONE);
                        SessionSave.saveSession("status", "A", SupervisorTripAct.this);
                        SessionSave.saveSession("travel_status", "2", SupervisorTripAct.this);
                        // The stored trip id is replaced with the driver trip id the server
                        // returned.
                        SessionSave.saveSession("trip_id", String.valueOf(data.detail.driver_tripid), SupervisorTripAct.this);
                        // The trip is under way: the assigned trip's wait at the kiosk ("Arrivd") ends.
                        MainActivity.mMyStatus.setOnstatus("On");
                        trip_started_lay.setVisibility(View.VISIBLE);
                        // Clearing supervisor_status marks the trip as under way, so the check
                        // below always takes the end-trip label.
                        SessionSave.saveSession("supervisor_status", "", SupervisorTripAct.this);

                        if (SessionSave.getSession("supervisor_status", SupervisorTripAct.this).equals("") && !SessionSave.getSession("supervisor_status", SupervisorTripAct.this).equals("First_Time")) {
                            butt_start_end.setText(NC.getString(R.string.end_trip));
                        } else {
                            butt_start_end.setText(NC.getString(R.string.start_trip));
                        }
                        updateStartTripUI();
                    }
                }


            }

            @Override
            public void onFailure(Call<StreetPickUpResponse> call, Throwable t) {
                closeLoader();
                t.printStackTrace();
            }
        });
    }

    /** The rate row: the minimum fare and the rates below and above the tier distance, as the session keeps them. */
    private void showRates() {
        // The currency and the amount are joined with no space, so a currency "$" and min_fare "5"
        // show "$5".
        min_fare.setText(SessionSave.getSession("site_currency", SupervisorTripAct.this) + SessionSave.getSession("min_fare", SupervisorTripAct.this));
        above_miles_val.setText(SessionSave.getSession("site_currency", SupervisorTripAct.this) + SessionSave.getSession("above_km", SupervisorTripAct.this) + "/" + METRIC);
        below_miles_val.setText(SessionSave.getSession("site_currency", SupervisorTripAct.this) + SessionSave.getSession("below_km", SupervisorTripAct.this) + "/" + METRIC);
        above_miles_txt.setText(NC.getString(R.string.above) + " " + SessionSave.getSession("below_above_km", SupervisorTripAct.this) + " " + METRIC);
        below_miles_txt.setText(NC.getString(R.string.below) + " " + SessionSave.getSession("below_above_km", SupervisorTripAct.this) + " " + METRIC);
    }

    /**
     * Switches the screen to trip mode: location updates, rates, trip id, the start or end label,
     * waiting polling for metered fares, locked pickup and drop rows, and a marker at the stored
     * supervisor point.
     */
    public void updateStartTripUI() {
        startLocationUpdates();
        showRates();
        trip_id.setText(getString(R.string.trip_id) + " : " + SessionSave.getSession("trip_id", SupervisorTripAct.this));
        // An empty supervisor_status means the trip has started, so the button ends it;
        // "First_Time" keeps the start label.
        if (SessionSave.getSession("supervisor_status", SupervisorTripAct.this).equals("") && !SessionSave.getSession("supervisor_status", SupervisorTripAct.this).equals("First_Time")) {
            butt_start_end.setText(NC.getString(R.string.end_trip));
            if (!fixed_fare) {
                waitingTimemyHandler.postDelayed(waitingPoll, 1000);
            } else {
                stopService(new Intent(SupervisorTripAct.this, WaitingTimerRun.class));
            }
        } else {
            butt_start_end.setText(NC.getString(R.string.start_trip));
        }
        botton_navi.setVisibility(View.VISIBLE);
        // Removing these listeners stops the pickup and drop from being changed once the trip is
        // on screen.
        currentlocTxt.setOnClickListener(null);
        dropppp.setOnClickListener(null);
        lay_pick_fav.setOnClickListener(null);
        // The drop row is shown only when real drop text is set, not the placeholder.
        if (droplocEdt.getText().toString().equals(NC.getString(R.string.droploc))) {
            dropppp.setVisibility(View.GONE);
            pickup_pinlay.setVisibility(View.GONE);
        } else {
            dropppp.setVisibility(View.VISIBLE);
            pickup_pinlay.setVisibility(View.VISIBLE);
        }
        pick_fav.setVisibility(View.GONE);
        lay_model_home.setVisibility(View.GONE);
        drop_close.setVisibility(View.GONE);
        btn_shift.setVisibility(View.GONE);
        // Marks the driver as out of the queue while on a trip.
        SessionSave.saveSession("driverqueuestatus", "0", SupervisorTripAct.this);
        framequeue.setVisibility(View.GONE);
        speedtimelay.setVisibility(View.VISIBLE);
        Glide.with(SupervisorTripAct.this).load(SessionSave.getSession("image_path", SupervisorTripAct.this) + "currentLocation.png")
                .apply(new RequestOptions().placeholder(R.drawable.mapmove).error(R.drawable.mapmove)).into(botton_navi);

        // Both coordinates must be numeric strings; parseDouble throws on other text.
        if(!SessionSave.getSession("supervisor_lat", SupervisorTripAct.this).equals("") && !SessionSave.getSession("supervisor_long", SupervisorTripAct.this).equals("")){
            System.out.println("supervisor_lat "+ SessionSave.getSession("supervisor_lat", SupervisorTripAct.this)+ "" +
                    " "+ SessionSave.getSession("supervisor_long", SupervisorTripAct.this));
            double latitude = Double.parseDouble(SessionSave.getSession("supervisor_lat", SupervisorTripAct.this));
            double longitude = Double.parseDouble(SessionSave.getSession("supervisor_long", SupervisorTripAct.this));
            if (map != null) {
                NC.getResources();
                // The marker and the camera need the map, so they are skipped when this runs
                // before onMapReady.
                map.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
                        .title("" + NC.getString(R.string.pickuploc))
                        .flat(true)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.dot)).draggable(false));
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude,longitude), 16));
            }
            if (cTimer != null) {
                cTimer.start();
            }
        }

    }


    /*
    * ----------------------------------------------------------------------------------------------
    * CALL API FOR END TRIP
    * ----------------------------------------------------------------------------------------------
    * */

    private void callEndTrip() {
        // Sends the trip end with the latest device fix as the drop and the waiting time converted
        // to hours. Statuses "1" and "4", and "-1" with extra clean-up, close the trip and open
        // PaymentSuccessActivity; any other status shows the server message and keeps the trip.
        backupimg.setVisibility(View.GONE);
        backupnew.setVisibility(View.VISIBLE);
        CoreClient coreClient = new ServiceGenerator(SupervisorTripAct.this).createService(CoreClient.class);
       ApiRequestData.EndStreetPickup request = new ApiRequestData.EndStreetPickup();
        request.trip_id=SessionSave.getSession("trip_id",SupervisorTripAct.this);
        // The drop point is the last device fix, 0.0 when none has arrived.
        request.drop_latitude=String.valueOf(latitude1);
        request.drop_longitude=String.valueOf(longitude1);
       waitingTime = WaitingTimerRun.sTimer;
        if (waitingTime.equals("")) {
            waitingTime = "00:00:00";
        }
        String num = FontHelper.convertfromArabic(waitingTime);
        String[] values = num.split(":");
        // Hours plus minutes/60 plus seconds/3600, computed as a float: "01:30:36" gives 1 + 0.5 +
        // 0.01 = 1.51, sent as "1.51".
        String time = ""+(Integer.parseInt(values[0]) + Integer.parseInt((values[1])) / 60.0f + Float.parseFloat(values[2])/3600);
        MainActivity.mMyStatus.setDriverWaitingHr(time);
        SessionSave.saveSession("waitingHr", time, SupervisorTripAct.this);

        request.distance="";
        request.waiting_hour=SessionSave.getSession("waitingHr", SupervisorTripAct.this);
        request.drop_location= getDroplocTxt();
        // The travelled distance comes from CommonData.travel_km, which callStartTrip resets to 0.
        request.actual_distance= String.valueOf(CommonData.travel_km);
        request.driver_app_version= CommonData.driverVersion;
        request.distance_time="";
        Call<EndStreetPickupResponse> call= coreClient.endStreetTrip("", request, "en", ServiceGenerator.DYNAMIC_AUTH_KEY);
        showLoader(SupervisorTripAct.this);
        call.enqueue(new Callback<EndStreetPickupResponse>() {
            @Override
            public void onResponse(Call<EndStreetPickupResponse> call, Response<EndStreetPickupResponse> response) {

             closeLoader();
                EndStreetPickupResponse data = response.body();
                if (data != null && SupervisorTripAct.this != null) {
                    // Statuses "1" and "4" take the same path.
                    if ((data.status.equals("1")||data.status.equals("4"))) {

                        if (cTimer != null) {
                            cTimer.cancel();
                        }
                        // The waiting service, the poll and the distance and fare session values
                        // are cleared before leaving, so the next trip starts from zero.
                        stopService(new Intent(SupervisorTripAct.this, WaitingTimerRun.class));
                        SessionSave.saveSession("DISTANCE_FARE", "", SupervisorTripAct.this);
                        SessionSave.saveSession("travelKm", "0.00", SupervisorTripAct.this);
                        SessionSave.setWaiting_street_Time(0L, SupervisorTripAct.this);
                        waitingTimemyHandler.removeCallbacks(waitingPoll);

                        speedtimelay.setVisibility(View.GONE);
                        btn_shift.setVisibility(View.VISIBLE);
                        SessionSave.saveSession("driverqueuestatus", "0", SupervisorTripAct.this);
                        distancetxtnew.setVisibility(View.GONE);
                        SessionSave.saveSession("travel_status", "5", SupervisorTripAct.this);

                        Intent i = new Intent(SupervisorTripAct.this, PaymentSuccessActivity.class);
                        Gson gson = new GsonBuilder().create();
                        String summaryResponse = gson.toJson(data);
                        // The summary is saved as JSON; init sends the end request again when it
                        // finds this value while a trip id is still stored.
                        SessionSave.saveSession("street_completed", summaryResponse, SupervisorTripAct.this);
                        if (!fixed_fare) {
                            i.putExtra("from", "direct");
                        } else {
                            i.putExtra("from", "direct");
                        }
                        i.putExtra("from_split", true);
                        // PaymentSuccessActivity gets the same JSON; "from" is "direct" for both
                        // fare kinds on this path.
                        i.putExtra("message", summaryResponse);

                        WaitingTimerRun.sTimer = "00:00:00";
                        SessionSave.saveSession("wLocation", "", SupervisorTripAct.this);
                        System.out.println("Complete_waiting_time");
                        try {
                            JSONObject messageObj = new JSONObject();
                            messageObj.put("kiosk_id", mStrKioskId);
                            messageObj.put("trip_id", "");
                            messageObj.put("driver_name", "");
                            messageObj.put("from", "");
                            messageObj.put("to", "");
                            mSocket1.emit("tripHistory", messageObj);
                            System.out.println("Name_socket" + messageObj);
                        } catch (JSONException e) {
                            e.printStackTrace();

                            System.out.println("Name" + e.toString());
                            Log.e("Error", e.toString());
                            System.out.println("Connected Connected");
                        }
                        Intent servicestop = new Intent(SupervisorTripAct.this, WaitingTimerRun.class);
                        stopService(servicestop);
                        waitingTimemyHandler.removeCallbacks(waitingPoll);
                        waitingTimemyHandler.removeCallbacksAndMessages(waitingPoll);
                        // Passing null clears every pending callback and message on the handler.
                        waitingTimemyHandler.removeCallbacksAndMessages(null);
                        SessionSave.saveSession("waitingHr", "", SupervisorTripAct.this);
                        MainActivity.mMyStatus.setDriverWaitingHr("");
                        WaitingTimerRun.sTimer = "00:00:00";
                        SessionSave.setWaitingTime(0L, SupervisorTripAct.this);
                        startActivity(i);
                        SupervisorTripAct.this.finish();
                    } else if (data.status.equals("-1")) {
                        if (cTimer != null) {
                            cTimer.cancel();
                        }
                        stopService(new Intent(SupervisorTripAct.this, WaitingTimerRun.class));
                        SessionSave.saveSession("DISTANCE_FARE", "", SupervisorTripAct.this);
                        SessionSave.setWaiting_street_Time(0L, SupervisorTripAct.this);
                        waitingTimemyHandler.removeCallbacks(waitingPoll);

                        speedtimelay.setVisibility(View.GONE);
                        btn_shift.setVisibility(View.VISIBLE);
                        SessionSave.saveSession("driverqueuestatus", "0", SupervisorTripAct.this);
                        distancetxtnew.setVisibility(View.GONE);

                        Intent i = new Intent(SupervisorTripAct.this, PaymentSuccessActivity.class);
                        Gson gson = new GsonBuilder().create();
                        String summaryResponse = gson.toJson(data);
                        SessionSave.saveSession("travelKm", "0.00", SupervisorTripAct.this);
                        SessionSave.saveSession("street_completed", summaryResponse, SupervisorTripAct.this);
                        System.out.print("Supervisor_status"+String.valueOf(fixed_fare));
                        if (!fixed_fare) {
                            i.putExtra("from", "direct");
                        } else {
                            i.putExtra("from", "Supervisor");
                        }
                        i.putExtra("from_split", true);
                        i.putExtra("message", summaryResponse);

                        WaitingTimerRun.sTimer = "00:00:00";
                        SessionSave.saveSession("wLocation", "", SupervisorTripAct.this);
                        System.out.println("Complete_waiting_time");
                        Intent servicestop = new Intent(SupervisorTripAct.this, WaitingTimerRun.class);
                        stopService(servicestop);
                        waitingTimemyHandler.removeCallbacks(waitingPoll);
                        waitingTimemyHandler.removeCallbacksAndMessages(waitingPoll);
                        waitingTimemyHandler.removeCallbacksAndMessages(null);
                        SessionSave.saveSession("waitingHr", "", SupervisorTripAct.this);
                        MainActivity.mMyStatus.setDriverWaitingHr("");
                        WaitingTimerRun.sTimer = "00:00:00";
                        SessionSave.setWaitingTime(0L, SupervisorTripAct.this);

                        SessionSave.saveSession("travel_status", "", SupervisorTripAct.this);
                        SessionSave.saveSession("driver_waiting_time", "", SupervisorTripAct.this);
                        SessionSave.saveSession("waitingcost", "", SupervisorTripAct.this);
                        SessionSave.saveSession("supervisor", "false", SupervisorTripAct.this);
                        startActivity(i);
                        SupervisorTripAct.this.finish();

                    } else {
                        // Any other status shows the server's message; the trip and its session
                        // values stay as they were.
                        Toast.makeText(SupervisorTripAct.this, data.message, Toast.LENGTH_LONG).show();


                    }
                }}
            @Override
            public void onFailure(Call<EndStreetPickupResponse> call, Throwable t) {
                // On a network failure only the loader closes; the back buttons were already
                // swapped when the request began.
                t.printStackTrace();
                closeLoader();
            }
        });
    }

    public Double getDroplng() {
        return droplng;
    }

    /**
     * The drop setters also fill the static D_latitude and D_longitude.
     */
    public void setDroplng(Double droplng) {
        this.droplng = droplng;
        D_longitude = droplng;
    }

    public Double getDroplat() {
        return droplat;
    }

    public void setDroplat(Double droplat) {
        this.droplat = droplat;
        D_latitude = droplat;
    }

    public Double getPickuplng() {
        return pickuplng;
    }

    /**
     * The pickup setters also fill P_latitude and P_longitude, which the callAddress runnable
     * geocodes.
     */
    public void setPickuplng(Double pickuplng) {
        this.pickuplng = pickuplng;
        P_longitude = pickuplng;

    }

    public Double getPickuplat() {
        return pickuplat;
    }

    public void setPickuplat(Double pickuplat) {
        this.pickuplat = pickuplat;
        P_latitude = pickuplat;
    }

    public String getPickuplocTxt() {
        // Returns the label's text, not the pickuplocTxt field, so what the driver sees is what
        // gets sent.
        return currentlocTxt.getText().toString();
    }

    public void setPickuplocTxt(String pickuplocTxt) {
        this.pickuplocTxt = pickuplocTxt;
        // Any ", null" parts in the text are removed before display.
        currentlocTxt.setText(pickuplocTxt.replace(", null", ""));
    }

    public String getDroplocTxt() {
        return droplocEdt.getText().toString();
    }

    public void setDroplocTxt(String droplocTxt) {
        this.droplocTxt = droplocTxt;
        // Setting a drop also switches the layout to show the drop row.
        droplocEdt.setText(droplocTxt);
        dropVisible();
    }

    /**
     * Builds a separate request (5 s interval, 1 s fastest, 1 m displacement) in mLocationRequest;
     * the updates requested by startLocationUpdates use locationRequest instead.
     */
    protected synchronized void buildGoogleApiClient() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FATEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT);


    }

    public void dropVisible() {

        dropppp.setVisibility(View.VISIBLE);
        lay_pick_fav.setVisibility(View.GONE);
        pickup_pinlay.setVisibility(View.GONE);
        pickup_pin.setVisibility(View.GONE);
        pickupp.setBackgroundResource(R.drawable.search_pickup);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects only when a client has been assigned.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    protected void stopLocationUpdates() {
        if(fusedLocationClient!=null){
            fusedLocationClient.removeLocationUpdates(locationCallback);

        }
    }


    /**
     * Location updates, a pending address lookup and the timer stop while the screen is hidden;
     * onResume restarts updates when a trip id is stored.
     */
    @Override
    protected void onStop() {
        stopLocationUpdates();
        if (handlerServercall1 != null) {
            handlerServercall1.removeCallbacks(callAddress);
        }
        if(cTimer!=null){
            cTimer.cancel();

        }

        super.onStop();
    }

    /**
     * Pre-trip layout: pickup row only, pins hidden. Tapping the favourite row shows the drop row.
     */
    public void preUI() {

        drop_fav.setVisibility(View.VISIBLE);
        lay_pick_fav.setVisibility(View.VISIBLE);
        dropppp.setVisibility(View.GONE);

        pickup_pin.setVisibility(View.GONE);
        pickup_pinlay.setVisibility(View.GONE);
        if (SessionSave.getSession("Lang", SupervisorTripAct.this).equals("ar")) {
            pickupp.setBackgroundResource(R.drawable.search_only_pickup);
        } else {
            pickupp.setBackgroundResource(R.drawable.search_only_pickup);
        }

        lay_pick_fav.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dropVisible();
            }
        });

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

        if (NetworkStatus.isOnline(SupervisorTripAct.this)) {

            Log.d("onCameraChange", "onCameraChange" + cameraPosition.target.latitude + "---");

            try {

                if (SessionSave.getSession("trip_id",
                        SupervisorTripAct.this).trim().equals("")) {

                    // A latitude of exactly 0 is skipped.
                    if (cameraPosition.target.latitude != 0) {
                        P_latitude = cameraPosition.target.latitude;
                        P_longitude = cameraPosition.target.longitude;
                        // Removing the pending lookup first debounces it: three moves within 500
                        // ms geocode only the last centre.
                        handlerServercall1.removeCallbacks(callAddress);

                        if (NOT_FIRST_TIME == false) {

                            handlerServercall1.postDelayed(callAddress, 500);
                            NOT_FIRST_TIME = true;
                        } else {

                            handlerServercall1.postDelayed(callAddress, 500);
                        }
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Callbacks arrive on the main looper. Permission is not checked here, and onActivityResult
     * wraps its call in a try block.
     */
    protected void startLocationUpdates() {
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }
    /**
     * Does nothing until a fix and the map both exist; otherwise it stores the position and speed,
     * updates the speed header, keeps the driver's zoom, offsets the bearing and hands the fix to
     * animation.
     */
    public void updateLocationinMap(Location location) {

        if (location != null) {

            if (this.map != null) {


                latitude1 = location.getLatitude();
                longitude1 = location.getLongitude();
                currentLatLng = new LatLng(latitude1, longitude1);
                // The speed is converted to km/h and rounded: 4.17 m/s becomes 15.012, shown as
                // 15.01.
                speed = roundDecimal(convertSpeed(location.getSpeed()), 2);
                System.out.println("Waiting_time*********************Speed_check" + speed);

                System.out.println("Testing_miles    3");
                // METRIC is rewritten here without a leading space, and later labels use this
                // form.
                if (SessionSave.getSession("Metric", SupervisorTripAct.this).equals("KM")) {
                    METRIC = "Km";
                    headerTxt.setText("Speed: " + speed + " KM/hr");

                } else {
                    METRIC = "Miles";
                    headerTxt.setText("Speed: " + speed + " Miles/hr");

                }


                if (map != null) {
                    map.getUiSettings().setZoomControlsEnabled(false);
                    map.getUiSettings().setZoomGesturesEnabled(true);
                }

                latitude1 = location.getLatitude();
                longitude1 = location.getLongitude();
                currentLatLng = new LatLng(latitude1, longitude1);
                final LatLng STARTPOINT = new LatLng(latitude1, longitude1);

                bearing = location.getBearing();
                CameraPosition cameraPosition = this.map.getCameraPosition();
                zoom = cameraPosition.zoom;

                // Adds 90 degrees for the car icon when the bearing is non-negative, so 30 becomes
                // 120.
                if (bearing >= 0) {
                    bearing = bearing + 90;
                } else {
                    bearing = bearing - 90;
                }

                animation(location);

            }
        }
    }

    /**
     * Queues the fix and, once listPoint holds two or more points and no animation runs, either
     * starts an animated move (speed above 2) or draws a resting marker. A call never throws;
     * errors are only printed.
     */
    public void animation(Location locations) {
        try {
            LatLng latlng = new LatLng(locations.getLatitude(),
                    locations.getLongitude());
            // While an animation runs, fixes are buffered in savedpoint so the running animation's
            // list is not changed.
            if (!animLocation) {
                listPoint.add(latlng);
            } else {
                savedpoint.add(latlng);
            }

            if (listPoint.size() > 1) {

                // The old resting marker is removed before a new moving or resting marker is
                // drawn.
                if (a_marker != null) {
                    a_marker.setVisible(false);
                    a_marker.remove();

                }


                if (!animStarted) {
                    if (savedLatLng != null) {
                        // The first point is replaced with the end of the last animation, so the
                        // next move starts where the marker stopped.
                        listPoint.set(0, savedLatLng);
                    }
                    // Above 2 km/h the marker animates; at or below it stays still.
                    if (speed > 2) {
                        animStarted = true;
                        animLocation = true;
                        c_marker=map.addMarker(new MarkerOptions().position(listPoint.get(0))
                                .rotation(bearing).anchor(0.5f, 0.5f)
                                .title(""+ Address)
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.top_view)));
                        c_marker.setVisible(true);
                        // The last point is kept as the start for the next animation.
                        savedLatLng = listPoint.get(listPoint.size() - 1);
                        // Both branches move the camera to the first point and animate the line;
                        // only their order differs.
                        if (!map.getProjection().getVisibleRegion().latLngBounds.contains(new LatLng(latitude1, longitude1))) {
                            animateLine(listPoint, c_marker, bearing);
                            map.animateCamera(CameraUpdateFactory.newLatLngZoom(listPoint.get(0),
                                    zoom));
                        } else {


                            map.animateCamera(CameraUpdateFactory.newLatLngZoom(listPoint.get(0),
                                    zoom));
                            animateLine(listPoint, c_marker, bearing);
                        }
                    } else {
                        if (c_marker != null) {
                            c_marker.setVisible(false);
                            c_marker.remove();

                        }
                        System.out.println("GpsStatus.ischecked  out"+ GpsStatus.ischecked);
                        // GpsStatus.ischecked is a shared static flag: the first slow fix draws
                        // the driver icon at the newest point and sets it to 1, and later slow
                        // fixes draw the top-view car at the first point.
                        if (GpsStatus.ischecked == 0) {
                            System.out.println("GpsStatus.ischecked "+ GpsStatus.ischecked);
                            GpsStatus.ischecked = 1;
                            a_marker = map.addMarker(new MarkerOptions().position(latlng)
                                    .rotation(bearing).anchor(0.5f, 0.5f)
                                    .title("" + Address)
                                    .icon(BitmapDescriptorFactory
                                            .fromResource(R.drawable.driver_img)));

                            a_marker.setVisible(true);

                        } else {
                            a_marker = map.addMarker(new MarkerOptions().position(listPoint.get(0))
                                    .rotation(bearing).anchor(0.5f, 0.5f)
                                    .title(""+ Address)
                                    .icon(BitmapDescriptorFactory
                                            .fromResource(R.drawable.top_view)));
                            a_marker.setVisible(true);

                        }
                    }
                }

            }
            // The bearing is reset so a stale offset is not reused by the next fix.
            bearing = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rounds half up through BigDecimal of the binary double value. NaN or an infinite value makes
     * BigDecimal throw NumberFormatException, which returns 0.0.
     */
    private double roundDecimal(double value, final int decimalPlace) {


        BigDecimal bd;

        try {
            bd = new BigDecimal(value);
            bd = bd.setScale(decimalPlace, RoundingMode.HALF_UP);

        }catch (NumberFormatException e){
            bd = null;
            e.printStackTrace();
        }
        if (bd != null) {
            value = bd.doubleValue();
        }else {
            value = 0.0;
        }
        return value;
    }




    /**
     * Copies the points, marker and bearing into fields that animateMarker and its listener read.
     */
    public void animateLine(final ArrayList<LatLng> latLng, Marker marker, float bearing) {
        _trips.clear();
        _trips.addAll(latLng);
        _marker = marker;
        animteBearing = bearing;
        animateMarker();

    }

    public void animateMarker() {

        // The evaluator interpolates along the sphere between the animator's start and end
        // positions for each fraction v.
        TypeEvaluator<LatLng> typeEvaluator = new TypeEvaluator<LatLng>() {
            @Override
            public LatLng evaluate(float v, LatLng startValue, LatLng endValue) {
                return _latLngInterpolator.interpolate(v, startValue, endValue);
            }
        };

        // The property reaches the marker's getPosition and setPosition by name.
        Property<Marker, LatLng> property = Property.of(Marker.class, LatLng.class, "position");
        // Each pass assigns a new animator from the marker's current position to that point, so
        // the animator that gets the listener and starts is the one for the last point in _trips.
        for (int y = 0; y < _trips.size(); y++) {
            animator = ObjectAnimator.ofObject(_marker, property,
                    typeEvaluator, _trips.get(y)
            );
        }
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                System.out.println("Status--> started " + _trips.size() + " Animation started ");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The fix list is cleared at the end, and the moving marker is swapped for a
                // resting one at savedLatLng.
                listPoint.clear();
                System.out.println("Status--> ended " + _trips.size() + " Animation ended ");
                if (c_marker != null) {

                    c_marker.setVisible(false);
                    c_marker.remove();


                    NC.getResources();
                    a_marker = map.addMarker(new MarkerOptions().position(savedLatLng)
                            .rotation(animteBearing).anchor(0.5f, 0.5f)
                            .title("" + NC.getString(R.string.you_are_here))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.top_view)));
                    a_marker.setVisible(true);


                    // More than one buffered fix moves them into listPoint for the next animation;
                    // animLocation stays true, so new fixes keep going to savedpoint.
                    if (savedpoint.size() > 1) {
                        for (int i = 0; i < savedpoint.size(); i++) {
                            listPoint.add(savedpoint.get(i));
                        }

                        savedpoint.clear();
                        animStarted = false;
                        animLocation = true;

                    } else {
                        animStarted = false;
                        animLocation = false;


                    }
                    try {
                        lastlatitude1 = latitude1;
                        lastlongitude1 = longitude1;

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                System.out.println("Animation Cancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                System.out.println("Animation Repeat");
            }
        });
        // Each move takes 5 s.
        animator.setDuration(5000);
        animator.start();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dispatchTakePictureIntent();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(SupervisorTripAct.this, Manifest.permission.CAMERA)) {
                        alertDialog = ScannerUtils.INSTANCE.alertDialog(this, this,
                                getString(R.string.need_camera_permission),
                                getString(R.string.yes_allow),
                                getString(R.string.cancel),
                                false, 5, "");

                    } else {
                        alertDialog = ScannerUtils.INSTANCE.alertDialog(this, this,
                                getString(R.string.permanently_denied_camera_permission),
                                getString(R.string.open_settings),
                                getString(R.string.cancel),
                                false, 4, "");
                    }
                }
            }
            return;
            case MY_PERMISSIONS_REQUEST_GPS: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getGPS();

                }
            }
            return;
            default:{
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Swaps the passenger-details button icon.
     */
    private void changePassengerDetailsIcon(int iconId) {
        ivAddPassengerDetails.setImageResource(iconId);
    }


    private void addOrChangePassengerInformationFailed() {
        changePassengerDetailsIcon(R.drawable.ic_baseline_person_add_24);
        ScannerUtilsKt.toast(this, "Failed to update Passenger information");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner result. Success needs both RESULT_OK and extras; a canceled scan
        // leaves the icon unchanged.
        if (requestCode == ScannerActivityKt.REQUEST_PASSENGER_DETAILS) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    changePassengerDetailsIcon(R.drawable.ic_baseline_person_added_24);
                    ScannerUtilsKt.toast(this, "Passenger information updated successfully");
                } else {
                    addOrChangePassengerInformationFailed();
                }
            }
        } else if (requestCode == REQUEST_CAPTURE_IMAGE) {
            if (resultCode == RESULT_OK) {
                // A captured photo goes to the scanner's other-proof page with its file path. The
                // scanner result then comes back as REQUEST_PASSENGER_DETAILS.
                Intent intent = new Intent(this, ScannerActivity.class);
                Bundle extras = new Bundle();
                extras.putString("trip_id", SessionSave.getSession("trip_id", SupervisorTripAct.this));
                extras.putInt("arg_page_type", ScannerActivityKt.PAGE_TYPE_OTHER_PROOF);
                extras.putString("other_proof_file_path", imgPath != null ? imgPath: "");
                intent.putExtras(extras);
                startActivityForResult(intent, ScannerActivityKt.REQUEST_PASSENGER_DETAILS);
            }
        } else {

            // Any other request code, including the location search, restarts location updates and
            // then reads the search result.
            try {
                startLocationUpdates();
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            try {
                String result = "";
                double lat = 0, lng = 0;
                if (data != null) {
                    // Extras that are missing give a null bundle, and the outer catch takes the
                    // resulting exception.
                    Bundle logbundle = data.getExtras();
                    result = logbundle.getString("param_result");
                    lat = logbundle.getDouble("lat");
                    lng = logbundle.getDouble("lng");

                }

                // "P" fills the pickup label and coordinates and stops there; "D" fills the drop
                // label and coordinates. An empty result changes nothing.
                if (LocationRequestedBy.equals("P")) {
                    if (result != null && !result.trim().equals("")) {
                        currentlocTxt.setText(result.replace(", null", ""));
                        pickuplat = lat;
                        pickuplng = lng;
                        P_latitude = lat;
                        P_longitude = lng;

                    }
                    return;
                }
                if (LocationRequestedBy.equals("D")) {
                    if (result != null && !result.trim().equals("")) {
                        droplocEdt.setText(result.replace(", null", ""));
                        droplat = lat;
                        droplng = lng;
                        D_latitude = lat;
                        D_longitude = lng;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Centres the map on the stored supervisor point, not the device fix, and makes it the pickup;
     * it does nothing when no point is stored. The map must already be set by onMapReady.
     */
    public void movetoCurrentloc(){
        if(!SessionSave.getSession("supervisor_lat", SupervisorTripAct.this).equals("") && !SessionSave.getSession("supervisor_long", SupervisorTripAct.this).equals("")){
            startLocationUpdates();
            double latitude = Double.parseDouble(SessionSave.getSession("supervisor_lat", SupervisorTripAct.this));
            double longitude = Double.parseDouble(SessionSave.getSession("supervisor_long", SupervisorTripAct.this));
            LatLng target = new LatLng(latitude, longitude);
            pickuplat = target.latitude;
            pickuplng = target.longitude;
            setPickuplat(target.latitude); // Pickup latitude
            setPickuplng(target.longitude); // Pickup longitude

            System.out.println("Location_info" + target.latitude + "  " + target.longitude);
            if (!SessionSave.getSession("supervisor_location", SupervisorTripAct.this).equals("")) {
                setPickuplocTxt(SessionSave.getSession("supervisor_location", SupervisorTripAct.this));
                currentlocTxt.setText(SessionSave.getSession("supervisor_location", SupervisorTripAct.this));
                setPickuplocTxt(SessionSave.getSession("supervisor_location", SupervisorTripAct.this));
            }
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 16));
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        int mLeftPadding = (int) CommonData.convertDpToPixel(0.0f, SupervisorTripAct.this);
        int mTopPadding = (int) CommonData.convertDpToPixel(0.0f, SupervisorTripAct.this);
        int mBottomPadding = (int) CommonData.convertDpToPixel(258.0f, SupervisorTripAct.this);
        map.setPadding(mLeftPadding, mTopPadding, mLeftPadding, mBottomPadding);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setZoomGesturesEnabled(true);
        // This call replaces the padding set above, so the map keeps a bottom padding of 450
        // pixels and no other padding.
        map.setPadding(0, 0, 0, 450);
        // MapWrapperLayout initialization
        mapWrapperLayout.init(map, getPixelsFromDp(this, 59), true);
        // The delay runs the next step after the remaining setup has had 500 ms to finish.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!SessionSave.getSession("trip_id", SupervisorTripAct.this).trim().equals("")) {

                    updateStartTripUI();
                } else {

                    map.setOnCameraChangeListener(SupervisorTripAct.this);
                    movetoCurrentloc();
                }
            }
        }, 500);


    }

    @Override
    public void alert_view(Context mainAct, String title, String Msg, String but_Lft, String but_rgt) {

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        View background = View.inflate(mainAct, R.layout.alert_view, null);
        alertDialog = new Dialog(mainAct, R.style.NewDialog);
        alertDialog.setContentView(background);

        alertDialog.setCancelable(true);
        FontHelper.applyFont(mainAct, alertDialog.findViewById(R.id.alert_id));
        alertDialog.show();
        TextView titleTxt = alertDialog.findViewById(R.id.title_text);
        TextView messageTxt = alertDialog.findViewById(R.id.message_text);
        Button okButt = alertDialog.findViewById(R.id.button_success);
        Button cancel =alertDialog.findViewById(R.id.button_failure);
        cancel.setVisibility(View.GONE);
        titleTxt.setText(title);
        messageTxt.setText(Msg);
        okButt.setText(but_Lft);
        okButt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void doSomething() {

    }

    @Override
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {

                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }

            }
        }
        return false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        SessionSave.saveSession("supervisor", "true", SupervisorTripAct.this);
        LocationUpdate.registerListners(SupervisorTripAct.this);

        LocationUpdate.registerInterface(SupervisorTripAct.this);

        if (!SessionSave.getSession("trip_id", SupervisorTripAct.this).trim().equals("")) {

            startLocationUpdates();
        }

        if (SessionSave.getSession("shift_status", SupervisorTripAct.this).equals("IN")) {
            btn_shift.setText(NC.getString(R.string.online));
            Drawables_program.shift_on(btn_shift);
            nonactiityobj.startServicefromNonActivity(SupervisorTripAct.this);

        } else {
            btn_shift.setBackgroundResource(R.drawable.shiftbggrey);
            btn_shift.setText(NC.getString(R.string.offline));
            Drawables_program.shift_bg_grey(btn_shift);
            nonactiityobj.stopServicefromNonActivity(SupervisorTripAct.this);
        }
        showTripAssignedNotice();

        ivScanEmiratesId.setOnClickListener(v -> chooserEmiratesIdOrOther());

        ivAddPassengerDetails.setOnClickListener(v-> showUpdatePassengerInfoAlert());
        callGetTripDetail();
        // The contact button passes the trip id, the driver name and id and the label "Supervisor
        // Trip" to ContactAdminUtils.
        fabContactAdmin.setOnClickListener(view -> {

            ContactAdminUtils.INSTANCE.openWhatsApp(this, SessionSave.getSession("trip_id", this), SessionSave.getSession("Name", this), SessionSave.getSession("Id", this), "Supervisor Trip");
        });

    }



    /**
     * Confirms the end. Yes sets the complete flag, shows the loader and geocodes the current fix;
     * Address_s then writes it as the drop and calls callEndTrip.
     */
    public void CompleteTrip() {

        if (cDialog != null) {
            cDialog.dismiss();
        }

        View background = View.inflate(SupervisorTripAct.this, R.layout.netcon_lay, null);
        cDialog = new Dialog(SupervisorTripAct.this, R.style.dialogwinddow);
        cDialog.setContentView(background);

        cDialog.setCancelable(false);
        cDialog.show();

        FontHelper.applyFont(SupervisorTripAct.this, cDialog.findViewById(R.id.alert_id));
        TextView titleTxt = cDialog.findViewById(R.id.title_text);
        TextView messageTxt = cDialog.findViewById(R.id.message_text);
        Button okButt = cDialog.findViewById(R.id.button_success);
        Button cancleButt = cDialog.findViewById(R.id.button_failure);
        cancleButt.setVisibility(View.VISIBLE);

        NC.getResources();
        titleTxt.setText("" + NC.getString(R.string.message));

        NC.getResources();
        messageTxt.setText("" + NC.getString(R.string.confirm_complete));

        NC.getResources();
        okButt.setText("" + NC.getString(R.string.yes));
        NC.getResources();
        cancleButt.setText("" + NC.getString(R.string.no));
        okButt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cDialog.dismiss();
                shouldStartTrip = false;
                shouldCallCompleteTrip = true;
                showLoader(SupervisorTripAct.this);
                LatLng latlong = new LatLng(latitude1, longitude1);
                // A local instance that is not stored in the address field, so
                // getAddressOfCurrentLocation cannot cancel it.
                Address_s address = new Address_s(SupervisorTripAct.this, latlong);
                address.execute();
            }
        });
        cancleButt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cDialog.dismiss();
            }
        });
    }

    /**
     * Dialog code 3: the positive button (emirates_id) opens the scanner, the negative one (other
     * proof) takes a photo.
     */
    private void chooserEmiratesIdOrOther() {

        alertDialog = ScannerUtils.INSTANCE.alertDialog(this, this,
                getString(R.string.emirates_id_or_other),
                getString(R.string.emirates_id),
                getString(R.string.other_proof),
                true, 3, "");
    }
    /**
     * Dialog code 6: yes opens the scanner's passenger-details page.
     */
    private void showUpdatePassengerInfoAlert(){

        alertDialog = ScannerUtils.INSTANCE.alertDialog(this, this,
                getString(R.string.want_to_update_contact_details_for_receipt),
                getString(R.string.yes),
                getString(R.string.no),
                true, 6, "");

    }

    /**
     * Confirms the start; yes clears the waiting timer's session values and posts callStartTrip.
     */
    public void StartTrip() {

        if (csDialog != null) {
            csDialog.dismiss();
        }

        View background = View.inflate(SupervisorTripAct.this, R.layout.netcon_lay, null);
        csDialog = new Dialog(SupervisorTripAct.this, R.style.dialogwinddow);
        csDialog.setContentView(background);

        csDialog.setCancelable(false);
        csDialog.show();

        FontHelper.applyFont(SupervisorTripAct.this, csDialog.findViewById(R.id.alert_id));
        TextView titleTxt = csDialog.findViewById(R.id.title_text);
        TextView messageTxt = csDialog.findViewById(R.id.message_text);
        Button okButt = csDialog.findViewById(R.id.button_success);
        Button cancleButt = csDialog.findViewById(R.id.button_failure);
        cancleButt.setVisibility(View.VISIBLE);

        NC.getResources();
        titleTxt.setText("" + NC.getString(R.string.message));

        NC.getResources();
        messageTxt.setText("" + NC.getString(R.string.confirm_start));
        NC.getResources();
        okButt.setText("" + NC.getString(R.string.yes));
        NC.getResources();
        cancleButt.setText("" + NC.getString(R.string.no));
        okButt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                csDialog.dismiss();

                WaitingTimerRun.ClearSession(SupervisorTripAct.this);

                callStartTrip();
            }
        });
        cancleButt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                csDialog.dismiss();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turns off the activity transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onPositiveButtonCLick(DialogInterface dialog, int dialogCode) {
        dialog.dismiss();
        if (dialogCode == 3) {
            moveToScannerActivity(false);
        } else if (dialogCode == 4) {
            openPermissionSettings();
        } else if (dialogCode == 5) {
            requestAccessCameraPermission();
        } else if (dialogCode == 6) {
            moveToScannerActivity(true);
        }
    }

    @Override
    public void onNegativeButtonCLick(DialogInterface dialog, int dialogCode) {
        dialog.dismiss();
        // Only code 3 has a negative action, the other-proof photo.
        if (dialogCode == 3) {
            checkPermissionAndDispatchIntent();
        }
    }

    private void moveToScannerActivity(boolean updatePassengerInfo) {
        // Opens the scanner for the stored trip; with updatePassengerInfo it starts on the
        // passenger-details page, otherwise on its default page. Both answers return as
        // REQUEST_PASSENGER_DETAILS.
        Intent intent = new Intent(this, ScannerActivity.class);
        Bundle extras = new Bundle();
        extras.putString("trip_id", SessionSave.getSession("trip_id", SupervisorTripAct.this));
        if (updatePassengerInfo) {
            extras.putInt("arg_page_type", ScannerActivityKt.PAGE_TYPE_PASSENGER_DETAILS);
        }
        intent.putExtras(extras);
        startActivityForResult(intent, ScannerActivityKt.REQUEST_PASSENGER_DETAILS);
    }

    private void openPermissionSettings() {
        // Opens this app's system settings page and finishes this screen.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
        finish();
    }

    private void checkPermissionAndDispatchIntent() {
        if (isCameraPermissionGranted()) {
            dispatchTakePictureIntent();
        } else {
            requestAccessCameraPermission();
        }
    }

    /**
     * Runs only when a camera app can take the intent, and launches it only when both the file URI
     * and the path were created.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            imageUri = null;
            try {
                imageUri = setImageUri();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (imageUri != null && imgPath != null) {
                // The full-size photo is written to imageUri.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(takePictureIntent, REQUEST_CAPTURE_IMAGE);
            }
        }
    }

    private Uri setImageUri() throws IOException {
        // The file name is the local time as yyyyMMdd_HHmmss followed by "_Image_Tmp.jpg", in the
        // app's own DCIM folder.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        File folder = new File("" + getExternalFilesDir(Environment.DIRECTORY_DCIM));
        folder.mkdirs();
        File file = new File(folder, timeStamp + "_Image_Tmp.jpg");
        // A file with the same name from the same second is deleted and recreated empty.
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        // The content URI comes from FileProvider, whose authority is "com.ixleno.driver" followed
        // by the file_provider_name string; the camera app writes through it.
        imageUri = FileProvider.getUriForFile(this, "com.ixleno.driver" + getString(R.string.file_provider_name), file);
        imgPath = file.getAbsolutePath();
        return imageUri;
    }

    private void requestAccessCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);
    }

    private boolean isCameraPermissionGranted() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /*
    ----------------------------------------------------------------------------------------
    WAITING TIME CALCULATION BASED ON TAXI SPEED
    ----------------------------------------------------------------------------------------
    */


    private final Runnable waitingPoll = new Runnable() {
        // Every 3 s during a metered trip it shows the waiting time, saves the time and cost, and
        // runs the waiting timer service only while the taxi is at or below the minimum speed. A
        // fixed fare stops the service instead.
        public void run() {
            if(!fixed_fare) {
                try {
                    // An empty minimum speed is stored as "0.0" so the parse below succeeds.
                    if (SessionSave.getSession("taxi_speed",SupervisorTripAct.this).trim().equals("")){
                        SessionSave.saveSession("taxi_speed","0.0",SupervisorTripAct.this);
                    }
                    double taxi_min_speed = Double.parseDouble(SessionSave.getSession("taxi_speed",SupervisorTripAct.this));

                    waitingTime = com.ixleno.driver.service.WaitingTimerRun.sTimer;
                    waitingtextnew.setText("Waiting time: "+String.format(Locale.UK, WaitingTimerRun.sTimer));

                    SessionSave.saveSession("driver_waiting_time",waitingTime,SupervisorTripAct.this);
                    SessionSave.saveSession("waitingcost",""+waitingcost,SupervisorTripAct.this);
                    // Removing pending copies before reposting keeps a single 3 s polling chain,
                    // even though waitingPoll is posted from callStartTrip, updateStartTripUI and
                    // here.
                    waitingTimemyHandler.removeCallbacks(waitingPoll);
                // At or below the minimum the taxi counts as waiting: with taxi_speed 10, a speed
                // of 4 keeps the timer running, while 25 stops the service and sets km_calc to 1.
                if (taxi_min_speed>=LocationUpdate.speed){
                    CommonData.km_calc = 0;
                    // The timer service restarts only when CommonData.speed_waiting_stop allows
                    // it.
                    if (CommonData.speed_waiting_stop){
                        WaitingTimerRun.startTimerService(SupervisorTripAct.this);
                    }

                }else {

                    CommonData.km_calc = 1;
                    stopService(new Intent(SupervisorTripAct.this, com.ixleno.driver.service.WaitingTimerRun.class));
                }
                    // This repost is inside the try block, so if anything above throws, the poll
                    // stops until waitingPoll is posted again.
                    waitingTimemyHandler.postDelayed(waitingPoll, 3000);
                    System.out.println("testHandlerCalled");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                stopService(new Intent(SupervisorTripAct.this, com.ixleno.driver.service.WaitingTimerRun.class));
            }
        }
    };

    private final Runnable waitingTextRefresh = new Runnable() {
        // Shows the waiting time and reposts itself every second from the time it first runs;
        // onDestroy removes it.
        public void run() {

            waitingtextnew.setText("Waiting time:"+String.format(Locale.UK, WaitingTimerRun.sTimer));
            myHandler.postDelayed(waitingTextRefresh, 1000);
            waitingTime = com.ixleno.driver.service.WaitingTimerRun.sTimer;

        }
    };


    /**
     * Reads model_fare from the stored trip detail. Distance at or below below_above_km uses the
     * below_km rate and above it the above_km rate, always on the whole distance, plus base_fare;
     * the fare is never less than base_fare, and a stored toll is added last.
     */
    public double approxFare(double distance, double waiting_min) {

        String response = SessionSave.getSession("Server_Response", SupervisorTripAct.this);
        JSONObject object = null;
        try {
            object = new JSONObject(response);
            JSONObject result = object.getJSONObject("model_fare");

            System.out.println("trip_fare_check"+result);
            // below_above_km must be an integer string; Integer.parseInt throws
            // NumberFormatException on a value such as "5.5", and that exception is not caught
            // here.
            if (distance <= Integer.parseInt(result.getString("below_above_km"))) {

                // With below_above_km 5, below_km 2 and base_fare 10, a 3 km trip gives 2 × 3 + 10
                // = 16.
                aprrox_fare = (Double.valueOf(result.getString("below_km")) * distance)+ Float.parseFloat(result.getString("base_fare"));

            }
            else if (distance > Integer.parseInt(result.getString("below_above_km"))) {

                // With above_km 1.5, an 8 km trip gives 1.5 × 8 + 10 = 22; the higher tier rate
                // covers the first kilometres too.
                aprrox_fare = (Double.valueOf(result.getString("above_km")) * distance) + Float.parseFloat(result.getString("base_fare"));

            }

            float min_fare = Float.parseFloat(result.getString("base_fare"));

            System.out.println("approxi_checkingDistance " + ":" + distance);

            System.out.println("approxi_checkingaprrox_fare " + ":" + aprrox_fare);
            System.out.println("approxi_checkingmin_fare " + ":" + min_fare);
            if (aprrox_fare < min_fare) {
                aprrox_fare = min_fare;
            }
            System.out.println("approxi_checkingFinal_fare " + ":" + aprrox_fare);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // A non-empty toll_fare is added on top of the distance fare.
        if (!SessionSave.getSession("toll_fare", SupervisorTripAct.this).equals("")){

            aprrox_fare = aprrox_fare + Double.valueOf(SessionSave.getSession("toll_fare", SupervisorTripAct.this));
        }
        return aprrox_fare;

    }

    // ================= converting speed ======================

    private double convertSpeed(double speed) {
        // Converts metres per second to kilometres per hour, a factor of 3.6: 10 m/s gives 36.0.
        return ((speed * 3600) * 0.001);
    }

    /**
     * Degrees to radians: 180 gives π.
     */
    private double deg2rad(double deg) {
        return deg * Math.PI / 180.0;
    }

    private void getGPS() {
    }

    /**
     * Radians to degrees: π gives 180.
     */
    private double rad2deg(double rad) {
        return rad * 180.0 / Math.PI;
    }

    public static void setfetch_address() {
    }

    @Override
    public int setLayout() {
        return R.layout.newsupervisorstreet;
    }

    /**
     * Toggles the shift: the request asks for the opposite of what the button shows and sends
     * driver_shift. getResult stores the new status and starts or stops the service, or restores
     * the button from the stored status.
     */
    private class RequestingCheckBox implements APIResult {

        public RequestingCheckBox() {
            try {
                // Compared with the localized online text, so the label drives the request: online
                // asks "OUT", anything else asks "IN".
                if (btn_shift.getText().toString().equals(NC.getString(R.string.online))) {
                    checked = "OUT";
                } else {
                    checked = "IN";
                }
                JSONObject requestObj = new JSONObject();
                requestObj.put("driver_id", SessionSave.getSession("Id",SupervisorTripAct.this));

                requestObj.put("shiftstatus", checked);

                Log.e("shiftbefore ", requestObj.toString());
                if (isOnline()) {
                    new APIService_Retrofit_JSON(SupervisorTripAct.this, this, requestObj, false).execute("type=driver_shift");
                } else {

                    // Offline: the button is re-enabled and restored from the stored status
                    // without a request.
                    btn_shift.setClickable(true);
                    NC.getResources();
                    String title = "" + NC.getString(R.string.message);
                    NC.getResources();
                    String msg = "" + NC.getString(R.string.check_net_connection);
                    NC.getResources();
                    alert_view(SupervisorTripAct.this, title, msg, "" + NC.getString(R.string.ok), "");
                    if (SessionSave.getSession("shift_status", SupervisorTripAct.this).equals("IN")) {
                        btn_shift.setText(NC.getString(R.string.online));
                        Drawables_program.shift_on(btn_shift);
                    } else {
                        Drawables_program.shift_bg_grey(btn_shift);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void getResult(boolean isSuccessful, String result) {
            try {
                Log.e("driverstatus", result);
                if (isSuccessful) {
                    btn_shift.setClickable(true);
                    JSONObject responseObj = new JSONObject(result);
                    // Status 1 means shift in and status 2 shift out. -4 and -1 show the message
                    // and the online label but leave the stored status alone, and any other status
                    // restores from the stored status.
                    if (responseObj.getInt("status") == 1) {
                        NC.getResources();
                        String title = "" + NC.getString(R.string.message);
                        String msg = "" + responseObj.getString("message");
                        NC.getResources();
                        alert_view(SupervisorTripAct.this, title, msg, "" + NC.getString(R.string.ok), "");
                        btn_shift.setText(NC.getString(R.string.online));
                        Drawables_program.shift_on(btn_shift);
                        SessionSave.saveSession("shift_status", "IN", SupervisorTripAct.this);
                        Log.e("sess", SessionSave.getSession("shift_status", SupervisorTripAct.this));
                        nonactiityobj.startServicefromNonActivity(SupervisorTripAct.this);

                    } else if (responseObj.getInt("status") == 2) {
                        NC.getResources();
                        String title = "" + NC.getString(R.string.message);
                        String msg = "" + responseObj.getString("message");
                        NC.getResources();
                        alert_view(SupervisorTripAct.this, title, msg, "" + NC.getString(R.string.ok), "");
                        btn_shift.setText(NC.getString(R.string.offline));
                        Drawables_program.shift_bg_grey(btn_shift);
                        SessionSave.saveSession("shift_status", "OUT", SupervisorTripAct.this);
                        Log.e("sess", SessionSave.getSession("shift_status", SupervisorTripAct.this));
                        nonactiityobj.stopServicefromNonActivity(SupervisorTripAct.this);


                    }else if(responseObj.getInt("status") == -4) {
                        NC.getResources();
                        String title = "" + NC.getString(R.string.message);
                        String msg = "" + responseObj.getString("message");
                        NC.getResources();
                        alert_view(SupervisorTripAct.this, title, msg, "" + NC.getString(R.string.ok), "");
                        btn_shift.setText(NC.getString(R.string.online));
                        Drawables_program.shift_on(btn_shift);
                    } else if(responseObj.getInt("status") == -1) {
                        NC.getResources();
                        String title = "" + NC.getString(R.string.message);
                        String msg = "" + responseObj.getString("message");
                        NC.getResources();
                        alert_view(SupervisorTripAct.this, title, msg, "" + NC.getString(R.string.ok), "");
                        btn_shift.setText(NC.getString(R.string.online));
                        Drawables_program.shift_on(btn_shift);
                    }else {
                        NC.getResources();
                        String title = "" + NC.getString(R.string.message);
                        String msg = "" + responseObj.getString("message");
                        NC.getResources();
                        alert_view(SupervisorTripAct.this, title, msg, "" + NC.getString(R.string.ok), "");
                        if (SessionSave.getSession("shift_status", SupervisorTripAct.this).equals("IN")) {
                            btn_shift.setText(NC.getString(R.string.online));
                            Drawables_program.shift_on(btn_shift);
                        } else {
                            btn_shift.setText(NC.getString(R.string.offline));
                            Drawables_program.shift_bg_grey(btn_shift);
                        }
                    }
                } else {
                    // The failure toast is posted to the UI thread, and the button is then
                    // restored from the stored status.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast = Toast.makeText(SupervisorTripAct.this, result, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });


                    btn_shift.setClickable(true);
                    if (SessionSave.getSession("shift_status", SupervisorTripAct.this).equals("IN")) {
                        btn_shift.setText(NC.getString(R.string.online));
                        Drawables_program.shift_on(btn_shift);
                    } else {
                        btn_shift.setText(NC.getString(R.string.offline));
                        Drawables_program.shift_bg_grey(btn_shift);
                    }
                }
            } catch (Exception e) {
                // A parse error is reported as a connection problem and the button is restored
                // from the stored status.
                e.printStackTrace();
                btn_shift.setClickable(true);
                NC.getResources();
                String title = "" + NC.getString(R.string.message);
                NC.getResources();
                String msg = "" + NC.getString(R.string.check_net_connection);
                NC.getResources();
                alert_view(SupervisorTripAct.this, title, msg, "" + NC.getString(R.string.ok), "");
                if (SessionSave.getSession("shift_status", SupervisorTripAct.this).equals("IN")) {
                    btn_shift.setText(NC.getString(R.string.online));
                    Drawables_program.shift_on(btn_shift);
                } else {
                    btn_shift.setText(NC.getString(R.string.offline));
                    Drawables_program.shift_bg_grey(btn_shift);
                }
            }
        }
    }

    /**
     * Turns a coordinate into address text: the platform Geocoder first, and a web geocode request
     * when Geocoder finds nothing, is absent or fails. The text becomes the pickup before a trip
     * or the drop during one, and it continues a pending start or end.
     */
    public class Address_s extends AsyncTask<String, String, String> {
        String Address = "";
        List<Address> addresses = null;
        public Context mContext;
        LatLng mPosition;
        private double latitude;
        private double longitude;
        Geocoder geocoder;

        public Address_s(Context context, LatLng position) {
            mContext = context;
            mPosition = position;
            latitude = mPosition.latitude;
            longitude = mPosition.longitude;
            // The Geocoder uses the device's default locale for the address text.
            geocoder = new Geocoder(context, Locale.getDefault());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears the stored notes before each lookup.
            SessionSave.saveSession("notes", "", mContext);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                if (Geocoder.isPresent()) {
                    // Asks for up to three matches and uses only the first.
                    addresses = geocoder.getFromLocation(latitude, longitude, 3);
                    if (addresses.size() == 0) {
                        // With no match the web request is sent; its answer arrives later in
                        // setLocation, and this task returns "".
                        new convertLatLngtoAddressApi(mContext, latitude, longitude);
                    } else {
                        // Joins the first match's lines with ", " and trims the last separator:
                        // lines "A" and "B" give "A, B, " and then "A, B"; a match with no lines
                        // leaves "".
                        for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++) {
                            // Joins the address lines of the first match with ", ".
                            Address = Address + addresses.get(0).getAddressLine(i) + ", ";
                        }
                        if (Address.length() > 0) {
                            Address = Address.substring(0, Address.length() - 2);
                        }
                    }
                } else if (NetworkStatus.isOnline(mContext)) {
                    new convertLatLngtoAddressApi(mContext, latitude, longitude);
                } else {
                    // setfetch_address has no body, so this path leaves the labels unchanged.
                    setfetch_address();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (NetworkStatus.isOnline(mContext)) {
                    new convertLatLngtoAddressApi(mContext, latitude, longitude);
                } else {
                    setfetch_address();
                }
            }
            return Address;
        }

        @Override
        protected void onPostExecute(String result) {
            // Closes the loader. A found address with no trip id becomes the pickup and may start
            // a trip; with a trip id it becomes the drop and may end the trip. An empty result,
            // for example while the web answer is pending, changes nothing.
            super.onPostExecute(result);
            closeLoader();
            if (Address.length() != 0) {
                if (SessionSave.getSession("trip_id", SupervisorTripAct.this).trim().equals("")) {
                    setPickuplocTxt(Address);
                    setPickuplat(latitude);
                    setPickuplng(longitude);
                    if (shouldStartTrip) {
                        clearAndStartTrip();
                    }
                    return;
                }
                setDroplocTxt(Address);
                if (shouldCallCompleteTrip) {
                    callEndTrip();
                    // The flag is cleared after the end request, so a later lookup does not end
                    // the trip again.
                    shouldCallCompleteTrip = false;
                }
                return;
            }
            setfetch_address();
        }

        /**
         * Handles the web geocode answer with the same pickup or drop routing as onPostExecute,
         * using the formatted_address of the first result. No results gives a try-again toast, and
         * a parse error gives a connection or try-again toast.
         */
        public void setLocation(String inputJson) {
            try {
                JSONArray results = new JSONObject("" + inputJson).getJSONArray("results");
                if (results.length() > 0) {
                    Address = results.getJSONObject(0).getString("formatted_address");
                    if (SessionSave.getSession("trip_id", SupervisorTripAct.this).trim().equals("")) {
                        setPickuplocTxt(Address);
                        setPickuplat(latitude);
                        setPickuplng(longitude);
                        if (shouldStartTrip) {
                            clearAndStartTrip();
                        }
                    } else {
                        setDroplocTxt(Address);
                        if (shouldCallCompleteTrip) {
                            callEndTrip();
                            shouldCallCompleteTrip = false;
                        }
                    }
                } else {
                    Toast.makeText(mContext, NC.getString(R.string.c_tryagain), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mContext != null) {
                    if (!NetworkStatus.isOnline(mContext)) {
                        Toast.makeText(mContext, NC.getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, NC.getString(R.string.c_tryagain), Toast.LENGTH_SHORT).show();
                    }
                }
                setfetch_address();
            }
        }

        /**
         * Requests the web geocode for the coordinate with the app's key, passed through
         * ServerSetting.url; getResult hands the raw answer to setLocation.
         */
        public class convertLatLngtoAddressApi implements APIResult {
            public convertLatLngtoAddressApi(Context context, double lat, double lng) {
                String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + lat + "," + lng
                        + "&sensor=false&key=" + getString(R.string.googleID);
                new APIService_Retrofit_JSON(context, this, null, true, com.ixleno.driver.utils.ServerSetting.url(url), true).execute();
            }

            @Override
            public void getResult(boolean isSuccessful, String result) {
                setLocation(result);
            }
        }
    }

    /**
     * Sends user_logout when online, otherwise shows a no-internet alert. Status 1 stops the
     * LocationUpdate service, clears the session and shows a dialog whose button closes every
     * tracked activity and opens the login screen.
     */
    private class Logout implements APIResult {

        public Logout(String type, JSONObject requestObj) {
            System.out.println("" + type);
            System.out.println("" + requestObj);
            if (isOnline()) {
                new APIService_Retrofit_JSON(SupervisorTripAct.this, this, requestObj, false).execute(type);
            } else {
                NC.getResources();
                String title = "" + NC.getString(R.string.message);
                NC.getResources();
                String msg = "" + NC.getString(R.string.check_internet);
                NC.getResources();
                alert_view(SupervisorTripAct.this, title, msg, "" + NC.getString(R.string.ok), "");
            }
        }

        @Override
        public void getResult(boolean isSuccessful, String response) {

            if (isSuccessful) {
                try {

                    JSONObject responseObj = new JSONObject(response);
                    if (responseObj.getInt("status") == 1) {


                        Intent intent = new Intent(SupervisorTripAct.this, LocationUpdate.class);

                        SupervisorTripAct.this.stopService(new Intent(intent));
                        MainActivity.clearSession(SupervisorTripAct.this);


                        View background = View.inflate(SupervisorTripAct.this, R.layout.alert_view, null);
                        FontHelper.applyFont(SupervisorTripAct.this, background);
                        lDialog = new Dialog(SupervisorTripAct.this, R.style.NewDialog);
                        Colorchange.ChangeColor((ViewGroup) background, SupervisorTripAct.this);
                        lDialog.setContentView(background);
                        lDialog.setCancelable(false);
                        lDialog.show();

                        TextView titleTxt = lDialog.findViewById(R.id.title_text);
                        TextView messageTxt = lDialog.findViewById(R.id.message_text);
                        Button okButt = lDialog.findViewById(R.id.button_success);
                        NC.getResources();
                        titleTxt.setText("" + NC.getString(R.string.message));
                        messageTxt.setText("" + responseObj.getString("message"));
                        NC.getResources();
                        okButt.setText("" + NC.getString(R.string.ok));
                        okButt.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Finishes every activity in CommonData.mActivitylist before
                                // opening the login screen.
                                int size = CommonData.mActivitylist.size();
                                if (size != 0) {
                                    for (int i = 0; i < size; i++) {
                                        CommonData.mActivitylist.get(i).finish();
                                    }
                                }
                                lDialog.dismiss();

                                Intent goToNextActivity = new Intent(SupervisorTripAct.this,
                                        UserLoginAct.class);
                                startActivity(goToNextActivity);
                                SupervisorTripAct.this.finish();
                            }
                        });
                    } else {
                        NC.getResources();
                        String title = "" + NC.getString(R.string.message);
                        String msg = "" + responseObj.getString("message");
                        NC.getResources();
                        alert_view(SupervisorTripAct.this, title, msg, "" + NC.getString(R.string.ok), "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Failures show the response text as a toast on the UI thread.
                        ShowToast(SupervisorTripAct.this, response);
                    }
                });

            }
        }
    }

    /**
     * Fetches a URL's JSON in the background with JSONParser; onPostExecute does nothing further
     * with the result.
     */
    private class connectAsyncTaskNew extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;
        String url;
        int color;
        boolean steps;

        connectAsyncTaskNew(String urlPass, boolean steps) {
            url = urlPass;
            this.steps = steps;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            JSONParser jsonParser = new JSONParser();
            return jsonParser.getJSONFromUrl(url);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Posts the trip-detail request when online, otherwise shows a connection alert. getResult
     * copies the trip's tariff, waiting rate, minimum speed, kiosk, drop, pickup and fare mode
     * into the session and fields, refreshes the fare and rate labels and marks an assigned trip
     * that has not yet started.
     */
    private class GetTripDetail implements APIResult {
        public GetTripDetail(String url, JSONObject jsonObject) {
            if (isOnline()) {
                new APIService_Retrofit_JSON(SupervisorTripAct.this, this, jsonObject, false).execute(url);
            } else {
                NC.getResources();
                String title = "" + NC.getString(R.string.message);
                NC.getResources();
                String msg = "" + NC.getString(R.string.check_net_connection);
                NC.getResources();
                alert_view(SupervisorTripAct.this, title, msg, "" + NC.getString(R.string.ok), "");
            }
        }

        @Override
        public void getResult(boolean isSuccessful, String result) {
            if (isSuccessful) {
                try {
                    JSONObject responseObj = new JSONObject(result);
                    if (responseObj.getInt("status") == 1) {
                        JSONObject details = responseObj.getJSONObject("details");
                        // The per-minute waiting rate and minimum taxi speed are stored for
                        // updateFare and waitingPoll.
                        SessionSave.saveSession("waiting_fare_cost_street", details.getString("model_waiting_fare_minute"), SupervisorTripAct.this);
                        SessionSave.saveSession("taxi_speed", details.getString("taxi_min_speed"), SupervisorTripAct.this);
                        mStrKioskId = details.getString("kiosk_id");
                        // The whole details object is stored; approxFare reads model_fare from it.
                        SessionSave.saveSession("Server_Response",""+details,SupervisorTripAct.this);
                        SessionSave.saveSession("kiosk_id", details.getString("kiosk_id"), SupervisorTripAct.this);
                        SessionSave.saveSession("travel_status", details.getString("travel_status"), SupervisorTripAct.this);
                        JSONObject model_fare = details.getJSONObject("model_fare");
                        modelId = model_fare.getString("model_id");
                        SessionSave.saveSession("min_fare", model_fare.getString("min_fare"), SupervisorTripAct.this);
                        SessionSave.saveSession("base_fare", model_fare.getString("base_fare"), SupervisorTripAct.this);
                        SessionSave.saveSession("below_km", model_fare.getString("below_km"), SupervisorTripAct.this);
                        SessionSave.saveSession("above_km", model_fare.getString("above_km"), SupervisorTripAct.this);
                        SessionSave.saveSession("below_above_km", model_fare.getString("below_above_km"), SupervisorTripAct.this);
                        SessionSave.saveSession("Metric", details.getString("default_unit"), SupervisorTripAct.this);


                        // A drop in the answer is stored with its coordinates and shown; an answer
                        // without one clears only the stored drop name.
                        if(details.has("drop_location") && !details.getString("drop_location").equals("")){

                            String  drop_loc =  details.getString("drop_location");
                            SessionSave.saveSession("supervisor_drop_location", ""+drop_loc, SupervisorTripAct.this);
                            SessionSave.saveSession("supervisor_drop_lat", details.getDouble("drop_latitude")+"", SupervisorTripAct.this);
                            SessionSave.saveSession("supervisor_drop_long", details.getDouble("drop_longitude")+"", SupervisorTripAct.this);
                            setDroplat(details.getDouble("drop_latitude"));
                            setDroplng(details.getDouble("drop_longitude"));
                            toggleVisibilityDropAndNavigation(drop_loc);
                        }else{
                            SessionSave.saveSession("supervisor_drop_location", "", SupervisorTripAct.this);
                        }
                        // The trip's pickup (an assigned trip's kiosk) is kept as the supervisor
                        // point that the start takes. An answer without one clears it, and a pickup
                        // line still showing it goes back to the placeholder, so that a later
                        // street trip starts from its own fix.
                        if(details.has("current_location") && !details.getString("current_location").equals("")){
                            SessionSave.saveSession("supervisor_location", details.getString("current_location"), SupervisorTripAct.this);
                            SessionSave.saveSession("supervisor_lat", details.getDouble("pickup_latitude")+"", SupervisorTripAct.this);
                            SessionSave.saveSession("supervisor_long", details.getDouble("pickup_longitude")+"", SupervisorTripAct.this);
                            setPickuplat(details.getDouble("pickup_latitude"));
                            setPickuplng(details.getDouble("pickup_longitude"));
                            setPickuplocTxt(details.getString("current_location"));
                        }else{
                            String kept = SessionSave.getSession("supervisor_location", SupervisorTripAct.this);
                            if (!kept.equals("") && getPickuplocTxt().equals(kept.replace(", null", ""))) {
                                pickuplocTxt = "";
                                currentlocTxt.setText(NC.getString(R.string.fetching_address));
                            }
                            SessionSave.saveSession("supervisor_location", "", SupervisorTripAct.this);
                            SessionSave.saveSession("supervisor_lat", "", SupervisorTripAct.this);
                            SessionSave.saveSession("supervisor_long", "", SupervisorTripAct.this);
                        }

                        // METRIC is set from the unit the server sends, "KM" or anything else for
                        // miles.
                        if (SessionSave.getSession("Metric", SupervisorTripAct.this).equals("KM")) {
                            METRIC = " KM";
                        } else {
                            METRIC = " Miles";
                        }
                        // Missing zone fields mean no zone fare and an estimate of 0.
                        if(details.has("zone_fare_applied")){
                            zoneFareApplied = details.getInt("zone_fare_applied");
                        }else{
                            zoneFareApplied = 0;
                        }
                        if(details.has("approx_fare")){

                            estimatedZoneFare = details.getDouble("approx_fare");
                        }else{
                            estimatedZoneFare = 0;
                        }



                        // kiosk_fare_type "1" means a fixed kiosk fare; the fare label then shows
                        // kiosk_fare and updateFare keeps showing it.
                        if(details.getString("kiosk_fare_type").equals("1")){
                            fixed_fare = true;
                        } else{
                            fixed_fare = false;

                        }
                        if(fixed_fare){
                            fixed_fare_amount = Double.parseDouble(details.getString("kiosk_fare"));
                            distance_fare.setText(SessionSave.getSession("site_currency", SupervisorTripAct.this) + " " + String.format("%.2f", fixed_fare_amount));

                        }else{
                            // A metered fare starts the label at the zone estimate when a zone
                            // applies, otherwise at the base fare.
                            Double dist_fare = 0.0d;
                            if (zoneFareApplied==1) {
                                dist_fare = estimatedZoneFare;

                            } else {
                                dist_fare = Double.valueOf(SessionSave.getSession("base_fare", SupervisorTripAct.this));

                            }
                            distance_fare.setText(SessionSave.getSession("site_currency", SupervisorTripAct.this) + " " + String.format("%.2f", dist_fare));
                        }

                        // A non-empty emirate_id shows the passenger-added icon, otherwise the
                        // add-passenger icon.
                        if (details.has("emirate_id") && !TextUtils.isEmpty(details.getString("emirate_id"))){
                            changePassengerDetailsIcon(R.drawable.ic_baseline_person_added_24);
                        } else {
                            changePassengerDetailsIcon(R.drawable.ic_baseline_person_add_24);
                        }
                        showRates();
                        // A trip the supervisor assigned at the kiosk and not yet started (travel
                        // status 9): kept with its notice, the start label and the over-speed
                        // alert of a driver not yet on the trip, until the start clears them.
                        if (details.getString("travel_status").equals("9") && !SessionSave.getSession("supervisor_status", SupervisorTripAct.this).equals("First_Time")) {
                            SessionSave.saveSession("trip_id", details.getString("trip_id"), SupervisorTripAct.this);
                            SessionSave.saveSession("supervisor_status", "First_Time", SupervisorTripAct.this);
                            if (details.has(CommonData.SUPERVISOR_TRIP_ASSIGNED_MESSAGE)) {
                                SessionSave.saveSession(CommonData.SUPERVISOR_TRIP_ASSIGNED_MESSAGE, details.getString(CommonData.SUPERVISOR_TRIP_ASSIGNED_MESSAGE), SupervisorTripAct.this);
                            }
                            MainActivity.mMyStatus.setOnstatus("Arrivd");
                            SessionSave.saveSession("show_message", "true", SupervisorTripAct.this);
                            updateStartTripUI();
                            showTripAssignedNotice();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
