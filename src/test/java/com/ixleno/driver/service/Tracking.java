/*
 * Starts LocationUpdate under Robolectric and feeds it locations as the fused provider would.
 * start() registers the alert beep with ShadowMediaPlayer and runs onCreate and onStartCommand. It
 * then writes a ConnectedClient into the service's private mGoogleApiClient, so any check on the
 * client finds it connected. fix() builds a Location and calls onLocationChanged on the caller's
 * thread, using the service that start() returned.
 */
package com.ixleno.driver.service;

import android.app.Application;
import android.location.Location;
import android.net.Uri;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.ixleno.driver.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

/** The location service as the device runs it for the tests: started, its fused client connected, handed fixes. */
public final class Tracking {
    private Tracking() {
    }

    /**
     * Starts the service as CarSelectionActivity does; the fused client it connects reports itself connected, and
     * the media player knows the beep of its alerts.
     */
    public static ServiceController<LocationUpdate> start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ShadowMediaPlayer needs media info for a data source before it can play it; this gives
        // the beep resource a 300 ms length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.beep)),
                new ShadowMediaPlayer.MediaInfo(300, 0));
        // Runs onCreate, then onStartCommand with flags 0 and start id 1.
        ServiceController<LocationUpdate> controller = Robolectric.buildService(LocationUpdate.class).create().startCommand(0, 1);
        // Set after create and startCommand, so it replaces whatever value they left in the field.
        java.lang.reflect.Field f = LocationUpdate.class.getDeclaredField("mGoogleApiClient");
        f.setAccessible(true);
        f.set(controller.get(), new ConnectedClient());
        return controller;
    }

    /** A fix as the fused provider delivers it; speed in m/s. */
    public static void fix(LocationUpdate service, double lat, double lng, float speed) {
        // Accuracy 5 reappears as the third part of the uploaded lastLocation.
        Location l = new Location("fused");
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setSpeed(speed);
        l.setTime(System.currentTimeMillis());
        // Called directly, so the service has handled the fix before this returns.
        service.onLocationChanged(l);
    }

    /** The fused client as Play services hands it over once connected (none runs under Robolectric). */
    private static class ConnectedClient extends GoogleApiClient {
        /**
         * Connected from the start: connect and disconnect do nothing, callbacks are never kept,
         * and clearDefaultAccountAndReconnect gives null.
         */
        public boolean isConnected() { return true; }
        public boolean isConnecting() { return false; }
        public void connect() { }
        public void disconnect() { }
        public void reconnect() { }
        public boolean hasConnectedApi(Api<?> api) { return true; }
        public ConnectionResult getConnectionResult(Api<?> api) { return ConnectionResult.RESULT_SUCCESS; }
        public ConnectionResult blockingConnect() { return ConnectionResult.RESULT_SUCCESS; }
        public ConnectionResult blockingConnect(long t, TimeUnit u) { return ConnectionResult.RESULT_SUCCESS; }
        public PendingResult<Status> clearDefaultAccountAndReconnect() { return null; }
        public void stopAutoManage(androidx.fragment.app.FragmentActivity a) { }
        public void registerConnectionCallbacks(ConnectionCallbacks c) { }
        public boolean isConnectionCallbacksRegistered(ConnectionCallbacks c) { return false; }
        public void unregisterConnectionCallbacks(ConnectionCallbacks c) { }
        public void registerConnectionFailedListener(OnConnectionFailedListener l) { }
        public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener l) { return false; }
        public void unregisterConnectionFailedListener(OnConnectionFailedListener l) { }
        public void dump(String p, FileDescriptor fd, PrintWriter w, String[] a) { }
    }
}
