/*
 * Keeps the driver's position flowing to the server from a foreground service. Fused-location
 * fixes feed a pipe-separated queue of "lat,lng|" points. A 7-second Timer tick starts a
 * StatusUpdateTask, which moves that queue into the "Driver_locations" session batch and posts it
 * with driver, trip and fare fields. The reply handler clears the batch and records the reply
 * time; by status code it then updates fares, tolls and queue position, opens trip or login
 * screens, or stops the service. A separate 20-second scheduler turns the time since the last
 * reply into online/offline dashboard broadcasts, while a network-provider listener supplies
 * coarse device coordinates whenever GPS is off. The queue, batch and status strings are shared
 * across the Timer, AsyncTask, scheduler and main threads.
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
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import com.ixleno.driver.ShowOngoingMessageAct;
import com.ixleno.driver.SplashAct;
import com.ixleno.driver.StreetPickUpAct;
import com.ixleno.driver.TollMessageAct;
import com.ixleno.driver.UserLoginAct;
import com.ixleno.driver.data.CommonData;
import com.ixleno.driver.data.Locationstoreinlocal;
import com.ixleno.driver.data.MystatusData;
import com.ixleno.driver.info.data.DeviceInfoResponse;
import com.ixleno.driver.info.data.LocationData;
import com.ixleno.driver.info.utils.DeviceUtils;
import com.ixleno.driver.interfaces.APIResult;
import com.ixleno.driver.interfaces.DriverCount;
import com.ixleno.driver.interfaces.OngoingInterface;
import com.ixleno.driver.interfaces.ShowLowWallet;
import com.ixleno.driver.interfaces.StreetPickupInterface;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Foreground service that tracks the driver's position, batches points into a pipe-separated
 * string and posts them to the server on every timer tick. Each reply can change trip, queue and
 * session state. Timer callbacks run on the Timer thread, StatusUpdateTask on an AsyncTask worker, and
 * Toasts and Handler posts on the main thread.
 */
