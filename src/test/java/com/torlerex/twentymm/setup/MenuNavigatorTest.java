/*
 * Exercises MenuNavigator's handling of the options menu through a SettingsActivity. pick inflates
 * the screen's menu into a RoboMenu, selects one item, asserts it was handled and returns the
 * intent the screen then started. The tests check the intents for the search and about screens and
 * the chooser intents for sharing and feedback. The last test checks that an item the navigator
 * does not handle is left to the screen with nothing started.
 */
package com.torlerex.twentymm.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.activity.AboutActivity;
import com.torlerex.twentymm.activity.RecipeSearchActivity;
import com.torlerex.twentymm.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

/** The options menu every screen shows, picked from the settings screen as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MenuNavigatorTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets a fresh screen with no
     * started activities queued.
     */
    private final SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();

    private Intent pick(int itemId) {
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        // True means the item was handled; the started intent is then taken from the screen's
        // shadow.
        assertTrue(screen.onOptionsItemSelected(menu.findItem(itemId)));
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void searchAndAboutOpenTheirScreens() {
        Intent search = pick(R.id.menu_option_search);
        assertEquals(RecipeSearchActivity.class.getName(), search.getComponent().getClassName());
        // The flags are compared as a whole, so CLEAR_TOP must be the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, search.getFlags());
        assertEquals(AboutActivity.class.getName(), pick(R.id.menu_option_about).getComponent().getClassName());
    }

    @Test
    public void tellAFriendAndFeedbackOpenAnEmailChooser() {
        Intent share = pick(R.id.menu_option_tell_a_friend);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        assertEquals(screen.getString(R.string.tell_a_friend_email_body), text.getStringExtra(Intent.EXTRA_TEXT));

        Intent mail = pick(R.id.menu_option_feedback).getParcelableExtra(Intent.EXTRA_INTENT);
        // Feedback uses message/rfc822 where sharing uses text/plain, and only the first entry of
        // the recipient list is checked.
        assertEquals("message/rfc822", mail.getType());
        assertEquals("feedback@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(screen.getString(R.string.feedback_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void leavesOtherItemsToTheScreen() {
        // Called directly with a bare item, the navigator returns false, leaving the item to the
        // screen, and starts no activity.
        assertFalse(MenuNavigator.handleMenuItem(new RoboMenuItem(R.id.menu_option_add_item), screen));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
