package com.ralsalia.campus;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import backend.BackendStandIn;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Shared test helpers: the backend stand-in and waiting for Retrofit answers on the main looper. */
public final class TestSupport {

    private TestSupport() {}

    /**
     * Makes the sandbox look like a phone with the app installed: the package has a signing
     * certificate (HomeActivity logs its hash), the INTERNET permission is granted as at install,
     * and, with no Google Play services, the advertising id service the Facebook SDK asks for
     * cannot be bound.
     */
    public static void prepareDevice() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.ralsalia.campus").signatures =
                new Signature[] {new Signature("0123456789abcdef")};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    /** The text of a TextView on a screen: an Activity or a Dialog. */
    public static String text(Object screen, int id) {
        View v = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The running task as the system reports it: its top activity and how many it holds. */
    public static void currentTask(Class<? extends Activity> top, int numActivities) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, top);
        task.numActivities = numActivities;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    public static BackendStandIn backend() {
        return BackendStandIn.start(BackendStandIn.defaultDataDir());
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