public class LocationUpdate extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
        ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Set to the current service in onCreate; the GPS-off path in LocationUpdateTask uses it to
     * reach the location manager.
     */
    public static LocationUpdate instance;
    public static final String APP_STATUS_INTENT = "app_status_intent";
    /**
     * Earth radius in kilometres used by haversine, so each distance step comes out in km.
     */
    public static final double Rad = 6372.8;
    /**
     * Reset to 0.0 each time a fix is accepted while the driver status is not A.
     */
    public static double HTotdistanceKM = 0;
    /**
     * Both tick intervals are 7 s; the Timer started in onCreate uses UPDATE_INTERVAL_FREE.
     */
    public final int UPDATE_INTERVAL_IN_TRIP = 7 * 1000;
    public final int UPDATE_INTERVAL_FREE = 7 * 1000;
    /**
     * Period of the online/offline scheduler, and also the age in ms after which the last server
     * reply counts as stale.
     */
    public final int APP_STATUS_TIMER_INTERVAL = 20 * 1000;
    /**
     * Latest accepted fix, shared statically; onLocationChanged sets latitude1 and longitude1 to
     * 0.0 for a fix of 200 m accuracy or worse, and offline rounds in status F append them to the
     * queue.
     */
    public static double latitude1, longitude1, currentAccuracy, speed;
    public ArrayList<String> wayPoint = new ArrayList<>();
    int locationUpdate = 10000;
    LocationDb LocDB;
    String historyValues = "";
    int historyCount = 0;
    private String Reg_ID;
    int tempKMVariable = 0;
    ArrayList<Locationstoreinlocal> mAlReceiverArrays = new ArrayList<>(), tempmAlReceiverArrays = new ArrayList<>(), mAlLocationStrore = new ArrayList<>();
    Notification notification;
    /**
     * Fixed ID for generateNotifications, so each new trip notification replaces the one before
     * it.
     */
    private static int Notification_ID = 1;
    private static DriverCount activityListeners;
    private static ShowLowWallet activityListener;
    public static OngoingInterface mOngoingInterface;
    public static StreetPickupInterface streetPickupInterface;
    /**
     * Set only by generateNotifications, so cancelNotify does nothing until that method has run
     * once.
     */
    private static NotificationManager notificationManager;
    /**
     * Created on the main thread in onCreate; worker and Timer code posts its Toasts and listener
     * setup through it.
     */
    private Handler mhandler;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Drives LocationUpdateTask; replaced by a new Timer when the task reschedules itself, and
     * cancelled in onDestroy.
     */
    private Timer mTimer = new Timer();
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Most recent accepted fix; supplies the bearing for the payload and the samples for
     * device-info uploads.
     */
    private Location lastKnownLocation;
    /**
     * Previous accepted position. It is the start point of each haversine step and the point
     * repeated in the queue while standing still; 0 means not yet set.
     */
    private double lastlatitude = 0, lastlongitude = 0;
    /**
     * sLocation is the queue of unsent "lat,lng|" points; updateLocation holds the copy taken for
     * the current send and is cleared when a reply is parsed and on every tick.
     */
    private String sLocation = "", wLocation = "", oLocation = "", updateLocation = "";
    private double haverdistance = 0.0;
    /**
     * 0 lets status-A fixes be queued. 1 is set on a tick while GPS is off and status is not F;
     * onLocationChanged then only watches accuracy until a fix of 100 m or better resets it to 0.
     */
    private int connectionCheck = 0;
    private int avoidLatLng = 0;
    /**
     * Network-provider coordinates used while GPS is off; zeroed on every tick while GPS is on,
     * and sent as device_latitude and device_longitude.
     */
    private double tempLat = 0.0, tempLng = 0.0;
    public Dialog alertDialog;
    File file;
    private InputStream in;
    /**
     * Rolling buffer of at most 100 samples for device-info uploads, filled by the tick and
     * emptied after a successful upload.
     */
    private ArrayList<LocationData> locationList = new ArrayList<>();
    /**
     * appStatusLocal is a local reason for showing offline, such as no internet or low accuracy,
     * and takes precedence; appStatusMessage is the server alert_message shown otherwise.
     */
    private String appStatusLocal, appStatusMessage;
    /**
     * Single-thread scheduler for the online/offline broadcasts; it is shut down in onDestroy and
     * cannot be rescheduled afterwards.
     */
    private ScheduledExecutorService appStatusTimer = Executors.newSingleThreadScheduledExecutor();
    private Runnable appStatusRunnable;
    /**
     * Wall-clock ms of the last parsed server reply; 0 until the first one arrives.
     */
    private long lastUpdateTime = 0;
    /**
     * The network-provider listener registered while GPS is off; removed when replaced and at
     * destroy.
     */
    private android.location.LocationListener networkListener;

    /**
     * Starts the service only when it is not already running in the foreground, tagging the intent
     * with the caller's class name. On Android O and later startForegroundService is used, which
     * obliges the service to call startForeground promptly, as onCreate does.
     */
    public static void startLocationService(Context context) {
        if (!CommonData.serviceIsRunningInForeground(context)) {
            String fromClass = context.getClass().getSimpleName();
            Intent it = new Intent(context, LocationUpdate.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                it.putExtra("started_from", fromClass);
                context.startForegroundService(it);
            } else {
                it.putExtra("started_from", fromClass);
                context.startService(it);
            }
        }
    }

    /**
     * Each register method fills one static slot, so a later registration replaces the earlier
     * listener and the service always calls whichever is current.
     */
    public static void registerInterface(StreetPickupInterface listener) {
        streetPickupInterface = listener;
    }

    public static void registerListner(ShowLowWallet listener) {
        activityListener = listener;
    }

    public static void registerOngoingInterface(OngoingInterface listener) {
        mOngoingInterface = listener;
    }

    /**
     * MainActivity becomes the DriverCount listener that receives the queue count after each
     * parsed reply.
     */
    public static void registerListners(MainActivity mainActivity) {
        activityListeners = mainActivity;
    }

    /**
     * Connects the Google API client on every start command so that onConnected can request fused
     * updates; START_STICKY asks the system to recreate the service if it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.e("", "Location update service started Start");
        mGoogleApiClient.connect();
        onStart(intent, startId);

        return START_STICKY;
    }

    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Registers this service for connectivity changes, so each change triggers a status round
        // through onNetworkConnectionChanged.
        MyApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = LocationUpdate.this;
        // The handler must exist before the Timer starts, because the first tick runs immediately
        // with delay 0 and may post to it.
        mhandler = new Handler();

        LocDB = new LocationDb(LocationUpdate.this);
        mTimer.scheduleAtFixedRate(new LocationUpdateTask(), 0, UPDATE_INTERVAL_FREE);
        mLocationRequest = LocationRequest.create();
        // Fused updates arrive every 5 s and never faster than 1 s at high accuracy; the server
        // send still happens only on the 7 s tick.
        mLocationRequest.setInterval(5 * 1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setFastestInterval(1000);
        mGoogleApiClient =
                new GoogleApiClient.Builder(LocationUpdate.this).addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();

        // Promotes the service to foreground under notification ID 10, the same ID getNotification
        // posts under, which satisfies the startForegroundService contract.
        startForeground(10, getNotification());
        // Obtained before the status scheduler starts, because the scheduler's first run is
        // immediate.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        appStatusRunnable = () -> {
            final long currentTimeStamp = Calendar.getInstance(Locale.getDefault()).getTimeInMillis();
            int status;
            // Worked cases. Before any reply lastUpdateTime is 0, so the elapsed value is the full
            // epoch time: it exceeds 20000 but the second clause is false, and status is 1. 25 s
            // after a reply both clauses hold, so status is 0. 5 s after a reply the first clause
            // fails, so status is 1.
            if (currentTimeStamp - lastUpdateTime >= APP_STATUS_TIMER_INTERVAL && (currentTimeStamp - lastUpdateTime <= APP_STATUS_TIMER_INTERVAL || lastUpdateTime != 0)) {
                status = 0;
            } else {
                status = 1;
            }
            sendLocalBroadcastToDashboard(status);
        };
        appStatusTimer.scheduleAtFixedRate(appStatusRunnable, 0, APP_STATUS_TIMER_INTERVAL, TimeUnit.MILLISECONDS);
    }

    /**
     * Builds the dashboard status. A non-empty appStatusLocal always yields the offline text with
     * that reason and type 0. Otherwise a server alert_message wins, then the online or offline
     * text chosen by status, and type follows status. The last reply time is sent alongside.
     */
    private void sendLocalBroadcastToDashboard(int status) {
        String message;
        int type = 0;
        if (!TextUtils.isEmpty(appStatusLocal)) {
            message = String.format("%s (%s)", getString(R.string.you_are_offline), appStatusLocal);
        } else {
            if (!TextUtils.isEmpty(appStatusMessage)) {
                message = appStatusMessage;
            } else if (status == 1) {
                message = getString(R.string.you_are_online);
            } else {
                message = getString(R.string.you_are_offline);
            }
            type = status;
        }
        if (localBroadcastManager != null) {
            Intent intent = new Intent(APP_STATUS_INTENT);
            intent.putExtra("app_current_status", message);
            intent.putExtra("app_current_status_type", type);
            intent.putExtra("app_current_status_time", lastUpdateTime);
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Uses the same APP_STATUS_INTENT action as the status broadcast and differs from it by the
     * app_status_broadcast_type extra of 1, carrying only the message.
     */
    private void sendExcessFareBroadcastToDashboard(String message) {
        if (localBroadcastManager != null) {
            Intent intent = new Intent(APP_STATUS_INTENT);
            intent.putExtra("app_status_broadcast_type", 1);
            intent.putExtra("app_status_broadcast_message", message);
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Runs a full status round on every connectivity change, whether the link came up or went
     * down.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        new StatusUpdateTask().execute();
    }

    /**
     * Worker-thread step of each round: it sends the location batch and then, when enabled, the
     * device info.
     */
    public class StatusUpdateTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // With an empty queue no location request is made this round, so lastUpdateTime is not
            // refreshed and the dashboard can drift to offline.
            if (!sLocation.equalsIgnoreCase("")) {
                DriverStatusUpdate(SessionSave.getSession("Id", LocationUpdate.this),
                        SessionSave.getSession("status", LocationUpdate.this), "");
            }
            try {
                String deviceInfoUrl = SessionSave.getSession(CommonData.UPDATE_DEVICE_INFO_DYNAMIC_URL, LocationUpdate.this);
                // Device info is sent only when the session flag equals 1 and a dynamic URL has
                // been stored; a failure here is logged and does not affect the location send.
                if (SessionSave.getDeviceInfoEnabledStatus(LocationUpdate.this) == 1 && !TextUtils.isEmpty(deviceInfoUrl)) {
                    LocationUpdate.this.updateDeviceDriverInfo(deviceInfoUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Always returns an empty string; results arrive through UpdateLocation.getResult. It runs on
     * the AsyncTask worker, which is why every Toast is posted through mhandler.
     */
    public String DriverStatusUpdate(String DID, String DStatus, String urls) {

        try {
            if (ConnectivityReceiver.isConnected()) {
                // Snapshot of the queue for this send.
                updateLocation = sLocation;

                // A new batch is stored only when none is pending, so an unacknowledged batch is
                // resent unchanged. Example: batch "a|" pending and queue "a|b|" resends "a|", and
                // outside F the queue is kept because it differs from the batch.
                if (SessionSave.getSession("Driver_locations", LocationUpdate.this).equals("")) {
                    SessionSave.saveSession("Driver_locations", updateLocation, LocationUpdate.this);
                }
                // Outside status F the queue is emptied once it is stored as the batch; while an
                // earlier batch is pending it is kept for the next send. In F it is kept until a
                // fix replaces it.
                if (!SessionSave.getSession("status", LocationUpdate.this).equalsIgnoreCase("F")
                        && SessionSave.getSession("Driver_locations", LocationUpdate.this).equals(updateLocation)) {
                    sLocation = "";
                }

                if (!SessionSave.getSession("wholekey", LocationUpdate.this).trim().equals("")) {

                    // When a stored string-override set exists but NC has no text for R.string.ok,
                    // the overrides are reloaded before the request is built.
                    if (NC.getString(R.string.ok) == null) {

                        getAndStoreStringValues(SessionSave.getSession("wholekey", LocationUpdate.this));
                        getAndStoreColorValues(SessionSave.getSession("wholekeyColor", LocationUpdate.this));
                    }
                }

                SessionSave.getSession("base_url", LocationUpdate.this);
                SessionSave.getSession("api_key", LocationUpdate.this);
                SessionSave.getSession("Lang", LocationUpdate.this);
                SessionSave.getSession("encode", LocationUpdate.this);

                // Request body: identifiers, the pending batch, trip and travel status, device
                // IDs, bearing, drop point, network-provider coordinates and the km_calc value.
                JSONObject job = new JSONObject();
                job.put("driver_id", SessionSave.getSession("Id", LocationUpdate.this));
                job.put("trip_id", SessionSave.getSession("trip_id", LocationUpdate.this));
                job.put("driver_app_version", CommonData.driverVersion);
                job.put("locations", SessionSave.getSession("Driver_locations", LocationUpdate.this).replace("null", ""));
                job.put("status", SessionSave.getSession("status", LocationUpdate.this));
                job.put("travel_status", SessionSave.getSession("travel_status", LocationUpdate.this));
                // device_token is the platform ANDROID_ID; the token kept in session goes as
                // org_device_token.
                job.put("device_token", android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
                job.put("org_device_token", SessionSave.getSession("device_token", LocationUpdate.this));

                job.put("device_type", "1");

                // Bearing is 0.0 when there is no accepted fix yet or the fix carries no bearing.
                job.put("bearing", lastKnownLocation == null ? 0.0 : lastKnownLocation.hasBearing() ? lastKnownLocation.getBearing() : 0.0);
                job.put("drop_location", CommonData.droplocatdriv);
                job.put("drop_lat", String.valueOf(CommonData.droplatdriv));
                job.put("drop_lng", String.valueOf(CommonData.droplongdriv));
                job.put("device_longitude", String.valueOf(tempLng));
                job.put("device_latitude", String.valueOf(tempLat));
                job.put("above_min_km", CommonData.km_calc + "");

                // Waiting time and waiting cost are added only for travel_status 2 or 3.
                if (SessionSave.getSession("travel_status", LocationUpdate.this).equals("3")
                        || SessionSave.getSession("travel_status", LocationUpdate.this).equals("2")) {
                    job.put("driver_waiting_time", SessionSave.getSession("driver_waiting_time", LocationUpdate.this));
                    job.put("waiting_cost", SessionSave.getSession("waitingcost", LocationUpdate.this));
                }

                // The constructor sends the request at once; the reply is handled asynchronously
                // in getResult.
                new UpdateLocation(job, "type=driver_location_history");

            } else {
                // Offline: the status broadcast's reason becomes no-internet until a reply clears
                // it. In status F the current fix is appended, so free-time positions keep
                // gathering for the next send; "0.0,0.0|" is appended when the last fix was
                // rejected for accuracy.
                appStatusLocal = getString(R.string.no_internet_connection);
                if (SessionSave.getSession("status", LocationUpdate.this).equalsIgnoreCase("F")) {

                    sLocation = sLocation + LocationUpdate.latitude1 + "," + LocationUpdate.longitude1 + "|";
                }

                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LocationUpdate.this, "Internet Connection Failed ", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }

            SessionSave.saveSession("status", SessionSave.getSession("status", LocationUpdate.this), LocationUpdate.this);

            // When a base URL is stored, each round refreshes the static endpoint, company key and
            // auth key of both ServiceGenerator classes from session and reloads the string and
            // color overrides.
            if (!SessionSave.getSession("base_url", LocationUpdate.this).trim().equals("")) {
                ServiceGenerator.API_BASE_URL = SessionSave.getSession("base_url", LocationUpdate.this);
                ServiceGenerator.COMPANY_KEY = SessionSave.getSession("api_key", LocationUpdate.this);
                ServiceGenerator.DYNAMIC_AUTH_KEY = SessionSave.getSession("encode", LocationUpdate.this);
                ServiceGenerator_Core.DYNAMIC_AUTH_KEY = SessionSave.getSession("encode", LocationUpdate.this);

                getAndStoreStringValues(SessionSave.getSession("wholekey", LocationUpdate.this));
                getAndStoreColorValues(SessionSave.getSession("wholekeyColor", LocationUpdate.this));
            }

        } catch (Exception e) {
            Log.i("Exception", "" + e.toString());
            e.printStackTrace();
            mhandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(LocationUpdate.this, "Failed to update your location", Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }

        return "";

    }

    /**
     * Calls Core APi to send the device info to server.
     * @param url - dynamic url for the Core API call
     */
    private void updateDeviceDriverInfo(String url) {
        // Builds the payload from the device utilities using the last accepted fix and the
        // buffered samples. On a successful reply with a body the buffer is cleared and the
        // server's updated time is saved, or 0 when it is absent. A failure leaves the buffer to
        // keep filling up to its 100-sample cap.
        new ServiceGeneratorGo(this, true).createService(CoreClient.class).getDeviceInfo(url, DeviceUtils.INSTANCE.getAllInfo(this, lastKnownLocation, locationList))
                .enqueue(new Callback<DeviceInfoResponse>() {
                    @Override
                    public void onResponse(Call<DeviceInfoResponse> call, Response<DeviceInfoResponse> response) {
                        try {
                            if (response.isSuccessful() && response.body() != null) {
                                // clear the location list.
                                locationList.clear();
                                DeviceInfoResponse deviceInfoResponse = response.body();
                                SessionSave.saveDeviceInfoLastUpdatedTime(deviceInfoResponse.getUpdated_time() != null ? deviceInfoResponse.getUpdated_time() : 0L, LocationUpdate.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<DeviceInfoResponse> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Cancels every notification this app posted through the manager that generateNotifications
     * stored.
     */
    public void cancelNotify() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * Reads the stream to the end, joining its lines without line breaks; an IOException stops
     * reading and returns what was read so far.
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

    /**
     * Sends one location request on construction and receives its reply through the getResult
     * callback.
     */
    public class UpdateLocation implements APIResult {
        public UpdateLocation(JSONObject params, String urls) {
            System.out.println("Drivedr_location_pparams " + params);
            new APIService_Retrofit_JSON_Go(LocationUpdate.this, this, params, 1).execute(urls);
        }

        @Override
        public void getResult(boolean isSuccess, String Result) {

            // If Result is not JSON, the constructor throws before anything is cleared, so the
            // pending batch stays in session and is resent next round.
            try {
                JSONObject jsons = new JSONObject(Result);
                // A parsed reply counts as acknowledgement: the batch is dropped whatever status
                // the server returns.
                updateLocation = "";
                SessionSave.saveSession("Driver_locations", "", LocationUpdate.this);
                // During a trip the ongoing screen receives the latest speed and the last accepted
                // position.
                if (!SessionSave.getSession("trip_id", LocationUpdate.this).equals("") && mOngoingInterface != null) {
                    mOngoingInterface.updateStatus(speed, lastlatitude, lastlongitude);
                }
                // Marks the link as live for the online/offline scheduler and clears any local
                // offline reason.
                lastUpdateTime = Calendar.getInstance(Locale.getDefault()).getTimeInMillis();
                appStatusLocal = "";
                if (jsons.has("shift_status")) {
                    SessionSave.saveSession("shift_status", jsons.getString("shift_status"), LocationUpdate.this);
                }
                if (jsons.has("alert_message")) {
                    appStatusMessage = jsons.getString("alert_message");
                }
                checkAndShowExcessInfo(jsons);
                // Status 1 carries fare data, applied only while the driver status is A; otherwise
                // travel_km is reset to 0.
                if (jsons.getInt("status") == 1) {
                    if (SessionSave.getSession("status", LocationUpdate.this).equals("A")) {
                        if (streetPickupInterface != null) {
                            // is_fare_updated "1" brings the street pickup screen to the front.
                            if (jsons.has("is_fare_updated") && jsons.getString("is_fare_updated").equals("1")) {
                                System.out.println("is_fare_updated_true  True");
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);

                                intent.setComponent(new ComponentName(LocationUpdate.this, StreetPickUpAct.class));
                                startActivity(intent);
                            }
                            String fare = null;
                            if (jsons.has("trip_fare")) {
                                fare = jsons.getString("trip_fare");
                                SessionSave.saveSession("DISTANCE_FARE", fare, LocationUpdate.this);
                            }

                            if (jsons.has("distance")) {


                                String  travelKm = jsons.getString("distance");
                                SessionSave.saveSession("travelKm", travelKm, LocationUpdate.this);

                                // The street pickup screen gets distance and fare only when both
                                // are present and non-empty; without a distance field it gets
                                // "0.0" and the stored base fare.
                                if (!TextUtils.isEmpty(travelKm) && !TextUtils.isEmpty(fare)) {
                                    streetPickupInterface.updateFare(travelKm, fare);
                                }
                            } else {
                                streetPickupInterface.updateFare("0.0", SessionSave.getSession("base_fare", LocationUpdate.this));
                            }
                        }
                        // travel_km and DISTANCE_FARE are updated even when no street pickup
                        // listener is registered.
                        if (jsons.has("distance")) {
                            CommonData.travel_km = jsons.getDouble("distance");
                        }
                        if (jsons.has("trip_fare")) {
                            SessionSave.saveSession("DISTANCE_FARE", jsons.getString("trip_fare"), LocationUpdate.this);
                        }
                    } else {
                        CommonData.travel_km = 0.0;
                    }
                }

                // These statuses hand the raw reply text to NotificationAct for display.
                if (jsons.getInt("status") == 5 || jsons.getInt("status") == 8 || jsons.getInt("status") == 9 ||
                        jsons.getInt("status") == 12 || jsons.getInt("status") == 13) {
                    Intent intent = new Intent();
                    intent.putExtra("message", Result);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.setComponent(new ComponentName(LocationUpdate.this, NotificationAct.class));
                    startActivity(intent);
                } else if (jsons.getInt("status") == 7 || jsons.getInt("status") == 10) {

                    System.out.println("Cancel_trip  Canceled");
                    // Cancels any scheduled work for the stored scheduled trip. After 100 ms on
                    // the main thread it notifies the driver, returns status to F, wipes trip,
                    // passenger and drop data in session, MyStatus, MystatusData and CommonData,
                    // and opens the cancel screen.
                    MyApplication.getInstance().checkWorkForTripIdAndCancel(SessionSave.getScheduledTripId(LocationUpdate.this));
                    mhandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                generateNotifications(LocationUpdate.this, jsons.getString("message"), MyStatus.class, true);
                                String message = jsons.getString("message");
                                MainActivity.mMyStatus.setStatus("F");
                                SessionSave.saveSession("status", "F", LocationUpdate.this);
                                SessionSave.saveSession("driver_waiting_time", "", LocationUpdate.this);
                                SessionSave.saveSession("waitingcost", "", LocationUpdate.this);
                                SessionSave.saveSession("travel_status", "", LocationUpdate.this);
                                MainActivity.mMyStatus.settripId("");
                                SessionSave.saveSession("trip_id", "", LocationUpdate.this);
                                MainActivity.mMyStatus.setOnstatus("");
                                MainActivity.mMyStatus.setOnPassengerImage("");
                                MainActivity.mMyStatus.setOnpassengerName("");
                                SessionSave.saveSession("p_name", "", LocationUpdate.this);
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
                                CommonData.droplatdriv = 0.0;
                                CommonData.droplongdriv = 0.0;
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putString("message", message);
                                intent.putExtras(bundle);
                                intent.setAction(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                intent.setComponent(new ComponentName(getApplicationContext(), CanceltripAct.class));
                                startActivity(intent);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 100);

                } else if (jsons.getInt("status") == 15) {
                    // Forced logout: the service stops, every tracked activity is finished, the
                    // session is cleared and the login screen opens with the server message.
                    stopSelf();

                    int n = CommonData.mActivitylist.size();
                    if (n != 0) {
                        for (int i = 0; i < n; i++) {
                            CommonData.mActivitylist.get(i).finish();

                        }

                    }
                    MainActivity.clearSession(LocationUpdate.this);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("alert_message", jsons.getString("message"));
                    intent.putExtras(bundle);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.setComponent(new ComponentName(LocationUpdate.this, UserLoginAct.class));
                    startActivity(intent);

                } else if (jsons.getInt("status") == 11) {
                    // Replaces the app's notifications with one that opens the ongoing trip, then
                    // opens that screen in a fresh task through the application context.
                    cancelNotify();
                    generateNotifications(LocationUpdate.this, jsons.getString("message"), OngoingAct.class, false);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("alert_message", jsons.getString("message"));
                    bundle.putString("status", jsons.getString("status"));
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                            | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setComponent(new ComponentName(LocationUpdate.this, OngoingAct.class));
                    getApplication().startActivity(intent);
                } else if (jsons.getInt("status") == 16) {

                    // Stops the service, posts a notification and opens the cancel screen with the
                    // message and the numeric status 16.
                    stopSelf();
                    generateNotifications(LocationUpdate.this, jsons.getString("message"), CanceltripAct.class, false);
                    String message = jsons.getString("message");
                    Intent intent = new Intent();
                    intent.putExtra("message", message);
                    intent.putExtra("status", jsons.getInt("status"));
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.setComponent(new ComponentName(LocationUpdate.this, CanceltripAct.class));
                    startActivity(intent);

                } else if (jsons.getInt("status") == -4 || jsons.getInt("status") == -3) {
                    // For -3 or -4 in status F the queue is reset to the single current fix,
                    // dropping the points gathered so far.
                    if (SessionSave.getSession("status", LocationUpdate.this).equalsIgnoreCase("F")) {

                        sLocation = LocationUpdate.latitude1 + "," + LocationUpdate.longitude1 + "|";
                    }

                } else if (jsons.getInt("status") == 20 || jsons.getInt("status") == 21) {
                    // Low-wallet statuses forward the server message to the registered
                    // ShowLowWallet listener.
                    if (activityListener != null) {
                        activityListener.sendmessage(jsons.getString("message"));
                    }
                } else if (jsons.getInt("status") == 6) {

                    // Toll amounts accumulate in session: a stored "12.5" plus a reply value "3"
                    // saves "15.5".
                    if (jsons.has("toll_fare")) {
                        if (SessionSave.getSession("toll_fare", LocationUpdate.this).equals("")) {
                            SessionSave.saveSession("toll_fare", jsons.getString("toll_fare"), LocationUpdate.this);
                        } else {
                            SessionSave.saveSession("toll_fare", "" + (Double.valueOf(Double.valueOf(jsons.getString("toll_fare")) + Double.valueOf(SessionSave.getSession("toll_fare", LocationUpdate.this)))), LocationUpdate.this);

                        }

                    System.out.println("Toll_fare" + jsons.getString("toll_fare"));
                    }
                    if (activityListener != null) {
                        activityListener.sendmessage(jsons.getString("message"));
                    }

                }
                // Queue fields are read for every status; if show_queue_position or queue_details
                // is missing, the JSONException skips the whole queue update.
                int count = jsons.getInt("show_queue_position");
                int position = jsons.getJSONObject("queue_details").getInt("driver_position");

                // An empty or non-numeric stored position parses as 0, which suppresses the change
                // alert below.
                int oldPosition = 0;
                try {
                    oldPosition = Integer.parseInt(SessionSave.getSession("driverposition", LocationUpdate.this));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                SessionSave.saveSession("driverposition", String.valueOf(position), LocationUpdate.this);
                SessionSave.saveSession("driverqueuestatus", String.valueOf(count), LocationUpdate.this);
                SessionSave.saveSession("queuelimit", jsons.getJSONObject("queue_details").getString("queue_limit"), LocationUpdate.this);
                SessionSave.saveSession("driverInMainQueue", jsons.getJSONObject("queue_details").getString("driverInMainQueue"), LocationUpdate.this);

                if (activityListeners != null) {
                    activityListeners.driverCount(String.valueOf(count));
                }
                // Example: stored position 3 and reply position 2 with show_queue_position 1 raise
                // the alert; the first reply after a reset, with old position 0, never does.
                if (count == 1 && oldPosition != 0 && position != oldPosition) {
                    // alert the driver that the queue position changed
                    showQueueChangedAlert();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Disconnects location updates, cancels the tick timer, removes the network listener, drops
     * buffered samples and stops the status scheduler before the superclass call.
     */
    @Override
    public void onDestroy() {
        try {
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
            mTimer.cancel();
            if (networkListener != null) {
                ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(networkListener);
            }
            Log.e("", "Location update service Stopped");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs outside the try block, so the buffer is dropped and the scheduler stopped even if
        // disconnecting fails.
        locationList.clear();
        cancelAppStatusTimer();
        super.onDestroy();
    }

    /**
     * shutdownNow interrupts a broadcast in progress and discards pending runs.
     */
    private void cancelAppStatusTimer() {
        try {
            if (appStatusTimer != null) {
                appStatusTimer.shutdownNow();
                appStatusRunnable = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Called by Location Services when the request to connect the client
     * finishes successfully. At this point, you can request the current
     * location or start periodic updates
     */
    @Override
    public void onConnected(Bundle dataBundle) {

        try {
            if (mGoogleApiClient.isConnected()) {

                // Starts fused updates into onLocationChanged and resets the two counters.
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                avoidLatLng = 0;
                tempKMVariable = 0;

                // The last known fix seeds the queue immediately; getLastLocation can return null,
                // and the resulting NullPointerException is caught without showing the toast.
                Location mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

                // Seeds only when Play services report success and accuracy is 200 m or better;
                // the queue is replaced, not appended to.
                if (servicesConnected() && mCurrentLocation.getAccuracy() <= 200) {
                    latitude1 = mCurrentLocation.getLatitude();
                    longitude1 = mCurrentLocation.getLongitude();

                    sLocation = latitude1 + "," + longitude1 + "|";
                    lastKnownLocation = mCurrentLocation;
                } else {
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LocationUpdate.this, "GETTING GPS FAILED", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            } else {
                // Not connected: retries the connection and waits for the next onConnected.
                mGoogleApiClient.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Called by Location Services if the connection to the location client
     * drops because of an error.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /*
     * Called by Location Services if the attempt to Location Services fails.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            if (mGoogleApiClient.isConnected()) {


                // Converts m/s to km/h rounded to 2 places: 10.4 m/s gives 37.44.
                speed = convertSpeed(location.getSpeed());
                speed = roundDecimal(speed, 2);
                int driverPosition = 0;
                try {
                    driverPosition = Integer.parseInt(SessionSave.getSession("driverposition", LocationUpdate.this));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // A driver holding a queue position, with stored driverposition above 0, has every
                // fix treated as 5 m accurate, so all of that driver's fixes pass the accuracy
                // checks below.
                if(driverPosition>0){
                    location.setAccuracy(5);
                }

                // A fix of 200 m or worse zeroes the current coordinates, which skips all queueing
                // below and sets the low-accuracy reason.
                if (location.getAccuracy() < 200) {
                    latitude1 = location.getLatitude();
                    longitude1 = location.getLongitude();
                    currentAccuracy = location.hasAccuracy() ? location.getAccuracy() : 0.0;
                    lastKnownLocation = location;
                } else {
                    latitude1 = 0.0;
                    longitude1 = 0.0;
                    currentAccuracy = 0.0;
                    appStatusLocal = getString(R.string.low_accuracy);
                }

                DateFormat.getTimeInstance().format(new Date());

                // Only an accepted fix reaches queueing; the lastsaved keys are rewritten with the
                // last position at the end of this block.
                if (latitude1 != 0.0 && longitude1 != 0.0) {
                    SessionSave.saveSession("lastsaved_lat", updateLocation, LocationUpdate.this);
                    SessionSave.saveSession("lastsaved_lang", updateLocation, LocationUpdate.this);
                    // Status A: points are gathered for the trip path and the distance.
                    if (SessionSave.getSession("status", LocationUpdate.this).equalsIgnoreCase("A")) {
                        SessionSave.saveSession("speed", String.valueOf(speed), LocationUpdate.this);
                        if (connectionCheck == 0) {

                            // Moving faster than 5 km/h with accuracy of 100 m or better: the
                            // point is queued unless its latitude text already appears in the
                            // queue, and the step from the previous position is added to the
                            // stored distance.
                            if (speed > 5 && location.getAccuracy() <= 100) {

                                avoidLatLng = 0;
                                if (!sLocation.contains("" + latitude1)) {
                                    sLocation = sLocation + latitude1 + "," + longitude1 + "|";
                                }
                                // No distance is added for the first moving fix, since there is no
                                // previous position yet.
                                if (lastlatitude != 0 && lastlongitude != 0) {
                                    haversine(lastlatitude, lastlongitude, latitude1, longitude1);
                                }

                                lastlatitude = latitude1;
                                lastlongitude = longitude1;
                            } else if (lastlatitude != 0 && lastlongitude != 0) {
                                if (!sLocation.contains("" + latitude1)) {
                                    sLocation = sLocation + lastlatitude + "," + lastlongitude + "|";
                                } else {
                                    if (TextUtils.isEmpty(sLocation)) {
                                        appStatusLocal = getString(R.string.low_accuracy);
                                    }
                                }
                            } else {
                                // No previous position yet: an accurate fix becomes the start
                                // point without being queued.
                                if (location.getAccuracy() <= 100) {
                                    lastlatitude = latitude1;
                                    lastlongitude = longitude1;
                                } else {
                                    appStatusLocal = getString(R.string.low_accuracy);
                                }
                            }
                        } else {
                            // While connectionCheck is 1 nothing is queued; a fix of 100 m or
                            // better clears it for the next fix.
                            if (location.getAccuracy() > 100) {
                                connectionCheck = 1;
                            } else {
                                connectionCheck = 0;
                            }
                        }

                    } else {
                        // Outside status A the queue holds only the latest point, and the distance
                        // counter resets.
                        HTotdistanceKM = 0.0;

                        sLocation = latitude1 + "," + longitude1 + "|";
                        lastlatitude = latitude1;
                        lastlongitude = longitude1;
                    }

                    SessionSave.saveSession("lastsaved_lat", String.valueOf(lastlatitude), LocationUpdate.this);
                    SessionSave.saveSession("lastsaved_lang", String.valueOf(lastlongitude), LocationUpdate.this);

                    // In the arrived state every fix checks the speed alert.
                    if (MainActivity.mMyStatus.getOnstatus().equals("Arrivd")) {
                        showMessage();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    /**
     * Parses the stored override XML with DOCTYPE declarations disallowed where the parser
     * supports it. Only elements whose name attribute is pressBack go into NC.nfields_byName, and
     * then NC's lookup tables are rebuilt. A parse error is logged and skips the rebuild.
     */
    private synchronized void getAndStoreStringValues(String responseString) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception ignored) {
                // the platform parser may not support this feature
            }
            DocumentBuilder db = factory.newDocumentBuilder();
            InputStream inputStream = new ByteArrayInputStream(responseString.getBytes(StandardCharsets.UTF_8));
            Document xml = db.parse(inputStream);

            xml.getDocumentElement().normalize();
            // getElementsByTagName("*") returns every element in document order, the root
            // included.
            NodeList nList = xml.getElementsByTagName("*");
            for (int i = 0; i < nList.getLength(); i++) {
                Node nNode = nList.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) nNode;
                    if (eElement.getAttribute("name").equals("pressBack")) {
                        NC.nfields_byName.put(eElement.getAttribute("name"), eElement.getTextContent());
                    }
                }
            }
            getValueDetail();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses reflection over R.string. For each resource name that has an override it records the
     * name, its packaged text and its resource ID, then maps each override by resource ID into
     * NC.nfields_byID. It is synchronized on the service, like getAndStoreStringValues, which
     * calls it while already holding the lock.
     */
    synchronized void getValueDetail() {
        final Field[] stringFields = R.string.class.getDeclaredFields();
        for (int i = 0; i < stringFields.length; i++) {
            final Field field = stringFields[i];
            int resourceId = getResources().getIdentifier(field.getName(), "string", getPackageName());
            if (NC.nfields_byName.containsKey(stringFields[i].getName())) {
                NC.fields.add(stringFields[i].getName());
                NC.fields_value.add(getResources().getString(resourceId));
                NC.fields_id.put(stringFields[i].getName(), resourceId);
            }
        }
        for (Map.Entry<String,String> entry : NC.nfields_byName.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            NC.nfields_byID.put(NC.fields_id.get(key), NC.nfields_byName.get(key));
        }
    }

    /**
     * Same procedure as getValueDetail, applied to R.color and the CL tables.
     */
    synchronized void getColorValueDetail() {
        final Field[] colorFields = R.color.class.getDeclaredFields();
        for (int i = 0; i < colorFields.length; i++) {
            final Field field = colorFields[i];
            int colorId = getResources().getIdentifier(field.getName(), "color", getPackageName());
            if (CL.nfields_byName.containsKey(colorFields[i].getName())) {
                CL.fields.add(colorFields[i].getName());
                CL.fields_value.add(getResources().getString(colorId));
                CL.fields_id.put(colorFields[i].getName(), colorId);
            }
        }
        for (Map.Entry<String,String> entry : CL.nfields_byName.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            CL.nfields_byID.put(CL.fields_id.get(key), CL.nfields_byName.get(key));
        }
    }

    /**
     * new BigDecimal(double) takes the exact binary value and HALF_UP rounds that: 12.3456 becomes
     * 12.35.
     */
    private double roundDecimal(double d, int place) {
        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(place, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    private double deg2rad(double degree) {
        return (degree * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    /**
     * Metres per second to kilometres per hour: multiplying by 3600 and by 0.001 is ×3.6, so 5 m/s
     * gives 18.0.
     */
    private double convertSpeed(double speed) {
        return ((speed * 3600) * 0.001);
    }

    /**
     * Great-circle distance in km with Rad as the earth radius, kept in haverdistance and added as
     * a float to the stored running distance. Example: a 0.001° latitude step adds about 0.111 km.
     */
    public void haversine(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians((lat2 - lat1));
        double dLon = Math.toRadians((lon2 - lon1));

        lat1 = Math.toRadians(lat1);
        lat2 = Math.toRadians(lat2);

        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.sin(dLon / 2) * Math.sin(dLon / 2) * Math.cos(lat1) * Math.cos(lat2);
        double c = 2 * Math.asin(Math.sqrt(a));
        haverdistance = Rad * c;
        SessionSave.setDistance((float) haverdistance + SessionSave.getDistance(LocationUpdate.this), LocationUpdate.this);
    }

    /**
     * True only when the Play services availability check returns SUCCESS.
     */
    private boolean servicesConnected() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        return resultCode == ConnectionResult.SUCCESS;
    }

    @SuppressWarnings({"deprecation", "static-access"})
    public void generateNotifications(Context context, String message, Class<?> activityClass, boolean vibrate) {
        notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.app_icon, message, System.currentTimeMillis());

        Intent notificationIntent = new Intent(LocationUpdate.this, activityClass);

        PendingIntent contentIntent = PendingIntent.getActivity(LocationUpdate.this, 0, notificationIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(LocationUpdate.this);
        builder.setAutoCancel(true).setTicker("DEMO CAB")
                .setContentTitle(message)
                .setContentText(message)
                .setSmallIcon(R.drawable.app_icon)
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .setLargeIcon(((BitmapDrawable) getResources().getDrawable(R.drawable.app_icon)).getBitmap())
                .build();
        Notification builtNotification = builder.getNotification();
        notification.flags |= notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(Notification_ID, builtNotification);// notify() assigns an ID to the notification, so it can be changed later
        //     send the Notification Sound
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        try {
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), soundUri);
            r.play();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether the network location provider is enabled in system settings.
     */
    private boolean isNetworkenable(Context context) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * Reports whether the GPS provider is enabled in system settings.
     */
    private boolean GPSEnabled(Context context) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reverse-geocodes to one address in the UK locale and saves three address lines joined by
     * newlines; an empty result or a geocoder failure is caught and shown as a GPS-failure toast.
     */
    public void getCurrentAddress(double lat, double lng) {
        Geocoder geocoder = new Geocoder(LocationUpdate.this, Locale.UK);

        List<Address> addresses = null;

        try {
            addresses = geocoder.getFromLocation(lat, lng, 1);
            SessionSave.saveSession("Driver_locations_home",
                    addresses.get(0).getAddressLine(0) + "\n" +
                            addresses.get(0).getAddressLine(1) + "\n" +
                            addresses.get(0).getAddressLine(2), LocationUpdate.this);
        } catch (Exception e) {
            e.printStackTrace();
            mhandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(LocationUpdate.this, "GETTING GPS FAILED", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Color counterpart of getAndStoreStringValues, filling CL and then rebuilding CL's lookup
     * tables.
     */
    private synchronized void getAndStoreColorValues(String responseString) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception ignored) {
                // the platform parser may not support this feature
            }
            DocumentBuilder db = factory.newDocumentBuilder();
            InputStream inputStream = new ByteArrayInputStream(responseString.getBytes(StandardCharsets.UTF_8));
            Document xml = db.parse(inputStream);

            xml.getDocumentElement().normalize();
            NodeList nList = xml.getElementsByTagName("*");
            for (int i = 0; i < nList.getLength(); i++) {
                Node nNode = nList.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) nNode;
                    if (eElement.getAttribute("name").equals("pressBack")) {
                        CL.nfields_byName.put(eElement.getAttribute("name"), eElement.getTextContent());
                    }
                }
            }
            getColorValueDetail();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Spherical law of cosines: the central angle in degrees times 60 gives nautical miles, and
     * times 1.1515 statute miles, so two points 1° apart on a meridian give about 69.09.
     */
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        return dist;
    }

    /**
     * Shows a one-button dialog from the given context, first dismissing any dialog still open
     * from an earlier call; the success button only dismisses it.
     */
    public void alert_view(Context context, String title, String message, String button_success_text, String button_failure_text) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        View alertView = View.inflate(context, R.layout.alert_view, null);
        alertDialog = new Dialog(context, R.style.NewDialog);
        alertDialog.setContentView(alertView);
        alertDialog.setCancelable(true);
        FontHelper.applyFont(context, alertDialog.findViewById(R.id.alert_id));
        Colorchange.ChangeColor(alertDialog.findViewById(R.id.alert_id), context);
        alertDialog.show();

        TextView title_text = alertDialog.findViewById(R.id.title_text);
        TextView message_text = alertDialog.findViewById(R.id.message_text);
        Button button_success = alertDialog.findViewById(R.id.button_success);
        Button button_failure = alertDialog.findViewById(R.id.button_failure);

        button_failure.setVisibility(View.GONE);

        title_text.setText(title);
        message_text.setText(message);
        button_success.setText(button_success_text);
        button_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });

    }

    // Alerts the driver when the speed reaches the configured limit.
    public void showMessage() {
        // Fires only when max_speed_alert is not "0", speed reaches that limit and show_message is
        // "true"; a limit of "80" at 82.5 km/h alerts. The limit is parsed as an int, so an empty
        // value throws, which onLocationChanged catches. The check runs on every fix, so the alert
        // repeats while the driver stays over the limit.
        if (!SessionSave.getSession("max_speed_alert", LocationUpdate.this).equals("0") && speed >= Integer.parseInt(SessionSave.getSession("max_speed_alert", LocationUpdate.this)) && SessionSave.getSession("show_message", LocationUpdate.this).equals("true")) {
            Uri soundUri = Uri.parse("android.resource://" + LocationUpdate.this.getPackageName() + "/" + R.raw.beep);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), soundUri);
            r.play();
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(500);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.setComponent(new ComponentName(LocationUpdate.this.getApplicationContext(), ShowOngoingMessageAct.class));
            LocationUpdate.this.startActivity(intent);
        }
    }

    /**
     * Beeps with errors logged, vibrates for 2 s, stores the queue message under Toll_message and
     * opens TollMessageAct to show the queue notice.
     */
    private void showQueueChangedAlert() {
        try {
            Uri soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.beep);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), soundUri);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(2000L);
        SessionSave.saveSession("Toll_message", getString(R.string.your_queue_position_changed), LocationUpdate.this);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setComponent(new ComponentName(LocationUpdate.this, TollMessageAct.class));
        startActivity(intent);
    }

    /**
     * Builds the ongoing foreground notification and posts it under ID 10, the ID passed to
     * startForeground. From Android O a high-importance channel is created first, and creating an
     * existing channel again is allowed. Earlier versions get a launch action to SplashAct
     * instead.
     */
    private Notification getNotification() {
        final Intent notificationIntent = new Intent(this, SplashAct.class);
        final PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Notification notification;
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel =
                    new NotificationChannel("my_channel_id_01", "My Notifications", importance);
            notificationChannel.setDescription("Channel description");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationManager.createNotificationChannel(notificationChannel);
            final Notification.Builder notificationBuilder = new Notification.Builder(this, "my_channel_id_01")
                    .setContentText(getString(R.string.app_running))
                    .setContentTitle(getString(R.string.app_name))
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.app_icon)
                    .setLargeIcon(((BitmapDrawable) getResources().getDrawable(R.drawable.app_icon)).getBitmap())
                    .setWhen(System.currentTimeMillis());
            builder = notificationBuilder;
        } else {
            Notification.Builder notificationBuilder = new Notification.Builder(this)
                    .addAction(0, "" + getString(R.string.notiy_lanch_app), contentIntent)
                    .setContentText(getString(R.string.app_running))
                    .setContentTitle(getString(R.string.app_name))
                    .setOngoing(true)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setSmallIcon(R.drawable.app_icon)
                    .setWhen(System.currentTimeMillis());
            builder = notificationBuilder;
        }

        notification = builder.build();

        notificationManager.notify(10, notification);
        return notification;
    }

    /**
     * Forwards the reply's alertMessage field, which is distinct from alert_message, as an
     * excess-fare broadcast.
     */
    private void checkAndShowExcessInfo(JSONObject result) {
        try {
            if (result.has("alertMessage")) {
                sendExcessFareBroadcastToDashboard(result.getString("alertMessage"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the Timer thread every 7 s: it samples for device info, reacts to GPS being off and
     * starts a status round.
     */
    private class LocationUpdateTask extends TimerTask {
        public void run() {
            try {

                if (lastKnownLocation != null && SessionSave.getDeviceInfoEnabledStatus(LocationUpdate.this) == 1) {
                    // Keeps at most 100 samples by dropping the oldest before adding: at 100
                    // entries one is removed, leaving 100 after the add.
                    if (locationList.size() > 99) {
                        locationList.remove(0);
                    }
                    // Speed in km/h truncated to an int, or 0 when the fix has no speed: 10.4 m/s
                    // gives 37.44, then 37.
                    int speed = lastKnownLocation.hasSpeed() ? (int) roundDecimal(convertSpeed(lastKnownLocation.getSpeed()), 2) : 0;
                    locationList.add(new LocationData(DeviceUtils.INSTANCE.getLatitude(lastKnownLocation),
                            DeviceUtils.INSTANCE.getLongitude(lastKnownLocation),
                            DeviceUtils.INSTANCE.getAltitudeValue(lastKnownLocation),
                            DeviceUtils.INSTANCE.getBearing(lastKnownLocation),
                            speed,
                            DeviceUtils.INSTANCE.getAccuracy(lastKnownLocation),
                            lastKnownLocation.getTime()));
                }

                boolean gpsStatus = GPSEnabled(LocationUpdate.this);
                // GPS off: the reaction runs on the main thread, because requestLocationUpdates
                // without a looper argument needs a thread with a looper.
                if (!gpsStatus) {
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // In status F fixes stay queueable; otherwise connectionCheck 1 pauses
                            // queueing in onLocationChanged.
                            if (SessionSave.getSession("status", getApplicationContext()).trim().equals("F")) {
                                connectionCheck = 0;
                            } else {
                                connectionCheck = 1;
                            }
                            Toast.makeText(LocationUpdate.this, "GPS Connection Failed", Toast.LENGTH_SHORT).show();

                            boolean locationProvider = isNetworkenable(LocationUpdate.this);
                            if (locationProvider) {
                                LocationManager locationManager = (LocationManager) instance.getSystemService(Context.LOCATION_SERVICE);
                                // The previous listener is removed first, so repeated ticks leave
                                // only one registered.
                                if (networkListener != null) {
                                    locationManager.removeUpdates(networkListener);
                                }
                                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener = new android.location.LocationListener() {
                                    @Override
                                    public void onStatusChanged(String provider, int status, Bundle extras) {

                                    }

                                    @Override
                                    public void onProviderEnabled(String provider) {

                                    }

                                    @Override
                                    public void onProviderDisabled(String provider) {

                                    }

                                    @Override
                                    public void onLocationChanged(Location location) {

                                        // Network fixes fill only the device coordinates and the
                                        // lastsaved keys, never the queue.
                                        tempLat = location.getLatitude();
                                        tempLng = location.getLongitude();
                                        SessionSave.saveSession("lastsaved_lat", String.valueOf(tempLat), LocationUpdate.this);
                                        SessionSave.saveSession("lastsaved_lang", String.valueOf(tempLng), LocationUpdate.this);
                                    }
                                });

                            } else {
                                Toast.makeText(LocationUpdate.this, "Network is down,..", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

                } else {
                    // GPS on: the device coordinates are sent as 0.0.
                    tempLat = 0.0;
                    tempLng = 0.0;
                }

                if (SessionSave.getSession("status", getApplicationContext()).trim().equals("A"))
                {
                    if (locationUpdate == UPDATE_INTERVAL_FREE) {
                        locationUpdate = UPDATE_INTERVAL_FREE;
                        mTimer.cancel();
                        mTimer = new Timer();
                        mTimer.scheduleAtFixedRate(new LocationUpdateTask(), 0, locationUpdate);
                    }
                }

                else {
                    if (locationUpdate == UPDATE_INTERVAL_FREE) {
                        locationUpdate = UPDATE_INTERVAL_FREE;
                        mTimer.cancel();
                        mTimer = new Timer();
                        mTimer.scheduleAtFixedRate(new LocationUpdateTask(), 0, locationUpdate);
                    }
                }

                // Clears the previous send's snapshot before the next round takes a new one.
                if (!updateLocation.equals("")) {
                    updateLocation = "";
                }

                // Each tick starts a status round on an AsyncTask worker, whatever the GPS state.
                new StatusUpdateTask().execute();
            } catch (ExceptionInInitializerError | Exception e) {
                e.printStackTrace();
            }
        }
    }
}
