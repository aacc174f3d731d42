/*
 * Launch activity that prepares the app before its first real screen. It stores the current locale
 * and deletes the catalogue databases of other locales. When a reinstall is flagged and the media
 * directory is gone, it resets the setup flags. It then opens the catalogue and either starts
 * VideoActivity on first run or moves to recipe categories. Lifecycle events, activity results and
 * dialogs are also forwarded to Kiwi, which gets first claim on results and dialogs.
 */
package com.torlerex.twentymm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.amazon.android.Kiwi;
import com.stacktrace.upload.ExceptionReporter;
import com.torlerex.twentymm.activity.RecipeCategoriesActivity;
import com.torlerex.twentymm.activity.VideoActivity;
import com.torlerex.twentymm.data.AppPreferences;
import com.torlerex.twentymm.data.CatalogueDao;
import com.torlerex.twentymm.setup.MediaFiles;

import java.io.File;
import java.util.Locale;

public class TwentyMinuteMealsSetupActivity extends Activity {
   private int targetScreen = -1;
   private boolean windowFocused = false;

   private void openRecipeCategories() {
      // targetScreen is written here but not read anywhere in this class.
      this.targetScreen = 3;
      Intent intent = new Intent(this, RecipeCategoriesActivity.class);
      // With CLEAR_TOP, an existing categories activity is brought forward and the activities
      // above it are closed, rather than another one being stacked.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      (new MediaCheckTask(this)).execute(new Void[0]);
      this.startActivity(intent);
      this.finish();
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Kiwi sees the result first; only when it returns false is the result handled here.
      if(!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
         this.onActivityResultTwentyMinuteMealsSetupActivity(requestCode, resultCode, data);
      }

   }

   protected void onActivityResultTwentyMinuteMealsSetupActivity(int requestCode, int resultCode, Intent data) {
      // Only request code 1 with RESULT_OK ends first run and moves on; any other result is
      // ignored.
      if(requestCode == 1 && resultCode == RESULT_OK) {
         AppPreferences.setFirstRun(false);
         this.openRecipeCategories();
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // Setup runs before Kiwi.onCreate, so by the time Kiwi is notified another activity may
      // already have been started and finish called.
      this.onCreateTwentyMinuteMealsSetupActivity(savedInstanceState);
      Kiwi.onCreate(this, true);
   }

   @Override
   public Dialog onCreateDialog(int id) {
      // Kiwi's dialog takes precedence; the default dialog is used only when Kiwi returns null.
      Dialog dialog = Kiwi.onCreateDialog(this, id);
      Dialog result = dialog;
      if(dialog == null) {
         result = super.onCreateDialog(id);
      }

      return result;
   }

   public void onCreateTwentyMinuteMealsSetupActivity(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ExceptionReporter.register(this, "http://crashreports.example/android-traces.php");
      // Diagnostic messages are built but not logged.
      String localeMessage = "The current locale is " + Locale.getDefault();
      Locale locale = Locale.getDefault();
      // Runs only when the locale differs from the stored one, and the new value is saved before
      // any database is deleted.
      if(!locale.toString().equals(AppPreferences.getLastUsedLocale())) {
         AppPreferences.setLastUsedLocale(locale.toString());
         String switchMessage = "Switching locale to " + locale;
         // Only the catalogue of the current locale is kept.
         if(locale.equals(Locale.CANADA) || locale.equals(Locale.US)) {
            this.deleteDatabase("catalogue_de");
            this.deleteDatabase("catalogue_en");
         } else {
            boolean isGerman;
            // Any locale whose language is de is treated as German. For example, Locale.UK is
            // neither US nor CANADA and its language is "en", so catalogue_de and catalogue_en_us
            // are deleted and catalogue_en is kept.
            if(locale.getLanguage().toLowerCase().equals("de")) {
               isGerman = true;
            } else {
               isGerman = false;
            }

            if(isGerman) {
               this.deleteDatabase("catalogue_en");
               this.deleteDatabase("catalogue_en_us");
            } else {
               this.deleteDatabase("catalogue_de");
               this.deleteDatabase("catalogue_en_us");
            }
         }
      }

      if(AppPreferences.isRequiresReinstall()) {
         String pathMessage = "Media.resolvePath()= " + MediaFiles.getMediaPath("");
         // A reinstall forces media extraction and first run again only when the media directory
         // is missing; the reinstall flag is cleared either way.
         if(!(new File(MediaFiles.getMediaPath(""))).exists()) {
            AppPreferences.setMediaExtracted(false);
            AppPreferences.setFirstRun(true);
         }

         AppPreferences.clearRequiresReinstall();
      }

      // Catalogue init failures are logged and swallowed, so launch still goes on to the next
      // screen.
      try {
         CatalogueDao.init(this.getApplicationContext(), locale);
      } catch (Exception e) {
         Log.e("20MM", "Error creating DB: " + e.getMessage());
      }

      // First run hands off to VideoActivity and leaves this activity open; otherwise it goes
      // straight to categories and finishes.
      if(AppPreferences.isFirstRun()) {
         VideoActivity.start(this);
      } else {
         this.openRecipeCategories();
      }
   }

   /**
    * Each of the lifecycle overrides below calls the superclass first and then forwards the same
    * event to Kiwi.
    */
   @Override
   public void onDestroy() {
      super.onDestroy();
      Kiwi.onDestroy(this);
   }

   @Override
   public void onPause() {
      super.onPause();
      Kiwi.onPause(this);
   }

   @Override
   public void onResume() {
      super.onResume();
      Kiwi.onResume(this);
   }

   @Override
   public void onStart() {
      super.onStart();
      Kiwi.onStart(this);
   }

   @Override
   public void onStop() {
      super.onStop();
      Kiwi.onStop(this);
   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      // Focus is only recorded; losing focus triggers nothing.
      this.windowFocused = hasFocus;
      if(!this.windowFocused) {
      }

   }
}
