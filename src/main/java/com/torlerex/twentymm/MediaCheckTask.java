/*
 * Runs on a background thread to match catalogue downloads against the media files present on the
 * device. Each listed video whose file exists and whose state is 3 is added again, and each one
 * whose file is missing and whose state is 0 is reset. The result callbacks do nothing.
 */
package com.torlerex.twentymm;

import android.os.AsyncTask;

import com.torlerex.twentymm.data.CatalogueDao;
import com.torlerex.twentymm.model.Download;
import com.torlerex.twentymm.setup.MediaFiles;

import java.util.Iterator;

final class MediaCheckTask extends AsyncTask {
   private TwentyMinuteMealsSetupActivity activity;
   MediaCheckTask(TwentyMinuteMealsSetupActivity activity) {
      super();
      this.activity = activity;
   }

   // Checks each listed video against the media files on the device.
   @Override
   protected final Object doInBackground(Object ... params) {
      // A task cancelled before it starts does no work and returns false.
      if(!this.isCancelled()) {
         boolean exists;
         Iterator iterator = CatalogueDao.getVideosInList().iterator();

         Download download;
         while(iterator.hasNext()) {
            download = (Download)iterator.next();
            String fileName = download.getUnqualifiedPath();
            // Entries without a path, or whose path is exactly "null.mp4", are skipped.
            if(fileName != null && !fileName.equals("null.mp4")) {
               exists = MediaFiles.mediaExists(fileName);
               // Any other combination of state and file presence leaves the entry untouched.
               if(exists && download.getState() == 3) {
                  CatalogueDao.addVideo(download);
               } else if(!exists && download.getState() == 0) {
                  CatalogueDao.resetVideoMediaItem(download.id);
               }
            }
         }

         return true;
      }

      return false;
   }

   @Override
   protected final void onPostExecute(Object result) {
   }

   @Override
   protected final void onProgressUpdate(Object ... values) {
   }
}
