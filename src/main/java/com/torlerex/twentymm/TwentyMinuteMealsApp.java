/*
 * Application subclass that publishes itself through the static instance field when created, then
 * sets up preferences and sound. It builds a MediaSetupManager lazily on first request and reports
 * low-memory events to analytics. The initialized flag is static, so it is process-wide and is
 * only set through markInitialized.
 */
package com.torlerex.twentymm;

import android.app.Application;
import android.util.Log;

import com.torlerex.twentymm.data.AppPreferences;
import com.torlerex.twentymm.setup.AnalyticsTracker;
import com.torlerex.twentymm.setup.MediaSetupManager;
import com.torlerex.twentymm.setup.SoundPlayer;

public class TwentyMinuteMealsApp extends Application {
   public static TwentyMinuteMealsApp instance;
   private static boolean initialized = false;
   public static int initState = -1;
   private MediaSetupManager database;
   private boolean enabled = true;

   public static void markInitialized() {
      initialized = true;
   }

   public static boolean isInitialized() {
      return initialized;
   }

   public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public final boolean getEnabled() {
      return this.enabled;
   }

   public final MediaSetupManager getDatabase() {
      // Built on the first call and reused by every later call.
      if(this.database == null) {
         this.database = new MediaSetupManager(this);
      }

      return this.database;
   }

   @Override
   public void onCreate() {
      // The start message is built but not logged.
      String startMessage = "Starting TwentyMinuteMealsApp - max memory: " + Runtime.getRuntime().maxMemory();
      // Set before preferences and sound are set up, so code they run can already reach instance.
      instance = this;
      super.onCreate();
      AppPreferences.init(this);
      SoundPlayer.initialize(this);
   }

   @Override
   public void onLowMemory() {
      super.onLowMemory();
      Log.w("20MM", "TwentyMinuteMealsApp - Low memory");
      // Sends the event through the application context with an empty label.
      AnalyticsTracker.trackEvent(this.getApplicationContext(), "system", "onLowMemory", "");
   }
}
