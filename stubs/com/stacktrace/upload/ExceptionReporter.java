// Stand-in for the crash-report uploader library (com.stacktrace.upload.ExceptionReporter), which
// no registry serves. Uncaught exceptions' stack traces are kept in the app's files, one file each;
// each register posts the kept traces to its URL and deletes those the server accepted.
package com.stacktrace.upload;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private final File traces;
    private final Thread.UncaughtExceptionHandler previous;

    private ExceptionReporter(File traces, Thread.UncaughtExceptionHandler previous) {
        this.traces = traces;
        this.previous = previous;
    }

    public static void register(Context context, final String url) {
        final File traces = new File(context.getFilesDir(), "stacktraces");
        traces.mkdirs();
        new Thread("ExceptionReporter") {
            @Override
            public void run() {
                upload(traces, url);
            }
        }.start();
        // Screens register one after another; only the first puts the reporter in place.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (!(current instanceof ExceptionReporter)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter(traces, current));
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        try {
            FileWriter out = new FileWriter(new File(traces, System.currentTimeMillis() + ".stacktrace"));
            out.write(trace.toString());
            out.close();
        } catch (IOException ignored) {
        }
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }

    private static synchronized void upload(File traces, String url) {
        File[] files = traces.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                InputStream in = new FileInputStream(file);
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    file.delete();
                }
                connection.disconnect();
            } catch (IOException e) {
                // No answer: the trace stays for the next register.
            }
        }
    }
}
