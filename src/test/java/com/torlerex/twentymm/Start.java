/*
 * Drives the app's start-up without a device. main clears the catalogue copy in the data directory
 * once, runs the nested Host class as a single Robolectric test through JUnitCore, and turns its
 * outcome into the exit status. Host resolves the launcher activity, then follows up to eight
 * started activities: it opens each with setup, lets background work settle, ends a playing video
 * through its completion listener, and hands a finished screen's result back to its caller. The
 * screen it ends on has its visible text printed, then the latest dialog if one is still showing.
 */
package com.torlerex.twentymm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start with Robolectric as the host: opens the manifest's MAIN/LAUNCHER activity, follows each
 * activity it starts (a video that plays is run to its end, as a device would) and prints the screen it lands
 * on. Not a test: run it with `mvn -q process-test-classes exec:exec@start`.
 */
public final class Start {
   public static void main(String[] args) {
      // FreshData is called directly because no RunListener is registered with JUnitCore here, and
      // testStarted never reads the null Description.
      new FreshData().testStarted(null);
      // Running Host through JUnitCore, rather than calling it, gives it the Robolectric runner
      // and its Android environment.
      Result result = new JUnitCore().run(Host.class);
      // Host asserts nothing, so a failure here is an exception thrown on the way, and its stack
      // trace is printed.
      for(org.junit.runner.notification.Failure failure : result.getFailures()) {
         System.out.println(failure.getTrace());
      }
      // The exit status is 0 only when the single test passed, so a script can check that the
      // start got through.
      System.exit(result.wasSuccessful() ? 0 : 1);
   }

   /**
    * A test class only so the Robolectric runner can host it; its one test prints the screens
    * instead of checking them.
    */
   @RunWith(RobolectricTestRunner.class)
   public static final class Host {
      @Test
      public void start() {
         // setPackage narrows the query to this app's own activities. The first match is taken, so
         // with several launcher activities the choice follows the package manager's order.
         Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
               .setPackage(RuntimeEnvironment.getApplication().getPackageName());
         List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
         // Without an explicit class name the intent has no component, and classOf would fail on
         // getComponent.
         launch.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
         Activity screen = open(launch);
         // At most eight hops, so a chain of activities that keep starting each other still ends.
         for(int i = 0; i < 8; i++) {
            // The caller is kept so that a screen which finishes at once can pass its result back
            // to it.
            Activity caller = screen;
            Intent next = shadowOf(caller).getNextStartedActivity();
            if(next == null) {
               break;
            }
            screen = open(next);
            // Only the first VideoView in a depth-first search of the screen is ended.
            VideoView video = find(screen.getWindow().getDecorView(), VideoView.class);
            if(video != null && shadowOf(video).getOnCompletionListener() != null) {
               // Calling the completion listener makes the screen act as when its video ends; no
               // MediaPlayer exists on the host, so null is passed.
               shadowOf(video).getOnCompletionListener().onCompletion(null);
               settle();
            }
            // A screen that finished, for example after its video, while its caller is still alive
            // returns to the caller. The caller receives the result code and data, and the loop
            // goes on from the caller so that whatever it starts next is followed.
            if(screen.isFinishing() && !caller.isFinishing()) {
               shadowOf(caller).receiveResult(next, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
               settle();
               screen = caller;
            }
         }
         System.out.println("Screen: " + screen.getClass().getName());
         print(screen.getWindow().getDecorView());
         // getLatestDialog may belong to an earlier screen, so it is printed only while it is
         // still showing.
         Dialog dialog = ShadowDialog.getLatestDialog();
         if(dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView());
         }
      }

      /**
       * Creates, starts and resumes the activity the intent names, then settles, so the returned
       * screen already has what its background tasks loaded.
       */
      private static Activity open(Intent intent) {
         Activity activity = Robolectric.buildActivity(classOf(intent), intent).setup().get();
         settle();
         return activity;
      }

      /**
       * Loads the component's class by name. An intent without a component throws
       * NullPointerException, and an unknown class becomes an IllegalStateException.
       */
      @SuppressWarnings("unchecked")
      private static Class<? extends Activity> classOf(Intent intent) {
         try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
         } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
         }
      }

      /** Lets the AsyncTasks finish on their threads and runs what they post to the main thread. */
      private static void settle() {
         // Forty rounds of an idle and a 25 ms sleep give worker threads about one second in all,
         // and each idle runs what they have posted to the main thread so far.
         for(int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
               Thread.sleep(25);
            } catch (InterruptedException e) {
               // An interrupted wait returns at once and skips the final idle.
               return;
            }
         }
         // A last idle runs anything posted during the final sleep.
         shadowOf(Looper.getMainLooper()).idle();
      }

      /**
       * Depth-first: returns the view itself when it matches, otherwise the first match among its
       * children in order, or null.
       */
      private static <T extends View> T find(View view, Class<T> type) {
         if(type.isInstance(view)) {
            return type.cast(view);
         }
         if(view instanceof ViewGroup) {
            for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
               T found = find(((ViewGroup) view).getChildAt(i), type);
               if(found != null) {
                  return found;
               }
            }
         }
         return null;
      }

      private static void print(View view) {
         // A hidden view is skipped with its whole subtree; isShown also needs every ancestor to
         // be visible.
         if(!view.isShown()) {
            return;
         }
         // Buttons and other TextView subclasses print too, and empty texts are left out.
         if(view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
         }
         if(view instanceof ViewGroup) {
            for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
               print(((ViewGroup) view).getChildAt(i));
            }
         }
      }
   }
}
