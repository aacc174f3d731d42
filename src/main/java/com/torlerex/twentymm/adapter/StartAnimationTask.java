/*
 * Posted 100 ms into the blur sequence scheduled by RecipeListAdapter.startBlurAnimation; starts
 * the blur frame animation and plays a ticker sound at the same moment.
 */
package com.torlerex.twentymm.adapter;

import android.graphics.drawable.AnimationDrawable;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.setup.SoundPlayer;

/* package */ final class StartAnimationTask implements Runnable {
   private RecipeListAdapter owner;
   private final AnimationDrawable animation;

   /* package */ StartAnimationTask(RecipeListAdapter owner, AnimationDrawable animation) {
      this.owner = owner;
      this.animation = animation;
   }

   public final void run() {
      animation.start();
      SoundPlayer.playSound(R.raw.randomticker1);
   }
}
