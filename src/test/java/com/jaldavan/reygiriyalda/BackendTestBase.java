package com.jaldavan.reygiriyalda;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import labbackend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Resets the app's static state, as a new process would have it, and serves the backend
 * replacement on 127.0.0.1 from stubs/backend/data.tsv with the changes that a test asks for.
 */
abstract class BackendTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    BackendServer backend;
    Path data;

    @Before
    public void resetApp() throws IOException {
        SplashActivity.timeout = 0;
        SplashActivity.branchCode = "0";
        SplashActivity.jsonArray = null;
        SplashActivity.reygiri_name = null;
        if (SplashActivity.requestQueue != null) {
            SplashActivity.requestQueue.stop();
        }
        SplashActivity.requestQueue = null;
        data = folder.getRoot().toPath().resolve("data.tsv");
        Files.copy(Paths.get("stubs/backend/data.tsv"), data);
    }

    /** Replaces each text in the data file with the one after it, then starts the backend. */
    void startBackend(String... replacements) throws IOException {
        String text = Files.readString(data);
        for (int i = 0; i < replacements.length; i += 2) {
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        Files.writeString(data, text);
        backend = new BackendServer(0, data);
        SplashActivity.mainlinks = backend.url();
    }

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }
}
