package com.ixleno.driver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixleno.driver.service.ServiceGenerator;
import com.ixleno.driver.utils.ServerSetting;
import com.ixleno.stub.DispatchServer;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the stand-in dispatch server runs once for the whole run and the server setting points
 * the app at it; the manifest's content providers exist, as Android creates them at process start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static DispatchServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = DispatchServer.start();
        }
        System.setProperty(ServerSetting.PROPERTY, server.origin());
        Robolectric.setupContentProvider(PicassoProvider.class, BuildConfig.APPLICATION_ID + ".com.squareup.picasso");
    }

    /** Idles the main looper until the condition holds, for at most ten seconds (the server answers on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The text of the text view with this id on the screen. */
    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the text view with this id in the dialog. */
    protected static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The text of the text view with this id under the view. */
    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static <T> T last(List<T> l) {
        return l.get(l.size() - 1);
    }

    /** The latest dialog if it is showing, else null. */
    protected static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The message of the alert in front, "" when none is (or another dialog, such as the loader, is in front). */
    protected static String dialogMessage() {
        Dialog d = dialog();
        TextView message = d == null ? null : d.findViewById(R.id.message_text);
        return message == null ? "" : message.getText().toString();
    }

    /** Runs the steps with the app's API address on a closed local port, so no server answers them. */
    protected static void withoutServer(Runnable steps) {
        String base = ServiceGenerator.API_BASE_URL;
        ServiceGenerator.API_BASE_URL = "http://127.0.0.1:1/";
        try {
            steps.run();
        } finally {
            ServiceGenerator.API_BASE_URL = base;
        }
    }

    /** Takes the device off the network, as the app's connectivity checks see it. */
    protected static void goOffline() {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setDefaultNetworkActive(false);
        network.setActiveNetworkInfo(null);
    }
}
