/*
 * Posted last in the blur sequence; calls the adapter's listener with onAnimationEnd, if one is
 * set.
 */
package com.torlerex.twentymm.adapter;

final class NotifyFinishedTask implements Runnable {
      private RecipeListAdapter owner;

      NotifyFinishedTask(RecipeListAdapter owner) {
         this.owner = owner;
      }

      public final void run() {
         if (owner.listener != null)
            owner.listener.onAnimationEnd();
      }
}
