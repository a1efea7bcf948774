package com.ixleno.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Plays Android's part for the tests and the launch: the main looper's clock goes with real time, and the services
 * and activities the app starts are created and run (a plain back stack; a screen that finishes is destroyed).
 */
final class Device {
    final Application app = RuntimeEnvironment.getApplication();
    /** Each activity started, in order, whether or not it was built. */
    final List<Intent> started = new ArrayList<>();
    /** Activities of this class are recorded but not built (a screen another issue's test covers). */
    Class<?> notBuilt;
    /** Told of each screen as it is left, and of the last one by {@link #leave()}. */
    Consumer<Activity> onLeave = a -> { };

    private final ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    Activity front() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Starts the app as the launcher would: the manifest's MAIN/LAUNCHER activity, SplashAct. */
    Activity launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts an activity as the launcher or another app would. */
    Activity start(Intent intent) {
        started.add(intent);
        ActivityController<? extends Activity> next = Robolectric.buildActivity(load(intent.getComponent().getClassName(), Activity.class), intent);
        if (!stack.isEmpty()) {
            onLeave.accept(front());
            stack.peek().pause().stop();
        }
        stack.push(next);
        next.setup();
        return next.get();
    }

    /** Runs the device until the condition holds or maxMillis of real time pass; tells whether it holds. */
    boolean runUntil(BooleanSupplier condition, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (true) {
            step(50);
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
        }
    }

    /** One step: 50 ms of real and looper time, then what the app started or finished meanwhile. */
    void step(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> s = services.remove(intent.getComponent().getClassName());
            if (s != null) s.destroy();
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> s = services.get(name);
            if (s == null) services.put(name, s = Robolectric.buildService(load(name, Service.class), intent).create());
            s.withIntent(intent).startCommand(0, ++startId);
        }
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null || notBuilt != null && notBuilt.getName().equals(intent.getComponent().getClassName())) {
                started.add(intent);
            } else {
                start(intent);
            }
        }
        while (!stack.isEmpty() && front().isFinishing()) {
            onLeave.accept(front());
            stack.pop().pause().stop().destroy();
            if (!stack.isEmpty()) stack.peek().start().resume();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Tells onLeave of the screen in front, as it is now. */
    void leave() {
        if (!stack.isEmpty()) onLeave.accept(front());
    }

    /** The texts a person sees on the screen: its visible text views (an empty field shows its hint), then a dialog over it. */
    static List<String> visibleText(Activity activity) {
        List<String> lines = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), lines);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && owner(dialog.getContext()) == activity) {
            collect(dialog.getWindow().getDecorView(), lines);
        }
        return lines;
    }

    private static Context owner(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c;
    }

    private static void collect(View v, List<String> lines) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null) t = "[" + ((EditText) v).getHint() + "]";
            if (t.length() > 0) lines.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), lines);
        }
    }

    private static <T> Class<? extends T> load(String name, Class<T> base) {
        try {
            return Class.forName(name).asSubclass(base);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
