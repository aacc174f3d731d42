/*
 * Checks the catalogue rules through CatalogueDao against a fresh copy of the sample database.
 * These rules cover which catalogue each locale gets, recipe and category order, amounts by
 * portion and measuring system, the shopping list, essentials and video state. Before each test
 * the database files are deleted and the catalogue is opened again for the chosen locale, and the
 * default locale is restored afterwards. Some tests change the opened English copy directly with
 * SQL, to cover rows that the sample catalogue does not contain.
 */
package com.torlerex.twentymm.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.torlerex.twentymm.model.Category;
import com.torlerex.twentymm.model.Download;
import com.torlerex.twentymm.model.ItemGroup;
import com.torlerex.twentymm.model.PortionQuantity;
import com.torlerex.twentymm.model.Recipe;
import com.torlerex.twentymm.model.RecipeIngredientLine;
import com.torlerex.twentymm.model.RecipePortion;
import com.torlerex.twentymm.model.SceEquipment;
import com.torlerex.twentymm.model.SceIngredient;
import com.torlerex.twentymm.model.ShoppingListItem;
import com.torlerex.twentymm.setup.MediaFiles;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The catalogue rules, through CatalogueDao on the database it copies from res/raw. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueDaoTest {
	/**
	 * Saved when the instance is constructed, because the tests change the JVM default locale, and
	 * tearDown sets it back.
	 */
	private final Locale savedLocale = Locale.getDefault();
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// The preferences are set up before the catalogue, because the shopping-list tests read
		// entries back from AppPreferences.
		AppPreferences.init(context);
		open(Locale.UK);
	}

	@After
	public void tearDown() {
		CatalogueDao.close();
		deleteCatalogues();
		Locale.setDefault(savedLocale);
	}

	private void open(Locale locale) throws Exception {
		// The catalogue is closed before its files are deleted, and the locale is set before init.
		// Each locale therefore starts from a fresh copy and not from one left behind by a
		// previous open.
		CatalogueDao.close();
		deleteCatalogues();
		Locale.setDefault(locale);
		CatalogueDao.init(context, locale);
	}

	private static void deleteCatalogues() {
		File[] files = new File(Environment.getDataDirectory(), "data/com.torlerex.twentymm/databases").listFiles();
		// listFiles returns null when the databases directory does not exist yet, so the loop also
		// stops in that case.
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	// --- which catalogue a locale gets ---

	@Test
	public void eachLocaleGetsItsCatalogueAndIntroVideo() throws Exception {
		Object[][] cases = {
				{Locale.UK, "Chicken Stir-fry", "Welcome"},
				{Locale.US, "Chicken Stir-Fry", "Welcome"},
				{Locale.CANADA, "Chicken Stir-Fry", "Welcome"},
				{Locale.CANADA_FRENCH, "Chicken Stir-fry", "Welcome"},
				{Locale.GERMANY, "Hähnchen aus dem Wok", "Willkommen"},
				{new Locale("de", "AT"), "Hähnchen aus dem Wok", "Willkommen"}};
		for (Object[] c : cases) {
			open((Locale) c[0]);
			// The English locales differ only in capitalisation of the recipe name. Canadian
			// French gets the UK spelling, and both German locales get the German catalogue.
			assertEquals(c[1], CatalogueDao.getRecipe(1).name);
			// Video 14, mapped for the locale, is the intro, whose name follows the catalogue
			// language.
			assertEquals(c[2], CatalogueDao.getVideo(LocaleIdMapper.mapForLocale(14)).name);
			for (int id : new int[] {20, 9, 18}) {
				assertTrue(CatalogueDao.getVideo(LocaleIdMapper.mapForLocale(id)).isDisplayedInVideoList);
			}
		}
		// German puts a space before every unit.
		assertEquals("450 g Penne", amounts(3, 2, false, false).get(0));
	}

	// --- categories and their recipes ---

	@Test
	public void categoryRecipesComeInViewOrderWithTheirPortions() {
		List categories = CatalogueDao.getAllCategories();
		assertEquals("Quick suppers", ((Category) categories.get(0)).name);
		assertEquals("Vegetarian", ((Category) categories.get(1)).name);

		ArrayList recipes = CatalogueDao.getRecipesByCategory(1);
		// Recipes come in the category's view order, not ordered by id or name. The two recipes
		// after Lemon Butter Salmon are recipes 1 and 3.
		assertEquals("[Lemon Butter Salmon, Chicken Stir-fry, Tomato and Basil Penne]", names(recipes));
		// Recipe portions are listed by serving size, so the salmon has a single 2-serving portion
		// and the penne has 2 and 4.
		assertEquals("[2]", sizes((Recipe) recipes.get(0)));
		assertEquals("[2, 4]", sizes((Recipe) recipes.get(2)));
		assertTrue(((Recipe) recipes.get(2)).isVegetarian);
		assertFalse(((Recipe) recipes.get(1)).isVegetarian);
		assertEquals("tomato-penne.jpg", ((Recipe) recipes.get(2)).fullScreenImage.unqualifiedPath);
		assertEquals("[Tomato and Basil Penne]", names(CatalogueDao.getRecipesByCategory(2)));
	}

	// --- amounts per portion ---

	@Test
	public void amountsFollowPortionAndMeasureSystem() {
		assertEquals("[8 oz penne, 1 x 14oz can chopped tomatoes, 1 onion, ¼ cup basil, 1 tbsp olive oil]",
				amounts(3, 1, true, false).toString());
		// Portion 2 of the penne changes units and plurals, not just numbers: 8 oz becomes 1 lb
		// and "1 x 14oz can" becomes "2 x 14oz cans". The onion amount goes from 1 to 1 ½, shown
		// with the plural name.
		assertEquals("[1 lb penne, 2 x 14oz cans chopped tomatoes, 1 ½ onions, ½ cup basil, 2 tbsp olive oil]",
				amounts(3, 2, true, false).toString());
		assertEquals("[450g penne, 2 x 400g tins chopped tomatoes, 1 ½ onions, 20g basil, 2 tbsp olive oil]",
				amounts(3, 2, false, false).toString());
		// Alternatives where the catalogue has them, the main amount elsewhere.
		assertEquals("2 cups penne", amounts(3, 1, true, true).get(0));
		// The metric penne line has no alternative, so asking for one gives the main 225g. The soy
		// sauce line does have one, so its 30ml becomes 2 tbsp.
		assertEquals("225g penne", amounts(3, 1, false, true).get(0));
		assertEquals("[2 chicken breasts, 1 onion, 30ml soy sauce, 1 tbsp olive oil]", amounts(1, 1, false, false).toString());
		assertEquals("2 tbsp soy sauce", amounts(1, 1, false, true).get(2));
		assertEquals("[2 salmon fillets, ½ lemon, 1 oz butter]", amounts(2, 1, true, false).toString());
	}

	// --- the shopping list ---

	@Test
	public void addedRecipesReadBackAndTheSameIngredientMerges() {
		CatalogueDao.addRecipeToShoppingList(1, 1, 0);
		CatalogueDao.addRecipeToShoppingList(3, 2, 1);
		// The third argument ends up as the entry's portionIndex. Only the portion that was added,
		// recipe 3 portion 2, is recorded in the preferences.
		assertTrue(AppPreferences.hasShoppingListEntry(3, 2));
		assertFalse(AppPreferences.hasShoppingListEntry(3, 1));

		ArrayList items = CatalogueDao.getShoppingListItems();
		// Nine items, 4 from recipe 1 and 5 from recipe 3. Adding them does not merge the shared
		// onion, and none of the items is struck.
		assertEquals(9, items.size());
		assertEquals(9, CatalogueDao.countUnstruckItems());

		List<ShoppingListItem> onions = new ArrayList<ShoppingListItem>();
		for (Object o : items) {
			ShoppingListItem item = (ShoppingListItem) o;
			// Ingredient 1 is the onion. It appears once from each recipe, and the pasta one comes
			// first in the list.
			if (item.portionQuantity.recipeIngredient.ingredient.id == 1) {
				onions.add(item);
			}
		}
		ShoppingListItem fromPasta = onions.get(0);
		assertEquals("Tomato and Basil Penne", fromPasta.shoppingListRecipe.recipe.name);
		assertEquals(1, fromPasta.shoppingListRecipe.portionIndex);
		assertEquals(4, fromPasta.shoppingListRecipe.getPortion().size);
		assertEquals("Fruit & veg", fromPasta.aisle.name);
		assertEquals("1 ½", fromPasta.getSubtitle(false));
		assertEquals("1", onions.get(1).getSubtitle(false));
		assertEquals("onion", onions.get(1).getTitle(false));

		ItemGroup group = new ItemGroup();
		group.addItem(onions.get(0));
		group.addItem(onions.get(1));
		ShoppingListItem merged = group.merge();
		// Merging adds the amounts, 1 ½ + 1 = 2 ½, and uses the plural name. The note comes
		// through on the merged item.
		assertEquals("2 ½", merged.getSubtitle(false));
		assertEquals("onions", merged.getTitle(false));
		assertEquals("finely chopped", merged.getNote(false));
		// Merging builds a new item and leaves the source item's amount unchanged.
		assertEquals("1 ½", fromPasta.getSubtitle(false));
	}

	@Test
	public void itemsAreStruckDeletedAndCleared() {
		CatalogueDao.addUserItem("Milk");
		CatalogueDao.addRecipeToShoppingList(2, 1, 0);
		ArrayList items = CatalogueDao.getShoppingListItems();
		assertEquals(4, items.size());
		// Recipe 2 gives three items, and the user's Milk is read back after them at index 3.
		ShoppingListItem milk = (ShoppingListItem) items.get(3);
		assertEquals("Milk", milk.getTitle(true));
		// A user item has just its typed title: an empty subtitle and no aisle.
		assertEquals("", milk.getSubtitle(true));
		assertNull(milk.aisle);

		ShoppingListItem salmon = (ShoppingListItem) items.get(0);
		CatalogueDao.setShoppingListItemStruck(salmon, true);
		assertEquals(3, CatalogueDao.countUnstruckItems());
		// After striking, the salmon item is read back at index 2, behind the two unstruck recipe
		// items.
		assertTrue(((ShoppingListItem) CatalogueDao.getShoppingListItems().get(2)).isStriked);

		// The first list holds recipe entries and the second user items, so this removes only
		// Milk.
		CatalogueDao.deleteShoppingListItems(new ArrayList(), Collections.singletonList(milk));
		items = CatalogueDao.getShoppingListItems();
		assertEquals(3, items.size());

		// Deleting the salmon item's recipe entry removes all three items that entry added.
		CatalogueDao.deleteShoppingListItems(Collections.singletonList(salmon.shoppingListRecipe), new ArrayList());
		assertEquals(0, CatalogueDao.getShoppingListItems().size());

		CatalogueDao.addUserItem("Bread");
		CatalogueDao.addRecipeToShoppingList(1, 2, 1);
		// Clearing removes user items and recipe items alike.
		CatalogueDao.clearShoppingList();
		assertEquals(0, CatalogueDao.getShoppingListItems().size());
		assertEquals(0, CatalogueDao.countUnstruckItems());
	}

	// --- essentials ---

	@Test
	public void essentialItemsJoinTheListOnce() {
		assertEquals("Store cupboard", CatalogueDao.getSceIngredientCategory(1).name);
		assertEquals("Kitchen kit", CatalogueDao.getSceEquipmentCategory(1).name);
		SceIngredient soy = (SceIngredient) CatalogueDao.getSceIngredients(1).get(0);
		SceEquipment wok = (SceEquipment) CatalogueDao.getSceEquipment(1).get(0);
		SceIngredient oil = (SceIngredient) CatalogueDao.getSceIngredients(1).get(1);
		assertEquals("soy sauce", soy.ingredient.name);
		assertEquals("Wok", wok.equipment.name);
		assertFalse(CatalogueDao.isSceItemInShoppingList(soy));

		CatalogueDao.addSceItemToShoppingList(soy);
		CatalogueDao.addSceItemToShoppingList(wok);
		assertTrue(CatalogueDao.isSceItemInShoppingList(soy));
		assertTrue(CatalogueDao.isSceItemInShoppingList(wok));
		assertFalse(CatalogueDao.isSceItemInShoppingList(oil));

		ArrayList items = CatalogueDao.getShoppingListItems();
		assertEquals(2, items.size());
		ShoppingListItem first = (ShoppingListItem) items.get(0);
		ShoppingListItem second = (ShoppingListItem) items.get(1);
		// The two items can come back in either order, so each one is picked out by whether it
		// carries an SCE ingredient.
		ShoppingListItem soyItem = first.sceIngredient != null ? first : second;
		ShoppingListItem wokItem = first.sceIngredient != null ? second : first;
		assertEquals("soy sauce", soyItem.getTitle(false));
		// The ingredient essential takes its ingredient's aisle, while the equipment essential has
		// none.
		assertEquals("Groceries", soyItem.aisle.name);
		assertEquals("Wok", wokItem.getTitle(false));
		assertNull(wokItem.aisle);
	}

	// --- videos ---

	@Test
	public void videoStatusAndProgressAreKept() throws Exception {
		Download video = CatalogueDao.getVideo(1);
		// A video not downloaded is state 3, with progress -1 meaning there is no progress to
		// show.
		assertEquals(3, video.getState());
		assertEquals(-1, video.getProgress());
		assertEquals("intro", CatalogueDao.getVideo(14).tag);
		assertNull(video.tag);

		CatalogueDao.setVideoDownloadStatus(1, 1);
		CatalogueDao.setVideoDownloadProgress(1, 40);
		// Status and progress changes update the same cached Download object. The videos list
		// gives that object at index 1.
		assertSame(video, CatalogueDao.getVideo(1));
		assertSame(video, CatalogueDao.getVideosInList().get(1));
		assertEquals(1, video.getState());
		assertEquals(40, video.getProgress());

		CatalogueDao.setVideoDownloadStatus(1, 0);
		// Marking the video downloaded puts its progress back to -1.
		assertEquals(-1, video.getProgress());
		assertEquals("knife-skills.mp4", video.mediaItem.unqualifiedPath);

		// Reopened, the status comes from whether the downloaded file is there.
		CatalogueDao.close();
		// Read after a close, the status comes from the file on disk: 3 while knife-skills.mp4 is
		// missing, 0 once an empty file of that name exists.
		assertEquals(3, CatalogueDao.getVideo(1).getState());
		File file = new File(MediaFiles.getMediaPath("knife-skills.mp4"));
		file.getParentFile().mkdirs();
		assertTrue(file.createNewFile());
		CatalogueDao.close();
		assertEquals(0, CatalogueDao.getVideo(1).getState());

		// Resetting the media item marks the video not downloaded straight away, even with the
		// file present. After a reopen the media item is null.
		CatalogueDao.resetVideoMediaItem(1);
		assertEquals(3, CatalogueDao.getVideo(1).getState());
		CatalogueDao.close();
		assertNull(CatalogueDao.getVideo(1).mediaItem);
		file.delete();
	}

	/** A recipe's amounts for one portion, as the screens show them: amount and name. */
	private static List<String> amounts(int recipeId, int portionId, boolean imperial, boolean alternative) {
		// Quantities for one portion, matched to the recipe's ingredient lines by
		// recipe-ingredient id. Lines are reported in ingredient order, and a line with no
		// quantity for that portion adds nothing.
		ArrayList quantities = CatalogueDao.getRecipeIngredientPortionQuantities(CatalogueDao.getRecipeIngredients(recipeId), portionId);
		List<String> ret = new ArrayList<String>();
		for (Object o : CatalogueDao.getRecipeIngredients(recipeId)) {
			for (Object q : quantities) {
				PortionQuantity quantity = (PortionQuantity) q;
				if (quantity.recipeIngredient.id == ((RecipeIngredientLine) o).id) {
					float amount = quantity.getAmount(imperial, alternative);
					// The ingredient name is chosen by select from the amount. That is why an
					// amount of 1 gives "onion" and 1 ½ gives "onions".
					ret.add(quantity.format(imperial, alternative, true, 1.0f) + " " + ((RecipeIngredientLine) o).ingredient.select(amount));
				}
			}
		}
		return ret;
	}

	private static String names(List recipes) {
		List<String> ret = new ArrayList<String>();
		for (Object r : recipes) {
			ret.add(((Recipe) r).name);
		}
		return ret.toString();
	}

	private static String sizes(Recipe recipe) {
		List<Integer> ret = new ArrayList<Integer>();
		for (Object p : recipe.portions) {
			ret.add(((RecipePortion) p).size);
		}
		return ret.toString();
	}

	// --- rows the sample catalogue does not have ---

	@Test
	public void ingredientsWithoutAisleAndRecipesWithoutEquipmentLoad() {
		// Clears the aisle of every ingredient and removes all equipment from recipe 2. This
		// covers rows the sample catalogue does not have, written straight into the opened copy.
		catalogue("UPDATE ZINGREDIENT SET ZAISLE = NULL");
		catalogue("DELETE FROM ZRECIPEEQUIPMENT WHERE ZRECIPE = 2");
		assertNull(((RecipeIngredientLine) CatalogueDao.getRecipeIngredients(2).get(0)).ingredient.aisle);
		assertEquals(0, CatalogueDao.getRecipeEquipment(2).size());
		// Recipe 1's equipment is left as it was, so only recipe 2's list is empty.
		assertEquals(3, CatalogueDao.getRecipeEquipment(1).size());

		SceIngredient soy = (SceIngredient) CatalogueDao.getSceIngredients(1).get(0);
		CatalogueDao.addSceItemToShoppingList(soy);
		CatalogueDao.addRecipeToShoppingList(2, 1, 0);
		ArrayList items = CatalogueDao.getShoppingListItems();
		// The soy essential plus recipe 2's three items, each now loaded without an aisle.
		assertEquals(4, items.size());
		for (Object o : items) {
			assertNull(((ShoppingListItem) o).aisle);
		}
	}

	@Test
	public void anEssentialIsNotTakenForOneOfTheOtherKindWithTheSameKey() {
		// Renumbers the equipment row with key 11 to key 1, so the wok has the same id as the soy
		// sauce.
		catalogue("UPDATE ZSCEEQUIPMENT SET Z_PK = 1 WHERE Z_PK = 11");
		SceIngredient soy = (SceIngredient) CatalogueDao.getSceIngredients(1).get(0);
		SceEquipment wok = (SceEquipment) CatalogueDao.getSceEquipment(1).get(0);
		assertEquals(soy.id, wok.id);
		CatalogueDao.addSceItemToShoppingList(soy);
		assertTrue(CatalogueDao.isSceItemInShoppingList(soy));
		// The check must tell the two kinds of essential apart and not only compare ids: adding
		// the soy sauce does not put the wok on the list.
		assertFalse(CatalogueDao.isSceItemInShoppingList(wok));
	}

	@Test
	public void aMissingAlternativeAmountAddsNothingToTheMergedOne() {
		// The 2-serving penne keeps its "4 cups", the 1-serving one has none.
		catalogue("UPDATE ZRECIPEINGREDIENTPORTIONQUANTITY SET ZALTERNATIVEIMPERIAL = NULL WHERE Z_PK = 12");
		CatalogueDao.addRecipeToShoppingList(3, 1, 0);
		CatalogueDao.addRecipeToShoppingList(3, 2, 1);
		ItemGroup group = new ItemGroup();
		for (Object o : CatalogueDao.getShoppingListItems()) {
			// Ingredient 8 is the penne, added once from each portion of recipe 3.
			if (((ShoppingListItem) o).portionQuantity.recipeIngredient.ingredient.id == 8) {
				group.addItem((ShoppingListItem) o);
			}
		}
		assertEquals(2, group.getItems().size());
		// The 2-serving portion's 4 cups plus the 1-serving portion's missing alternative merges
		// to exactly 4.0.
		assertEquals(4.0f, group.merge().portionQuantity.getAmount(true, true), 0.0f);
	}

	/** Runs a statement on the catalogue copy the app opened. */
	private static void catalogue(String sql) {
		// Opens catalogue_en, the file an English locale opens, read-write and separately from the
		// DAO. The statement is run and the connection is closed again.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(Environment.getDataDirectory(),
				"data/com.torlerex.twentymm/databases/catalogue_en").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(sql);
		db.close();
	}
}
