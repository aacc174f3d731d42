/*
 * Robolectric tests for the settings screen. They check that its toggles and units row write
 * preferences, and that a newly built screen shows them. open builds a fresh SettingsActivity each
 * time, so what it shows comes from the stored preferences and not from the views of an earlier
 * instance. The second test checks that the units choice changes amounts on two screens.
 * shoppingList flattens the shopping list's visible texts into one string, and youllNeedPenne
 * binds one you'll-need row for recipe 3.
 */
package com.torlerex.twentymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.adapter.YoullNeedAdapter;
import com.torlerex.twentymm.data.AppPreferences;
import com.torlerex.twentymm.data.CatalogueDao;

import java.util.ArrayList;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void eachSettingIsKeptAndShownOnTheNextVisit() {
        SettingsActivity settings = open();
        // before any choice: both on, and a US locale means imperial
        assertShows(settings, true, true, "US/Imperial");

        settings.findViewById(R.id.sound_effects_togglebutton).performClick();
        settings.findViewById(R.id.jamies_voice_togglebutton).performClick();
        // Each click on the measure row switches to the other system. From the starting imperial
        // setting, this click gives metric.
        settings.findViewById(R.id.measure_row).performClick();
        assertFalse(AppPreferences.isSoundEffectsOn());
        assertFalse(AppPreferences.isNarratorVoiceOn());
        assertFalse(AppPreferences.isImperial());
        // A new activity, so the expected state can only come from the saved preferences.
        assertShows(open(), false, false, "Metric");

        // Clicked on the first instance, whose row still switches the stored setting back to
        // imperial.
        settings.findViewById(R.id.measure_row).performClick();
        assertShows(open(), false, false, "US/Imperial");
    }

    @Test
    public void youllNeedAndShoppingListAmountsFollowTheUnits() throws Exception {
        // init needs a context, and a settings activity serves.
        CatalogueDao.init(open(), Locale.UK);
        // Recipe 3 with portion argument 1, the same pair youllNeedPenne reads, so both screens
        // show the same ingredient amounts.
        CatalogueDao.addRecipeToShoppingList(3, 1, 0);

        // The first click from imperial gives metric. The unit words change too: tin and tinned
        // here, against can and canned in imperial.
        open().findViewById(R.id.measure_row).performClick();
        assertTrue(shoppingList().contains("[225g][penne][dried][1 x 400g tin][chopped tomatoes][tinned]"));
        assertEquals("225g penne", youllNeedPenne());

        open().findViewById(R.id.measure_row).performClick();
        assertTrue(shoppingList().contains("[8 oz][penne][dried][1 x 14oz can][chopped tomatoes][canned]"));
        // In imperial the shopping list shows penne as 8 oz, while the you'll-need row shows it as
        // 2 cups.
        assertEquals("2 cups penne", youllNeedPenne());
        // Closed here because this class has no tearDown.
        CatalogueDao.close();
    }

    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static void assertShows(SettingsActivity settings, boolean sound, boolean voice, String units) {
        assertEquals(sound, ((ToggleButton) settings.findViewById(R.id.sound_effects_togglebutton)).isChecked());
        assertEquals(voice, ((ToggleButton) settings.findViewById(R.id.jamies_voice_togglebutton)).isChecked());
        assertEquals(units, ((TextView) settings.findViewById(R.id.measure_setting_text)).getText().toString());
    }

    private static String shoppingList() throws InterruptedException {
        // The list loads in the background, so 40 rounds of 25 ms sleeps with looper idles give it
        // about a second before its texts are read.
        Activity list = Robolectric.buildActivity(ShoppingListActivity.class).setup().get();
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        StringBuilder texts = new StringBuilder();
        collect(list.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // isShown leaves out views hidden themselves or through an ancestor. Each shown text is
        // wrapped in brackets.
        if (view instanceof TextView && view.isShown()) {
            texts.append('[').append(((TextView) view).getText()).append(']');
        }
        // Depth-first and in child order, so the texts come out in layout order: quantity, name,
        // then detail for each row.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The you'll-need row for penne (recipe 3, 2 people), bound as RecipeYoullNeedActivity binds it. */
    private static String youllNeedPenne() {
        ArrayList ingredients = CatalogueDao.getRecipeIngredients(3);
        YoullNeedAdapter adapter = new YoullNeedAdapter(open());
        adapter.setIngredients(ingredients);
        // Portion quantities for argument 1. The row at position 0 is taken to be penne.
        adapter.setIngredientDetails(CatalogueDao.getRecipeIngredientPortionQuantities(ingredients, 1));
        // With no convertView and no parent, the adapter inflates a new row.
        View row = adapter.getView(0, null, null);
        return ((TextView) row.findViewById(R.id.youll_need_list_row_quantity)).getText() + " "
                + ((TextView) row.findViewById(R.id.youll_need_list_row_name)).getText();
    }
}
