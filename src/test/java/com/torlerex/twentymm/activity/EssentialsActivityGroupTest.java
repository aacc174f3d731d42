/*
 * Tests the kitchen essentials group, which ShoppingListActivityTest.startAt reaches from the
 * app's start. The group keeps its child screens in a LocalActivityManager under the ids
 * CATEGORIES, INGREDIENTS, EQUIPMENT and DETAIL and shows their decor views in a ViewSlider. tap
 * clicks a row and waits until the slider shows the named child. setUp fixes the UK locale, marks
 * setup as done and swaps in fake SDK-sandbox flags; tearDown closes the catalogue and restores
 * the locale. The tests walk down to an item, add it to the shopping list, play the preview video,
 * and check that the group's saved state survives parceling into a new group.
 */
package com.torlerex.twentymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.torlerex.twentymm.R;
import com.torlerex.twentymm.controls.LinearLayoutList;
import com.torlerex.twentymm.controls.ViewSlider;
import com.torlerex.twentymm.data.AppPreferences;
import com.torlerex.twentymm.data.CatalogueDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The kitchen essentials, opened from the app's start through the action bar. */
@RunWith(RobolectricTestRunner.class)
public class EssentialsActivityGroupTest {
    /**
     * Read when the instance is made, before setUp changes the default.
     */
    private final Locale savedLocale = Locale.getDefault();

    @Before
    public void setUp() {
        // The labels asserted below are English, so the locale is fixed to UK English.
        Locale.setDefault(Locale.UK);
        // With setup marked done, the start opens the main screens instead of the first-run intro.
        AppPreferences.clearRequiresReinstall();
        AppPreferences.setFirstRun(false);
        // LocalActivityManager starts the screens through ActivityThread, whose SDK-sandbox check the host cannot answer
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS"));
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }

    @After
    public void tearDown() {
        // Closing the DAO here means the next test opens the catalogue afresh.
        CatalogueDao.close();
        Locale.setDefault(savedLocale);
    }

    private static LinearLayoutList list(Activity screen) {
        // Every screen in the group uses this same list id, so the helper serves the type,
        // category and detail screens alike.
        return (LinearLayoutList) screen.findViewById(R.id.essentials_category_list);
    }

    private static List<String> labels(Activity screen) {
        List<String> labels = new ArrayList<String>();
        // Row 0 is a heading such as "Choose a category", so data rows start at 1. For example,
        // tap row 1 on the first screen gives Ingredients and row 2 gives Equipment.
        for (int i = 0; i < list(screen).getChildCount(); i++) {
            labels.add(((TextView) list(screen).getChildAt(i).findViewById(R.id.list_row_label1)).getText().toString());
        }
        return labels;
    }

    /** Taps a row and returns the screen the group shows once its data is in. */
    private static Activity tap(EssentialsActivityGroup group, Activity screen, int row, String next) {
        list(screen).getChildAt(row).performClick();
        // The child under this id is expected to exist once the click returns; only its view may
        // still be on its way into the slider.
        Activity shown = group.getLocalActivityManager().getActivity(next);
        ViewSlider slider = (ViewSlider) group.findViewById(R.id.essentials_group_viewslider);
        // Up to ten settles, stopping as soon as the slider shows the child's decor view; the
        // assertion after the loop reports a screen that never arrived.
        for (int i = 0; i < 10 && slider.getCurrentView() != shown.getWindow().getDecorView(); i++) {
            ShoppingListActivityTest.settle();
        }
        assertSame(shown.getWindow().getDecorView(), slider.getCurrentView());
        return shown;
    }

