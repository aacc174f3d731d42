/*
 * Keeps app settings and last-viewed state in one private SharedPreferences file, reached through
 * static getters and setters. init must run first, because it fills the shared context,
 * preferences and single editor that every other method uses. Each setter writes through that
 * editor and commits at once, while each getter reads straight from the preferences and falls back
 * to a fixed default when the key is absent. Shopping-list entries are kept as one boolean key per
 * recipe and portion, and the video queue as one comma-separated string.
 */
package com.torlerex.twentymm.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlerex.twentymm.R;

import java.util.ArrayList;
import java.util.Locale;

public final class AppPreferences {
	private static Context context;
	private static SharedPreferences prefs;
	/**
	 * Every setter reuses this one editor, so edits staged in one call are written by the next
	 * commit.
	 */
	private static SharedPreferences.Editor editor;
	
	private static String prefsName = "shared_prefs";
	private static int prefsMode = Context.MODE_PRIVATE;
	
	private static String measureSystemKey = "MEASURE_SYSTEM";
	private static String lastUsedLocaleKey = "LAST_USED_LOCALE";
	private static String lastViewedRecipeKey = "LAST_VIEWED_RECIPE";
	private static String lastViewedRecipeNameKey = "LAST_VIEWED_RECIPE_NAME";
	private static String lastPortionIndexKey = "LAST_PORTION_INDEX";
	private static String lastViewedStepKey = "LAST_VIEWED_STEP";
	
	private static String mediaDownloadedKey = "IS_MEDIA_DOWNLOADED";
	private static String mediaExtractedKey = "IS_MEDIA_EXTRACTED";
	private static String firstRunKey = "IS_FIRST_RUN";
	private static String narratorVoiceKey = "NARRATOR_VOICE_ON";
	private static String soundEffectsKey = "SOUND_EFFECTS_ON";
	private static String shoppingListRecipeKey = "SHOPPING_LIST_RECIPE";
	private static String queuedVideosKey = "QUEUED_VIDEOS";
	private static String requiresReinstallKey = "REQUIRES_REINSTALL";
	
	private static String ldKey = "LD";
	private static String lsKey = "LS";
	
	public static void init (Context appContext) {
		context = appContext;
		prefs = context.getSharedPreferences(prefsName, prefsMode);
		editor = prefs.edit();
	}
	
	public static void setLastRecipeId (int id) {
		editor.putInt(lastViewedRecipeKey, id);
		editor.commit();
	}
	
	public static void setLastPortionIndex (int index) {
		editor.putInt(lastPortionIndexKey, index);
		editor.commit();
	}
	
	public static void setLastStep (int step) {
		editor.putInt(lastViewedStepKey, step);
		editor.commit();
	}
	
	public static void setLastRecipeName (String name) {
		editor.putString(lastViewedRecipeNameKey, name);
		editor.commit();
	}
	
	public static int getLastRecipeId () {
		// Returns -1 when no recipe id has been stored.
		return prefs.getInt(lastViewedRecipeKey, -1);
	}
	
	public static int getLastPortionIndex () {
		return prefs.getInt(lastPortionIndexKey, 0);
	}
	
	public static int getLastStep () {
		return prefs.getInt(lastViewedStepKey, 0);
	}
	
	public static String getLastRecipeName () {
		// The fallback name comes from a string resource, so it follows the current locale and
		// needs the context set by init.
		return prefs.getString(
				lastViewedRecipeNameKey, 
				context.getString(R.string.last_recipe_viewed_default));
	}
	
	public static void setMeasureSystem (int system) {
		editor.putInt(measureSystemKey, system);
		editor.commit();
	}
	
	public static void setNarratorVoiceOn (boolean isOn) {
		editor.putBoolean(narratorVoiceKey, isOn);
		editor.commit();
	}
	
	public static void setSoundEffectsOn (boolean isOn) {
		editor.putBoolean(soundEffectsKey, isOn);
		editor.commit();
	}
	
	public static void setFirstRun (boolean isFirstRun) {
		editor.putBoolean(firstRunKey, isFirstRun);
		editor.commit();
	}
	
	public static void setMediaExtracted (boolean isExtracted) {
		editor.putBoolean(mediaExtractedKey, isExtracted);
		editor.commit();
	}
	
	public static void setMediaDownloaded () {
		editor.putBoolean(mediaDownloadedKey, true);
		editor.commit();
	}
	
	public static void setLastUsedLocale (String locale) {
		editor.putString(lastUsedLocaleKey, locale);
		editor.commit();
	}
	
