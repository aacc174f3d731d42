/*
 * Handles a tap on a search suggestion: it stops any running search, finds the suggestion list's
 * recipe named by the tapped text, narrows the activity's results to that recipe and shows them.
 */
package com.torlerex.twentymm.activity;

import android.view.View;
import android.widget.AdapterView;

import com.torlerex.twentymm.model.Recipe;

import java.util.ArrayList;

final class RecipeItemClickListener implements AdapterView.OnItemClickListener
{
	private RecipeSearchActivity activity;

	RecipeItemClickListener(RecipeSearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
	    // A search still in progress is cancelled before the results are replaced.
	    if (activity.searchTask != null) {
	        activity.searchTask.cancel(true);
	    }
	
	    String selText;
	    
	    selText = (String) activity.searchText.getAdapter().getItem(position);
	    
	    // Get the current recipe from the suggestion list.
	    for (Recipe recipe : (ArrayList<Recipe>) activity.suggestions)
	    {
	    	if (recipe.name == selText)
	    	{
	    		// Keep only the selected recipe.
			    activity.results = new ArrayList<Recipe>();
			    activity.results.add(recipe);
			    
			    break;
	    	}
	    }
	    
	    // Display the results.
	    activity.showResults();
	}
}
