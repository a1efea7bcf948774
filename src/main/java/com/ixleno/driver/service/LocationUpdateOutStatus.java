/*
 * Foreground service that tracks the driver with the fused location provider and posts the
 * collected "lat,lng|" trail with session state to the driver_location_history API.
 * onLocationChanged builds sLocation; a Timer task, every 20 minutes or every 5 s in status "A",
 * runs DriverStatusUpdate on an AsyncTask, which copies the trail into updateLocation and the
 * Driver_locations key and sends it. UpdateLocation.getResult clears both and acts on the reply's
 * status code, such as updating the fare, resetting a cancelled trip, opening screens or logging
 * out. With GPS off the timer adds a network-provider listener.
 */
package com.ixleno.driver.service;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.ixleno.driver.CanceltripAct;
import com.ixleno.driver.MainActivity;
import com.ixleno.driver.MyApplication;
import com.ixleno.driver.MyStatus;
import com.ixleno.driver.NotificationAct;
import com.ixleno.driver.OngoingAct;
import com.ixleno.driver.R;
import com.ixleno.driver.SplashAct;
import com.ixleno.driver.UserLoginAct;
import com.ixleno.driver.data.CommonData;
import com.ixleno.driver.data.Locationstoreinlocal;
import com.ixleno.driver.data.MystatusData;
import com.ixleno.driver.interfaces.APIResult;
import com.ixleno.driver.interfaces.DriverCount;
import com.ixleno.driver.interfaces.ShowLowWallet;
import com.ixleno.driver.utils.CL;
import com.ixleno.driver.utils.Colorchange;
import com.ixleno.driver.utils.ConnectivityReceiver;
import com.ixleno.driver.utils.FontHelper;
import com.ixleno.driver.utils.LocationDb;
import com.ixleno.driver.utils.NC;
import com.ixleno.driver.utils.SessionSave;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// update location in particular interval
//update and perform all status update
public class LocationUpdateOutStatus extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Id used for every notification from generateNotifications, so each new message replaces the
     * one shown; it differs from the id 10 used by the foreground notification.
     */
    private static int Notification_ID = 1;
    /**
     * latitude1 and longitude1 are the latest fix, zeroed when its accuracy is 200 m or worse;
     * speed is in km/h, rounded to two places. In this class HTotdistanceKM is only ever set to 0,
     * on fixes outside status "A".
     */
    public static double latitude1, HTotdistanceKM, longitude1, speed;
    /**
     * Set in onCreate; the timer's GPS-off branch uses it to reach the LocationManager.
     */
    public static LocationUpdateOutStatus instance;
    /**
     * Null until generateNotifications first runs, so cancelNotify does nothing before then.
     */
    private static NotificationManager notificationManager;
    /**
     * One static slot per listener, filled by registerListner and registerListners; getResult
     * checks each for null before calling it, and nothing in this class clears them.
     */
    private static ShowLowWallet activityListener;
    private static DriverCount activityListeners;
    /**
     * Timer periods in milliseconds, assigned in the instance initializer: 5000 while status is
     * "A" and 1,200,000 otherwise. The in-trip value is also the interval of the fused location
     * request.
     */
    public final int UPDATE_INTERVAL_IN_TRIP;
    public final int UPDATE_INTERVAL_FREE;
    /**
     * Kept so alert_view can dismiss a dialog still showing before it opens a new one.
     */
    public Dialog alertDialog;
    public ArrayList<String> wayPoint = new ArrayList<>();
    Notification notification;
    File file;
    ArrayList<Locationstoreinlocal> mAlLocationStrore;
    LocationDb LocDB;
    private InputStream in;
    /**
     * Built in onCreate and connected in onStartCommand; onConnected then registers this service
     * for fused updates.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Created in onCreate, which runs on the main thread, so the posted runnables (toasts, network
     * listener registration, the cancel-trip reset) run on the main looper.
     */
    private Handler mhandler;
    /**
     * Last point accepted into the in-trip trail. Zero means none yet, and a haversine step is
     * only added when both values are non-zero.
     */
    private double lastlatitude = 0, lastlongitude = 0;
    /**
     * sLocation is the trail of "lat,lng|" pairs not yet sent; updateLocation holds the copy taken
     * by DriverStatusUpdate until UpdateLocation.getResult runs.
     */
    private String Reg_ID, sLocation = "", wLocation = "", oLocation = "", updateLocation = "";
    /**
     * Replaced rather than reused whenever the period changes, because a cancelled Timer cannot
     * schedule new tasks.
     */
    private Timer mTimer = new Timer();
    private LocationRequest mLocationRequest;
    /**
     * Length in km of the most recent haversine step.
     */
    private double haverdistance = 0;
    /**
     * connectionCheck 0 lets in-trip fixes into the trail. Value 1, set by the timer when GPS is
     * off and status is not "F", keeps them out until a fix with accuracy of 100 m or better
     * arrives.
     */
    private int connectionCheck = 0, avoidLatLng = 0;
    int tempKMVariable = 0;
    /**
     * Network-provider fix taken while GPS is off. Each timer tick with GPS on resets both to
     * zero, and they are sent as device_latitude and device_longitude.
     */
    private double tempLat = 0, tempLng = 0;
    /**
     * The network-provider listener registered while GPS is off; removed when replaced and at
     * destroy.
     */
    private android.location.LocationListener networkListener;
    ArrayList<Locationstoreinlocal> mAlReceiverArrays = new ArrayList<Locationstoreinlocal>();
    ArrayList<Locationstoreinlocal> tempmAlReceiverArrays = new ArrayList<Locationstoreinlocal>();
    /**
     * Current timer period. It starts equal to UPDATE_INTERVAL_FREE to match the schedule set in
     * onCreate, and the timer task compares it with == against both constants to decide when to
     * reschedule.
     */
    int locationUpdate = 20 * 60 * 1000;
    String historyValues = "";
    int historyCount = 0;

    {
        UPDATE_INTERVAL_IN_TRIP = 5 * 1000;  /* 5 secs */
        UPDATE_INTERVAL_FREE = 20 * 60 * 1000; /* 20 mins */
    }

    public LocationUpdateOutStatus() {
        mAlLocationStrore = new ArrayList<Locationstoreinlocal>();
    }

    /**
     * Each start command connects the client again; the default super.onStartCommand also calls
     * onStart, which registers the connectivity listener.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("", "Location update service started Start");
        mGoogleApiClient.connect();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Stores the listener that receives status 20 and 6 messages; a later registration replaces an
     * earlier one.
     */
    public static void registerListner(ShowLowWallet listener) {
        activityListener = listener;
    }

    /**
     * Takes a MainActivity but stores it as the DriverCount listener, which receives
     * show_queue_position after each parsed reply.
     */
    public static void registerListners(MainActivity listener) {
        activityListeners = listener;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Registers this service as the app's connectivity listener, so onNetworkConnectionChanged
        // fires when connectivity changes.
        MyApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: returning null means clients cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = LocationUpdateOutStatus.this;
        System.out.println("Location  ConnectionResult 1");
        Log.e("", "Location update service create");
        mhandler = new Handler();
        LocDB = new LocationDb(LocationUpdateOutStatus.this);

        /**
         Schedule the periodic location update task
         */


        mTimer.scheduleAtFixedRate(new LocationUpdateTask(), 0, UPDATE_INTERVAL_FREE);
        // Fused updates are requested every 5 s at high accuracy; onLocationChanged receives them
        // once onConnected registers this request.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_TRIP);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // accept updates as often as every second
        mLocationRequest.setFastestInterval(1 * 1000);
        // The connection is left to onStartCommand; its outcome arrives in onConnected or
        // onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        // Starts in the foreground under id 10, the same id getNotification posts under.
        startForeground(10, getNotification());
    }

    /**
     * Runs on every change, connect or disconnect. A lost connection still starts a task, which
     * then takes DriverStatusUpdate's offline branch. Nothing starts while a send awaits its
     * reply.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (updateLocation.equals(""))
            new StatusUpdateTask().execute();
    }

    /**
     * Runs DriverStatusUpdate off the calling thread, since it builds and dispatches a network
     * request; nothing happens while the trail is empty.
     */
    public class StatusUpdateTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            if (!sLocation.equalsIgnoreCase("")) {
                DriverStatusUpdate(SessionSave.getSession("Id", LocationUpdateOutStatus.this), SessionSave.getSession("status", LocationUpdateOutStatus.this), "");
            }

            return null;
        }
    }


    /**
     * Returns "" on every path. The request body reads the driver id, status and trip from the
     * session; of the parameters, only status is read, for a log line.
     */
    public String DriverStatusUpdate(String driver_id, String status, String trip_id) {
        try {
            /********************************************************************************
             *         Check Internet Connection is Available or Not                        *
             ********************************************************************************/
            if (ConnectivityReceiver.isConnected()) {
                /********************************************************************************
                 *         Internet Connection is Available                                     *
                 ********************************************************************************/

                updateLocation = sLocation;

                // updateLocation now holds the trail being sent, and while it is non-empty no new
                // StatusUpdateTask starts. A trail still stored under Driver_locations from an earlier
                // send is kept and sent instead of this one; that key is cleared only once a reply
                // is parsed.
                if (SessionSave.getSession("Driver_locations", LocationUpdateOutStatus.this).equals("")) {
                    SessionSave.saveSession("Driver_locations", updateLocation, LocationUpdateOutStatus.this);//Store Locations
                }

                // Except in status "F", the local trail restarts empty once stored for sending,
                // and is kept while an earlier trail is still stored. In "F" it keeps growing until
                // a -3 or -4 reply resets it.
                if (!SessionSave.getSession("status", LocationUpdateOutStatus.this).equalsIgnoreCase("F")
                        && SessionSave.getSession("Driver_locations", LocationUpdateOutStatus.this).equals(updateLocation))
                    sLocation = "";


                // ServiceGenerator's static base URL and keys are refreshed from the session
                // before each request.
                ServiceGenerator.API_BASE_URL = SessionSave.getSession("base_url", LocationUpdateOutStatus.this);
                ServiceGenerator.COMPANY_KEY = SessionSave.getSession("api_key", LocationUpdateOutStatus.this);
                ServiceGenerator.DYNAMIC_AUTH_KEY = SessionSave.getSession("encode", LocationUpdateOutStatus.this);

                if (!SessionSave.getSession("wholekey", LocationUpdateOutStatus.this).trim().equals("")) {
                    // Strings and colors are parsed again from the stored XML only when the
                    // R.string.ok lookup returns null.
                    if (NC.getString(R.string.ok) == null) {
                        getAndStoreStringValues(SessionSave.getSession("wholekey", LocationUpdateOutStatus.this));
                        getAndStoreColorValues(SessionSave.getSession("wholekeyColor", LocationUpdateOutStatus.this));
                    }
                }

                // Logged only, so the API key and auth key are left out
                String Input_url = SessionSave.getSession("base_url", LocationUpdateOutStatus.this) + "/?lang=" + SessionSave.getSession("Lang", LocationUpdateOutStatus.this)
                        + "&type=driver_location_history";

                // Drop fields come from CommonData; device coordinates come from the network
                // fallback and are zero while GPS is on. Any "null" text in the stored trail is
                // removed before sending.
                JSONObject jo = new JSONObject();
                jo.put("driver_id", SessionSave.getSession("Id", LocationUpdateOutStatus.this));
                jo.put("trip_id", SessionSave.getSession("trip_id", LocationUpdateOutStatus.this));
                jo.put("locations", SessionSave.getSession("Driver_locations", LocationUpdateOutStatus.this).replace("null", ""));
                jo.put("status", SessionSave.getSession("status", LocationUpdateOutStatus.this));
                jo.put("travel_status", SessionSave.getSession("travel_status", LocationUpdateOutStatus.this));
                jo.put("device_token", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                jo.put("device_type", "1");
                jo.put("drop_location", CommonData.droplocatdriv);
                jo.put("drop_lat", CommonData.droplatdriv);
                jo.put("drop_lng", CommonData.droplongdriv);
                jo.put("device_longitude", tempLng);
                jo.put("device_latitude", tempLat);
                jo.put("above_min_km",CommonData.km_calc+"");

                System.out.println("location urlinput:" + Input_url + "__" + jo);
                System.out.println("location url:" + Input_url + "__" + status);

                // Dispatch only; the reply arrives later in UpdateLocation.getResult, the one
                // place that resets updateLocation.
                new UpdateLocation(jo, "type=driver_location_history");

            } else {



                /**
                 * Internet Connection is Not present
                 */
                if(SessionSave.getSession("status", LocationUpdateOutStatus.this).equalsIgnoreCase("F")){
                    // Offline in status "F", the current fix is appended so the trail keeps
                    // growing. In other statuses an offline tick adds nothing.
                    sLocation = sLocation + latitude1 + "," + longitude1 + "|";
                }

                // The toast is posted to the main handler because this method runs on the
                // AsyncTask thread. updateLocation is not set on this path, so the next tick or
                // connectivity change tries again.
                mhandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(LocationUpdateOutStatus.this, "Internet Connection Failed ", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // Writes status back with its own value. After that, when a base URL is stored, the
            // keys are set again and both XML payloads are parsed again on every call, online or
            // offline.
            SessionSave.saveSession("status", SessionSave.getSession("status", LocationUpdateOutStatus.this), LocationUpdateOutStatus.this);
            if (!SessionSave.getSession("base_url", LocationUpdateOutStatus.this).trim().equals("")) {
                ServiceGenerator.API_BASE_URL = SessionSave.getSession("base_url", LocationUpdateOutStatus.this);
                ServiceGenerator.COMPANY_KEY = SessionSave.getSession("api_key", LocationUpdateOutStatus.this);
                ServiceGenerator.DYNAMIC_AUTH_KEY = SessionSave.getSession("encode", LocationUpdateOutStatus.this);
                getAndStoreStringValues(SessionSave.getSession("wholekey", LocationUpdateOutStatus.this));
                getAndStoreColorValues(SessionSave.getSession("wholekeyColor", LocationUpdateOutStatus.this));
            }


        } catch (Exception e) {
            // Any failure, such as a JSONException from jo.put, is logged and reported by a toast
            // posted to the main thread.
            Log.i("Exception", "" + e.toString());
            e.printStackTrace();
            mhandler.post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(LocationUpdateOutStatus.this, "Failed to update your location", Toast.LENGTH_SHORT).show();
                }
            });

        }

        return "";
    }


    /**
     * Callback for one request: the constructor dispatches it through APIService_Retrofit_JSON,
     * and getResult handles the reply.
     */
    public class UpdateLocation implements APIResult {

        public UpdateLocation(JSONObject jo, String input) {
            new APIService_Retrofit_JSON(LocationUpdateOutStatus.this, this, jo, false).execute(input);
        }


        @Override
        public void getResult(boolean isSuccess, String result) {

            try {
                System.out.println("ssssss____________" + result);
                // Any reply, a failure too, clears the pending marker. The reply must parse as
                // JSON before the stored trail is cleared; one that does not parse leaves it.
                updateLocation = "";
                final JSONObject json = new JSONObject(result);
                SessionSave.saveSession("Driver_locations", updateLocation, LocationUpdateOutStatus.this);
                if (json.getInt("status") == 1) {

                    if (SessionSave.getSession("status", LocationUpdateOutStatus.this).equals("A")) {
                        // During a trip, the server's running distance replaces travel_km. A
                        // missing trip_fare is caught on its own, so the rest of the reply is
                        // still handled.
                        CommonData.travel_km = json.getDouble("distance");

                        try {
                            SessionSave.saveSession("DISTANCE_FARE", json.getString("trip_fare"), LocationUpdateOutStatus.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        CommonData.travel_km = 0;
                    }


                }
                /***************************************************************************
                 * Show the server message in NotificationAct                              *
                 ***************************************************************************/
                if (json.getInt("status") == 5 || json.getInt("status") == 8 || json.getInt("status") == 9 || json.getInt("status") == 12) {

                    // The whole raw reply, not only its message, is passed to NotificationAct.
                    Intent intent = new Intent();
                    intent.putExtra("message", result);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.setComponent(new ComponentName(LocationUpdateOutStatus.this, NotificationAct.class));
                    startActivity(intent);

                }

                // Cancelled trip: after 100 ms on the main thread, a notification is posted and
                // the session and MyStatus go back to "F". Trip, passenger and drop data are
                // cleared, then CanceltripAct opens with the message.
                if (json.getInt("status") == 7 || json.getInt("status") == 10) {
                    System.out.println("VVVVVVVVVVv" + json.getInt("status"));


                    /***************************************************************************
                     * User Side Canceled Trip                                  *
                     ***************************************************************************/
                    mhandler.postDelayed(new Runnable() {
                        public void run() {
                            try {

                                // A missing message throws here, before any state is reset, so the
                                // whole cancel handling is skipped.
                                generateNotifications(LocationUpdateOutStatus.this, json.getString("message"), MyStatus.class, true);
                                String message = json.getString("message");
                                MainActivity.mMyStatus.setStatus("F");
                                SessionSave.saveSession("status", "F", LocationUpdateOutStatus.this);
                                MainActivity.mMyStatus.settripId("");
                                SessionSave.saveSession("trip_id", "", LocationUpdateOutStatus.this);
                                MainActivity.mMyStatus.setOnstatus("");
                                MainActivity.mMyStatus.setOnPassengerImage("");
                                MainActivity.mMyStatus.setOnpassengerName("");
                                SessionSave.saveSession("p_name", "", LocationUpdateOutStatus.this);
                                MainActivity.mMyStatus.setOndropLocation("");
                                MainActivity.mMyStatus.setOnpickupLatitude("");
                                MainActivity.mMyStatus.setOnpickupLongitude("");
                                MainActivity.mMyStatus.setOndropLatitude("");
                                MainActivity.mMyStatus.setOndropLongitude("");
                                MainActivity.mMyStatus.setOndriverLatitude("");
                                MainActivity.mMyStatus.setOndriverLongitude("");
                                MystatusData.setP_droplocation1("");
                                MystatusData.setP_droplocation2("");
                                MystatusData.setP_droplocation3("");
                                MystatusData.setP_droplatitude1("");
                                MystatusData.setP_droplatitude2("");
                                MystatusData.setP_droplatitude3("");
                                MystatusData.setP_droplongtitude1("");
                                MystatusData.setP_droplongtitude2("");
                                MystatusData.setP_droplongtitude3("");
                                CommonData.droplocatdriv = "";
                                CommonData.droplatdriv = 0;
                                CommonData.droplongdriv = 0;
                                Intent intent = new Intent();
                                Bundle extras = new Bundle();
                                extras.putString("message", message);
                                intent.putExtras(extras);
                                intent.setAction(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                intent.setComponent(new ComponentName(LocationUpdateOutStatus.this.getApplicationContext(), CanceltripAct.class));
                                LocationUpdateOutStatus.this.startActivity(intent);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 100);

                    /************************************************************
                     * Auto Logout                                   *
                     ************************************************************/

                } else if (json.getInt("status") == 15) {

                    System.out.println("logout_____" + json);
                    // stopSelf only requests the stop; the rest of this branch still runs before
                    // the service is destroyed.
                    stopSelf();
                    // Every activity in CommonData.mActivitylist is finished; the list itself is
                    // not cleared here.
                    int activityCount = CommonData.mActivitylist.size();
                    if (activityCount != 0) {
                        for (int i = 0; i < activityCount; i++) {
                            CommonData.mActivitylist.get(i).finish();
                        }
                    }
                    try {
                        // Clears the driver id, trip, trail and profile keys. Any error is
                        // swallowed so the login screen still opens.
                        SessionSave.saveSession("status", "", LocationUpdateOutStatus.this);
                        SessionSave.saveSession("Id", "", LocationUpdateOutStatus.this);
                        SessionSave.saveSession("Driver_locations", "", LocationUpdateOutStatus.this);
                        SessionSave.saveSession("driver_id", "", LocationUpdateOutStatus.this);
                        SessionSave.saveSession("Name", "", LocationUpdateOutStatus.this);
                        SessionSave.saveSession("company_id", "", LocationUpdateOutStatus.this);
                        SessionSave.saveSession("bookedby", "", LocationUpdateOutStatus.this);
                        SessionSave.saveSession("p_image", "", LocationUpdateOutStatus.this);
                        SessionSave.saveSession("Email", "", LocationUpdateOutStatus.this);
                        SessionSave.saveSession("trip_id", "", LocationUpdateOutStatus.this);
                        SessionSave.saveSession("phone_number", "", LocationUpdateOutStatus.this);
                        SessionSave.saveSession("driver_password", "", LocationUpdateOutStatus.this);
                        CommonData.droplocatdriv = "";
                        CommonData.droplatdriv = 0;
                        CommonData.droplongdriv = 0;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent();
                    Bundle extras = new Bundle();
                    // A missing message throws JSONException here, after the session has been
                    // cleared, and the login screen is then not opened.
                    extras.putString("alert_message", json.getString("message"));
                    intent.putExtras(extras);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.setComponent(new ComponentName(LocationUpdateOutStatus.this, UserLoginAct.class));
                    startActivity(intent);

                    /***************************************************************************
                     *  Open the ongoing trip screen                                  *
                     ***************************************************************************/

                } else if (json.getInt("status") == 11) {
                    // Ongoing trip: notifications are cleared, a new one is posted, and OngoingAct
                    // starts with CLEAR_TASK, which replaces the app's existing task.
                    cancelNotify();
                    generateNotifications(LocationUpdateOutStatus.this, json.getString("message"), OngoingAct.class, false);
                    final Intent intent = new Intent();
                    Bundle extras = new Bundle();
                    extras.putString("alert_message", json.getString("message"));
                    extras.putString("status", json.getString("status"));
                    intent.putExtras(extras);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setComponent(new ComponentName(LocationUpdateOutStatus.this, OngoingAct.class));
                    // Started through the application context; NEW_TASK is needed because no
                    // activity is starting it.
                    getApplication().startActivity(intent);
                    /***************************************************************************
                     * Booking Request Cancelled                                     *
                     ***************************************************************************/

                } else if (json.getInt("status") == 16) {
                    // Cancelled booking: the service asks to stop, then posts a notification and
                    // opens CanceltripAct with the message and the numeric status.
                    stopSelf();
                    generateNotifications(LocationUpdateOutStatus.this, json.getString("message"), CanceltripAct.class, false);
                    String message = json.getString("message");
                    Intent intent = new Intent();
                    intent.putExtra("message", message);
                    intent.putExtra("status", json.getInt("status"));
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.setComponent(new ComponentName(LocationUpdateOutStatus.this, CanceltripAct.class));
                    startActivity(intent);
                    /***************************************************************************
                     *  Restart the location trail from the current position                   *
                     ***************************************************************************/

                } else if ((json.getInt("status") == -4)||(json.getInt("status") == -3)) {
                    // Only in status "F" is the trail reset to the single current point; in other
                    // statuses -3 or -4 changes nothing.
                    if(SessionSave.getSession("status", LocationUpdateOutStatus.this).equalsIgnoreCase("F")){
                        sLocation = latitude1 + "," + longitude1 + "|";
                    }
                } else if (json.getInt("status") == 20) {
                    // Both 20 and 6 pass the message to the low-wallet listener, if one is
                    // registered.
                    if (activityListener != null) {
                        activityListener.sendmessage(json.getString("message"));
                    }

                } else if (json.getInt("status") == 6) {
                    if (activityListener != null)
                        activityListener.sendmessage(json.getString("message"));
                }

                // Runs for every status code. If show_queue_position or queue_details is missing,
                // the JSONException ends the handler here and the DriverCount listener is not
                // called.
                SessionSave.saveSession("driverqueuestatus", json.getString("show_queue_position"), LocationUpdateOutStatus.this);
                SessionSave.saveSession("driverposition", json.getJSONObject("queue_details").getString("driver_position"), LocationUpdateOutStatus.this);
                SessionSave.saveSession("queuelimit", json.getJSONObject("queue_details").getString("queue_limit"), LocationUpdateOutStatus.this);
                SessionSave.saveSession("driverInMainQueue", json.getJSONObject("queue_details").getString("driverInMainQueue"), LocationUpdateOutStatus.this);
                if (activityListeners != null)
                    activityListeners.driverCount(json.getString("show_queue_position"));


            } catch (JSONException e) {
                e.printStackTrace();
            }


        }


    }

    /**
     * Cancels the app's notifications through the manager saved by generateNotifications.
     */
    public void cancelNotify() {
        if (notificationManager != null)
            notificationManager.cancelAll();

    }

    /**
     * Joins the stream's lines with no separator, so "a\nb" becomes "ab"; a read error returns
     * whatever was read so far. The reader uses the platform default charset.
     */
    private StringBuilder inputStreamToString(InputStream is) {
        String rLine = "";
        StringBuilder answer = new StringBuilder();

        BufferedReader rd = new BufferedReader(new InputStreamReader(is));

        try {
            while ((rLine = rd.readLine()) != null) {
                answer.append(rLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return answer;
    }

    @Override
    public void onDestroy() {
        // Disconnects the client, cancels the timer and removes the network listener. One try
        // wraps all three, so a failure skips the steps after it but still reaches
        // super.onDestroy.
        try {
            if (mGoogleApiClient.isConnected())
                mGoogleApiClient.disconnect();

            mTimer.cancel();
            if (networkListener != null)
                ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(networkListener);
            Log.e("", "Location update service Stopped");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Great-circle distance by the spherical law of cosines: the angle in degrees times 60 gives
     * nautical miles, and times 1.1515 gives statute miles. Example: two points 1° apart on a
     * meridian give 60 × 1.1515 ≈ 69.09.
     */
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        return (dist);
    }

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }


    /**
     * Registers fused updates first. It then seeds the trail with the last known fix when Play
     * services are available and the fix's accuracy is 200 m or better. avoidLatLng and
     * tempKMVariable are reset on each connect.
     */
    @Override
    public void onConnected(Bundle arg0) {
        try {

            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                Location mLocation;
                avoidLatLng = 0;
                tempKMVariable = 0;
                mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

                // When Play services are available, a null last location throws here, and the
                // catch below seeds the trail from lastsaved_lat and lastsaved_lang instead.
                if (servicesConnected() && mLocation.getAccuracy() <= 200) {
                    latitude1 = mLocation.getLatitude();
                    longitude1 = mLocation.getLongitude();
                    sLocation = latitude1 + "," + longitude1 + "|";
                } else {
                    mhandler.post(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(LocationUpdateOutStatus.this, "GETTING GPS FAILED", Toast.LENGTH_SHORT).show();
                        }
                    });

                }


            } else {
                // Not connected yet, so it connects again; onConnected runs once that succeeds.
                mGoogleApiClient.connect();
            }

        } catch (Exception e) {
            // The fallback needs both saved values; if either is empty, the position and trail
            // stay unchanged.
            if (!(SessionSave.getSession("lastsaved_lat", LocationUpdateOutStatus.this).equals("")) && !(SessionSave.getSession("lastsaved_lang", LocationUpdateOutStatus.this).equals(""))) {
                latitude1 = Double.valueOf(SessionSave.getSession("lastsaved_lat", LocationUpdateOutStatus.this));
                longitude1 = Double.valueOf(SessionSave.getSession("lastsaved_lang", LocationUpdateOutStatus.this));
                sLocation = latitude1 + "," + longitude1 + "|";

                Log.e("", "mlocation exception" + e.getMessage());
                Log.e("", "mlocation exception" + e.getMessage());
            }


        }
    }

    /**
     * Connection failures and suspensions are ignored, so neither callback retries.
     */
    @Override
    public void onConnectionFailed(ConnectionResult arg0) {
    }

    @Override
    public void onConnectionSuspended(int arg0) {
    }

    /**
     * Each fused fix updates speed and position. The trail grows only in status "A" with
     * connectionCheck 0; in every other status the trail is reset to the current point on each
     * fix.
     */
    @Override
    public void onLocationChanged(Location location) {
        try {
            if (mGoogleApiClient.isConnected()) {
                speed = location.getSpeed();

                // Speed arrives in m/s. After conversion and rounding, 4.2 m/s becomes 15.12 km/h.
                speed = convertSpeed(speed);

                speed = roundDecimal(speed, 2);
                // A fix with accuracy of 200 m or worse zeroes the position, which the check below
                // treats as no fix.
                if (location.getAccuracy() < 200) {
                    latitude1 = location.getLatitude();
                    longitude1 = location.getLongitude();
                } else {
                    latitude1 = 0;
                    longitude1 = 0;
                }

                String current_time = DateFormat.getTimeInstance().format(new Date());
                System.err.println("Location update onlocange  last :" + latitude1 + " , " + longitude1 + "," + location.getAccuracy() + current_time);

                // A value of exactly zero on either axis counts as no fix, and the whole update is
                // skipped.
                if (latitude1 != 0 && longitude1 != 0) {

                    SessionSave.saveSession("lastsaved_lat", updateLocation, LocationUpdateOutStatus.this);

                    SessionSave.saveSession("lastsaved_lang", updateLocation, LocationUpdateOutStatus.this);


                    if (SessionSave.getSession("status", LocationUpdateOutStatus.this).equalsIgnoreCase("A")) {

                        if (connectionCheck == 0) {

                            // Moving above 5 km/h with accuracy within 100 m: the point is
                            // appended, and its haversine step from the previous accepted point is
                            // added to the stored distance.
                            if (speed > 5 && location.getAccuracy() <= 100) {
                                avoidLatLng = 0;
                                sLocation = sLocation + latitude1 + "," + longitude1 + "|";
                                System.out.println("Location update onlocange latlng in  :" + lastlatitude + " , " + lastlongitude);

                                if ((lastlatitude != 0 && lastlongitude != 0)) {
                                    haversine(lastlatitude, lastlongitude, latitude1, longitude1);
                                }

                                lastlatitude = latitude1;
                                lastlongitude = longitude1;
                                System.out.println("Location update onlocange latlng out  :" + lastlatitude + " , " + lastlongitude);


                            } else {
                                // Slow or less accurate: the previous accepted point is repeated
                                // in the trail, so the distance does not grow. With no previous
                                // point yet, an accurate fix only seeds it and is not appended.
                                if ((lastlatitude != 0 && lastlongitude != 0)) {
                                    sLocation = sLocation + lastlatitude + "," + lastlongitude + "|";
                                } else {
                                    if (location.getAccuracy() <= 100) {
                                        lastlatitude = latitude1;
                                        lastlongitude = longitude1;

                                    }
                                }
                                System.err.println("Location update onlocange  lastlatitude :" + lastlatitude + " , " + lastlatitude);

                            }

                        } else {
                            // While fixes are held out, each fix only re-checks the hold. Accuracy
                            // within 100 m releases it for the next fix, and this fix itself is
                            // not added.
                            if (location.getAccuracy() > 100) {
                                connectionCheck = 1;
                            } else {
                                connectionCheck = 0;
                            }
                        }


                    } else {
                        // Not on a trip: the trail becomes just the current point, which also
                        // becomes the previous point, so a trip that starts later measures from
                        // here.
                        HTotdistanceKM = 0;
                        sLocation = latitude1 + "," + longitude1 + "|";
                        lastlatitude = latitude1;
                        lastlongitude = longitude1;
                        System.out.println("Location changed connectionCheck else out 2 " + lastlatitude);
                    }

                    // The saved fallback position is the last accepted point, which need not be
                    // this fix.
                    SessionSave.saveSession("lastsaved_lat", String.valueOf(lastlatitude), LocationUpdateOutStatus.this);

                    SessionSave.saveSession("lastsaved_lang", String.valueOf(lastlongitude), LocationUpdateOutStatus.this);
                }

            } else {
                System.out.println("Location changed false ");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Parses the XML payload and maps each element's name attribute to its text in
     * NC.nfields_byName. Elements are visited in document order, so a repeated name keeps the
     * later text. getValueDetail then links names to resource ids; parse errors are only printed.
     */
    private synchronized void getAndStoreStringValues(String response) {
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = db.parse(new ByteArrayInputStream(response.getBytes(StandardCharsets.UTF_8)));
            doc.getDocumentElement().normalize();
            NodeList nList1 = doc.getElementsByTagName("*");//all the element
            int size = 0;
            for (int i = 0; i < nList1.getLength(); i++) {
                Node nNode = nList1.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    size = size + 1;
                    Element eElement = (Element) nNode;
                    if (eElement.getAttribute("name").equals("pressBack")) {
                        System.out.println("size" + size + "___" + eElement.getTextContent());
                    }
                    NC.nfields_byName.put(eElement.getAttribute("name"), eElement.getTextContent());

                }
            }
            getValueDetail();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Walks every R.string field by reflection. For each name the payload supplied, it records the
     * name, the built-in text and the id, then builds nfields_byID, which maps each id to the
     * payload text.
     */
    synchronized void getValueDetail() {
        Field[] idFields = R.string.class.getDeclaredFields();
        for (int i = 0; i < idFields.length; i++) {
            int id = getResources().getIdentifier(idFields[i].getName(), "string", getPackageName());
            if (NC.nfields_byName.containsKey(idFields[i].getName())) {

                NC.fields.add(idFields[i].getName());
                NC.fields_value.add(getResources().getString(id));
                NC.fields_id.put(idFields[i].getName(), id);
            }

        }
        for (Map.Entry<String, String> pair : NC.nfields_byName.entrySet()) {
            String key = pair.getKey();
            String value = pair.getValue();
            NC.nfields_byID.put(NC.fields_id.get(key), NC.nfields_byName.get(key));
        }

    }


    /**
     * Follows the same scheme as getValueDetail, but for R.color against CL, and logs each color
     * name the payload does not provide.
     */
    synchronized void getColorValueDetail() {
        Field[] idFields = R.color.class.getDeclaredFields();
        for (int i = 0; i < idFields.length; i++) {
            int id = getResources().getIdentifier(idFields[i].getName(), "color", getPackageName());
            if (CL.nfields_byName.containsKey(idFields[i].getName())) {

                CL.fields.add(idFields[i].getName());
                CL.fields_value.add(getResources().getString(id));
                CL.fields_id.put(idFields[i].getName(), id);
            } else
                System.out.println("Imissedthepunchrefree   96" + idFields[i].getName());

        }
        for (Map.Entry<String, String> pair : CL.nfields_byName.entrySet()) {
            String key = pair.getKey();
            String value = pair.getValue();
            CL.nfields_byID.put(CL.fields_id.get(key), CL.nfields_byName.get(key));
        }

    }

    // metres per second to kilometres per hour
    private double convertSpeed(double speed) {
        return speed * 3600.0 * 0.001;
    }

    /**
     * BigDecimal(double) keeps the exact binary value before HALF_UP rounding. 15.125 is exact and
     * becomes 15.13, while a value stored just below a ...5 boundary rounds down.
     */
    private double roundDecimal(double value, final int decimalPlace) {

        BigDecimal bd = new BigDecimal(value);

        bd = bd.setScale(decimalPlace, RoundingMode.HALF_UP);
        value = bd.doubleValue();

        return value;
    }

    /**
     * Haversine great-circle distance in km on a sphere of radius Rad, added to the persisted
     * distance as a float. Example: points 0.001° of latitude apart give c ≈ 1.745e-5 rad, about
     * 0.111 km.
     */
    public void haversine(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        lat1 = Math.toRadians(lat1);
        lat2 = Math.toRadians(lat2);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.sin(dLon / 2) * Math.sin(dLon / 2) * Math.cos(lat1) * Math.cos(lat2);
        double c = 2 * Math.asin(Math.sqrt(a));
        haverdistance = Rad * c;
        SessionSave.setDistance((float) haverdistance + SessionSave.getDistance(LocationUpdateOutStatus.this), LocationUpdateOutStatus.this);

        System.err.println("predistance" + SessionSave.getDistance(LocationUpdateOutStatus.this));
        System.out.println("predistance " + SessionSave.getDistance(LocationUpdateOutStatus.this));
    }

    /**
     * Any result code other than SUCCESS counts as Play services being unavailable.
     */
    private boolean servicesConnected() {
        int resultCode =
                GooglePlayServicesUtil.isGooglePlayServicesAvailable(LocationUpdateOutStatus.this);
        return (resultCode == ConnectionResult.SUCCESS);
    }

    /**
     * Earth radius in km used by haversine.
     */
    public static final double Rad = 6372.8;

    /**
     * Posts an ongoing, auto-cancel notification under Notification_ID whose tap opens cls,
     * replacing any earlier one, then plays the default notification tone. A null ringtone is
     * caught. It also keeps the manager that cancelNotify uses.
     */
    public void generateNotifications(Context context, String message, Class<?> cls, boolean isSound) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification(R.drawable.app_icon, message, System.currentTimeMillis());

        Intent myIntent = new Intent(LocationUpdateOutStatus.this, cls);

        PendingIntent pendingIntent = PendingIntent.getActivity(LocationUpdateOutStatus.this, 0, myIntent, 0);

        NotificationCompat.Builder mBuilder;
        mBuilder = new NotificationCompat.Builder(LocationUpdateOutStatus.this);
        mBuilder.setAutoCancel(true);
        mBuilder.setTicker("RSL DRIVER");
        mBuilder.setContentTitle(message);
        mBuilder.setContentText(message);


        mBuilder.setSmallIcon(R.drawable.app_icon);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setOngoing(true);
        mBuilder.setLargeIcon(((BitmapDrawable) getResources().getDrawable(R.drawable.app_icon)).getBitmap());
        mBuilder.build();

        Notification builtNotification = mBuilder.getNotification();

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(Notification_ID, builtNotification);

        try {

            Uri notificationSoundTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notificationSoundTone);
            r.play();

        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Whether the network location provider is enabled; the timer checks it before falling back to
     * network fixes.
     */
    private boolean isNetworkenable(Context mContext) {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Whether the GPS provider is enabled; checked on every timer tick.
     */
    private boolean GPSEnabled(Context mContext) {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Saves the address of the given position as the driver's home location
     *
     * @param latitude
     * @param longitude
     */

    public void getCurrentAddress(double latitude, double longitude) {

        Geocoder geocoder;
        List<Address> addresses = null;
        geocoder = new Geocoder(this, Locale.UK);

        try {
            // Takes only the first result. An empty list throws, and the catch below shows a
            // toast. Three address lines are joined with newlines.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            SessionSave.saveSession("Driver_locations_home", addresses.get(0).getAddressLine(0) + "\n" + addresses.get(0).getAddressLine(1) + "\n" + addresses.get(0).getAddressLine(2), LocationUpdateOutStatus.this);

        } catch (Exception e) {
            e.printStackTrace();
            mhandler.post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(LocationUpdateOutStatus.this, "GETTING GPS FAILED", Toast.LENGTH_SHORT).show();
                }
            });

        }

    }

    /**
     * Same parse as getAndStoreStringValues, into CL.nfields_byName, followed by
     * getColorValueDetail.
     */
    private synchronized void getAndStoreColorValues(String response) {
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = db.parse(new ByteArrayInputStream(response.getBytes(StandardCharsets.UTF_8)));
            doc.getDocumentElement().normalize();
            NodeList nList1 = doc.getElementsByTagName("*");//all the element
            System.out.println("lislength" + nList1.getLength());
            int size = 0;
            for (int i = 0; i < nList1.getLength(); i++) {
                Node nNode = nList1.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    size = size + 1;
                    Element eElement = (Element) nNode;
                    if (eElement.getAttribute("name").equals("pressBack")) {
                        System.out.println("size" + size + "___" + eElement.getTextContent());
                    }
                    CL.nfields_byName.put(eElement.getAttribute("name"), eElement.getTextContent());

                }

            }
            getColorValueDetail();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Periodic tick: handles the fallback when GPS is off, switches between the free and in-trip
     * periods, and starts a status send unless one is awaiting its reply.
     */
    private class LocationUpdateTask extends TimerTask {

        @Override
        public void run() {
            System.out.println("Location  ConnectionResult 1 timer__" + SessionSave.getSession("status", getApplicationContext()).trim() + "__" + locationUpdate);

            // Everything sits in one try whose catch swallows all exceptions. This keeps the Timer
            // alive, because an exception escaping a TimerTask ends the Timer and stops all later
            // ticks.
            try {

                if (!(GPSEnabled(LocationUpdateOutStatus.this))) {
                    // requestLocationUpdates without a Looper needs a looper thread, so
                    // registration is posted to the main handler instead of running on the Timer
                    // thread.
                    mhandler.post(new Runnable() {

                        @Override
                        public void run() {

                            // Outside "F", connectionCheck 1 keeps in-trip fixes out of the trail
                            // until onLocationChanged sees accuracy within 100 m.
                            if (SessionSave.getSession("status", getApplicationContext()).trim().equals("F")) {
                                connectionCheck = 0;
                            } else {
                                connectionCheck = 1;
                            }
                            Toast.makeText(LocationUpdateOutStatus.this, "GPS Connection Failed", Toast.LENGTH_SHORT).show();
                            if (isNetworkenable(LocationUpdateOutStatus.this)) {

                                LocationManager locationManager = (LocationManager) instance.getSystemService(Context.LOCATION_SERVICE);
                                // Any listener from an earlier tick is removed first, so at most
                                // one network listener stays registered. A minimum time and
                                // distance of 0 deliver every network fix.
                                if (networkListener != null)
                                    locationManager.removeUpdates(networkListener);
                                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener = new android.location.LocationListener() {
                                    @Override
                                    public void onLocationChanged(Location location) {
                                        System.out.println("locaofflinegps*** " + location.getLatitude() + " ***** " + location.getLongitude());
                                        // Network fixes only feed the device coordinates and the
                                        // saved fallback position; they never enter the trail.
                                        tempLat = location.getLatitude();
                                        tempLng = location.getLongitude();
                                        SessionSave.saveSession("lastsaved_lat", String.valueOf(tempLat), LocationUpdateOutStatus.this);

                                        SessionSave.saveSession("lastsaved_lang", String.valueOf(tempLng), LocationUpdateOutStatus.this);


                                    }

                                    @Override
                                    public void onStatusChanged(String provider, int status, Bundle extras) {

                                    }

                                    @Override
                                    public void onProviderEnabled(String provider) {

                                    }

                                    @Override
                                    public void onProviderDisabled(String provider) {
                                    }
                                });

                            } else {
                                Toast.makeText(LocationUpdateOutStatus.this, "Network is down,..", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                } else {
                    // With GPS enabled, the network coordinates are zeroed on each tick, so the
                    // next request sends device_latitude and device_longitude as 0.
                    tempLat = 0;
                    tempLng = 0;
                }

                // Example: a 20-minute tick that sees status "A" sets the period to 5000 ms and
                // cancels this Timer; the current run still finishes. It starts a new Timer that
                // fires at once and then every 5 s. The first tick outside "A" switches back the
                // same way.
                if (SessionSave.getSession("status", getApplicationContext()).trim().equals("A")) {
                    if (locationUpdate == UPDATE_INTERVAL_FREE) {
                        locationUpdate = UPDATE_INTERVAL_IN_TRIP;
                        mTimer.cancel();
                        mTimer = new Timer();
                        mTimer.scheduleAtFixedRate(new LocationUpdateTask(), 0, locationUpdate);
                    }

                } else {
                    if (locationUpdate == UPDATE_INTERVAL_IN_TRIP) {
                        locationUpdate = UPDATE_INTERVAL_FREE;
                        mTimer.cancel();
                        mTimer = new Timer();
                        mTimer.scheduleAtFixedRate(new LocationUpdateTask(), 0, locationUpdate);
                    }
                }

                if (updateLocation.equals(""))
                    new StatusUpdateTask().execute();

            } catch (Exception | ExceptionInInitializerError e) {

            }
        }

    }

    /**
     * Builds the foreground notification. On Android O and later it first creates a
     * high-importance channel and posts on it; earlier versions get high priority and a button
     * that opens SplashAct. The notification is also posted directly under id 10.
     */
    private Notification getNotification() {
        final String NOTIFICATION_CHANNEL_ID = "my_channel_id_01";
        android.app.Notification noti;
        Intent notificationIntent = new Intent(LocationUpdateOutStatus.this, SplashAct.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(LocationUpdateOutStatus.this, 0, notificationIntent, 0);
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // The user-visible name of the channel.
        CharSequence name = "My Notifications";
        // The user-visible description of the channel.
        String description = "Channel description";
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
            // Configure the notification channel.
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            // Sets the notification light color for notifications posted to this
            // channel, if the device supports this feature.
            mChannel.setLightColor(Color.RED);
            mNotificationManager.createNotificationChannel(mChannel);

            noti = new Notification.Builder(LocationUpdateOutStatus.this, NOTIFICATION_CHANNEL_ID)
                    .setContentText(getString(R.string.app_running))
                    .setContentTitle(getString(R.string.app_name))
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.app_icon)
                    .setLargeIcon(((BitmapDrawable) getResources().getDrawable(R.drawable.app_icon)).getBitmap())
                    .setWhen(System.currentTimeMillis())
                    .build();
        } else {
            noti = new android.app.Notification.Builder(this)
                    .addAction(0, "" + getString(R.string.notiy_lanch_app), pendingIntent).setContentText(getString(R.string.app_running))
                    .setContentTitle(getString(R.string.app_name))
                    .setOngoing(true)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setSmallIcon(R.drawable.app_icon)
                    .setWhen(System.currentTimeMillis())
                    .build();
        }

        mNotificationManager.notify(10, noti);

        return noti;
    }

    /**
     * Shows a single-button alert dialog
     */
    public void alert_view(Context context, String msg_head, String msg_body, String button_success, String button_failure) {
        // A dialog still showing from an earlier call is dismissed first, so alertDialog refers
        // only to the one on screen. The second button is hidden, and the first one only dismisses
        // the dialog.
        if (alertDialog != null)
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        View alert_view = View.inflate(context, R.layout.alert_view, null);
        alertDialog = new Dialog(context, R.style.NewDialog);
        alertDialog.setContentView(alert_view);
        alertDialog.setCancelable(true);
        FontHelper.applyFont(context, alertDialog.findViewById(R.id.alert_id));
        Colorchange.ChangeColor(alertDialog.findViewById(R.id.alert_id), context);
        alertDialog.show();
        TextView title_textview = alertDialog.findViewById(R.id.title_text);
        TextView message_textview = alertDialog.findViewById(R.id.message_text);
        Button button_success_textview = alertDialog.findViewById(R.id.button_success);
        Button button_failure_textview = alertDialog.findViewById(R.id.button_failure);
        button_failure_textview.setVisibility(View.GONE);
        title_textview.setText(msg_head);
        message_textview.setText(msg_body);
        button_success_textview.setText(button_success);
        button_success_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

}
