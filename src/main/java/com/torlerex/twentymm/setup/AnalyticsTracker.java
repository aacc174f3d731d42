package com.torlerex.twentymm.setup;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.android.apps.analytics.b;
import com.torlerex.twentymm.R;

/**
 * Utility class that performs analytics tracking via Google Analytics.
 *
 */
public class AnalyticsTracker {
    private static b tracker; // Google Analytics tracker
    private static final String tag = AnalyticsTracker.class.getSimpleName();
    private static boolean enabled = true;
    private static boolean initialized = false;

   
    /**
     * Any failure while sending queued data is logged and swallowed.
     */
    public static void dispatch(Context context) {
        if (enabled) {
            try {
                getTracker(context).b();
            } catch (Throwable e) {
                Log.w(tag, "Error while dispatching analytics data.");
            }
        }
    }

    /* Tracks a new page view, after reporting the device information.
     * @param context - application context
     * @param pageName - name of page
     */
    public static void trackPageView(Context context, String pageName) {
        if (enabled) {
            try {
                trackDeviceInfo(context);
                getTracker(context).a(pageName);
            } catch (Throwable e) {
                Log.e(tag, "Error while tracing view: " + e);
            }
        }
    }

    /**
     * <p>Send an event to Google Analytics, after reporting the device information.</p>
     * 
     * @param context The application context
     * @param category This parameter specifies what event you are reporting from.
     * @param action This describes what action was just completed
     * @param label This describes on what the action was just completed
     */
    public static void trackEvent(Context context, String category, String action, String label) {

        if (enabled) {

            trackDeviceInfo(context);

            getTracker(context).a(category, action, label);
        }
    }


	/**
	 * Throws an Error when given an Activity, so callers must pass the application context. The
	 * tracker is created and set up with the ga_id string only once.
	 */
	private static b getTracker(Context context) {
    	if (context instanceof Activity) {
    		Log.e("20MM", "Please pass ApplicationContext to avoid memory leaks");
    		throw new Error("Please pass ApplicationContext to avoid memory leaks");
    	}

        if (tracker == null) {
            tracker = b.a();
        }

        if (!initialized) {
            tracker.a(context.getString(R.string.ga_id), context);
            initialized = true;
        }
        return tracker;
    }

	/**
	 * Reports app version, OS release, SDK level and device model through the tracker before each
	 * page view or event. A missing package entry skips only the app version.
	 */
	private static void trackDeviceInfo(Context context) {

        //app version
        try {
            String appVersion = context.getPackageManager().
               getPackageInfo(context.getPackageName(), 0).versionName;

            getTracker(context).a("app_version", appVersion);
        } catch (PackageManager.NameNotFoundException e){
        }

        //Android OS version
    	String osRelease = Build.VERSION.RELEASE;

        getTracker(context).a("os_rel", osRelease);

        //Android SDK version 
        String sdkVersion = Build.VERSION.SDK;

        getTracker(context).a("sdk_version", sdkVersion);

        //Manufacturer and Model 
        String manufacturer = Build.MANUFACTURER + " " + Build.MODEL;

        getTracker(context).a("device", manufacturer);

    }

}
