/*
 * Shows a recipe's ingredients or equipment in one list under two tabs, with buttons that choose
 * one of up to two portion sizes and one that offers to add the recipe to the shopping list.
 * tabIndex decides which list refreshList puts into listLayout, each through its own lazily
 * created YoullNeedAdapter. Choosing a portion, from a button or from onPortionChanged, goes
 * through selectPortion, which records selectedPortion and portionId and starts an
 * IngredientsLoader. Equipment is loaded separately through loadEquipment. onPause cancels both
 * loaders and onDestroy releases both adapters.
 */
package com.torlerex.twentymm.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.torlerex.twentymm.R;
import com.torlerex.twentymm.adapter.YoullNeedAdapter;
import com.torlerex.twentymm.controls.LinearLayoutList;
import com.torlerex.twentymm.model.RecipePortion;
import com.torlerex.twentymm.data.AppPreferences;
import com.torlerex.twentymm.setup.AnalyticsTracker;
import com.torlerex.twentymm.setup.SoundPlayer;
import com.torlerex.twentymm.setup.Typefaces;

import java.util.ArrayList;

public class RecipeYoullNeedActivity extends RecipeActivityGroupSubActivity implements View.OnClickListener
{
	private ScrollView scrollView;
	
	private LinearLayoutList listLayout;
	
	private EquipmentLoader equipmentTask;
	private IngredientsLoader ingredientsTask;

	private YoullNeedAdapter equipmentAdapter;
	private YoullNeedAdapter ingredientsAdapter;

	private Button equipmentTab;
	private Button ingredientsTab;
	
	private Button portion1Button;
	private Button portion2Button;

	Button addToShoppingListButton;
	
	private TextView portionLabel;
	
	/**
	 * Null until the first selectPortion call; the shopping-list branch of onClick reads its
	 * label, so it needs a portion to have been chosen.
	 */
	private RecipePortion selectedPortion;
	
	/**
	 * 0 shows ingredients and 1 shows equipment; onCreate starts at 0 to match the ingredients tab
	 * being selected.
	 */
	int tabIndex;
	
	/**
	 * Each is null while its load is pending; quantities belongs with ingredients and is cleared
	 * with it.
	 */
	ArrayList equipment;
	ArrayList ingredients;
	ArrayList quantities;

	final void loadIngredients()
	{
		// Clearing both lists before the new load keeps refreshList from showing the previous
		// portion's ingredients while the task runs.
		ingredients = null;
		quantities = null;
		ingredientsTask = new IngredientsLoader(this);
		ingredientsTask.execute();
	}

	final void loadEquipment()
	{
		equipment = null;
		equipmentTask = new EquipmentLoader(this);
		equipmentTask.execute();
	}

	private void selectPortion(final int portionIndex)
	{
		// portionIndex must be a valid index into recipe.portions, and index 0 or 1 also decides
		// which of the two buttons is shown as selected.
		selectedPortion = (RecipePortion) recipe.portions.get(portionIndex);
		portionId = selectedPortion.id;
		portion1Button.setSelected(portionIndex == 0);
		portion2Button.setSelected(portionIndex == 1);

		// The ingredients follow the portion whichever tab shows; the equipment does not change.
		loadIngredients();
		
		// For example, a recipe named Pie with a portion size of 4 logs
		// /recipes/Pie/youll-need?size=4.
		AnalyticsTracker.trackPageView(getApplicationContext(), "/recipes/" + recipe.name + "/youll-need?size=" + selectedPortion.size);
	}

	final void refreshList()
	{
		// A tab shows nothing new until its own list has loaded.
		if (tabIndex == 0 && ingredients != null)
		{
			// Each adapter is created once and then reused; every refresh hands it the current
			// lists and attaches it to listLayout again.
			if (ingredientsAdapter == null)
			{
				ingredientsAdapter = new YoullNeedAdapter(RecipeYoullNeedActivity.this);
			}

			ingredientsAdapter.setIngredients(ingredients);
			ingredientsAdapter.setIngredientDetails(quantities);

			listLayout.setAdapter(ingredientsAdapter);
		}
		else if (tabIndex == 1 && equipment != null)
		{
			if (equipmentAdapter == null)
			{
				equipmentAdapter = new YoullNeedAdapter(RecipeYoullNeedActivity.this);
			}

			equipmentAdapter.setEquipment(equipment);
			listLayout.setAdapter(equipmentAdapter);
		}
	}

