/*
 * Builds an UnlicensedErrorActivity and takes the latest alert dialog it shows. Key presses must
 * leave that dialog up, the negative button must finish the activity, and the positive button must
 * start a VIEW intent for the store page.
 */
package com.torlerex.twentymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UnlicensedErrorActivityTest {
    private final UnlicensedErrorActivity activity = Robolectric.buildActivity(UnlicensedErrorActivity.class).setup().get();
    /**
     * Field initialisers run in order, so the activity is set up before this reads the latest
     * dialog. JUnit makes a new instance for each test, so each test gets a fresh activity and
     * dialog.
     */
    private final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

    @Test
    public void keysLeaveTheDialogUpAndQuitCloses() {
        assertEquals("Unlicensed copy", shadowOf(dialog).getTitle().toString());
        // Back down, back up and an ordinary letter key are each reported as handled, yet none of
        // them may dismiss the dialog or finish the activity.
        assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted to the main looper before the finishing state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void buyOpensTheStorePage() {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store address is compared as an exact string, so any change to the package id or the
        // URL form fails here.
        assertEquals("http://market.example/details?id=com.torlerex.twentymm", store.getDataString());
    }
}
