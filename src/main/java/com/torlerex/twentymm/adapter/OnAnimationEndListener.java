/*
 * Callback that RecipeListAdapter's blur sequence invokes once it finishes.
 */
package com.torlerex.twentymm.adapter;

public interface OnAnimationEndListener {
	public void onAnimationEnd();
}
