/*
 * Pairs each recipe screen with a string key and the activity class that shows it, so a stored or
 * passed key can be turned back into the class to launch.
 */
package com.torlerex.twentymm.activity;

enum RecipeScreenType {

    SUMMARY("SUMMARY", RecipeSummaryActivity.class),
    SUMMARY_LANDSCAPE("SUMMARY_LANDSCAPE", RecipeSummaryLandscapeActivity.class),
    YOULL_NEED("YOULL_NEED", RecipeYoullNeedActivity.class),
    STEPS_PORTRAIT("STEPS_PORTRAIT", RecipeStepsActivity.class),
    STEPS_LANDSCAPE("STEPS_LANDSCAPE", RecipeStepsLandscapeActivity.class);

    private String name;
    private Class activityClass;

    RecipeScreenType(String name, Class activityClass) {
        this.name = name;
        this.activityClass = activityClass;
    }

    /**
     * Compares the key against four constants and falls back to SUMMARY for anything else,
     * including null. For example, "STEPS_LANDSCAPE" gives STEPS_LANDSCAPE, but "steps_landscape"
     * gives SUMMARY because equals is case-sensitive.
     */
    public static RecipeScreenType fromName(String name) {
        return RecipeScreenType.YOULL_NEED.name.equals(name) ? RecipeScreenType.YOULL_NEED
                : RecipeScreenType.SUMMARY_LANDSCAPE.name.equals(name) ? RecipeScreenType.SUMMARY_LANDSCAPE
                : RecipeScreenType.STEPS_PORTRAIT.name.equals(name) ? RecipeScreenType.STEPS_PORTRAIT
                : RecipeScreenType.STEPS_LANDSCAPE.name.equals(name) ? RecipeScreenType.STEPS_LANDSCAPE
                : RecipeScreenType.SUMMARY;
    }

    public final String getName() {
        return this.name;
    }

    public final Class getActivityClass() {
        return this.activityClass;
    }
}
