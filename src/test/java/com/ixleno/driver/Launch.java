package com.ixleno.driver;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The launch (see the README), not a test: the name matches none of surefire's patterns, so only
 * {@code mvn test -Dtest=Launch} runs it. It starts the program as Android would: the stand-in server (AppTest), the
 * Application, the launcher activity SplashAct, the main looper; it prints each screen reached with its visible text
 * and writes a PNG of the last one to target/launch/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch extends AppTest {
    /** The run ends when no new screen has come for this long (real time), or after a minute and a half. */
    private static final long QUIET_MILLIS = 15000, MAX_MILLIS = 90000;

    @Test
    public void launch() throws IOException {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, BuildConfig.APPLICATION_ID + ".lifecycle-process");
        System.out.println("Stand-in server: " + server.origin());
        Device device = new Device();
        device.onLeave = Launch::print;
        device.launch();
        long end = System.currentTimeMillis() + MAX_MILLIS;
        int seen = device.started.size();
        long quietFrom = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietFrom < QUIET_MILLIS && System.currentTimeMillis() < end) {
            device.step(50);
            if (device.started.size() != seen) {
                seen = device.started.size();
                quietFrom = System.currentTimeMillis();
            }
        }
        device.leave();
        Activity last = device.front();
        View root = last.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/launch/" + last.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of " + last.getClass().getSimpleName() + ": " + png.getAbsolutePath());
    }

    private static void print(Activity screen) {
        System.out.println("== Screen: " + screen.getClass().getSimpleName());
        for (String line : Device.visibleText(screen)) System.out.println("   " + line);
    }
}
