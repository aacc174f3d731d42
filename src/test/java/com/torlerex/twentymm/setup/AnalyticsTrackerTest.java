/*
 * Checks the app's analytics and crash reporting from outside the tracker's objects. The first
 * test walks from the setup screen to the categories and videos screens and raises a low-memory
 * call. It then reads the hits table in analytics.db directly, to see the hits stored and, after
 * the categories screen is destroyed, emptied and logged under the Analytics tag. The second test
 * registers the exception reporter, crashes a thread and reads the trace file that is left behind.
 */
package com.torlerex.twentymm.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.torlerex.twentymm.activity.ShoppingListActivityTest.settle;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.stacktrace.upload.ExceptionReporter;
import com.torlerex.twentymm.R;
import com.torlerex.twentymm.TwentyMinuteMealsSetupActivity;
import com.torlerex.twentymm.activity.RecipeCategoriesActivity;
import com.torlerex.twentymm.activity.VideosActivity;
import com.torlerex.twentymm.data.AppPreferences;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    @Test
    public void theScreensHitsAreStoredAndSentWhenTheCategoriesScreenIsLeft() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With the reinstall flag cleared and first run off, the setup screen starts the
        // categories screen, and that screen is built from the intent taken from the setup
        // screen's shadow.
        AppPreferences.clearRequiresReinstall();
        AppPreferences.setFirstRun(false);
        Activity setup = Robolectric.buildActivity(TwentyMinuteMealsSetupActivity.class).setup().get();
        ActivityController<RecipeCategoriesActivity> categories = Robolectric.buildActivity(RecipeCategoriesActivity.class,
                shadowOf(setup).getNextStartedActivity()).setup();
        settle();
        categories.get().findViewById(R.id.action_bar_videos_button).performClick();
        Robolectric.buildActivity(VideosActivity.class, shadowOf(categories.get()).getNextStartedActivity()).setup();
        // Three hits are expected, all still waiting in the table: the categories page, the videos
        // page and the low-memory event.
        RuntimeEnvironment.getApplication().onLowMemory();
        assertEquals(3, storedHits(app));

        categories.pause().stop().destroy();
        // Sending runs off the test thread, so the table is polled up to 100 times at 50 ms, about
        // five seconds, before the count is checked.
        for (int i = 0; i < 100 && storedHits(app) > 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, storedHits(app));
        String sent = ShadowLog.getLogsForTag("Analytics").toString();
        // Each sent hit is logged with its text, which ends in the custom variables as name=value
        // pairs, so os_rel= is looked for among them.
        assertTrue(sent, sent.contains("page /categories") && sent.contains("page /videos")
                && sent.contains("event system/onLowMemory/") && sent.contains("os_rel="));
    }

    @Test
    public void anUncaughtExceptionAfterRegisterLeavesItsTrace() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Saved so the finally block can put it back. Left in place, the reporter would stay the
        // default for later tests, and a later register would not replace it, since register
        // installs a reporter only over a handler that is not already one.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            ExceptionReporter.register(app, "http://crashreports.example/android-traces.php");
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            crashing.start();
            // The handler writes the trace on the crashing thread before that thread ends, so the
            // file exists once join returns.
            crashing.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        File[] traces = new File(app.getFilesDir(), "stacktraces").listFiles();
        assertEquals(1, traces.length);
        // The first line printStackTrace writes holds the exception's class and message, which is
        // what is matched here.
        assertTrue(new String(Files.readAllBytes(traces[0].toPath()), "UTF-8").contains("IllegalStateException: boom"));
    }

    /**
     * Counts the rows of the hits table through a separate read-only connection, which is closed
     * even if the count throws.
     */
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