	public static void addShoppingListEntry (int recipeId, int portionIndex) {
		// The key joins the prefix, recipe id and portion index with dashes, so recipe 5, portion
		// 2 gives SHOPPING_LIST_RECIPE-5-2. Only the key's presence matters, since
		// hasShoppingListEntry checks with contains.
		editor.putBoolean(shoppingListRecipeKey + "-" + recipeId + "-" + portionIndex, true);
		editor.commit();
	}
	
	public static void removeShoppingListEntry (int recipeId, int portionIndex) {
		editor.remove(shoppingListRecipeKey + "-" + recipeId + "-" + portionIndex);
		editor.commit();
	}
	
	public static boolean hasShoppingListEntry (int recipeId, int portionIndex) {
		return prefs.contains(shoppingListRecipeKey + "-" + recipeId + "-" + portionIndex);
	}
	
	public static void setQueuedVideos (ArrayList<Integer> queuedVideos) {
		String videoList = "";
		for (int i=0; i < queuedVideos.size(); i++) {
			// A comma follows every element except the last, so [3, 7, 12] becomes "3,7,12" and an
			// empty list stores the empty string.
			videoList += queuedVideos.get(i) + ((i == queuedVideos.size() - 1) ? "" : ",");
		}
		editor.putString(queuedVideosKey, videoList);
		editor.commit();
	}
	
	public static void clearShoppingList () {
		ArrayList<String> matchingKeys = new ArrayList<String>();
		for (String key : prefs.getAll().keySet()) {
			// This matches by substring, so any key that contains the prefix anywhere is removed,
			// not only keys built by addShoppingListEntry.
			if (key.contains(shoppingListRecipeKey)) {
				matchingKeys.add(key);
			}
		}
		
		// The removals are staged on the editor and all applied by the single commit below.
		for (String key : matchingKeys) {
			editor.remove(key);
		}
		
		editor.commit();
	}
	
	public static String getLastUsedLocale () {
		// Returns null when no locale has been stored.
		return prefs.getString(lastUsedLocaleKey, null);
	}
	
	public static boolean isMediaDownloaded () {
		return prefs.getBoolean(mediaDownloadedKey, false);
	}
	
	public static boolean isMediaExtracted () {
		return prefs.getBoolean(mediaExtractedKey, false);
	}
	
	public static boolean isFirstRun () {
		// Defaults to true, so a fresh install counts as a first run until setFirstRun(false) is
		// called.
		return prefs.getBoolean(firstRunKey, true);
	}
	
	public static String getLdValue () {
		return prefs.getString(ldKey, "");
	}
	
	public static String getLsValue () {
		return prefs.getString(lsKey, "");
	}
	
	public static boolean isImperial () {
		return getMeasureSystem() == MeasureSystem.IMPERIAL;
	}
	
	public static int getMeasureSystem () {
		int defaultSystem = MeasureSystem.METRIC;
		
		// The locale-based default applies only while no system has been saved. Once
		// setMeasureSystem has run, the stored value wins whatever the locale.
		if (!prefs.contains(measureSystemKey)) {
			Locale locale = Locale.getDefault();
			// This uses exact Locale equality: en_US, en_CA and fr_CA get imperial, and any other
			// locale, including plain English, stays metric.
			if (locale.equals(Locale.US) || 
					locale.equals(Locale.CANADA) ||
					locale.equals(Locale.CANADA_FRENCH)) {
				defaultSystem = MeasureSystem.IMPERIAL;
			}
		}
		
		return prefs.getInt(measureSystemKey, defaultSystem);
	}
	
	public static boolean isNarratorVoiceOn () {
		return prefs.getBoolean(narratorVoiceKey, true);
	}
	
	public static boolean isRequiresReinstall () {
		// Reads true until clearRequiresReinstall stores false.
		return prefs.getBoolean(requiresReinstallKey, true);
	}
	
	public static void clearRequiresReinstall() {
		editor.putBoolean(requiresReinstallKey, false);
		editor.commit();
	}
	
	public static boolean isSoundEffectsOn () {
		return prefs.getBoolean(soundEffectsKey, true);
	}
	
	public static int[] getQueuedVideos () {
		int[] queuedVideoList;
		String videoList = prefs.getString(queuedVideosKey, "");
		// Splitting the empty string would give one empty token, which Integer.valueOf would
		// reject, so an empty stored list returns an empty array instead.
		if (videoList.length() > 0) {
			String[] videos = videoList.split(",");
			queuedVideoList = new int[videos.length];
			for (int i=0; i < videos.length; i++) {
				// Each token is parsed as a decimal int, so "3,7,12" gives {3, 7, 12}. A
				// non-numeric token throws NumberFormatException.
				queuedVideoList[i] = Integer.valueOf(videos[i]);
			}
		} else {
			queuedVideoList = new int[0];
		}
		
		return queuedVideoList;
	}
}