	@Override
	public final void onPortionChanged(int portionId)
	{
		super.onPortionChanged(portionId);
		
		// The two buttons get the two-people and four-people texts first, and the single-portion
		// case below may rearrange them.
		boolean hasMultiplePortions = recipe.portions.size() > 1;

		portion1Button.setText(getResources().getString(R.string.two_people));
		portion2Button.setText(getResources().getString(R.string.four_people));

		// With a single portion size only one button is shown
		if (!hasMultiplePortions)
		{
			// Example: a single portion of size 2 keeps the two-people text on portion 1 and
			// disables and hides portion 2, while a single portion of size 4 moves the four-people
			// text onto portion 1 and hides portion 2.
			if (2 == ((RecipePortion) recipe.portions.get(0)).size)
			{
				portion2Button.setEnabled(false);
				portion2Button.setVisibility(View.INVISIBLE);
			}
			else
			{
				portion1Button.setText(portion2Button.getText());
				portion2Button.setVisibility(View.INVISIBLE);
			}

			portionLabel.setText(getResources().getString(R.string.portions));
		}
		
		// Any portion id that is not portion 0's is taken as index 1.
		selectPortion(portionId == ((RecipePortion) recipe.portions.get(0)).id ? 0 : 1);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View view)
	{
		if (view == addToShoppingListButton)
		{
			// Decides which message is shown; the positive button opens
			// ShoppingListConfirmListener either way.
			boolean inList = AppPreferences.hasShoppingListEntry(recipe.id, portionId);
			String recipeName = recipe.name;
			String portionSize = selectedPortion.label;
			int messageResource = inList ? R.string.recipe_add_to_shopping_list_already_in_message : R.string.recipe_add_to_shopping_list_message;
			// Example: a template "Add {0} for {1}?" with recipe Pie and portion label "4 people"
			// becomes "Add Pie for 4 people?".
			String message = getResources().getString(messageResource).replace("{0}", recipeName).replace("{1}", portionSize);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder .setTitle(getResources().getString(R.string.add_to_shopping_list))
					.setMessage(message)
					.setNegativeButton(getResources().getString(R.string.no), null)
					.setPositiveButton(getResources().getString(R.string.yes), new ShoppingListConfirmListener(this))
					.show();

			SoundPlayer.playSound(R.raw.bottlehit);
		}
		else if (view == equipmentTab)
		{
			// The tab switches only when the other tab is active, but refreshList runs either way,
			// so tapping the current tab reapplies its list.
			if (tabIndex == 0)
			{
				tabIndex = 1;
				ingredientsTab.setSelected(false);
				equipmentTab.setSelected(true);
			}

			refreshList();
		}
		else if (view == ingredientsTab)
		{
			if (tabIndex == 1)
			{
				tabIndex = 0;
				ingredientsTab.setSelected(true);
				equipmentTab.setSelected(false);
			}

			refreshList();
		}
		else if ((view == portion1Button || view == portion2Button) && !view.isSelected())
		{
			// The isSelected test above makes a tap on the current portion do nothing. Otherwise
			// the parent group is told first, then the ingredients reload and the index is saved
			// as the last one used.
			int portionIndex = view == portion1Button ? 0 : 1;
			((RecipeActivityGroup)getParent()).onPortionSelected(portionIndex);

			selectPortion(portionIndex);
			
			SoundPlayer.playSound(R.raw.shaker1);
			AppPreferences.setLastPortionIndex(portionIndex);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateRecipeYoullNeedActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog d = Kiwi.onCreateDialog(this, id);
		return d != null ? d : super.onCreateDialog(id);
	}

	protected void onCreateRecipeYoullNeedActivity(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		com.stacktrace.upload.ExceptionReporter.register(this, "http://recipes.example/android-traces.php");

		// Must agree with the tab selection set below, where ingredients is selected.
		tabIndex = 0;
		
		setContentView(R.layout.recipe_youll_need_activity);
		
		scrollView = (ScrollView)findViewById(R.id.scrollview);
		scrollView.requestChildFocus(null, null);
		
		portionLabel = (TextView)findViewById(R.id.portion_label);
		portionLabel.setTypeface(Typefaces.getTypewriterBold(this));
		((TextView)findViewById(R.id.youll_need_label)).setTypeface(Typefaces.getTypewriterBold(this));
		
		ingredientsTab = (Button)findViewById(R.id.youll_need_ingredients_tab);
		equipmentTab = (Button)findViewById(R.id.youll_need_equipment_tab);
		portion1Button = (Button)findViewById(R.id.portion1_button);
		portion2Button = (Button)findViewById(R.id.portion2_button);

		portion1Button.setTypeface(Typefaces.getTypewriterBold(this));
		portion2Button.setTypeface(Typefaces.getTypewriterBold(this));
		ingredientsTab.setTypeface(Typefaces.getTypewriterBold(this));
		equipmentTab.setTypeface(Typefaces.getTypewriterBold(this));

		ingredientsTab.setSelected(true);
		equipmentTab.setSelected(false);
		
		ingredientsTab.setOnClickListener(this);
		equipmentTab.setOnClickListener(this);
		portion1Button.setOnClickListener(this);
		portion2Button.setOnClickListener(this);
		
		addToShoppingListButton = (Button)this.findViewById(R.id.youll_need_addToShoppingListButton);
		addToShoppingListButton.setOnClickListener(this);
		addToShoppingListButton.setTypeface(Typefaces.getTypewriterBold(this));
		
		listLayout = (LinearLayoutList)findViewById(R.id.youll_need_list);

        // The background must be a BitmapDrawable for this cast; a REPEAT tile mode makes it tile
        // vertically instead of stretching.
        BitmapDrawable drawable = (BitmapDrawable)findViewById(R.id.background).getBackground();
        drawable.setTileModeY(Shader.TileMode.REPEAT);
		
		loadRecipe();
	}

	@Override
	public void onDestroy() {
		onDestroyRecipeYoullNeedActivity();
		Kiwi.onDestroy(this);
	}

	protected void onDestroyRecipeYoullNeedActivity()
	{
		// The superclass is torn down first, then both adapters are released and dropped so no
		// stale adapter is reused.
		super.onDestroy();

		if (equipmentAdapter != null)
		{
			equipmentAdapter.release();
		}

		if (ingredientsAdapter != null)
		{
			ingredientsAdapter.release();
		}
		
		equipmentAdapter = null;
		ingredientsAdapter = null;
	}

	@Override
	public void onPause() {
		onPauseRecipeYoullNeedActivity();
		Kiwi.onPause(this);
	}

	public void onPauseRecipeYoullNeedActivity()
	{
		super.onPause();

		// Both tasks are cancelled with interruption and then dropped.
		// onResumeRecipeYoullNeedActivity does not restart them, so another load needs a fresh
		// loadIngredients or loadEquipment call.
		if (ingredientsTask != null)
		{
			ingredientsTask.cancel(true);
		}
		
		if (equipmentTask != null)
		{
			equipmentTask.cancel(true);
		}

		ingredientsTask = null;
		equipmentTask = null;
	}

	@Override
	public void onResume() {
		onResumeRecipeYoullNeedActivity();
		Kiwi.onResume(this);
	}

	public void onResumeRecipeYoullNeedActivity()
	{
		super.onResume();
		// Every resume puts the scroll view back at its top.
		scrollView.scrollTo(0, 0);
	}

	@Override
	public void onStart() {
		super.onStart();
		Kiwi.onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Kiwi.onStop(this);
	}
}
