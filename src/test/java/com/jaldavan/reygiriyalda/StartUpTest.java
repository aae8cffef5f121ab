/*
 * Runs the splash screen's start-up chain against the backend replacement, and per test rewrites
 * its data file or its server to produce a newer version, a size reply that is no number, a
 * stopped server or an HTML page. Each test then checks whether the splash opens MainActivity or
 * shows a dialog, and what that dialog's buttons do. showsDialog asserts that startUp stays on the
 * splash and that the latest dialog's first text is the expected message.
 */
package com.jaldavan.reygiriyalda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import labbackend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1 to 3: the start-up chain, the update prompt and a failed connection. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest extends BackendTestBase {
    @Test
    public void startUpShowsTheVersionThenOpensMainWithTheLaboratories() throws Exception {
        startBackend();
        Activity splash = AppHost.launch();
        // The data file's version equals the app's own, which is why this run reaches
        // MainActivity; changing it, as the next test does, brings the update prompt.
        assertEquals("نسخه نرم افزار: 99.06.03",
                ((TextView) splash.findViewById(R.id.id_version)).getText().toString());
        // The animation on the main image has already started at launch, before any of the splash
        // rounds run.
        assertFalse(shadowOf((View) splash.findViewById(R.id.id_main_image)).getAnimations().isEmpty());

        Activity shown = AppHost.startUp(splash);

        assertTrue(shown instanceof MainActivity);
        assertTrue(splash.isFinishing());
        assertEquals(3, SplashActivity.jsonArray.length());
        // Index 2 holds the third lab line, because companies() writes the labs in data-file
        // order.
        assertEquals("Gold Assay Lab", SplashActivity.jsonArray.getJSONObject(2).getString("name"));
    }

    @Test
    public void anotherVersionOffersTheDownloadPage() throws Exception {
        // "2048" becomes "4096" so that the parsed size can be told apart from the file's value.
        startBackend("99.06.03", "99.07.01", "2048", "4096");
        Activity splash = AppHost.launch();
        Dialog update = showsDialog(splash, "نسخه جدید نرم افزار منتشر شده است.");
        assertEquals(4096, SplashActivity.db_versionsize);

        update.findViewById(R.id.id_ok).performClick();

        // id_ok starts a VIEW intent for the download page and finishes the splash.
        Intent download = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingTheUpdatePromptFinishes() throws Exception {
        startBackend("99.06.03", "99.07.01");
        Activity splash = AppHost.launch();

        showsDialog(splash, "نسخه جدید نرم افزار منتشر شده است.").findViewById(R.id.id_no).performClick();

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aFailedConnectionIsSentAgainOnceTheBackendAnswers() throws Exception {
        startBackend();
        // Stopped right after starting, so mainlinks names a port that no longer answers.
        backend.stop();
        Activity splash = AppHost.launch();
        Dialog retry = showsDialog(splash, "ارتباط با سرور برقرار نشد.");

        // Restarted on the same port, because mainlinks still holds it. Assigning the field lets
        // BackendTestBase stop this new server after the test.
        backend = new BackendServer(new URL(SplashActivity.mainlinks).getPort(), data);
        retry.findViewById(R.id.id_ok).performClick();

        // follow, not startUp, because the splash rounds already ran; this only waits for the
        // retried requests' replies.
        assertTrue(AppHost.follow(splash) instanceof MainActivity);
        assertEquals(3, SplashActivity.jsonArray.length());
    }

    @Test
    public void leavingAFailedConnectionFinishes() throws Exception {
        startBackend();
        backend.stop();
        Activity splash = AppHost.launch();

        showsDialog(splash, "ارتباط با سرور برقرار نشد.").findViewById(R.id.id_no).performClick();

        assertTrue(splash.isFinishing());
    }

    @Test
    public void aSizeReplyThatIsNoNumberOffersToTryAgain() throws Exception {
        // A non-numeric size reply is expected to bring the same dialog as a failed connection.
        startBackend("99.06.03", "99.07.01", "2048", "Warning: try later");
        showsDialog(AppHost.launch(), "ارتباط با سرور برقرار نشد.");
    }

    @Test
    public void aLaboratoryReplyThatIsNoListOffersToTryAgain() throws Exception {
        HttpServer errorPage = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Answers every path with the same HTML page and status 200, without any key check, so
        // each request gets a reply that is no JSON list.
        errorPage.createContext("/", exchange -> {
            byte[] page = "<html><body>Service unavailable</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        errorPage.start();
        // Same /app/ shape as BackendServer.url().
        SplashActivity.mainlinks = "http://127.0.0.1:" + errorPage.getAddress().getPort() + "/app/";
        try {
            showsDialog(AppHost.launch(), "ارتباط با سرور برقرار نشد.");
        } finally {
            // Stopped in finally, so the port is released even when the assertion fails.
            errorPage.stop(0);
        }
    }

    private static Dialog showsDialog(Activity splash, String text) throws Exception {
        // startUp returns the splash itself when it opens no other activity.
        assertEquals(splash, AppHost.startUp(splash));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(text, AppHost.texts(dialog.getWindow().getDecorView()).get(0));
        return dialog;
    }
}