    private static AlertDialog tapItem(Activity detail, int row) {
        list(detail).getChildAt(row).performClick();
        ShoppingListActivityTest.settle();
        // The latest AlertDialog of the test, which is the one this tap raised if the tap raised
        // any.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aTypeThenACategoryShowItsItemsWhichGoOnTheShoppingListOnce() {
        EssentialsActivityGroup group = (EssentialsActivityGroup) ShoppingListActivityTest.startAt(R.id.action_bar_essentials_button);
        Activity types = group.getLocalActivityManager().getActivity("CATEGORIES");
        assertEquals(Arrays.asList("Choose a category", "Ingredients", "Equipment"), labels(types));

        Activity categories = tap(group, types, 1, "INGREDIENTS");
        assertEquals(Arrays.asList("Ingredients", "Store cupboard", "Fresh herbs"), labels(categories));
        Activity detail = tap(group, categories, 1, "DETAIL");
        assertEquals("Store cupboard", ((TextView) detail.findViewById(R.id.essentials_title)).getText().toString());
        assertEquals(Arrays.asList("Ingredients", "soy sauce", "olive oil", "penne"), labels(detail));

        // Row 1 of the detail list is the first item, since row 0 is the heading.
        AlertDialog ask = tapItem(detail, 1);
        assertEquals("Add soy sauce to your shopping list?", shadowOf(ask).getMessage());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShoppingListActivityTest.settle();
        // One unstruck item after confirming. A second tap on the same row gets the already-exists
        // dialog instead of adding it again.
        assertEquals(1, CatalogueDao.countUnstruckItems());
        assertEquals(detail.getString(R.string.item_already_exists), shadowOf(tapItem(detail, 1)).getTitle());

        // back on the first screen the preview plays the essentials video
        View preview = types.findViewById(R.id.essentials_video_preview);
        // The preview is driven by a down and an up touch at (0,0) rather than performClick.
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The video is started through the application, so the application's shadow holds the
        // intent rather than the screen's.
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(20, video.getIntExtra("VIDEO_ID", -1));
    }

    @Test
    public void equipmentListsItsCategoriesAndTheirKit() {
        EssentialsActivityGroup group = (EssentialsActivityGroup) ShoppingListActivityTest.startAt(R.id.action_bar_essentials_button);
        // Row 2 of the first screen is Equipment, and its category list has a single category
        // after the heading.
        Activity categories = tap(group, group.getLocalActivityManager().getActivity("CATEGORIES"), 2, "EQUIPMENT");
        assertEquals(Arrays.asList("Equipment", "Kitchen kit"), labels(categories));
        Activity detail = tap(group, categories, 1, "DETAIL");
        assertEquals(Arrays.asList("Equipment", "Wok", "Sharp knife", "Large saucepan"), labels(detail));
    }

    /** The group's state as the system keeps it for an app it closed, given to a new group. */
    private static EssentialsActivityGroup reopened(EssentialsActivityGroup group) {
        // Saves the group, writes the bundle into a Parcel, marshals it to bytes and reads a new
        // bundle back. Only state that can be parceled survives this, as when the system rebuilds
        // an app it closed.
        Bundle state = new Bundle();
        group.onSaveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the position at the end of the data, so it is moved back to 0 before
        // reading.
        parcel.setDataPosition(0);
        // The group's class loader lets the bundle read back the app's own classes.
        Bundle kept = parcel.readBundle(EssentialsActivityGroup.class.getClassLoader());
        parcel.recycle();
        // setup(Bundle) hands the kept state to the new group's create and restore steps, together
        // with the old group's intent.
        EssentialsActivityGroup reopened = Robolectric.buildActivity(EssentialsActivityGroup.class, group.getIntent()).setup(kept).get();
        ShoppingListActivityTest.settle();
        return reopened;
    }

    @Test
    public void aReopenedGroupShowsTheScreenItWasLeftOn() {
        EssentialsActivityGroup group = (EssentialsActivityGroup) ShoppingListActivityTest.startAt(R.id.action_bar_essentials_button);
        Activity types = group.getLocalActivityManager().getActivity("CATEGORIES");
        tap(group, types, 2, "EQUIPMENT");
        // The original group stays open and is used again below.
        EssentialsActivityGroup equipment = reopened(group);
        assertEquals("EQUIPMENT", equipment.getLocalActivityManager().getCurrentId());
        assertTrue(equipment.getLocalActivityManager().getCurrentActivity() instanceof EssentialsCategoriesActivity);

        // Back on the group returns it to the first screen, so the next tap can choose
        // Ingredients.
        group.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tap(group, types, 1, "INGREDIENTS");
        EssentialsActivityGroup ingredients = reopened(group);
        assertEquals("INGREDIENTS", ingredients.getLocalActivityManager().getCurrentId());
        // The restored screen has its list rows back, not only its id.
        assertEquals(Arrays.asList("Ingredients", "Store cupboard", "Fresh herbs"),
                labels(ingredients.getLocalActivityManager().getCurrentActivity()));
    }
}
