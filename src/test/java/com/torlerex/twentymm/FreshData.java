package com.torlerex.twentymm;

import java.io.File;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Robolectric gives each test fresh app files but leaves Environment.getDataDirectory() to the host, where
 * CatalogueDao keeps its catalogue copy. The build points it at $ANDROID_DATA; this removes that copy before
 * each test (and before the start), so each begins with the bundled catalogue as after an install.
 */
public class FreshData extends RunListener {
   @Override
   public void testStarted(Description description) {
      // description is never read, so Start passes null.
      delete(new File(System.getenv("ANDROID_DATA"), "data"));
   }

   private static void delete(File file) {
      // listFiles returns null for a plain file or a missing path, which ends the recursion. With
      // ANDROID_DATA unset, File(null, "data") is data under the working directory.
      File[] children = file.listFiles();
      if(children != null) {
         for(File child : children) {
            delete(child);
         }
      }
      file.delete();
   }
}
