package com.ixleno.driver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixleno.driver.utils.ServerSetting;
import com.ixleno.stub.DispatchServer;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
