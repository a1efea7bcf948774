/*
 * Sets up the app process: it installs MultiDex, loads the Places API key from session storage or
 * a string resource, and starts Firebase Analytics. It observes the whole process lifecycle, so a
 * floating-view service starts when the app goes to the background and stops when it returns.
 * Static helpers build an OkHttp client and a Socket.IO socket that uses that client for both HTTP
 * polling and websockets. It also caches a WorkManager and uses it to cancel work tagged by trip
 * id.
 */
package com.ixleno.driver;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.work.WorkManager;

import com.google.android.libraries.places.api.Places;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixleno.driver.utils.ConnectivityReceiver;
import com.ixleno.driver.utils.GpsStatusChecker;
import com.ixleno.driver.utils.ServerSetting;
import com.ixleno.driver.utils.SessionSave;
import com.telr.mobile.sdk.TelrApplication;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class MyApplication extends TelrApplication implements LifecycleObserver {
    public FirebaseAnalytics mFirebaseAnalytics;
    private long nodeTimeOut = 0,nodeTimeOutimage = 0;







    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed right after super so that secondary dex classes can be loaded
        // before onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this assignment runs.
        mInstance = this;
        // Process-level events fire once for the whole app, not once per activity, so ON_STOP
        // comes only after the last activity stops.
        ProcessLifecycleOwner.get().getLifecycle().addObserver (this);
        // The resource key is used only when nothing is stored, so a key saved earlier through
        // setPlaceApiKey takes priority on later launches.
        if (SessionSave.getSession("google_key", this).equals("")){
            SessionSave.saveSession("google_key", getString(R.string.googleID), this);
        }
        setPlaceApiKey(SessionSave.getSession("google_key", this));
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }
    private static MyApplication mInstance;
    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    // lazily created in getWorkManager()
    private WorkManager workManager = null;


    /**
     * Both setters write static fields, so each holds one listener for the whole process and a new
     * call replaces the previous one.
     */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
    public void setConnectivityListeners(GpsStatusChecker.ConnectivityReceiverListener listener) {
        GpsStatusChecker.connectivityReceiverListener = listener;
    }



    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        try{
            // the floating view needs the draw-over-other-apps permission
            boolean permission = Settings.canDrawOverlays(this);
             if(permission){
                 startService(new Intent(MyApplication.this, FloatingViewService.class));
            }else {
                 // When the permission is missing the service is not started; only this toast
                 // appears.
                 Toast.makeText(getApplicationContext(), "Draw over other app permission not available. Can't start the application without the permission", Toast.LENGTH_SHORT).show();
             }
            }catch (Exception e){
            e.printStackTrace();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        stopService(new Intent(MyApplication.this, FloatingViewService.class));
    }

    private static OkHttpClient sOkHttpClient;


    /**
     * Creates a new OkHttpClient with two-minute timeouts and stores it as the shared client.
     */
    public static OkHttpClient getOkHttpClient() {

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // With Level.NONE the interceptor logs nothing.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        sOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(2, TimeUnit.MINUTES)
                .readTimeout(2, TimeUnit.MINUTES)
                .addInterceptor(loggingInterceptor)
                .build();

        return sOkHttpClient;
    }


    public static Socket getSocket() {

        try {

            // The return value is ignored because the call also assigns sOkHttpClient, and the
            // lines below read that field.
            getOkHttpClient();

            IO.setDefaultOkHttpWebSocketFactory(sOkHttpClient);
            IO.setDefaultOkHttpCallFactory(sOkHttpClient);

            IO.Options opts = new IO.Options();
            opts.secure=true;

            opts.callFactory = sOkHttpClient;
            opts.webSocketFactory = sOkHttpClient;

            // The URI passes through ServerSetting.url. A URISyntaxException is rethrown
            // unchecked, so callers see a RuntimeException.
            return IO.socket(ServerSetting.url("http://192.168.1.38:3038/regina?domain=regina&company=0"),opts);

        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }


    public void setPlaceApiKey(String key){
        SessionSave.saveSession("google_key", key, this);
        Places.initialize(this, key);
    }

    public WorkManager getWorkManager(){
        // The first call fetches the instance; later calls return the cached reference.
        if(workManager==null){
            workManager=WorkManager.getInstance(this);
        }
        return workManager;
    }

    public void checkWorkForTripIdAndCancel(String tripid) {
        try {
            // The tag is the prefix plus the trip id, so trip "42" gives "timer_worker_name42". It
            // must match the tag used when the work was enqueued, and any exception is printed and
            // swallowed.
            getWorkManager().cancelAllWorkByTag("timer_worker_name" + tripid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
