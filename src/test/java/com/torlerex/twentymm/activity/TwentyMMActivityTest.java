/*
 * Checks under Robolectric that an AboutActivity's options menu, once built into a RoboMenu, holds
 * a settings item. Selecting that item must start SettingsActivity, read back from the activity
 * shadow's next started intent.
 */
package com.torlerex.twentymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torlerex.twentymm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class TwentyMMActivityTest {

    @Test
    public void theSharedOptionsMenuOpensSettings() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        RoboMenu menu = new RoboMenu(about);
        // onCreateOptionsMenu must fill the menu first, since findItem below looks the settings
        // item up by id in this same menu.
        assertTrue(about.onCreateOptionsMenu(menu));

        assertTrue(about.onOptionsItemSelected(menu.findItem(R.id.menu_option_settings)));
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
    }
}
