/*
 * Shows the shopping list in one of two layouts and lets the user cross off, share, add and delete
 * items. In the recipe layout, items are grouped under headers for their recipe or source. In the
 * aisle layout, items are grouped under aisle headers and matching items are merged. refreshList
 * rebuilds the list from the items field into listAdapter whenever the selected tab changes.
 * Delete mode swaps the tab bar for a delete bar with mirrored slide animations. While it is on,
 * taps toggle selection instead of crossing items off. Adding an item round-trips through
 * ShoppingListAddItemActivity with request code 1 and result code 1.
 */
package com.torlerex.twentymm.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.torlerex.twentymm.R;
import com.torlerex.twentymm.adapter.SelectableCell;
import com.torlerex.twentymm.adapter.ShoppingListAdapter;
import com.torlerex.twentymm.model.Aisle;
import com.torlerex.twentymm.model.CategoryHeader;
import com.torlerex.twentymm.model.ItemGroup;
import com.torlerex.twentymm.model.Measure;
import com.torlerex.twentymm.model.Recipe;
import com.torlerex.twentymm.model.RecipeHeader;
import com.torlerex.twentymm.model.ShoppingListItem;
import com.torlerex.twentymm.controls.CollapsableLinearLayout;
import com.torlerex.twentymm.controls.LinearLayoutList;
import com.torlerex.twentymm.data.AppPreferences;
import com.torlerex.twentymm.setup.AnalyticsTracker;
import com.torlerex.twentymm.setup.SoundPlayer;
import com.torlerex.twentymm.setup.Typefaces;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the click listener of the shopping list in refreshList, so every row tap
 * arrives in onListItemClick.
 */
public class ShoppingListActivity extends TwentyMMActivity implements LinearLayoutList.OnListItemClickListener
{	
	private ScrollView scrollView;
	private TextView titleView;
	private TextView instructionsView;
	private CollapsableLinearLayout instructionsContainer;
	private LinearLayoutList shoppingList;
	private LinearLayout subActionBar;
	/**
	 * Package-private so the listener and task classes that receive this activity can reach these
	 * views.
	 */
	Button aisleButton;
	Button recipeButton;
	LinearLayout deleteBar;
	Button deleteAllButton;
	Button deleteSelectedButton;
	/**
	 * 0 selects the recipe layout in refreshList; any other value selects the aisle layout. It is
	 * also passed to ShoppingListAdapter.setQuantityMode.
	 */
	private int selectedTab;
	/**
	 * Number of checked cells while in delete mode. It is reset to 0 on each entry to or exit from
	 * delete mode and gates the delete-selected button.
	 */
	private int selectedCount = 0;
	
	/**
	 * Raw list whose elements are cast to ShoppingListItem by refreshList and buildDisplayList.
	 * Its size also drives updateMenuItems.
	 */
	ArrayList items;
	ShoppingListAdapter listAdapter;
	
	/**
	 * Holds the most recently started load, so onPause cancels that one.
	 */
	private LoadItemsTask loadTask;
	/**
	 * When true, row taps select cells for deletion and the tab buttons are disabled.
	 */
	boolean deleteMode;
	boolean imperialUnits;
	private Menu optionsMenu;
	
	/**
	 * Attached only to the delete bar's hide animation in setDeleteMode.
	 */
	private Animation.AnimationListener hideListener = new HideAnimationListener(this);
	/**
	 * Orders Aisle headers in buildDisplayList, while itemComparator orders the items before they
	 * are placed.
	 */
	private Comparator groupComparator = new GroupComparator(this);
	private Comparator itemComparator = new ItemComparator(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Runs the activity's own setup first; the Kiwi hook runs after it. Every other lifecycle
		// override below follows the same pattern.
		onCreateShoppingListActivity( savedInstanceState);
		com.amazon.android.Kiwi.onCreate(this, true);
	}
	
