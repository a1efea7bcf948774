/*
 * Runs as a foreground service that takes driver location readings from a broadcast and reports
 * them to the server on a 20-second timer. The receiver turns a reading into a record appended to
 * the shared sLocation buffer during a trip (status A), or replaces the buffer with one point when
 * free or busy (F or B), adding haversine segments to the stored trip distance. Timer ticks call
 * DriverStatusUpdate when the buffer has data; it moves the buffer into the stored
 * "Driver_locations" batch, marks it in flight through updateLocation and posts it through
 * UpdateLocation. A parsed reply clears the batch and then dispatches on its numeric status to
 * update fares, reset or cancel the trip, log out, or open activities and notifications. Static
 * fields expose the latest position and speed and hold the listeners that screens register.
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
import android.content.IntentFilter;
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
import com.google.android.gms.location.LocationRequest;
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
import com.ixleno.driver.interfaces.GPSStausMessager;
import com.ixleno.driver.interfaces.ShowLowWallet;
import com.ixleno.driver.interfaces.StreetPickupInterface;
import com.ixleno.driver.location.LocationUpdatesBroadcastReceiver;
import com.ixleno.driver.utils.CL;
import com.ixleno.driver.utils.Colorchange;
import com.ixleno.driver.utils.ConnectivityReceiver;
import com.ixleno.driver.utils.FontHelper;
import com.ixleno.driver.utils.LocationDb;
import com.ixleno.driver.utils.NC;
import com.ixleno.driver.utils.NetworkStatus;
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
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import retrofit2.Call;

public class LocationUpdateOUt extends Service implements ConnectivityReceiver.ConnectivityReceiverListener {
    public static final String BROADCAST_ACTION = "Cabline Driver";
    /**
     * Earth radius in kilometres used by haversine, so every segment it adds to the stored trip
     * distance is in kilometres.
     */
    public static final double Rad = 6372.8;
    /**
     * Latest accepted position, written by the receiver and used to rebuild a single-point buffer
     * when offline or on a -3/-4 reply; both stay 0 until the first reading arrives.
     */
    public static double latitude1 = 0;
    public static double longitude1 = 0;
    /**
     * Latest reading's speed in km/h, rounded to two places by the receiver; DistanceCalculation
     * writes this value into its records.
     */
    public static double speed = 0.0f;
    /**
     * Set in onCreate so other classes can reach the running service.
     */
    public static LocationUpdateOUt instance;
    /**
     * Listeners set through the static register methods; each is checked for null before use, so
     * its callbacks are skipped until one is registered.
     */
    public static StreetPickupInterface streetPickupInterface;
    private static ShowLowWallet activityListener;
    /**
     * Every generateNotifications call posts under this one id, so a new message replaces the
     * previous one instead of stacking.
     */
    private static int Notification_ID = 1;
    /**
     * Only assigned in generateNotifications, so cancelNotify does nothing until a notification
     * has been generated.
     */
    private static NotificationManager notificationManager;
    private static DriverCount activityListeners;
    private static GPSStausMessager gpsStausMessagernew;
    /**
     * Interval checks for request location
     **/
    public final int UPDATE_INTERVAL_IN_TRIP = 50000 / 10;
    public final int UPDATE_INTERVAL_FREE = 7000;
    public static double HTotdistanceKM = 0;
    /**
     * Runs LocationUpdateTask on its own background thread; once cancelled in onDestroy it cannot
     * be scheduled again.
     */
    private Timer mTimer = new Timer();
    /**
     * Previous position used as the start of the next haversine segment in the receiver; 0 means
     * there is no previous point yet.
     */
    private double lastlatitude = 0;
    private double lastlongitude = 0;
    /**
     * Outgoing buffer of "|"-terminated location records: the receiver appends to or replaces it,
     * DriverStatusUpdate copies and may empty it, and a -3/-4 reply may reset it.
     */
    private String sLocation = "";
    private String wLocation = "";
    /**
     * Non-empty while a request is in flight: DriverStatusUpdate sets it to the sent buffer,
     * getResult clears it, and the trip branch of the timer waits for it to be empty.
     */
    private String updateLocation = "";
    /**
     * Timer period in milliseconds, one tick every 20 seconds.
     */
    int locationUpdate = 20000;
    String historyValues = "";
    int historyCount = 0;
    public ArrayList<String> wayPoint = new ArrayList<>();
    private double haverdistance = 0;
    private int connectionCheck = 0;
    private int avoidLatLng = 0;
    int tempKMVariable = 0;
    /**
     * Sent as device_latitude and device_longitude in every update body.
     */
    private double tempLat = 0;
    private double tempLng = 0;
    private InputStream in;
    private String Reg_ID;
    ArrayList<Locationstoreinlocal> mAlReceiverArrays = new ArrayList<>();
    ArrayList<Locationstoreinlocal> tempmAlReceiverArrays = new ArrayList<>();
    Intent intent;
    Notification notification;
    public Dialog alertDialog;
    File file;
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    private LocationRequest mLocationRequest;
    private Call<ResponseBody> coreResponse = null;
    /**
     * Previous point for DistanceCalculation, kept apart from lastlatitude/lastlongitude, which
     * the receiver uses.
     */
    private double lastlatitude1;
    private double lastlongitude1;
    /**
     * Created in onCreate, so it posts to the main thread; the timer thread uses it to show
     * toasts.
     */
    public Handler mhandler;
    Location location;
    LocationDb LocDB;

    public LocationUpdateOUt() {
    }

    /**
     * Static setter: the listener outlives any one service instance, a later call replaces it, and
     * passing null turns its callbacks off.
     */
    public static void registerListner(ShowLowWallet activityListener) {
        LocationUpdateOUt.activityListener = activityListener;
    }

    /**
     * Receives updateFare with distance and fare from status-1 replies while a trip is active.
     */
    public static void registerInterface(StreetPickupInterface streetPickupInterface) {
        LocationUpdateOUt.streetPickupInterface = streetPickupInterface;
    }

    /**
     * Receives showGpsMessage on each timer tick while the GPS provider is off.
     */
    public static void registergpschecker(GPSStausMessager gpsStausMessagernew) {
        LocationUpdateOUt.gpsStausMessagernew = gpsStausMessagernew;
    }

    /**
     * Stored as the DriverCount listener, which gets the queue position after each parsed reply.
     */
    public static void registerListners(MainActivity activityListeners) {
        LocationUpdateOUt.activityListeners = activityListeners;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Started-only service: returning null refuses binding.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // register connection status listener
        MyApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        intent = new Intent(BROADCAST_ACTION);
        instance = this;
        mhandler = new Handler();
        // A delay of 0 makes the first tick run at once, then every locationUpdate milliseconds at
        // a fixed rate.
        mTimer.scheduleAtFixedRate(new LocationUpdateTask(), 0, locationUpdate);
        // Uses id 10, the same id getNotification posts under, so both refer to one notification.
        startForeground(10, getNotification());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("", "Location update service started Start");
        // The superclass implementation calls onStart, which registers the connectivity listener,
        // and returns the default sticky mode so the system may recreate the service after killing
        // it.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Sends the buffer once off the main thread, without the in-flight check the timer applies;
     * does nothing when the buffer is empty.
     */
    public class StatusUpdateTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            if (!sLocation.equalsIgnoreCase(""))
                DriverStatusUpdate(SessionSave.getSession("Id", LocationUpdateOUt.this), SessionSave.getSession("status", LocationUpdateOUt.this), "");
            return null;
        }
    }

    // check the internet connection
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // The isConnected argument is ignored and online state is checked again; a non-empty
        // buffer is sent at once, even while an earlier reply is pending.
        if (NetworkStatus.isOnline(this)) {
            if (!sLocation.equalsIgnoreCase("")) {
                DriverStatusUpdate(SessionSave.getSession("Id", LocationUpdateOUt.this),
                        SessionSave.getSession("status", LocationUpdateOUt.this), "");
            }
        }
    }

    /**
     * Each new instance sends one request: the constructor starts the call and getResult receives
     * its reply.
     */
    public class UpdateLocation implements APIResult {
        public UpdateLocation(JSONObject postvalue, String url) {
            // Passes this object as the APIResult callback for the reply.
            APIService_Retrofit_JSON service = new APIService_Retrofit_JSON
                    (LocationUpdateOUt.this, this, postvalue, false);
            service.execute(url);
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            // A body that is not JSON, or a missing key, skips everything below, including the
            // clearing of the stored batch and the queue fields.
            try {
                // Any reply, a failure too, reopens the in-flight gate in LocationUpdateTask.
                updateLocation = "";
                JSONObject jsons = new JSONObject(result);
                // Example: batch "p1|p2|" was sent and "p3|" arrived meanwhile. After this line
                // the next tick stores "p3|" as the batch; had the body failed to parse, the next
                // tick would resend "p1|p2|" and keep "p3|" buffered.
                SessionSave.saveSession("Driver_locations", "", LocationUpdateOUt.this);
                // Status 1 is also tested by the dispatch chain below but matches none of its
                // branches, so only fare and distance are handled for it.
                if (jsons.getInt("status") == 1) {

                    // Fare and distance are taken from the reply only during a trip (A); in any
                    // other state the shown distance and the stored running total are reset to
                    // zero.
                    if (SessionSave.getSession("status", LocationUpdateOUt.this).equals("A")) {

                        if (streetPickupInterface != null) {
                            System.out.println("Chaeck_fareTestSample 1" + SessionSave.getSession("DISTANCE_FARE", LocationUpdateOUt.this));
                            SessionSave.saveSession("DISTANCE_FARE", jsons.getString("trip_fare"), LocationUpdateOUt.this);
                            System.out.println("Chaeck_fareTestSample 2" + SessionSave.getSession("DISTANCE_FARE", LocationUpdateOUt.this));
                            SessionSave.saveSession("travelKm", jsons.getString("distance"), LocationUpdateOUt.this);
                            streetPickupInterface.updateFare(jsons.getString("distance"), jsons.getString("trip_fare"));
                        }

                        CommonData.travel_km = jsons.getDouble("distance");
                        // This separate catch means an absent trip_fare here does not skip the
                        // dispatch and queue fields, though the listener branch above reads it
                        // without such a guard.
                        try {
                            CommonData.DISTANCE_FARE = jsons.getString("trip_fare");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        CommonData.travel_km = 0;
                        SessionSave.setDistance(0f, LocationUpdateOUt.this);

                    }
                }

                // Statuses 5, 8, 9 and 12 open NotificationAct with the whole raw reply body as
                // the message extra.
                if (jsons.getInt("status") == 5 || jsons.getInt("status") == 8 || jsons.getInt("status") == 9 || jsons.getInt("status") == 12) {
                    Intent intent = new Intent();
                    intent.putExtra("message", result);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.setComponent(new ComponentName(LocationUpdateOUt.this, NotificationAct.class));
                    startActivity(intent);
                } else if (jsons.getInt("status") == 7 || jsons.getInt("status") == 10) {

                    System.out.println("VVVVVVVVVVv" + jsons.getInt("status"));
                    // Delayed 100 ms on the main-thread handler, so it runs after the rest of
                    // getResult, queue fields included, has finished; the runnable reads jsons,
                    // which is never reassigned.
                    mhandler.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                LocationUpdateOUt.this.generateNotifications(LocationUpdateOUt.this,
                                        jsons.getString("message"), MyStatus.class, true);
                                String mes = jsons.getString("message");
                                // Resets the trip to free (F): the shared status object, the
                                // session status and trip id, passenger data and every drop field
                                // are cleared before CanceltripAct opens.
                                MainActivity.mMyStatus.setStatus("F");
                                SessionSave.saveSession("status", "F", LocationUpdateOUt.this);
                                MainActivity.mMyStatus.settripId("");
                                SessionSave.saveSession("trip_id", "", LocationUpdateOUt.this);
                                MainActivity.mMyStatus.setOnstatus("");
                                MainActivity.mMyStatus.setOnPassengerImage("");
                                MainActivity.mMyStatus.setOnpassengerName("");
                                SessionSave.saveSession("p_name", "", LocationUpdateOUt.this);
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
                                Bundle bundle = new Bundle();
                                bundle.putString("message", mes);
                                intent.putExtras(bundle);
                                intent.setAction(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                intent.setComponent(new ComponentName
                                        (getApplicationContext(), CanceltripAct.class));

                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 100);
                } else if ((jsons.getInt("status") == 15) && (!SessionSave.getSession("Id",
                        LocationUpdateOUt.this).equals(""))) {
                    System.out.println("logout_____" + jsons);

                    stopSelf(); // stop location update service

                    // Finishes every tracked activity, clears the session and opens the login
                    // screen; stopSelf above does not end this method, so the queue fields below
                    // are still saved.
                    int nCount = CommonData.mActivitylist.size();
                    if (nCount != 0)
                        for (int i = 0; i < nCount; i++) {
                            CommonData.mActivitylist.get(i).finish();
                        }
                    // Empties the identity, contact, trip and stored batch keys; an exception here
                    // is only printed and the login screen still opens.
                    try {
                        SessionSave
                                .saveSession("status", "", LocationUpdateOUt.this);
                        SessionSave.saveSession("Id", "", LocationUpdateOUt.this);
                        SessionSave.saveSession("Driver_locations", "", LocationUpdateOUt.this);
                        SessionSave.saveSession("driver_id", "", LocationUpdateOUt.this);
                        SessionSave.saveSession("Name", "", LocationUpdateOUt.this);
                        SessionSave.saveSession("company_id",
                                "", LocationUpdateOUt.this);
                        SessionSave.saveSession("bookedby",
                                "", LocationUpdateOUt.this);
                        SessionSave.saveSession("p_image",
                                "", LocationUpdateOUt.this);
                        SessionSave.saveSession("Email", "", LocationUpdateOUt.this);
                        SessionSave.saveSession("trip_id", "", LocationUpdateOUt.this);
                        SessionSave.saveSession("phone_number", "", LocationUpdateOUt.this);
                        SessionSave.saveSession("driver_password", "", LocationUpdateOUt.this);
                        CommonData.droplocatdriv = "";
                        CommonData.droplatdriv = 0;
                        CommonData.droplongdriv = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("alert_message",
                                jsons.getString("message"));
                        intent.putExtras(bundle);
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.setComponent(new ComponentName(
                                LocationUpdateOUt.this, UserLoginAct.class));
                        startActivity(intent);
                    }
                } else if (jsons.getInt("status") == 11) {
                    // Status 11 removes earlier notifications, posts one that opens OngoingAct,
                    // and relaunches OngoingAct with CLEAR_TASK so it becomes the only activity in
                    // a fresh task.
                    cancelNotify();
                    LocationUpdateOUt.this.generateNotifications(LocationUpdateOUt.this,
                            jsons.getString("message"), OngoingAct.class, false);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("alert_message", jsons.getString("message"));
                    bundle.putString("status", jsons.getString("status"));
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                            | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setComponent(new ComponentName(LocationUpdateOUt.this,
                            OngoingAct.class));
                    LocationUpdateOUt.this.getApplication().startActivity(intent);

                } else if (jsons.getInt("status") == 16) {
                    // Status 16 stops the service, notifies and opens CanceltripAct with the
                    // status as an int extra; unlike statuses 7 and 10 it resets no trip state.
                    stopSelf(); // stop location update service
                    LocationUpdateOUt.this.generateNotifications(LocationUpdateOUt.this,
                            jsons.getString("message"), CanceltripAct.class, false);
                    String mes = jsons.getString("message");
                    Intent intent = new Intent();
                    intent.putExtra("message", mes);
                    intent.putExtra("status", jsons.getInt("status"));
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                            | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.setComponent(new ComponentName(LocationUpdateOUt.this,
                            CanceltripAct.class));
                    startActivity(intent);

                } else if (jsons.getInt("status") == -4 || jsons.getInt("status") == -3) {
                    // While free, -3 and -4 replace the buffer with the latest single point, so
                    // the next tick posts the current position.
                    if (SessionSave.getSession("status", LocationUpdateOUt.this).equalsIgnoreCase
                            ("F")) {
                        sLocation = latitude1 + "," + longitude1 + "|";
                    }
                } else if (jsons.getInt("status") == 20) {
                    // Statuses 20 and 6 only pass the server message to the ShowLowWallet
                    // listener, if one is registered.
                    if (activityListener != null) {
                        activityListener.sendmessage(jsons.getString("message"));
                    }
                } else if (jsons.getInt("status") == 6) {
                    if (activityListener != null) {
                        activityListener.sendmessage(jsons.getString("message"));
                    }
                }

                // Read for every parsed reply; if queue_details or one of its keys is absent, the
                // JSONException stops here, before the DriverCount listener is called.
                SessionSave.saveSession("driverqueuestatus", jsons.getString("show_queue_position"), LocationUpdateOUt.this);
                SessionSave.saveSession("driverposition", jsons.getJSONObject("queue_details").getString("driver_position"), LocationUpdateOUt.this);
                SessionSave.saveSession("queuelimit", jsons.getJSONObject("queue_details").getString("queue_limit"), LocationUpdateOUt.this);
                SessionSave.saveSession("driverInMainQueue", jsons.getJSONObject("queue_details").getString("driverInMainQueue"), LocationUpdateOUt.this);
                if (activityListeners != null) {
                    activityListeners.driverCount(jsons.getString("show_queue_position"));
                }
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
    }


    /**
     * Cancels all of this app's notifications through the manager saved by generateNotifications.
     */
    public void cancelNotify() {
        if (notificationManager != null)
            notificationManager.cancelAll();
    }

    /**
     * Joins lines with no separator, so line breaks are lost; a read error stops reading and
     * returns the text gathered so far.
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
        try {
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
            // Cancelling the timer stops future ticks; a tick already running still finishes.
            mTimer.cancel();
            Log.e("", "Location update service Stopped");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Parses the saved XML and copies into NC.nfields_byName only an element whose name attribute
     * is pressBack, keyed by that name with its text as value; a later such element overwrites an
     * earlier one. A parse failure is printed and skips getValueDetail.
     */
    private synchronized void getAndStoreStringValues(String mString) {
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(new ByteArrayInputStream(mString.getBytes(StandardCharsets.UTF_8)));
            doc.getDocumentElement().normalize();
            Element element = null;
            // The * wildcard returns every element in document order, nested ones included.
            NodeList nList = doc.getElementsByTagName("*");
            for (int i = 0; i < nList.getLength(); i++) {
                Node nNode = nList.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    element = (Element) nNode;
                    if (element.getAttribute("name").equals("pressBack"))
                        NC.nfields_byName.put(element.getAttribute("name"),
                                element.getTextContent());
                }
            }
            getValueDetail();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches downloaded names against R.string fields by reflection: each match appends the name
     * and the bundled text to NC.fields and NC.fields_value and records its id, then each
     * downloaded text is mapped by id in NC.nfields_byID. Each call appends again, so repeated
     * calls add repeated list entries.
     */
    synchronized void getValueDetail() {
        Class<R.string> r
                = R.string.class;

        Field[] fields = r.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            // getIdentifier looks the name up at run time; for an R.string field it returns that
            // field's own id.
            int resId = getResources().getIdentifier(
                    fields[i].getName(), "string", getPackageName());
            if (NC.nfields_byName
                    .containsKey(fields[i].getName())) {
                NC.fields.add(fields[i].getName());
                NC.fields_value.add(getResources().getString(
                        resId));
                NC.fields_id.put(fields[i].getName(), resId);
            }
        }
        for (Map.Entry<String, String> entry : NC.nfields_byName
                .entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            NC.nfields_byID.put(NC.fields_id.get(key),
                    NC.nfields_byName.get(key));
        }
    }

    /**
     * Same matching as getValueDetail over R.color and the CL tables; field names with no
     * downloaded value are printed.
     */
    synchronized void getColorValueDetail() {
        Class<R.color> r
                = R.color.class;

        Field[] fields = r.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            int resId = getResources().getIdentifier(
                    fields[i].getName(), "color", getPackageName());
            if (CL.nfields_byName
                    .containsKey(fields[i].getName())) {
                CL.fields.add(fields[i].getName());
                CL.fields_value.add(getResources().getString(
                        resId));
                CL.fields_id.put(fields[i].getName(), resId);
            } else {
                System.out.println("Imissedthepunchrefree 99" +
                        fields[i].getName());
            }
        }
        for (Map.Entry<String, String> entry : CL.nfields_byName
                .entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            CL.nfields_byID.put(CL.fields_id.get(key),
                    CL.nfields_byName.get(key));
        }
    }

    /**
     * Sends one location update and returns "" in every case. Online, it copies sLocation into
     * updateLocation, stores it as the Driver_locations batch only when no earlier batch is
     * waiting, and posts the stored batch with trip, drop and device data. Offline, it only
     * extends the free-state buffer and shows a toast. Called from the timer thread, the
     * connectivity callback and StatusUpdateTask.
     */
    public String DriverStatusUpdate(String driverid, String status, String fare) {
        try {
            if (ConnectivityReceiver.isConnected()) {
                updateLocation = sLocation;
                System.out.println("Locations_new_try" + updateLocation);
                // Example, trip state: stored batch empty and sLocation "a|b|" make both the batch
                // and updateLocation "a|b|"; the check below then empties sLocation and "a|b|" is
                // posted.
                if (SessionSave.getSession("Driver_locations", LocationUpdateOUt.this).equals(
                        "")) {
                    SessionSave.saveSession(
                            "Driver_locations", updateLocation, LocationUpdateOUt.this);
                }
                // In status F the buffer keeps its single point, so the timer re-posts it every
                // tick. Otherwise it is emptied once stored as the batch, and kept while an
                // earlier batch is waiting.
                if (!SessionSave.getSession("status", LocationUpdateOUt.this)
                        .equalsIgnoreCase("F") && SessionSave.getSession("Driver_locations",
                        LocationUpdateOUt.this).equals(updateLocation)) {
                    sLocation = "";
                }

                // These static request settings are refreshed from the session before the body is
                // built.
                ServiceGenerator.API_BASE_URL = SessionSave
                        .getSession("base_url", this);
                ServiceGenerator.COMPANY_KEY = SessionSave.getSession(
                        "api_key", this);
                ServiceGenerator.DYNAMIC_AUTH_KEY = SessionSave
                        .getSession("encode", this);

                // Loads the downloaded string and color tables only when wholekey is saved and NC
                // has no text for R.string.ok yet.
                if (!SessionSave
                        .getSession("wholekey", this).trim().equals("") && NC.getString(R.string.ok) == null) {
                    getAndStoreStringValues(SessionSave
                            .getSession("wholekey", this));
                    getAndStoreColorValues(SessionSave
                            .getSession("wholekeyColor", this));
                }
                String mUrl = SessionSave.getSession("base_url",
                        this);
                String postString = SessionSave.getSession("api_key",
                        this);
                String Language = SessionSave.getSession("Lang",
                        this);
                String encoded = SessionSave.getSession("encode",
                        this);

                JSONObject json = new JSONObject();

                json.put("driver_id", SessionSave.getSession("Id",
                        LocationUpdateOUt.this));

                json.put("trip_id", SessionSave
                        .getSession("trip_id", LocationUpdateOUt.this));

                // The stored batch, not sLocation, is sent, with every "null" substring removed.
                json.put("locations", SessionSave
                        .getSession("Driver_locations", LocationUpdateOUt.this).replace("null",""));

                json.put("status", SessionSave.getSession(
                        "status", LocationUpdateOUt.this));

                json.put("travel_status", SessionSave.getSession("travel_status", LocationUpdateOUt.this));

                // The device's ANDROID_ID is sent as the device token.
                json.put("device_token", Settings.Secure
                        .getString(getContentResolver(), Settings.Secure.ANDROID_ID));

                json.put("device_type", "1");

                json.put("drop_location", CommonData.droplocatdriv);

                json.put("drop_lat", CommonData.droplatdriv);

                json.put("drop_lng", CommonData.droplongdriv);

                json.put("device_longitude", tempLng);

                json.put("device_latitude", tempLat);

                json.put("above_min_km", "" + CommonData.km_calc);


                // The reply to this request arrives in UpdateLocation.getResult.
                new UpdateLocation(json, "type=driver_location_history");
            } else {
                // Offline in free state the current point is appended, so the buffer grows by one
                // point per offline call until the receiver next replaces it.
                if (SessionSave.getSession("status", LocationUpdateOUt.this)
                        .equalsIgnoreCase("F")) {
                    sLocation = sLocation + latitude1 + ","
                            + longitude1 + "|";
                }
                // A toast needs a Looper thread, so the message is posted to the main-thread
                // handler.
                mhandler.post(new Runnable() {
                    public void run() {
                        Toast.makeText(LocationUpdateOUt.this,
                                "Internet Connection Failed ",
                                Toast.LENGTH_SHORT).show();
                    }

                });
            }


            SessionSave.saveSession("status", SessionSave.getSession(
                    "status", LocationUpdateOUt.this), LocationUpdateOUt.this);
            // Runs after both branches whenever a base URL is saved, re-parsing both XML tables on
            // every call, unlike the guarded load above.
            if (!SessionSave
                    .getSession("base_url", LocationUpdateOUt.this).trim().equals("")) {
                ServiceGenerator.API_BASE_URL = SessionSave
                        .getSession("base_url", LocationUpdateOUt.this);
                ServiceGenerator.COMPANY_KEY = SessionSave.getSession(
                        "api_key", LocationUpdateOUt.this);
                ServiceGenerator.DYNAMIC_AUTH_KEY = SessionSave
                        .getSession("encode", LocationUpdateOUt.this);
                getAndStoreStringValues(SessionSave
                        .getSession("wholekey", LocationUpdateOUt.this));
                getAndStoreColorValues(SessionSave
                        .getSession("wholekeyColor", LocationUpdateOUt.this));
            }
        } catch (Exception e) {
            // Any failure is logged and reported by a toast posted to the main thread.
            Log.i("Exception", e.toString() + "");
            e.printStackTrace();
            mhandler.post(new Runnable() {
                public void run() {
                    Toast.makeText(
                            LocationUpdateOUt.this,
                            "Failed to update your location",
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
        return "";
    }


    /**
     * Same pressBack-only extraction as getAndStoreStringValues, from the color XML into
     * CL.nfields_byName, followed by getColorValueDetail.
     */
    private synchronized void getAndStoreColorValues(String mString) {
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(new ByteArrayInputStream(mString.getBytes(StandardCharsets.UTF_8)));
            doc.getDocumentElement().normalize();
            Element element = null;
            NodeList nList = doc.getElementsByTagName("*");
            for (int i = 0; i < nList.getLength(); i++) {
                Node nNode = nList.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    element = (Element) nNode;
                    if (element.getAttribute("name").equals("pressBack"))
                        CL.nfields_byName.put(element
                                .getAttribute("name"), element.getTextContent());
                }
            }
            getColorValueDetail();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rounds half up from the double's exact binary value: 0.125 gives 0.13, but 1.005 gives 1.0
     * because 1.005 is stored as slightly less than 1.005.
     */
    private double roundDecimal(double value, final int decimalPlace) {
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(decimalPlace, RoundingMode.HALF_UP);
        value = bd.doubleValue();
        return value;
    }

    /**
     * Great-circle distance in km between two points, kept in haverdistance and added as a float
     * to the saved trip distance. Example: 0° to 1° latitude on one meridian gives c ≈ 0.017453
     * rad and about 111.23 km.
     */
    public void haversine(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians((lat2 - lat1));
        double dLon = Math.toRadians((lon2 - lon1));
        lat1 = Math.toRadians(lat1);
        lat2 = Math.toRadians(lat2);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.sin(dLon / 2) * Math.sin(dLon / 2) * Math.cos(lat1) * Math.cos(lat2);
        double c = 2 * Math.asin(Math.sqrt(a));
        haverdistance = Rad * c;
        SessionSave.setDistance((float) haverdistance + SessionSave.getDistance(LocationUpdateOUt.this), LocationUpdateOUt.this);


    }

    /**
     * Timer tick that keeps the location receiver registered, warns when GPS is off and, once a
     * taxi is assigned, decides whether to send the buffer.
     */
    private class LocationUpdateTask extends TimerTask {
        @Override
        public void run() {
            // An uncaught throwable would end the Timer's thread and stop all later ticks, so
            // exceptions and initializer errors are printed instead.
            try {
                if (coreResponse != null) {
                    coreResponse.cancel();
                }
                // Unregistering first keeps a single registration; on the first tick the receiver
                // is not registered yet and the resulting IllegalArgumentException is caught.
                try {
                    if (broadcastReceiver != null) {
                        unregisterReceiver(broadcastReceiver);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                // RECEIVER_NOT_EXPORTED limits it to broadcasts with action broadCastName sent
                // from this app.
                LocationUpdateOUt.this.registerReceiver(broadcastReceiver,
                        new IntentFilter("broadCastName"), Context.RECEIVER_NOT_EXPORTED);

                LocationManager service = (LocationManager) getSystemService(
                        LOCATION_SERVICE);
                boolean enabled = service
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
                // A disabled GPS provider only triggers the listener message; the tick goes on.
                if (!enabled) {
                    if (gpsStausMessagernew != null) {
                        gpsStausMessagernew.showGpsMessage("");
                    }
                }
                System.out.println("Locations_new_try1");
                // Nothing is sent until a taxi_id is saved in the session.
                if (!SessionSave.getSession("taxi_id", LocationUpdateOUt.this).equals("")) {
                    System.out.println("Locations_new_try2");
                    // Free state sends whenever the buffer is non-empty, even with a request in
                    // flight, because the buffer keeps its point after each send.
                    if ((SessionSave.getSession("status", LocationUpdateOUt.this)).
                            equalsIgnoreCase("F")) {
                        if (NetworkStatus.isOnline(LocationUpdateOUt.this)) {
                            if (!sLocation.equalsIgnoreCase("")) {
                                DriverStatusUpdate(SessionSave.getSession("Id", LocationUpdateOUt.this),
                                        SessionSave.getSession("status", LocationUpdateOUt.this), "");
                            }
                        }
                    } else {
                        System.out.println("Locations_new_try3");
                        System.out.println("Locations_new_try21 " + sLocation);
                        System.out.println("Locations_new_try22 " + updateLocation);
                        if (NetworkStatus.isOnline(LocationUpdateOUt.this)) {
                            // In other states a new send waits until the previous reply has
                            // cleared updateLocation, so batches go out one at a time.
                            if (!sLocation.equalsIgnoreCase("") && updateLocation.equalsIgnoreCase("")) {
                                System.out.println("Locations_new_try4");
                                DriverStatusUpdate(SessionSave.getSession("Id", LocationUpdateOUt.this),
                                        SessionSave.getSession("status", LocationUpdateOUt.this), "");
                            }
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (ExceptionInInitializerError e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * True only when Google Play services report SUCCESS.
     */
    private boolean servicesConnected() {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Posts the message under Notification_ID, opening cls when tapped, plays the default
     * notification sound and saves the manager for cancelNotify. The Notification built first only
     * gets a flag; the posted one comes from the builder.
     */
    public void generateNotifications(Context context, String message,
                                      Class<?> cls, boolean revoke) {
        notificationManager = (NotificationManager) context
                .getSystemService(NOTIFICATION_SERVICE);
        int icon = R.drawable.app_icon;
        CharSequence tickerText = message;
        long when = System.currentTimeMillis();
        Notification notification = new Notification(icon, tickerText, when);
        Intent notificationIntent = new Intent(this, cls);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this);
        mBuilder.setAutoCancel(true);
        mBuilder.setTicker("ZEPHYR DRIVER");
        mBuilder.setContentTitle(message);
        mBuilder.setContentText(message);
        mBuilder.setSmallIcon(R.drawable.app_icon);
        mBuilder.setContentIntent(contentIntent);
        // Ongoing stops the user swiping it away, while auto-cancel removes it once tapped.
        mBuilder.setOngoing(true);
        mBuilder.setLargeIcon(((BitmapDrawable) getResources().getDrawable(
                R.drawable.app_icon)).getBitmap());
        mBuilder.build();
        Notification builtNotification = mBuilder.getNotification();

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(Notification_ID, builtNotification);
        Uri soundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        try {
            // getRingtone returns null when no ringtone can be created, hence the
            // NullPointerException catch.
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(),
                    soundUri);
            r.play();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports whether the network location provider is turned on.
     */
    private boolean isNetworkenable(Context context) {
        boolean enabled = false;
        LocationManager lm = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return enabled;
    }

    /**
     * Reports whether the GPS location provider is turned on.
     */
    private boolean GPSEnabled(Context context) {
        boolean enabled = false;
        LocationManager lm = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return enabled;
    }

    /**
     * Reverse-geocodes one result in the UK locale and saves its first three address lines, joined
     * by newlines, as Driver_locations_home. An absent line is concatenated as the text null; no
     * result or a geocoder failure shows a toast instead.
     */
    public void getCurrentAddress(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(this, Locale.UK);
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            SessionSave.saveSession("Driver_locations_home", addresses.get(0)
                    .getAddressLine(0)
                    + "\n"
                    + addresses.get(0).getAddressLine(1)
                    + "\n"
                    + addresses.get(0).getAddressLine(2), LocationUpdateOUt.this);
        } catch (Exception e) {
            e.printStackTrace();
            mhandler.post(new Runnable() {
                public void run() {
                    Toast.makeText(
                            LocationUpdateOUt.this,
                            "GETTING GPSStausMessager FAILED",
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Shows a one-button dialog, first dismissing one still open so only one is shown; the context
     * must be able to host a window, such as an activity.
     */
    public void alert_view(Context context, String titlestr, String Message,
                           String btnOk, String btnCancel) {


        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        View view = View.inflate(context, R.layout.alert_view, null);
        alertDialog = new Dialog(context,
                R.style.NewDialog);

        alertDialog.setContentView(view);
        alertDialog.setCancelable(true);

        // Font and colors are applied before show and the texts after it; the OK button only
        // dismisses.
        FontHelper.applyFont(context, alertDialog.findViewById(R.id.alert_id));
        Colorchange.ChangeColor(alertDialog.findViewById(R.id.alert_id), context);
        alertDialog.show();
        TextView title = alertDialog
                .findViewById(R.id.title_text);
        TextView message_text = alertDialog
                .findViewById(R.id.message_text);
        Button button_success = alertDialog
                .findViewById(R.id.button_success);
        Button button_failure = alertDialog
                .findViewById(R.id.button_failure);
        button_failure.setVisibility(View.GONE);
        title.setText(titlestr);
        message_text.setText(Message);
        button_success.setText(btnOk);
        button_success.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
    }

    /**
     * Spherical law of cosines in statute miles: the central angle in degrees times 60 nautical
     * miles per degree times 1.1515. Example: one degree of latitude gives 69.09.
     */
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2))
                + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2))
                * Math.cos(deg2rad(theta));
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

    ArrayList<Locationstoreinlocal> mAlLocationStrore = new ArrayList<>();


    /**
     * Filters mLastLocation, records it into oLocation and adds haversine segments to the stored
     * distance. A reading counts only above 5 m/s with accuracy within 50 m, and at most once per
     * 3 seconds.
     */
    public void DistanceCalculation() {

        if (mLastLocation != null) {

            if (mLastLocation.getSpeed() > 5 && mLastLocation.hasAccuracy() && mLastLocation.getAccuracy() <= 50) {
                boolean shouldUpdate = false;

                if (currentLocation == null) {
                    currentLocation = mLastLocation;
                    locationUpdatedAt = System.currentTimeMillis();
                    shouldUpdate = true;
                } else {
                    long elapsedTime = System.currentTimeMillis() - locationUpdatedAt;
                    // toSeconds truncates, so 2999 ms counts as 2 s and the reading is skipped.
                    long temp = TimeUnit.MILLISECONDS.toSeconds(elapsedTime);
                    if (temp >= 3) {
                        currentLocation = mLastLocation;
                        locationUpdatedAt = System.currentTimeMillis();
                        shouldUpdate = true;
                    }
                }

                if (shouldUpdate) {

                    // The first accepted reading only sets the start point. Each later record is
                    // written before haversine adds its segment, so its distance field is the
                    // total up to the previous point; speed is the static km/h value and the
                    // fourth field is empty.
                    if (lastlatitude1 != 0.0 && lastlongitude1 != 0.0) {
                        oLocation = oLocation + currentLocation.getLatitude() + "," + currentLocation.getLongitude()
                                + "," + mLastLocation.getAccuracy() + "," + "," + speed + "," +
                                SessionSave.getDistance(LocationUpdateOUt.this) + "|";
                        haversine(lastlatitude1, lastlongitude1, currentLocation.getLatitude(),
                                currentLocation.getLongitude());
                    }
                    lastlatitude1 = currentLocation.getLatitude();
                    lastlongitude1 = currentLocation.getLongitude();
                }
            }
        }
    }

    private Location currentLocation = null;
    /**
     * Only read after currentLocation is set, which also sets this field.
     */
    private long locationUpdatedAt = Long.MIN_VALUE;
    /**
     * Records built by DistanceCalculation, with the same layout as trip records in sLocation
     * except for an empty time field.
     */
    public String oLocation = "";


    /**
     * Builds the persistent foreground notification, posts it under id 10 and returns it for
     * startForeground. Below Android O it carries an action that opens SplashAct; from O a
     * high-importance channel is created first, as those versions require, and no action is added.
     */
    private Notification getNotification() {

        Intent intentx = new Intent(this, SplashAct.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentx, 0);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this)
                    .addAction(0, "" + getString(R.string.notiy_lanch_app), pendingIntent)
                    .setContentText(getString(R.string.app_running))
                    .setContentTitle(getString(R.string.app_name))
                    .setOngoing(true)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setSmallIcon(R.drawable.app_icon)
                    .setWhen(System.currentTimeMillis());
        } else {
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_id_01", "My Notifications", NotificationManager.IMPORTANCE_HIGH);
            // Configure the notification channel.
            notificationChannel.setDescription("Channel description");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            // Creating a channel whose id already exists keeps one channel, so repeated calls add
            // no duplicates.
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new Notification.Builder(this, "my_channel_id_01")
                    .setContentText(getString(R.string.app_running))
                    .setContentTitle(getString(R.string.app_name))
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.app_icon)
                    .setLargeIcon(((BitmapDrawable) getResources().getDrawable(
                            R.drawable.app_icon)).getBitmap())
                    .setWhen(System.currentTimeMillis());
        }
        Notification notification = builder.build();
        notificationManager.notify(10, notification);
        return notification;

    }

    // metres per second to kilometres per hour
    private double convertSpeed(double speed) {
        // Example: 5 m/s gives 18 km/h.
        return ((speed * 3600.0) * 0.001);
    }

    /**
     * Turns each broadcast's extras into a Location and, for a usable reading while firstConnect
     * is set, updates the shared position and the buffer. Clearing firstConnect means later
     * broadcasts are ignored until the flag is set true again.
     */
    LocationUpdatesBroadcastReceiver broadcastReceiver = new LocationUpdatesBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            location = new Location("location");
            // Without extras the Location keeps latitude 0, so the check below ignores it.
            if (bundle != null) {
                Double latitude = bundle.getDouble("latitude");
                Double longitude = bundle.getDouble("longitude");
                float speed = bundle.getFloat("speed");
                float accuracy = bundle.getFloat("accuracy");
                String provider = bundle.getString("provider");
                location.setLatitude(latitude);
                location.setLongitude(longitude);
                location.setSpeed(speed);
                location.setAccuracy(accuracy);
                location.setProvider(provider);
            }
            if (location != null && location.getLatitude() != 0.0 && LocationUpdatesBroadcastReceiver.firstConnect) {
                DateFormat timeFormat = DateFormat.getTimeInstance();
                Date date = new Date();
                String HolderTime = timeFormat.format(date);

                double CurrentSpeed = location.getSpeed();
                // Outside the extras block, speed here is the static field, now in km/h, so the
                // trip threshold below is 2 km/h.
                speed = roundDecimal(convertSpeed(CurrentSpeed), 2);


                latitude1 = location.getLatitude();
                longitude1 = location.getLongitude();
                LocationUpdatesBroadcastReceiver.firstConnect=false;

                // A zero in either coordinate skips saving and buffering, though latitude1 and
                // longitude1 are already updated.
                if (latitude1 != 0.0 && longitude1 != 0.0) {
                    System.out.println("Locations_new_try5");
                    SessionSave.saveSession("lastsaved_lat",""+latitude1,LocationUpdateOUt.this);
                    SessionSave.saveSession("lastsaved_lang",""+longitude1,LocationUpdateOUt.this);
                    if (SessionSave.getSession("status", LocationUpdateOUt.this).equalsIgnoreCase("A")) {
                        System.out.println("Locations_new_try6" +location.getAccuracy());
                        // Distance is added only for readings above 2 km/h with accuracy within 50
                        // m, yet every reading is buffered and becomes the next segment's start,
                        // so a skipped segment's distance is dropped.
                        if ((speed > 2) && location.hasAccuracy()
                                && location.getAccuracy() <= 50) {
                            System.out.println("Locations_new_try7");
                            if (lastlatitude != 0 && lastlongitude != 0) {
                                haversine(lastlatitude, lastlongitude,
                                        latitude1, longitude1);
                            }
                        }
                        // Trip record layout: lat,lng,accuracy,time in the device locale,speed in
                        // km/h,total distance in km, ending with "|".
                        sLocation = sLocation + latitude1
                                + "," + longitude1 + "," + location.getAccuracy() + "," +
                                HolderTime + "," + speed + "," +
                                SessionSave.getDistance(LocationUpdateOUt.this) + "|";
                        lastlatitude = latitude1;
                        lastlongitude = longitude1;
                    } else if (SessionSave.getSession("status", LocationUpdateOUt.this)
                            .equalsIgnoreCase("F")) {
                        // Free and busy states keep only the latest point, so each send carries
                        // one position.
                        sLocation = latitude1 + ","
                                + longitude1 + "|";
                        lastlatitude = latitude1;
                        lastlongitude = longitude1;

                    } else if (SessionSave.getSession("status", LocationUpdateOUt.this)
                            .equalsIgnoreCase("B")) {
                        sLocation = latitude1 + ","
                                + longitude1 + "|";
                        lastlatitude = latitude1;
                        lastlongitude = longitude1;
                    }
                }
            }
        }
    };
}
