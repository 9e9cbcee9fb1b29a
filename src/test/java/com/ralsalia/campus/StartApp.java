/*
 * Boots the app the way a launcher would and reports the first screen. The entry activity is found
 * by querying this package for ACTION_MAIN with CATEGORY_LAUNCHER, built with that same intent,
 * and idled until the saved exam date appears in preferences. Its visible texts are then printed
 * depth-first, and its decor view is drawn in native graphics mode into a PNG under target.
 */
package com.ralsalia.campus;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsalia.campus.Activities.HomeActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as it runs here: the backend stand-in, then the launcher activity from the
 * manifest under Robolectric. Prints the first screen's visible texts and saves
 * target/home-screen.png. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.backend();
        System.out.println("Backend stand-in: " + backend.BackendStandIn.URL);
        TestSupport.prepareDevice();
        // setPackage limits the query to this app's activities; get(0) takes the first match and
        // throws if there is none.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcherClass =
                (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(launcherClass, main).setup().get();
        // The screen counts as loaded once fecha_exa has been stored in the app's preferences.
        TestSupport.idleUntil(() -> activity.getSharedPreferences("com.ralsalia.campus", 0)
                .getString("fecha_exa", null) != null);

        System.out.println("Screen: " + launcherClass.getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);

        // The decor view already has its size from setup; createBitmap throws if the width or
        // height is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/home-screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/home-screen.png");
    }

    /**
     * Walks the tree depth-first and skips any view that is not VISIBLE together with its
     * children. Buttons and edit texts are TextViews too, so any of them with non-empty text is
     * printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