	protected void onCreateShoppingListActivity(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		com.stacktrace.upload.ExceptionReporter.register(this, "http://crashreports.example/android-traces.php");        
        // Makes the hardware volume keys adjust the media stream while this screen is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.setVisible(false);
        this.setContentView(R.layout.shopping_list_activity);
        
        selectedTab = 0;
        listAdapter = new ShoppingListAdapter(this);        
        imperialUnits = AppPreferences.isImperial();  
        scrollView = (ScrollView) this.findViewById(R.id.scrollview);
        titleView = (TextView) this.findViewById(R.id.shopping_list_title);
        instructionsView = (TextView) this.findViewById(R.id.shopping_list_instructions);
        instructionsContainer = (CollapsableLinearLayout) this.findViewById(R.id.shopping_list_instructions_container);
        shoppingList = (LinearLayoutList) this.findViewById(R.id.shopping_list);
        deleteBar = (LinearLayout) this.findViewById(R.id.delete_bar);
        deleteAllButton = (Button) this.findViewById(R.id.shopping_list_deleteAllButton);
        deleteSelectedButton = (Button) this.findViewById(R.id.shopping_list_deleteSelectedButton);
       
        titleView.setTypeface(Typefaces.getMarkerFelt(this));
        instructionsView.setTypeface(Typefaces.getMarkerFelt(this));
        deleteAllButton.setTypeface(Typefaces.getTypewriterMedium(this));
        deleteSelectedButton.setTypeface(Typefaces.getTypewriterMedium(this));
       
        // One shared listener serves both delete buttons, and another shared listener serves both
        // tab buttons.
        Button.OnClickListener deleteActions = new DeleteButtonListener(this);
        deleteAllButton.setOnClickListener(deleteActions);
        deleteSelectedButton.setOnClickListener(deleteActions);
        
        Button.OnClickListener changeTabActions = new TabButtonListener(this);
        subActionBar = (LinearLayout) this.findViewById(R.id.sub_action_bar);
        aisleButton = (Button) this.findViewById(R.id.shopping_list_aisleButton);
        recipeButton = (Button) this.findViewById(R.id.shopping_list_recipeButton);
        
        aisleButton.setTypeface(Typefaces.getTypewriterMedium(this));
        recipeButton.setTypeface(Typefaces.getTypewriterMedium(this));
        
        aisleButton.setOnClickListener(changeTabActions);
        recipeButton.setOnClickListener(changeTabActions);        
                        
        setDeleteMode(true);
        loadItems();
	}
	
	public void onStart() 
	{
		super.onStart();
		Kiwi.onStart(this);
	}
	
	public void onStop() 
	{
		super.onStop();
		Kiwi.onStop(this);
	}

	public void onDestroy() 
	{
		super.onDestroy();
		Kiwi.onDestroy(this);
	}
	
	@Override
	public void onResume()
	{
		onResumeShoppingListActivity();
		Kiwi.onResume(this);
	}
	
	public void onResumeShoppingListActivity()
	{
		super.onResume();
		// Reloads on every resume, so returning from the add-item or recipe screen shows current
		// data.
		loadItems();
		AnalyticsTracker.trackPageView(this.getApplicationContext(), "/shopping");
	}
	
	@Override
	public void onPause()
	{
		onPauseShoppingListActivity();
		 Kiwi.onPause(this);
	}
	
	public void onPauseShoppingListActivity()
	{
        // Relies on loadItems having run in onCreate; otherwise loadTask would still be null here.
        loadTask.cancel(true);
		super.onPause();
	}
	
