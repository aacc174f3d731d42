/*
 * Receives messages on this Handler's looper and passes each non-null Download carried in msg.obj
 * to the owning VideoListAdapter to refresh its row.
 */
package com.torlerex.twentymm.adapter;

import android.os.Handler;
import android.os.Message;

import com.torlerex.twentymm.model.Download;

final class MessageHandler extends Handler {
      private VideoListAdapter owner;

      MessageHandler(VideoListAdapter owner) {
         super();

         this.owner = owner;
      }

      public final void handleMessage(Message msg) {
         Download download = (Download) msg.obj;
         if (download != null)
            owner.updateRowState(download);
      }
}
