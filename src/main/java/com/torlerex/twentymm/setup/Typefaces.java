/*
 * Lazily creates the app's three typefaces and caches them in static fields, so each is built once
 * per process. On low-density screens the two typewriter faces fall back to system sans-serif
 * faces. Those two getters cast the context to Activity to read display metrics, so their first
 * call needs an Activity.
 */
package com.torlerex.twentymm.setup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

/**
 * Utility class for returning the various typefaces that are used in the app.
 * 
 */
public final class Typefaces {
	private static Typeface typewriterMedium;
	private static Typeface typewriterBold;
	private static Typeface markerFelt;

	public static Typeface getTypewriterMedium(Context context) {
		if (typewriterMedium == null) {
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Only an exact DENSITY_LOW match takes the fallback, and the face chosen on the first
			// call is reused by every later call.
			if(metrics.densityDpi == DisplayMetrics.DENSITY_LOW){
				typewriterMedium = Typeface.SANS_SERIF;
			} else {
				typewriterMedium = Typeface.createFromAsset(context.getAssets(), "fonts/typewritermed.ttf");
			}
		}
		return typewriterMedium;
	}

	public static Typeface getTypewriterBold(Context context) {
		if (typewriterBold == null) {
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			if(metrics.densityDpi == DisplayMetrics.DENSITY_LOW){
				typewriterBold = Typeface.create("sans", Typeface.BOLD);
			} else {
				typewriterBold = Typeface.createFromAsset(context.getAssets(), "fonts/typewriterbold.ttf");
			}
		}
		return typewriterBold;
	}

	public static Typeface getMarkerFelt(Context context) {
		if (markerFelt == null) {
			// Unlike the typewriter getters, this needs only a context that can reach the assets,
			// not an Activity.
			markerFelt = Typeface.createFromAsset(context.getAssets(), "fonts/MarkerFelt.ttf");
		}
		return markerFelt;
	}

}
