package com.jaldavan.reygiriyalda;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import labbackend.BackendServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's host here: starts the launcher activity under Robolectric as a device does, against the
 * laboratory's backend replacement, starts the activities that the app asks for, and prints what
 * the user then sees. The system property backend.url names a running backend replacement;
 * without it one is started on 127.0.0.1 from stubs/backend/data.tsv.
 */
public class AppHost {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Start {
        @Test
        public void start() throws Exception {
            String url = System.getProperty("backend.url", "");
            BackendServer backend = null;
            if (url.isEmpty()) {
                backend = new BackendServer(0, Paths.get("stubs/backend/data.tsv"));
                url = backend.url();
            }
            SplashActivity.mainlinks = url;
            Activity shown = startUp(launch());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
            } else {
                System.out.println(shown.getClass().getSimpleName() + ": " + texts(shown.getWindow().getDecorView()));
                System.out.println("laboratories: " + SplashActivity.jsonArray);
            }
            if (backend != null) {
                backend.stop();
            }
        }
    }

    /** Starts the package's launcher activity. */
    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Lets the splash screen's three one-second rounds and its requests run until it opens another
     * activity, which is then started and returned, or shows a dialog, or finishes.
     */
    static Activity startUp(Activity splash) throws Exception {
        for (int round = 0; round < 3; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return follow(splash);
    }

    /** Waits for activity to open another one, show a dialog or finish; returns the one shown. */
    static Activity follow(Activity activity) throws Exception {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null || activity.isFinishing()
                || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null && next.getComponent() != null ? start(next) : activity;
    }

    /** Runs the main looper, where the app's replies are delivered, until done or ten seconds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
