package com.torlerex.twentymm.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.stacktrace.upload.ExceptionReporter;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    @Test
    public void trackedHitsAreStoredAndADispatchSendsThem() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AnalyticsTracker.trackPageView2(app, "/recipes/soup");
        AnalyticsTracker.trackEvent(app, "video", "play", "intro");
        assertEquals(2, storedHits(app));

        // The dispatcher thread drops a batch handed over before its looper runs; the hits stay
        // stored, so dispatch again until the store is empty.
        for (int i = 0; i < 100 && storedHits(app) > 0; i++) {
            AnalyticsTracker.dispatch(app);
            Thread.sleep(50);
        }
        assertEquals(0, storedHits(app));
        String sent = ShadowLog.getLogsForTag("Analytics").toString();
        assertTrue(sent, sent.contains("page /recipes/soup") && sent.contains("event video/play/intro")
                && sent.contains("os_rel="));
    }

    @Test
    public void anUncaughtExceptionAfterRegisterLeavesItsTrace() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            ExceptionReporter.register(app, "http://crashreports.example/android-traces.php");
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            crashing.start();
            crashing.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        File[] traces = new File(app.getFilesDir(), "stacktraces").listFiles();
        assertEquals(1, traces.length);
        assertTrue(new String(Files.readAllBytes(traces[0].toPath()), "UTF-8").contains("IllegalStateException: boom"));
    }

    private static long storedHits(Context app) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("analytics.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.queryNumEntries(db, "hits");
        } finally {
            db.close();
        }
    }
}