	final void loadItems()
	{
		// A fresh task is created per load instead of reusing the previous one.
		loadTask = new LoadItemsTask(this);
		loadTask.execute();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.shopping_list_menu, menu);
		optionsMenu = menu;
		updateMenuItems();
		return true;
	}
	
	final void updateMenuItems()
	{
		// Both guards are needed because the menu can be created before or after items is first
		// assigned. Only menu positions 0 and 2 are toggled.
		if (optionsMenu != null && items != null) 
		{
			boolean enabled = this.items.size() > 0;
			optionsMenu.getItem(0).setEnabled(enabled);
			optionsMenu.getItem(2).setEnabled(enabled);
		}
	}
	
	/**
	 * Reselecting the current tab does nothing: no rebuild, scroll or sound.
	 */
	void selectTab(int tabIndex)
	{
		if (selectedTab != tabIndex)
		{				
			selectedTab = tabIndex;
			this.refreshList();
			scrollView.fullScroll(View.FOCUS_UP);
			SoundPlayer.playSound(R.raw.shaker1);
		}
	}
	
	/**
	 * Leaves delete mode, sliding the tab bar in and the delete bar out. When showOnly is true,
	 * the delete bar hides with zero duration and no visible slide. It does nothing if delete mode
	 * is already off.
	 */
	void setDeleteMode(boolean showOnly)
	{
		if (deleteMode)
		{
			deleteMode = false;
			
			// Slides from one full own height below (y 1.0) up to its resting place (y 0.0).
			// fillAfter keeps the final position after the animation ends.
			TranslateAnimation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			showAnimation.setDuration(250);
			showAnimation.setInterpolator(new DecelerateInterpolator());
			showAnimation.setFillAfter(true);
			subActionBar.startAnimation(showAnimation); 
			aisleButton.setEnabled(true);
			recipeButton.setEnabled(true);
			// Raises the tab bar above the delete bar, which occupies the same area.
			subActionBar.bringToFront();
			
			TranslateAnimation hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
			hideAnimation.setDuration(showOnly ? 0 : 250);
			hideAnimation.setInterpolator(new DecelerateInterpolator());
			hideAnimation.setFillAfter(true);
			hideAnimation.setAnimationListener(hideListener); 
			deleteBar.startAnimation(hideAnimation); 
			deleteAllButton.setEnabled(false);
			deleteSelectedButton.setEnabled(false);
			
			// Hides the selection checkboxes; cell selection is not cleared here, only the
			// counter.
			listAdapter.setSelectIconsVisible(false);
			
			selectedCount = 0;
		}
	}
	
	final void refreshList()
	{
		// With no items, the instructions are shown in place of the list and both tabs are
		// disabled.
		if (items.size() == 0)
		{
			instructionsContainer.setVisibility(View.VISIBLE);
			shoppingList.setVisibility(View.GONE);
			aisleButton.setEnabled(false);
			recipeButton.setEnabled(false);
		}
		else
		{
			instructionsContainer.setVisibility(View.GONE);
			shoppingList.setVisibility(View.VISIBLE);
			aisleButton.setEnabled(true);
			recipeButton.setEnabled(true);
			
			// The quantity mode is set on the adapter class, not on the listAdapter instance.
			ShoppingListAdapter.setQuantityMode(selectedTab);
			
			// Tab 0 is the recipe layout, in which the recipe button is shown as selected.
			if (selectedTab == 0)
			{
				aisleButton.setSelected(false);
				recipeButton.setSelected(true);
			   	    
			    Resources resources = this.getResources();
			    CategoryHeader equipmentHeader = new CategoryHeader(resources.getString(R.string.added_from_equipment_essentials));
			    CategoryHeader ingredientHeader = new CategoryHeader(resources.getString(R.string.added_from_ingredient_essentials));
			    CategoryHeader customHeader = new CategoryHeader(resources.getString(R.string.custom_items));
			    
			    // Starts from the non-null items in their stored order; headers are then spliced
			    // in front of them.
			    ArrayList list = new ArrayList();
			    for (ShoppingListItem item : (ArrayList<ShoppingListItem>)items)
				{
					if (item != null)
					{
						list.add(item);
					}
				}
			    
			    // Inserts each header just before the first item that needs it, re-finding the
			    // item's index because earlier inserts shift positions. For items [A(recipe R),
			    // B(recipe R), C(custom)]: R goes in at 0, giving [R,A,B,C]; B adds nothing;
			    // custom goes in at 3, giving [R,A,B,custom,C]. Items sharing a header appear
			    // under it only if they are contiguous in items.
			    for (int i = 0; i < items.size(); i++)
			    {
			    	ShoppingListItem item = (ShoppingListItem)items.get(i);
			    	int index = list.indexOf(item);
			    
			    	RecipeHeader recipeHeader = item.shoppingListRecipe;
			    	if (recipeHeader != null)
			    	{
			    		if (!list.contains(recipeHeader))
			    		{
			    			list.add(index, recipeHeader);
			    		}
			    	}		    
			    	else if (item.sceEquipment != null)
				    {
				    	if (!list.contains(equipmentHeader))
				    	{
				    		list.add(index, equipmentHeader);
				    	}
				    }
					else if (item.sceIngredient != null)
				    {
				    	if (!list.contains(ingredientHeader))
				    	{
				    		list.add(index, ingredientHeader);
				    	}
				    }
					else if (item.userItemString != null)
				    {
				    	if (!list.contains(customHeader))
				    	{
				    		list.add(index, customHeader);
				    	}			    	    
				    }
			    }
			    listAdapter.setItems(list);
			
			}
			else
			{
				aisleButton.setSelected(true);
				recipeButton.setSelected(false);
				listAdapter.setItems(buildDisplayList());
			}
			
			// The adapter and click listener are re-set on every refresh, so the list re-reads the
			// newly set items.
			shoppingList.setAdapter(listAdapter);     
			shoppingList.setOnListItemClickListener(this);
			
			((BitmapDrawable)shoppingList.getBackground()).setTileModeY(Shader.TileMode.REPEAT);
		}
	}
	
	/**
	 * Builds the aisle view: one CategoryHeader per aisle, sorted by groupComparator. Items go
	 * under their aisle's header, and items with no aisle go under "Other". Items that match on
	 * ingredient id, measure and crossed-off state are merged into one ItemGroup.
	 */
	private ArrayList buildDisplayList()
	{
		ArrayList headers = new ArrayList();
		HashMap headersByAisle = new HashMap();
		ArrayList displayList = new ArrayList();
		HashMap groups = new HashMap();
		boolean imperial = AppPreferences.isImperial();
		
		// Sorts a shallow copy, so the order of items itself is left unchanged.
		ArrayList sortedItems = (ArrayList)items.clone();
		Collections.sort(sortedItems, itemComparator);
		
		// Built fresh on each call and used only as the key for items whose aisle is null.
		Aisle otherAisle = new Aisle();
		otherAisle.name = this.getResources().getString(R.string.other);
		otherAisle.viewPosition = 1000;
		
		// Create a sorted list of aisle headers from all items
		for (ShoppingListItem item: (ArrayList<ShoppingListItem>)sortedItems)
		{
			// Collects each distinct aisle once, as judged by contains.
			if (item.aisle != null)
			{
				if (!headers.contains(item.aisle))
				{
					headers.add(item.aisle);
				}
			}
			else if (!headers.contains(otherAisle))
			{
				headers.add(otherAisle);
			}
		}
			
		Collections.sort(headers, groupComparator);
		
		// Cache the CategoryHeader for each aisle
		// Add the headers to the final display list
		for (Aisle aisle: (ArrayList<Aisle>)headers)
		{
			CategoryHeader header = new CategoryHeader(aisle.name);
			headersByAisle.put(aisle, header);
			displayList.add(header);
		}
		
		// Each item is inserted directly after its header, which pushes earlier insertions down.
		// Walking the sorted items backwards therefore leaves each section in sorted order. For
		// example, sorted [x,y] becomes [y,x]; inserting y gives [H,y], then inserting x gives
		// [H,x,y].
		Collections.reverse(sortedItems);
		
		// Fill in items in appropriate aisles
		for (int i = 0; i < sortedItems.size(); i++)
		{
			ShoppingListItem item = (ShoppingListItem)sortedItems.get(i);			
			boolean added = false;
			
			// A null aisle misses the map and falls back to the Other header.
			CategoryHeader header = (CategoryHeader)headersByAisle.get(item.aisle);
			if (header == null)
			{
				header = (CategoryHeader)headersByAisle.get(otherAisle);
			}
			
			// Items go right after their section header
			int location = displayList.indexOf(header);
					
			// Scans the whole display list, across every aisle section, and stops at the first
			// match.
			for (int j = 0; j < displayList.size(); j++)
			{
				Object existingObject = displayList.get(j);
				ShoppingListItem existingItem = null;
				
				if (existingObject instanceof ShoppingListItem)
				{
					existingItem = (ShoppingListItem)existingObject;
				}
				else if (existingObject instanceof ItemGroup)
				{
					// A group is compared through its first member.
					existingItem = (ShoppingListItem)((ItemGroup)existingObject).getItems().get(0);
				}
				
				if (existingItem != null)
				{
					boolean same = false;
					
					int existingMeasureId = -1;
					int existingIngredientId = -1;
					
					int measureId = -1;
					int ingredientId = -1;
					
					// An item with neither a portion quantity nor an essential ingredient keeps
					// ingredient id -1 and measure id -1.
					if (item.portionQuantity != null)
					{
						ingredientId = item.portionQuantity.recipeIngredient.ingredientId;
						// The measure is picked for the current unit system, so two items can
						// match in one system and not in the other.
						Measure measure = item.portionQuantity.pickEntry(imperial, false);
						measureId = measure == null ? -1 : measure.id;
					}
					else if (item.sceIngredient != null)
					{
						ingredientId = item.sceIngredient.ingredientId;						
					}
					
					if (existingItem.portionQuantity != null)
					{
						existingIngredientId = existingItem.portionQuantity.recipeIngredient.ingredientId;
						Measure measure = existingItem.portionQuantity.pickEntry(imperial, false);
						existingMeasureId = measure == null ? -1 : measure.id;
						if (ingredientId == existingIngredientId && measureId == existingMeasureId && item.isStriked == existingItem.isStriked)
						{
							same = true;
						}
					}
					else if (existingItem.sceIngredient != null)
					{
						existingIngredientId = existingItem.sceIngredient.ingredientId;		
						// An essential ingredient matches on ingredient id and crossed-off state only;
						// its measure is not compared.
						if (existingIngredientId == ingredientId && item.isStriked == existingItem.isStriked) same = true;
					}
					
					if (same)
					{
						// Groups are keyed by ingredient id, measure id and crossed-off state, for
						// example "12|3|false". An item that matches a group joins it; one that
						// matches a single item reuses the group for its key.
						ItemGroup group = existingObject instanceof ItemGroup ? (ItemGroup)existingObject : (ItemGroup)groups.get(Integer.toString(ingredientId) + "|" + Integer.toString(measureId) + "|" + String.valueOf(item.isStriked));
			
						if (group == null)
						{
							// Convert the existing object from an item to a group
							
							group = new ItemGroup();
							groups.put(Integer.toString(ingredientId) + "|" + Integer.toString(measureId) + "|" + String.valueOf(item.isStriked), group);
							group.addItem(existingItem);
							
							// Replace old item with the group
							int existingIndex = displayList.indexOf(existingItem);						
							// The group takes the existing item's slot, so the section position is
							// preserved.
							displayList.set(existingIndex, group);
						}
						
						group.addItem(item);
						added = true;
						break;
					}	
				}
			}
			// An item that matched nothing becomes a new row at the top of its aisle section.
			if (! added)
			{
				displayList.add(location + 1, item);
			}
		}
		
			
		return displayList;
	}
	
	/**
	 * Always exports the aisle layout, whichever tab is showing. It builds the text, then opens a
	 * chooser for an email-type send intent.
	 */
	private void shareItems()
	{		
		SoundPlayer.playSound(R.raw.shaker1);
		
		List data = this.buildDisplayList();
		
		String itemDescription = "";
		boolean imperial = AppPreferences.isImperial();
		
		for (Object o : data)
		{
	    	// Every header is written, even one whose items are all crossed off.
	    	if (o instanceof CategoryHeader)
	    	{
	    		CategoryHeader header = (CategoryHeader)o;
	    		itemDescription += "\n" + header.title + ":\n"; 
	    	}
	    	else if (o instanceof ShoppingListItem || o instanceof ItemGroup)
	    	{
	    		ShoppingListItem item = null;
	    		if (o instanceof ItemGroup)
	    		{
	    			// A group is exported as the single item returned by merge.
	    			item = ((ItemGroup)o).merge();
	    		}
	    		else item = (ShoppingListItem)o;
	    		
	    		// Crossed-off items are left out of the shared text.
	    		if (!item.isStriked)
	    		{
	    			String amount = item.getTitle(imperial);
    				String measureName = item.getNote(imperial);	  
    				String cookInstruction = item.getSubtitle(imperial);
	    					
	    			if (cookInstruction == "") cookInstruction = "";
	    			else cookInstruction = " " + cookInstruction;
	    			amount = cookInstruction + " " + amount;
	    					
					if (measureName == "") measureName = "";
					else measureName = " (" + measureName + ")";	
					// Produces lines such as "- <subtitle> <title> (<note>)", with the subtitle
					// and note parts present only when non-empty.
					itemDescription = itemDescription + "-" + amount + measureName + "\n";
	    		}
	    	}
		}
			
		Resources res = this.getResources();
	    Intent sendIntent = new Intent(Intent.ACTION_SEND);
	    sendIntent.setType("message/rfc822");
	    sendIntent.putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.email_subject));
	    // The item text replaces the {0} placeholder in the email template string.
	    sendIntent.putExtra(Intent.EXTRA_TEXT, res.getString(R.string.email_template).replace("{0}", itemDescription));
	    startActivity(Intent.createChooser(sendIntent, res.getString(R.string.email_chooser)));       
	}
	
	/**
	 * Splits the adapter's selection into recipe headers and individual items, then asks for
	 * confirmation. Groups are expanded to their member items, and any other selected type is
	 * ignored. Deletion itself happens in DeleteConfirmListener.
	 */
	void confirmDeleteSelected()
	{
		List recipeHeaders = new ArrayList();
		List selectedItems = new ArrayList();
		
		for (Object o : listAdapter.getSelectedItems())
		{
			if (o instanceof RecipeHeader)
			{
				RecipeHeader header = (RecipeHeader)o;
				recipeHeaders.add(header);
			}
			else if (o instanceof ShoppingListItem)
			{
				selectedItems.add((ShoppingListItem)o);
			}
			else if (o instanceof ItemGroup)
			{
				selectedItems.addAll(((ItemGroup)o).getItems());
			}
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getResources().getString(R.string.delete_selected));
		builder.setMessage(this.getResources().getString(R.string.delete_selected_message));
		// A null listener means cancel only dismisses the dialog.
		builder.setNegativeButton(this.getResources().getString(R.string.cancel), null);
		builder.setPositiveButton(this.getResources().getString(R.string.delete), new DeleteConfirmListener(this, recipeHeaders, selectedItems));
		builder.show();
	}
	
	@Override
	public final void onListItemClick(View view, int position) 
	{	
		// Each row view carries its SelectableCell as its tag, and the cell's own tag is the data
		// object it shows.
		SelectableCell cell = (SelectableCell)view.getTag();
		Object data = cell.getTag();
		
		if (deleteMode)
		{
			// Only checkable cells can be selected; other rows ignore taps in delete mode.
			if (cell.isCheckable())
			{
				cell.setSelectedState(!cell.isSelected(), true);
			
				// Reads the state after the toggle, so the counter tracks the new state.
				if (cell.isSelected()) selectedCount++;
				else selectedCount--;
			
				deleteSelectedButton.setEnabled(selectedCount > 0);
			}
		}
		else
		{
			if (data instanceof RecipeHeader)
			{
				RecipeHeader header = (RecipeHeader)data;
				Recipe recipe = header.recipe;
				int portionId = header.getPortion().id;
				
				Intent recipeIntent = new Intent(this, RecipeActivityGroup.class);
				// FLAG_ACTIVITY_NO_HISTORY keeps the recipe screen out of the back stack once the
				// user leaves it.
				recipeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		        recipeIntent.putExtra("RECIPE_ID", recipe.id);
		        recipeIntent.putExtra("PORTION_ID", portionId);	        
		        this.startActivity(recipeIntent);
		        SoundPlayer.playSound(R.raw.paperslide1);
			}
			else if (data instanceof ShoppingListItem)
			{
				// The icon is flipped first, and its new visibility becomes the crossed-off value
				// written by the background task.
				cell.setIconVisible(!cell.isIconVisible());
				
				ShoppingListItem item = (ShoppingListItem)data;
				boolean done = cell.isIconVisible();
				ToggleItemTask toggler = new ToggleItemTask(this, item, done);
				toggler.execute();
				
				if (done) SoundPlayer.playSound(R.raw.birocrosoffslist2);
				else SoundPlayer.playSound(R.raw.eraser2);
			}
			else if (data instanceof ItemGroup)
			{
				cell.setIconVisible(!cell.isIconVisible());
				
				ItemGroup group = (ItemGroup)data;
				boolean done = cell.isIconVisible();
				ToggleGroupTask toggler = new ToggleGroupTask(this, group, done);
				toggler.execute();
				
				if (done) SoundPlayer.playSound(R.raw.birocrosoffslist2);
				else SoundPlayer.playSound(R.raw.eraser2);
			}
		}
	}
	
	public boolean onOptionsItemSelected(MenuItem item) 
    {	
    	boolean handled = true;
 
  		switch (item.getItemId())
		{
			case R.id.menu_option_delete_items:
			{ 		
				// The delete menu option toggles: it leaves delete mode if on, otherwise it
				// switches to the recipe layout and enters delete mode.
				if (deleteMode) setDeleteMode(false);
				else
				{
					// Entering delete mode always shows the recipe layout, whose recipe headers
					// are among the selectable rows.
					selectTab(0);
					
					if (! deleteMode)
					{
						// Mirrors setDeleteMode: the tab bar slides out and the delete bar slides
						// in. The delete-selected button starts disabled until a cell is checked.
						deleteMode = true;
						
						TranslateAnimation hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
						hideAnimation.setDuration(250);
						hideAnimation.setInterpolator(new DecelerateInterpolator());
						hideAnimation.setFillAfter(true);
						subActionBar.startAnimation(hideAnimation); 
						aisleButton.setEnabled(false);
						recipeButton.setEnabled(false);
						
						TranslateAnimation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
						showAnimation.setDuration(250);
						showAnimation.setInterpolator(new DecelerateInterpolator());
						showAnimation.setFillAfter(true);
						deleteBar.startAnimation(showAnimation); 
						deleteBar.setVisibility(View.VISIBLE);
						deleteBar.bringToFront();
						deleteAllButton.setEnabled(true);
						deleteSelectedButton.setEnabled(false);
						
						selectedCount = 0;
						listAdapter.setSelectIconsVisible(true);
					}
				}
				
				break;
			}
			case R.id.menu_option_share_items:
			{
				shareItems();
	        	break;
			}
			case R.id.menu_option_add_item:
			{
				SoundPlayer.playSound(R.raw.shaker1);
				
		        Intent addIntent = new Intent(this, ShoppingListAddItemActivity.class);
		        addIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 1 is what onActivityResultShoppingListActivity matches on to pick
				// up the new item.
				startActivityForResult(addIntent, 1);	
				
				break;
			}
			default:
		        // Menu items not handled here fall through to the base class.
		        handled = super.onOptionsItemSelected(item);
		}
		
		return handled;
	}
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{		
		// Repeat count 0 ignores auto-repeats from a held key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
		{
			if (deleteMode) 
			{
				// In delete mode, back only leaves delete mode and consumes the key, so the
				// activity stays open.
				setDeleteMode(false);
				return true;
			}
			else
			{
				SoundPlayer.playSound(R.raw.chop1);
			}   
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Kiwi gets the result first, and this screen handles it only if Kiwi does not consume it.
		if(!Kiwi.onActivityResult(this, requestCode, resultCode, data))
        {
            onActivityResultShoppingListActivity(requestCode, resultCode, data);
        }
	}
	
	protected void onActivityResultShoppingListActivity(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 is a custom value returned by the add-item screen, not RESULT_OK.
		if (requestCode == 1 && resultCode == 1) 
		{
			String itemDetails = data.getStringExtra("ADD_SHOPPING_LIST_ITEM_DETAILS");
			if (itemDetails != null) 
			{					
				// Adding runs in a separate task; a missing extra adds nothing.
				new AddItemTask(this, itemDetails).execute();
			}
		}
	}
	
	public Dialog onCreateDialog(int id)
	{
		// A dialog from Kiwi takes precedence over the base class for the same id.
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		if (dialog != null) return dialog;
		else return super.onCreateDialog(id);
	}
}
