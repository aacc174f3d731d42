/*
 * Ends one blur sequence begun by RecipeListAdapter.startBlurAnimation: it stops the frame
 * animation, removes the temporary blur view from the row container and makes the row's original
 * children visible again, all captured when the blur began.
 */
package com.torlerex.twentymm.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

final class RemoveBlurTask implements Runnable {
      private RecipeListAdapter owner;

      private final AnimationDrawable animation;
      private final ViewGroup container;
      private final ImageView blurView;
      private final View[] hiddenViews;

      RemoveBlurTask(RecipeListAdapter owner, AnimationDrawable animation, ViewGroup container, ImageView blurView, View[] hiddenViews) {
         this.owner = owner;

         this.animation = animation;
         this.container = container;
         this.blurView = blurView;
         this.hiddenViews = hiddenViews;
      }

      public final void run() {
         animation.stop();
         container.removeView(blurView);
         // Clearing the callback unhooks the drawable from the blur view once that view is
         // removed.
         animation.setCallback(null);
         for (int i = 0; i < hiddenViews.length; i++) {
            hiddenViews[i].setVisibility(View.VISIBLE);
         }
      }
}
