package com.torlerex.twentymm.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.model.CategoryHeader;
import com.torlerex.twentymm.model.ItemGroup;
import com.torlerex.twentymm.model.Recipe;
import com.torlerex.twentymm.model.RecipeHeader;
import com.torlerex.twentymm.model.RecipePortion;
import com.torlerex.twentymm.model.ShoppingListItem;
import com.torlerex.twentymm.data.AppPreferences;
import com.torlerex.twentymm.setup.Typefaces;

import java.util.ArrayList;
import java.util.List;

/**
 * Shopping list adapter that mixes ingredient rows, grouped items, recipe headers and category
 * headers, each kind with its own layout.
 */
public final class ShoppingListAdapter extends BaseAdapter {
   /**
    * Static, so the mode applies to every instance of the adapter.
    */
   static int quantityMode = 0; // 1 shows the select icon on every row
   private final Context context;
   private List items;
   private List cells;

   public static void setQuantityMode(int mode) {
      quantityMode = mode;
   }

   /**
    * All three row layouts must contain these ids; any view missing from a layout is left null
    * here.
    */
   private static void bindRowViews(View container, SelectableCell selectableCell) {
      // save row view controls into the holder object
      selectableCell.checkable = true;
      selectableCell.checkIcon = (ImageView) container.findViewById(R.id.shopping_list_row_select_icon);
      selectableCell.title = (TextView) container.findViewById(R.id.shopping_list_row_quantity);
      selectableCell.subtitle = (TextView) container.findViewById(R.id.shopping_list_row_label1);
      selectableCell.detail = (TextView) container.findViewById(R.id.shopping_list_row_label2);
      selectableCell.icon = (ImageView) container.findViewById(R.id.shopping_list_strikethrough);
   }

   /**
    * Rebinds every field on each call, because a recycled row may hold another ingredient's state.
    */
   private static void bindIngredientRow(ShoppingListItem ingredient, SelectableCell selectableCell) {
      boolean imperial = AppPreferences.isImperial();

      String subTitle = ingredient.getTitle(imperial);
      String detail = ingredient.getNote(imperial);
      String title = ingredient.getSubtitle(imperial);

      // label
      selectableCell.subtitle.setText(subTitle);

      // quantity
      selectableCell.title.setText(title);

      // use the detail text field if there is anything to display
      if (!"".equals(detail)) {
         selectableCell.detail.setVisibility(View.VISIBLE);
         selectableCell.detail.setText(detail);
      } else {
         selectableCell.detail.setVisibility(View.GONE);
      }

      // show strikethrough icon, if this item has been checked
      selectableCell.icon.setVisibility(ingredient.isStriked ? View.VISIBLE
          : View.GONE);

      // only items without a recipe can be selected; a recipe's items go with its header
      selectableCell.checkable = ingredient.shoppingListRecipe == null;
   }

   public ShoppingListAdapter(Context context) {
      this.context = context;
   }

   /**
    * Walks every cell ever created, not just the visible ones; each cell's tag is the item it was
    * last bound to.
    */
   public final List getSelectedItems() {
      List selected = new ArrayList();
      for (SelectableCell selectableCell : (List<SelectableCell>) cells) {
         if (selectableCell.isSelected()) {
            selected.add(selectableCell.tag);
         }
      }

      return selected;
   }

   /**
    * Starts a fresh cell cache so cells from the old list are dropped.
    */
   public final void setItems(List list) {
      items = list;
      cells = new ArrayList();
   }

   /**
    * Walks every cell created so far, which may be fewer than getCount(). Every selection is
    * cleared as well.
    */
   public final void setSelectIconsVisible(boolean showSelectIcons) {
      for (int index = 0, count = cells != null ? cells.size() : 0; index < count; index++) {
         SelectableCell selectableCell = (SelectableCell) cells.get(index);
         selectableCell.setSelectedState(false, false);
         // In quantity mode 1 even grouped items show the icon.
         if ((selectableCell.checkable || quantityMode == 1) && selectableCell.checkIcon != null) {
            selectableCell.checkIcon.setVisibility(showSelectIcons ? View.VISIBLE : View.INVISIBLE);
         }
      }
   }

   public final boolean areAllItemsEnabled() {
      return false;
   }

   public final int getCount() {
      return items != null ? items.size() : 0;
   }

   public final Object getItem(int position) {
      return items.get(position);
   }

   public final long getItemId(int position) {
      return position;
   }

   /**
    * One type per row layout, so a recycled view always comes from a row of the same kind.
    */
   public final int getItemViewType(int position) {
      Object item = getItem(position);
      if (item instanceof ShoppingListItem || item instanceof ItemGroup) {
         return 0;
      }
      return item instanceof RecipeHeader ? 1 : 2;
   }

   public final int getViewTypeCount() {
      return 3;
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      LinearLayout container;
      Object item = getItem(position);
      SelectableCell selectableCell;

      // Which layout is used depends on the item at first inflate; getItemViewType keeps a
      // recycled view to rows of the same kind.
      if (convertView == null) {
         // row views are cached the first time they are used
         selectableCell = new SelectableCell();
         if (item instanceof ShoppingListItem || item instanceof ItemGroup) {
            container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.shopping_list_row, parent, false);

            bindRowViews(container, selectableCell);

            // load custom fonts
            selectableCell.subtitle.setTypeface(Typefaces.getMarkerFelt(context));
            selectableCell.detail.setTypeface(Typefaces.getMarkerFelt(context));
            selectableCell.title.setTypeface(Typefaces.getMarkerFelt(context));
         } else if (item instanceof RecipeHeader) {
            container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.shopping_list_row_recipe_header, parent, false);

            bindRowViews(container, selectableCell);

            // load custom fonts for recipe header rows
            selectableCell.subtitle.setTypeface(Typefaces.getTypewriterMedium(context));
            selectableCell.detail.setTypeface(Typefaces.getTypewriterBold(context));
         } else {
            container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.shopping_list_row_category_header, parent, false);

            bindRowViews(container, selectableCell);

            // load custom fonts for category header rows
            selectableCell.subtitle.setTypeface(Typefaces.getTypewriterBold(context));
         }

         cells.add(selectableCell);
         container.setTag(selectableCell);
      } else {
         container = (LinearLayout) convertView;
         selectableCell = (SelectableCell) container.getTag();
      }
      // The tag follows the item shown, so getSelectedItems and clicks read the row's own item.
      selectableCell.tag = item;

      // stamp the row view
      if (item instanceof ShoppingListItem) {
         bindIngredientRow((ShoppingListItem) item, selectableCell);
      } else if (item instanceof ItemGroup) {
         bindIngredientRow(((ItemGroup) item).merge(), selectableCell);
      } else if (item instanceof RecipeHeader) {

         RecipeHeader recipeHeader = (RecipeHeader) item;

         Recipe recipe = recipeHeader.recipe;
         RecipePortion portion = recipeHeader.getPortion();

         selectableCell.subtitle.setText(recipe.name);

         Resources res = context.getResources();
         // The for_x_people string must contain the placeholder {0}, which is replaced by the
         // portion's people count.
         String descriptor = res.getString(R.string.for_x_people).replace("{0}", portion.label);
         selectableCell.detail.setText(descriptor);
         selectableCell.detail.setVisibility(View.VISIBLE);

      } else if (item instanceof CategoryHeader) {
         CategoryHeader category = (CategoryHeader) item;
         selectableCell.subtitle.setText(category.title);
      }

      return container;
   }

   public final boolean isEnabled(int position) {
      return true;
   }
}
