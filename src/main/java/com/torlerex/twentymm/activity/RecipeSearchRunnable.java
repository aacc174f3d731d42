/*
 * Starts a search with the activity's current search text, with leading and trailing whitespace
 * trimmed.
 */
package com.torlerex.twentymm.activity;

final class RecipeSearchRunnable implements Runnable
{
	private RecipeSearchActivity activity;

	RecipeSearchRunnable(RecipeSearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
	    String text = activity.searchText.getText().toString().trim();
	    
	    activity.search(text);
	}
}
