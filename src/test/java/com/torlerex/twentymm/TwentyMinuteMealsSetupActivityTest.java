/*
 * Tests the setup launcher activity on three paths: a first run, a later run with an existing
 * install, and a run whose stored flags say setup was done although no media file was created.
 * Each test builds the launcher with Robolectric and reads what it started through startedBy,
 * which also settles background work using the helper shared from ShoppingListActivityTest. The
 * default locale is saved when each instance is made and restored after each test, because one
 * test switches it to Germany.
 */
package com.torlerex.twentymm;

import static com.torlerex.twentymm.activity.ShoppingListActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.torlerex.twentymm.activity.RecipeCategoriesActivity;
import com.torlerex.twentymm.activity.VideoActivity;
import com.torlerex.twentymm.data.AppPreferences;
import com.torlerex.twentymm.data.CatalogueDao;
import com.torlerex.twentymm.model.Download;
import com.torlerex.twentymm.setup.MediaFiles;

import java.io.File;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TwentyMinuteMealsSetupActivityTest {
   /**
    * JUnit makes a new instance for each test, so this holds the default locale as it was before
    * that test.
    */
   private final Locale locale = Locale.getDefault();

   @After
   public void restoreLocale() {
      Locale.setDefault(locale);
   }

   /**
    * Settling after the intent is read lets the work the launcher began finish before the test
    * checks any state.
    */
   private static Intent startedBy(Activity activity) {
      Intent next = shadowOf(activity).getNextStartedActivity();
      settle();
      return next;
   }

   @Test
   public void firstRunPlaysTheIntroAndThenOpensTheCategories() {
      // setup runs create, start and resume. On a first run the launcher is expected to show a
      // dialog at once and start the intro video.
      Activity launcher = Robolectric.buildActivity(TwentyMinuteMealsSetupActivity.class).setup().get();
      assertTrue(ShadowDialog.getLatestDialog().isShowing());
      Intent video = startedBy(launcher);
      assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());

      VideoActivity player = Robolectric.buildActivity(VideoActivity.class, video).setup().get();
      android.widget.VideoView view = (android.widget.VideoView) player.findViewById(R.id.video_view);
      // Invoking the completion listener acts as the end of playback, after which the player is
      // expected to finish.
      shadowOf(view).getOnCompletionListener().onCompletion(null);
      assertTrue(player.isFinishing());
      // The launcher receives the player's result code. The checks after this expect it to clear
      // the first-run flag, open the categories and finish.
      shadowOf(launcher).receiveResult(video, shadowOf(player).getResultCode(), null);

      assertFalse(AppPreferences.isFirstRun());
      assertEquals(RecipeCategoriesActivity.class.getName(), startedBy(launcher).getComponent().getClassName());
      assertTrue(launcher.isFinishing());
   }

   @Test
   public void laterRunKeepsTheLocaleCatalogueAndChecksTheVideos() throws Exception {
      // The default locale is German while an English catalogue database exists, so the launcher
      // must move to the German copy and drop the English one.
      Locale.setDefault(Locale.GERMANY);
      // Creating an empty catalogue_en in the app's database folder leaves an English catalogue
      // for the launcher to remove.
      RuntimeEnvironment.getApplication().openOrCreateDatabase("catalogue_en", 0, null).close();
      AppPreferences.setFirstRun(false);
      AppPreferences.clearRequiresReinstall();
      // Initialising the German catalogue before the launcher runs lets the test read the first
      // video's state as it stands beforehand.
      CatalogueDao.init(RuntimeEnvironment.getApplication(), Locale.GERMANY);
      Download video = (Download) CatalogueDao.getVideosInList().get(0);
      assertEquals(3, video.getState());
      // An empty file is created at the path MediaFiles gives this video, so the launcher's check
      // of the videos finds it on disk.
      File file = new File(MediaFiles.getMediaPath(video.getUnqualifiedPath()));
      file.getParentFile().mkdirs();
      file.createNewFile();

      Activity launcher = Robolectric.buildActivity(TwentyMinuteMealsSetupActivity.class).setup().get();
      assertEquals(RecipeCategoriesActivity.class.getName(), startedBy(launcher).getComponent().getClassName());
      assertFalse(RuntimeEnvironment.getApplication().getDatabasePath("catalogue_en").exists());
      // The German copy sits under $ANDROID_DATA, outside the per-test app folders that
      // getDatabasePath uses, which is why FreshData deletes it between tests.
      assertTrue(new File(System.getenv("ANDROID_DATA"), "data/com.torlerex.twentymm/databases/catalogue_de").exists());
      // The video check ends on a background task, so a further settle comes before the state is
      // read again.
      settle();
      assertEquals(0, ((Download) CatalogueDao.getVideosInList().get(0)).getState());
   }

   @Test
   public void aReinstallWithoutItsMediaFolderRunsSetupAgain() {
      // The flags claim setup and media extraction are done, but no media file was made. The
      // launcher is expected to reset all three flags and play the intro again.
      AppPreferences.setFirstRun(false);
      AppPreferences.setMediaExtracted(true);

      Activity launcher = Robolectric.buildActivity(TwentyMinuteMealsSetupActivity.class).setup().get();
      assertEquals(VideoActivity.class.getName(), startedBy(launcher).getComponent().getClassName());
      assertTrue(AppPreferences.isFirstRun());
      assertFalse(AppPreferences.isMediaExtracted());
      assertFalse(AppPreferences.isRequiresReinstall());
   }
}
