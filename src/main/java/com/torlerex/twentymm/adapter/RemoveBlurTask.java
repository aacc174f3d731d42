package com.torlerex.twentymm.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Undoes startBlurAnimation: stops the frames, removes the overlay and shows the children that
 * were hidden.
 */
final class RemoveBlurTask implements Runnable {
      private RecipeListAdapter owner;

      private final AnimationDrawable animation;
      private final ViewGroup container;
      private final ImageView blurView;
      private final View[] hiddenViews;

      RemoveBlurTask(RecipeListAdapter owner, AnimationDrawable animation1, ViewGroup viewGroup, ImageView imageView, View[] hiddenViews1 ) {
         this.owner = owner;

         animation = animation1;
         container = viewGroup;
         blurView = imageView;
         hiddenViews = hiddenViews1;
      }

      public final void run() {
         animation.stop();
         container.removeView(blurView);
         // Drops the callback so the drawable no longer refers back to the removed view.
         animation.setCallback(null);
         View[] viewArr = hiddenViews;
         int count = viewArr.length;
         for (int i = 0; i < count; i++) {
            viewArr[i].setVisibility(View.VISIBLE);
         }
      }
}
