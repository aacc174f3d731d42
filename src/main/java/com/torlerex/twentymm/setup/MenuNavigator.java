/*
 * Maps an options-menu selection to an action. Three items build an intent for an in-app activity.
 * The tell-a-friend and feedback items open a send chooser directly and play a tick. Activity
 * intents are launched in a shared block after the switch, which also tries to turn off the
 * transition animation and plays a sound. Every recognized item ends with true; unknown ids return
 * false.
 */
package com.torlerex.twentymm.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.MenuItem;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.activity.AboutActivity;
import com.torlerex.twentymm.activity.RecipeSearchActivity;
import com.torlerex.twentymm.activity.SettingsActivity;

/**
 * Utility class for navigating to the various parts of the app based on 
 * menu selection. 
 *
 */
public final class MenuNavigator {

    public static boolean handleMenuItem(MenuItem menuItem, Context context) {
        boolean handled = false;
        Intent intent = null;
        switch (menuItem.getItemId()) {
            case R.id.menu_option_search: {
                intent = new Intent(context, RecipeSearchActivity.class);
                // The false here is provisional, because the launch block below sets handled to
                // true whenever an intent was built.
                handled = false;
                break;
            }
            case R.id.menu_option_settings: {
                intent = new Intent(context, SettingsActivity.class);
                handled = false;
                break;
            }
            case R.id.menu_option_tell_a_friend: {
                Resources resources = context.getResources();
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.tell_a_friend_email_subject));
                sendIntent.putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.tell_a_friend_email_body));
                context.startActivity(Intent.createChooser(sendIntent, resources.getString(R.string.email_chooser)));
                SoundPlayer.playSound(R.raw.tick1);
                handled = true;
                break;
            }
            case R.id.menu_option_feedback: {
                Resources resources = context.getResources();
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                // Unlike the text/plain share above, the message/rfc822 type narrows the chooser
                // toward email apps, with a fixed recipient and a subject but no body.
                sendIntent.setType("message/rfc822");
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@app.example" }); // recipients
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.feedback_email_subject));
                context.startActivity(Intent.createChooser(sendIntent, resources.getString(R.string.email_chooser)));
                SoundPlayer.playSound(R.raw.tick1);
                handled = true;
                break;
            }
            case R.id.menu_option_about: {
                intent = new Intent(context, AboutActivity.class);
                handled = false;
                break;
            }
            default: { // Not a menu item we recognize.
                return false;
            }
        }

        if (intent != null) {
            // If the target activity is already in the task, CLEAR_TOP finishes the activities
            // above it instead of stacking a new copy on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            try {
                // overridePendingTransition is called by reflection with 0, 0 to suppress the
                // animation. If the lookup or call throws, for example because context is not an
                // Activity, paperslide1 plays instead of chop1, and the item still counts as
                // handled.
                Activity.class.getMethod("overridePendingTransition", new Class[] { Integer.TYPE, Integer.TYPE }).invoke(
                        context, 0, 0);
                SoundPlayer.playSound(R.raw.chop1);
            } catch (Exception e) {
                SoundPlayer.playSound(R.raw.paperslide1);
            }
            handled = true;
        }
        return handled;
    }

}
