// Stand-in for the app store's licence SDK (com.amazon.android.Kiwi), which no registry serves.
// Its licence check always refuses: every screen shows its "not licensed" dialog, and nothing
// turns it to licensed.
package com.amazon.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

public final class Kiwi {
    private static final int DIALOG_ID = 0x4B495749;

    private Kiwi() {
    }

    // The screen's own onCreate has run; the refusal dialog goes over it.
    public static void onCreate(Activity activity, boolean hideSplashScreenOnAppReady) {
        activity.showDialog(DIALOG_ID);
    }

    public static Dialog onCreateDialog(final Activity activity, int id) {
        if (id != DIALOG_ID) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage("This copy of the app is not licensed.")
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .create();
    }

    public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
