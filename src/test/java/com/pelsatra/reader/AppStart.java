package com.pelsatra.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsatra.reader.api.ServerStandIn;
import com.pelsatra.reader.user.PreferSexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/**
 * The start command, not a test: brings up the app server stand-in, launches the manifest's
 * launcher activity under Robolectric and follows the app from screen to screen as it goes on by
 * itself, then taps through the main screen's tabs, printing each screen it reaches with its
 * visible texts and saving a screenshot of each in target/start/. Run it with
 * mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** How long each screen is given to go on or to fill in from the server. */
    private static final int SCREEN_MILLIS = 5000;

    @Test
    public void start() throws Exception {
        AppServer server = ServerStandIn.start();
        File dir = new File("target/start");
        // The screenshot folder is created if needed; an existing folder is left as it is.
        dir.mkdirs();
        Context context = RuntimeEnvironment.getApplication();
        // The user grants what the app asks for at its start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        List<String> seen = new ArrayList<>();
        Activity activity = null;
        // Following stops when no screen starts another, or when a class comes round a second
        // time. This ends screens that start each other in a cycle.
        while (intent != null && intent.getComponent() != null && !seen.contains(intent.getComponent().getClassName())) {
            String name = intent.getComponent().getClassName();
            seen.add(name);
            activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            Intent next = null;
            // Each 100 ms step sleeps in real time, so server threads can answer, and advances the
            // main looper by the same amount. That gives at most 50 steps, ending at the first
            // started screen.
            for (int waited = 0; waited < SCREEN_MILLIS && next == null; waited += 100) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(activity).getNextStartedActivity();
            }
            // The screen is captured only after its wait, so data that has arrived from the server
            // is included.
            show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView(), dir);
            if (next == null && activity instanceof PreferSexActivity) {
                // the first run's choice, made as a user would
                activity.findViewById(R.id.boy).performClick();
                next = shadowOf(activity).getNextStartedActivity();
            }
            // getLatestDialog is the latest dialog from any screen, so isShowing keeps out one
            // already dismissed.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                show(activity.getClass().getSimpleName() + "-dialog", dialog.getWindow().getDecorView(), dir);
            }
            intent = next;
        }
        if (activity instanceof MainActivity) {
            // A dialog is expected on the main screen here; if none was shown this throws. It is
            // dismissed so the tabs are tapped and captured without it.
            ShadowDialog.getLatestDialog().dismiss();
            // each tab of the main screen, as a user taps through them
            int[] tabs = {R.id.RadioButtonShelf, R.id.RadioButtonStore, R.id.RadioButtonSort, R.id.RadioButtonFind};
            for (int tab : tabs) {
                activity.findViewById(tab).performClick();
                // Each tab always gets the full SCREEN_MILLIS, since nothing signals when a tab
                // has filled in.
                for (int waited = 0; waited < SCREEN_MILLIS; waited += 100) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
                show("MainActivity-" + activity.getResources().getResourceEntryName(tab), activity.getWindow().getDecorView(), dir);
            }
        }
        server.stop();
    }

    private static void show(String screen, View root, File dir) throws Exception {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== " + screen + ": " + String.join(" | ", texts));
        // A view never laid out has zero size. createBitmap would throw on it, so only its texts
        // are printed.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(new File(dir, screen + ".png"))) {
                // PNG is lossless, so the quality value has no effect. A rerun overwrites the file
                // of the same screen name.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // Hidden views are skipped together with their whole subtree, and empty texts are left
        // out.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
