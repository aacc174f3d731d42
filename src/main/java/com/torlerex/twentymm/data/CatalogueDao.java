/*
 * Static data-access layer over one SQLite catalogue file per locale; the same file also stores
 * the shopping list. init records the context and locale, copies the bundled raw resource into the
 * databases directory when the file cannot be opened, and then opens it read-write; getDatabase
 * reopens lazily when the field is null. Read methods build SQL text, walk a Cursor into model
 * objects, then batch-load linked rows (media items, aisles, measures, portions, lines) by
 * comma-separated id lists and join them in memory with nested loops. A shared map of soft
 * references, keyed by class name plus id, caches objects across calls. Shopping-list writes drop
 * the affected cache entries and then call the registered Callback.
 */
package com.torlerex.twentymm.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.util.Log;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.model.Aisle;
import com.torlerex.twentymm.model.Category;
import com.torlerex.twentymm.model.ContentItem;
import com.torlerex.twentymm.model.Download;
import com.torlerex.twentymm.model.Equipment;
import com.torlerex.twentymm.model.EquipmentItem;
import com.torlerex.twentymm.model.Ingredient;
import com.torlerex.twentymm.model.IngredientItem;
import com.torlerex.twentymm.model.Measure;
import com.torlerex.twentymm.model.MediaItem;
import com.torlerex.twentymm.model.PortionQuantity;
import com.torlerex.twentymm.model.Recipe;
import com.torlerex.twentymm.model.RecipeEquipment;
import com.torlerex.twentymm.model.RecipeHeader;
import com.torlerex.twentymm.model.RecipeIngredient;
import com.torlerex.twentymm.model.RecipeIngredientLine;
import com.torlerex.twentymm.model.RecipePortion;
import com.torlerex.twentymm.model.RecipePortionLink;
import com.torlerex.twentymm.model.RecipeStep;
import com.torlerex.twentymm.model.RecipeVideo;
import com.torlerex.twentymm.model.SceEquipment;
import com.torlerex.twentymm.model.SceIngredient;
import com.torlerex.twentymm.model.ShoppingListItem;
import com.torlerex.twentymm.setup.MediaFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The CatalogueDao accesses the local SQLite catalogue database,
 * which also holds the shopping list.
 * 
 * The init(Context, Locale) method copies the database onto the
 * device if it is not there yet and opens it.
 */
public final class CatalogueDao {
	
	/** Android context */
	private static Context context = null;
	
	/** SQLite database	 */
	private static SQLiteDatabase database = null;
	
	/** The current localisation */
	private static Locale locale = null;
	
	/** Event listener - notifies others whenever the shopping list is updated */
	private static Callback listener = null;
	
	/** The path where the database exists on the device */
	private static String databasePath = Environment.getDataDirectory().getAbsolutePath() + "/data/com.torlerex.twentymm/databases/";
	
	/** 
	 * Application-scope cache that maps class-specific ids to soft references,
	 * so the garbage collector may free cached objects when memory runs low.
	 */
	private static final HashMap cache = new HashMap(1000, 100);
	
	/**
	 * @param categoryId - The ID of some Category
	 * @return The Category object
	 */
	public static Category getCategory(int categoryId) {
		// The cache is checked first, under the class name followed by the id. Only on a miss is
		// ZCATEGORY queried, and queryCategories caches the Category it builds. The next call for
		// the same id is then served from memory until the collector clears the soft reference or
		// close empties the map.
		final Category cat = (Category) getCached(Category.class, categoryId);
		
		if (cat == null) {
			final String sql = "SELECT Z_PK, ZNAME, ZVIEWPOSITION FROM ZCATEGORY WHERE Z_PK = " + String.valueOf(categoryId) + " LIMIT 1";
			Category ret = null;
			
			try {
				// An unknown id makes the row read or list.get(0) throw an
				// IndexOutOfBoundsException. The empty catch swallows it, so ret stays null and
				// the caller gets null instead of an exception.
				final List list = queryCategories(sql);
				ret = (Category) list.get(0);
			}
			catch (IndexOutOfBoundsException ex) {
			}
			
			return ret;
		}
		else {
			return cat;
		}
	}
	
	
	/** Return a bundle of video information */
	public static Download addVideo(Download v) {
		// Status 0 is set before anything is written. setVideoDownloadStatus also writes a media
		// item for this value, and queryVideos sets it when the media file is present.
		v.setDownloadStatus(0);
		
		// create a media item for this video
		final ContentValues cvalues = new ContentValues();
		cvalues.put("ZUNQUALIFIEDPATH", v.getUnqualifiedPath());
		
		// This writes through the database field directly rather than through getDatabase, so the
		// database must already be open. insert returns the rowid of the new row, which is
		// narrowed to int and becomes the media item key.
		final int mitemID = (int) database.insert("ZMEDIAITEM", "Z_PK", cvalues);
		
		// assign the media item to the video
		v.mediaItem = getMediaItem(mitemID);
		
		final ContentValues svalues = new ContentValues();
		svalues.put("ZMEDIAITEM", mitemID);
		// The ZVIDEO row is pointed at the new media item. This must run after the insert, because
		// it needs the key that the insert produced.
		database.update("ZVIDEO", svalues, "Z_PK = " + v.id, null);
		
		// The cached Download is dropped, so the next getVideo rebuilds it from the updated row.
		// The caller keeps the object returned here, whose mediaItem is already set.
		removeCached(Download.class, v.id);
		
		return v;
	}
	
	
	/** If available in the cache, return a cached object */
	private static final Object getCached(Class c, int objectId) {
		// A key is the class name followed directly by the id, with no separator; Category id 12,
		// for example, becomes the class name plus "12". A missing key and a reference the
		// collector has already cleared both give null, so callers treat either one as a cache
		// miss.
		SoftReference sref = (SoftReference) cache.get(c.getName() + String.valueOf(objectId));		
		return (sref == null) ? null : sref.get();
	}
	
	
	/** If available in the cache, return the list. Otherwise return null */
	private static final ArrayList getCachedList(Class c, String objectId) {
		// List entries add the suffix "list". The step list of recipe 5 is stored under the class
		// name plus "5list", so it never collides with the single step whose key is the class name
		// plus "5".
		SoftReference sref = (SoftReference) cache.get(c.getName() + objectId + "list");
		return (sref == null) ? null : (ArrayList) sref.get(); 
	}
	
	
	/**
	 * @param sql
	 * @param omitEquivalents - true to skip loading the equivalent measures
	 * @return The matching Measures, or null if there are none
	 */
	private static ArrayList queryMeasures(String sql, boolean omitEquivalents) {
		// Unlike most query helpers this one returns null, not an empty list, when no row matches,
		// so callers must test for null before using the result.
		final ArrayList ret;
		
		final SQLiteDatabase db = getDatabase();
		final Cursor cr = db.rawQuery(sql, null);
		
		if (cr.getCount() > 0) {
			cr.moveToFirst();
			
			// Column positions are looked up once per query and reused for every row the do-while
			// visits.
			final int pkIndex = cr.getColumnIndex("Z_PK");
			final int isfractionIndex = cr.getColumnIndex("ZISFRACTION");
			final int labelIndex = cr.getColumnIndex("ZLABEL");
			final int pluralIndex = cr.getColumnIndex("ZPLURAL");
			final int singularIndex = cr.getColumnIndex("ZSINGULAR");
			
			final int ehigherIndex = cr.getColumnIndex("ZEQUIVALENTMEASUREHIGHERPRECISION");
			final int elowerIndex = cr.getColumnIndex("ZEQUIVALENTMEASURELOWERPRECISION");
			final int emultiplierIndex = cr.getColumnIndex("ZEQUIVALENTMEASUREHIGHERPRECISIONMULTIPLIER");
			
			ret = new ArrayList();
			
			do {
				final Measure m = new Measure();
				m.id = cr.getInt(pkIndex);
				// ZISFRACTION counts as true only when it holds exactly 1; 0 and any other value
				// give false.
				m.isFraction = cr.getInt(isfractionIndex) == 1;
				m.label = cr.getString(labelIndex);
				m.plural = cr.getString(pluralIndex);
				m.singular = cr.getString(singularIndex);
				
				// When omitEquivalents is true the three equivalent columns are not read.
				// getMeasure passes true, so an equivalent is loaded one level deep and its own
				// equivalents stay unset. Two measures that name each other therefore cannot
				// recurse back and forth.
				if (!omitEquivalents) {
					m.higherPrecisionMultiplier = cr.getFloat(emultiplierIndex);
					// A key of 0 is treated as no equivalent, so the lookup through getMeasure is
					// skipped for it.
					if (cr.getInt(ehigherIndex) != 0) {
						m.higherPrecisionEquivalent = getMeasure(cr.getInt(ehigherIndex));
					}
					if (cr.getInt(elowerIndex) != 0) {
						m.lowerPrecisionEquivalent = getMeasure(cr.getInt(elowerIndex));
					}
				}
				
				ret.add(m);
				
				// Every built Measure is cached, including one read with omitEquivalents true. A
				// later getMeasure for that id returns it without equivalents until a query with
				// equivalents replaces the entry.
				putCached(Measure.class, m.id, m);
				
			} while (cr.moveToNext());
			
			if (!cr.isClosed()) {
				cr.close();
			}
			
		}
		else {
			// Finding no row is logged as an error. The cursor is closed before returning null so
			// it is not left open.
			Log.e("20MM", "Cannot find Measures that match.");
			if (!cr.isClosed()) {
				cr.close();
			}
			
			return null;
		}
		
		return ret;
	}
	
	
	/**
	 * Quickly finds and returns the Aisles whose ID's are in the list
	 * 
	 * @param aisleIds
	 * @return
	 */
	private static ArrayList loadAislesByIds(ArrayList aisleIds) {
		// The ids are joined with commas and no trailing separator; [3, 7], for example, gives
		// "3,7". An empty list gives "IN ()", which SQLite accepts and which matches nothing, so
		// queryAisles then returns null.
		String aisleList = "";
		for (int i = 0; i < aisleIds.size(); i++) {
			String id = String.valueOf(aisleIds.get(i));
			aisleList += id + ((i == aisleIds.size() - 1) ? "" : ",");
		}
		
		final String sql = "SELECT Z_PK, ZNAME, ZVIEWPOSITION FROM ZAISLE WHERE Z_PK IN (" + aisleList + ") ";
		
		final ArrayList aisles = queryAisles(sql);
		
		return aisles;
	}	
	
	
	/**
	 * @param ingredients - The recipe ingredients to load quantities for
	 * @param portionId - The ID of the portion to load quantities for
	 * 
	 * @return The quantities of the given recipe ingredients for the portion given.
	 */
	public static ArrayList getRecipeIngredientPortionQuantities(ArrayList ingredients, int portionId) {
		String ids = "";
		for (Iterator it = ingredients.iterator(); it.hasNext();) {
			final RecipeIngredientLine recipeIngredient = (RecipeIngredientLine) it.next();
			if (recipeIngredient != null) {
				ids += recipeIngredient.id;
				if (it.hasNext()) {
					ids += ",";
				}
			}
		}
		
		final String sql = "SELECT Z_PK, ZIMPERIAL, ZIMPERIALMEASURE, ZALTERNATIVEIMPERIAL, ZALTERNATIVEIMPERIALMEASURE, ZMETRIC, ZMETRICMEASURE, ZALTERNATIVEMETRIC, ZALTERNATIVEMETRICMEASURE, ZPORTION, ZRECIPEINGREDIENT FROM ZRECIPEINGREDIENTPORTIONQUANTITY WHERE ZRECIPEINGREDIENT IN (" + ids + ") AND ZPORTION = " + String.valueOf(portionId);
		
		// One PortionQuantity comes back per matching row, joined to its measures, recipe
		// ingredient line and portion. A line with no row for this portion has no entry in the
		// result.
		return queryRecipeIngredientQuantities(sql);
	}
	
	
	/** 
	 * Load a list of MediaItems whose primary keys are in the list
	 * 
	 * @param imageIds - A list which contains the primary keys of some MediaItems
	 * 
	 * @return A list of MediaItems
	 */
	private static ArrayList loadMediaItemsByIds(List imageIds) {
		// The keys are joined exactly as idList does it; an empty list becomes "IN ()", which
		// returns no rows, and queryMediaItems then gives an empty list rather than null.
		String ids = "";
		for (int i = 0; i < imageIds.size(); i++) {
			String id = String.valueOf(imageIds.get(i));
			ids += id + ((i == imageIds.size() - 1) ? "" : ",");
		}
		
		final String sql = "SELECT Z_PK, ZUNQUALIFIEDPATH FROM ZMEDIAITEM WHERE Z_PK IN (" + ids + ")";
		
		final ArrayList ret = queryMediaItems(sql);
		
		return ret;
	}
	
	
	/** Close the database */
	public static void close() {
		// The cache is cleared before closing because its objects came from this database. A later
		// reopen, possibly of another locale's file, must not serve them. Setting the field to
		// null lets getDatabase reopen on the next access.
		if (database != null) {
			cache.clear();
			database.close();
			database.releaseReference();
			database = null;
		}
	}	
	
	
	/**
	 * Set the status of a downloadable video
	 * 
	 * @param videoId - The ID of the video to affect
	 * @param status - The status of the video
	 */
	public static void setVideoDownloadStatus(int videoId, int status) {
		// getVideo supplies the cached Download or builds it from ZVIDEO. An unknown id is only
		// logged and nothing else happens.
		final Download v = getVideo(videoId);
		
		if (v != null) {
			// The status is set on the in-memory Download whatever its value. Only status 0 also
			// writes to the database.
			v.setDownloadStatus(status);
			
			// status 0: give the video a media item in the database
			if (status == 0) {				
				final SQLiteDatabase db = getDatabase();
				
				// create a media item for this video
				final ContentValues cvalues = new ContentValues();
				cvalues.put("ZUNQUALIFIEDPATH", v.getUnqualifiedPath());
				
				// Each call with status 0 inserts another ZMEDIAITEM row and repoints the video at
				// the newest one. The key comes from the rowid that insert returns.
				final int mitemID = (int) database.insert("ZMEDIAITEM", "Z_PK", cvalues);
				
				// assign the media item to the video
				v.mediaItem = getMediaItem(mitemID);
				
				final ContentValues videoValues = new ContentValues();
				videoValues.put("ZMEDIAITEM", mitemID);
				
				// Unlike addVideo, this does not remove the cached Download. The object returned
				// by getVideo, which is the cached instance when one exists, was already updated
				// in memory above.
				db.update("ZVIDEO", videoValues, "Z_PK = " + videoId, null);
			}
		}
		else {
			Log.e("20MM", "DAO - attempting to set the download status of an unknown video: " + videoId);
		}
	}
	
	
	/**
	 * Add each of a recipe's ingredients as shopping list items 
	 * @param recipeId
	 * @param portionId
	 * @param portionIndex - The portion index stored with the shopping list recipe
	 */
	public static void addRecipeToShoppingList(int recipeId, int portionId, int portionIndex) {
		// The flow is: load the recipe's ingredient lines, load their quantities for portionId,
		// write one ZSHOPPINGLISTRECIPE row, then write one ZSHOPPINGLISTITEM row per line that
		// has a quantity. Finally the recipe and portion are recorded in the preferences and the
		// listener is notified.
		final SQLiteDatabase db = getDatabase();
		
		// fetch all the ingredients and adjust the quantities for this portion
		final ArrayList ingredients = getRecipeIngredients(recipeId);
		// The quantities query has no ORDER BY, so the loop below matches quantities to lines by
		// recipe ingredient id rather than by position.
		final ArrayList quantities = getRecipeIngredientPortionQuantities(ingredients, portionId);
		
		final RecipeHeader shoppingList = new RecipeHeader();
		shoppingList.createdAt = new Date();
		shoppingList.recipe = getRecipe(recipeId);
		
		final ContentValues records = new ContentValues();
		
		// The recipe id and the screen's portion index are packed into one text column as
		// "recipeId|portionIndex". For example, recipe 12 on portion index 2 is stored as "12|2".
		// queryShoppingListRecipes splits on the "|" to read them back, so both sides must keep
		// this format.
		records.put("ZRECIPEID", String.valueOf(recipeId) + "|" +  String.valueOf(portionIndex));
		// createdAt is stored as milliseconds since the epoch. getShoppingListItems and
		// queryShoppingListRecipes rebuild a Date from that long.
		records.put("ZCREATEDAT", shoppingList.createdAt.getTime());
		
		// The rowid of the new recipe row becomes the foreign key of every item row inserted
		// below.
		shoppingList.id = (int) db.insert("ZSHOPPINGLISTRECIPE", "Z_PK", records);
		
		// create the shopping list items - one per ingredient
		PortionQuantity currentQuantity = null;
		
		// One ZSHOPPINGLISTITEM row is written per recipe ingredient that has a quantity for the
		// chosen portion. Each row is linked to the new recipe row and to that quantity.
		for (Iterator i = ingredients.iterator(); i.hasNext(); ) {
			RecipeIngredientLine recipeIngredient = (RecipeIngredientLine) i.next();
			// currentQuantity is reset for each line. A line without a match is then skipped
			// instead of reusing the previous line's quantity.
			currentQuantity = null;
			
			for (Iterator q = quantities.iterator(); q.hasNext(); ) {
				PortionQuantity quantity = (PortionQuantity) q.next();
				// The first quantity whose recipe ingredient id equals the line's id is taken, and
				// the inner search stops there.
				if (quantity.recipeIngredient.id == recipeIngredient.id) {
					currentQuantity = quantity;
					break;
				}
			}
			// A line that has no quantity for the chosen portion gets no shopping list row.
			if (currentQuantity == null) {
				continue;
			}
			
			final ShoppingListItem item = new ShoppingListItem();
			
			item.isStriked = false;
			item.createdAt = new Date();
			// The aisle comes from the Ingredient loaded with the line. When it is null, no
			// ZAISLEID is written for this item.
			item.aisle = recipeIngredient.ingredient.aisle;
			item.portionQuantity = currentQuantity;
			// sceIngredientId is set only on this in-memory object; no ZSCEINGREDIENTID column is
			// written. isSceItemInShoppingList therefore does not count items that were added
			// through a recipe.
			item.sceIngredientId = recipeIngredient.ingredient.id;
			
			final ContentValues newValues = new ContentValues();
			newValues.put("ZSHOPPINGLISTRECIPE", shoppingList.id);
			// The strike flag goes in as false, the value countUnstruckItems finds with ZISSTRIKED
			// = 0.
			newValues.put("ZISSTRIKED", item.isStriked);
			newValues.put("ZCREATEDAT", item.createdAt.getTime());
			if (item.aisle != null) {
				newValues.put("ZAISLEID", item.aisle.id);
			}
			newValues.put("ZUSERITEMSTRING", item.userItemString);
			// Each item row points at its PortionQuantity row. getShoppingListItems loads the
			// amount and its measures through this key.
			newValues.put("ZRECIPEINGREDIENTPORTIONQUANTITYID", currentQuantity.id);
			
			item.id = (int) db.insert("ZSHOPPINGLISTITEM", "Z_PK", newValues);
		}
		
		// The preferences receive the portion id, whereas the ZRECIPEID text column above holds
		// the portion index.
		AppPreferences.addShoppingListEntry(recipeId, portionId);
				
		// The listener fires once, after all rows are written, not once per item.
		notifyListener();
		
		return;
	}
	
	
	/**
	 * Initialise the CatalogueDao instance.  This is the method where the SQLite database
	 * is encountered and made ready for access.
	 */
	public static void init(Context appContext, Locale loc) throws IOException {
		// The context and locale are stored first. getDatabasePath and getCataloguePath both read
		// the locale, and copyDatabase needs the context to open the raw resource.
		final String initMsg = "DAO.init(" + loc + ")";
		
		// set the application context and language
		context = appContext;
		locale = loc;
		
		// databaseExists tries to open this locale's file. Only when that fails is the bundled
		// catalogue copied, so an existing file and the shopping list in it are not overwritten
		// here.
		if (!databaseExists()) {
			final String missingMsg = "Database for " + locale + " does not exist";
			copyDatabase();
		}
		
		// openDatabase does nothing when a database is already open. Calling init again with
		// another locale therefore keeps the earlier database until close is called.
		openDatabase();
	}	
	
	
	/**
	 * Set the ZISSTRIKED field of a ShoppingListItem object with the given value.
	 * 
	 *  An event will be fired.
	 * 
	 * @param slItem
	 * @param value
	 */
	public static void setShoppingListItemStruck(ShoppingListItem slItem, boolean value) {
		// Only the row changes here; the cached ShoppingListItem keeps its old flag.
		// getShoppingListItems rereads ZISSTRIKED for every row, cached or not, so the next
		// listing shows the new value.
		final SQLiteDatabase db = getDatabase();
		
		final ContentValues data = new ContentValues();
		data.put("ZISSTRIKED", value);
		
		db.update("ZSHOPPINGLISTITEM", data, "Z_PK = " + slItem.id, null);
		
		notifyListener();
	}
	
	
	/**
	 * Includes an item in the shopping list.
	 * 
	 * An event is fired.
	 * 
	 * @param itemToAdd A SceIngredient or SceEquipment
	 */
	public static void addSceItemToShoppingList(ContentItem itemToAdd) {
		// The two type checks run independently. An item that is neither kind gets a row holding
		// only the strike flag and the timestamp.
		final SQLiteDatabase db = getDatabase();
		final ContentValues shoppingListValues = new ContentValues();
		
		shoppingListValues.put("ZISSTRIKED", false);
		shoppingListValues.put("ZCREATEDAT", (new java.util.Date()).getTime());
		
		// For an SceIngredient, the aisle of its Ingredient is stored too, so getShoppingListItems
		// can attach that Aisle. Equipment rows carry no aisle.
		if (itemToAdd instanceof SceIngredient) {
			shoppingListValues.put("ZSCEINGREDIENTID", ((SceIngredient) itemToAdd).id);
			if (((SceIngredient) itemToAdd).ingredient.aisle != null) {
				shoppingListValues.put("ZAISLEID", ((SceIngredient) itemToAdd).ingredient.aisle.id);
			}
		}
		if (itemToAdd instanceof SceEquipment) {
			shoppingListValues.put("ZSCEEQUIPMENTID", ((SceEquipment) itemToAdd).id);
		}
		
		// No cache entry needs clearing. The new row has a fresh key, so the next
		// getShoppingListItems builds it from the database.
		db.insert("ZSHOPPINGLISTITEM", "Z_PK", shoppingListValues);
		
		notifyListener();
	}
	
	
	/** Sets the Callback object that should be notified whenever the database is changed */
	public static final void setListener(Callback listener) {
		// A single listener is held. Setting another replaces the first, and null turns
		// notifications off.
		CatalogueDao.listener = listener;
	}
	
	
	/** Clear all objects of the given class type from the cache */
	private static void clearCache(Class c) {
		// Matching uses contains on the key, so every key whose text includes the class name is
		// removed. That also covers list entries and any class whose name starts with this one;
		// clearing Recipe, for example, would also clear RecipeHeader and RecipeStep entries.
		final String cname = c.getName();
		final List removeList = new ArrayList();
		
		// iterate all cache entries
		for (Iterator i = cache.entrySet().iterator(); i.hasNext(); ) {
			final Map.Entry entry = (Map.Entry) i.next();
			if (((String) entry.getKey()).contains(cname)) {
				removeList.add(((String) entry.getKey()).toString());
			}
		}
		
		for (Iterator i = removeList.iterator(); i.hasNext(); ) {
			final String key = (String) i.next();
			cache.remove(key);
		}
	}
	
	
	/**
	 * The object is held through a SoftReference, so it stays cached only while memory allows. A
	 * second put for the same class and id replaces the earlier entry.
	 */
	private static final void putCached(Class c, int objectId, Object object) {
		cache.put(c.getName() + String.valueOf(objectId), new SoftReference(object));
	}
	
	
	/**
	 * The list is stored under the "list"-suffixed key that getCachedList reads. It is soft-held
	 * as a whole, so its elements may stay cached individually after the list itself has been
	 * collected.
	 */
	private static final void putCachedList(Class c, String objectId, ArrayList list) {
		cache.put(c.getName() + objectId + "list", new SoftReference(list));
	}	
	
	
	/** Add a new user item to the shopping list */
	public static void addUserItem(String description) {
		// A user item has no recipe, ingredient, equipment or aisle. Only the free text, the
		// timestamp and the unstruck flag are stored.
		final SQLiteDatabase db = getDatabase();
		final ContentValues itemValues = new ContentValues();
		
		itemValues.put("ZISSTRIKED", false);
		itemValues.put("ZCREATEDAT", (new Date()).getTime());
		itemValues.put("ZUSERITEMSTRING", description);
		
		db.insert("ZSHOPPINGLISTITEM", "Z_PK", itemValues);
		
		notifyListener();
	}
	
	
	/**
	 * Deletes shopping list recipes with their items, and the given shopping list items
	 * 
	 * @param recipes
	 * @param items
	 */
	public static void deleteShoppingListItems(List recipes, List items) {
		// The ids are collected into two comma lists and their cache entries are dropped. Then the
		// recipe rows and the matching item rows are deleted, and the listener is notified once.
		final SQLiteDatabase db = getDatabase();
		
		String recipeIds = "";
		for (int i = 0; i < recipes.size(); i++) {
			if (recipes.get(i) != null) {
				final int recipeId = ((RecipeHeader) recipes.get(i)).id;
				recipeIds += String.valueOf(recipeId) + ((i == recipes.size() - 1) ? "" : ","); 
				removeCached(RecipeHeader.class, recipeId);
				// Any listed recipe clears every cached ShoppingListItem. Items of that recipe are
				// deleted by the second DELETE without being named one by one, so their cache
				// entries could not be removed by key.
				clearCache(ShoppingListItem.class);
			}
		}
		
		String itemIds = "";
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) != null) {
				final int itemId = ((ShoppingListItem) items.get(i)).id;
				itemIds += String.valueOf(((ShoppingListItem) items.get(i)).id) + ((i == items.size() - 1) ? "" : ",");
				removeCached(ShoppingListItem.class, itemId);
				// The item's recipe is read again, so its items list leaves the deleted item out.
				removeCached(RecipeHeader.class, ((ShoppingListItem) items.get(i)).shoppingListRecipeId);
			}
		}
		
		// Recipe rows are deleted by key. An empty recipe list becomes "Z_PK IN ()", which SQLite
		// accepts and which matches nothing.
		db.delete("ZSHOPPINGLISTRECIPE", "Z_PK IN (" + recipeIds + ")", null);
		// Item rows are deleted when they belong to a listed recipe or are listed themselves.
		// Recipes [5] and items [40, 41], for example, give "ZSHOPPINGLISTRECIPE IN (5) OR Z_PK IN
		// (40,41)".
		db.delete("ZSHOPPINGLISTITEM", "ZSHOPPINGLISTRECIPE IN (" + recipeIds + ") OR Z_PK IN (" + itemIds + ")", null);
		
		notifyListener();
	}	
	
	
	/**
	 * Find a portion based on its ID
	 * 
	 * @param portionId
	 * 
	 * @return Portion
	 */
	public static RecipePortion getPortion(int portionId) {
		// The cache is checked first; on a miss one ZPORTION row is read, and queryPortions caches
		// the RecipePortion it builds.
		final RecipePortion p = (RecipePortion) getCached(RecipePortion.class, portionId);
		if (p == null) {
			RecipePortion ret = null;
			final String sql = "SELECT Z_PK, ZSIZE, ZLABEL FROM ZPORTION WHERE Z_PK = " + String.valueOf(portionId);
			
			try {
				// queryPortions returns an empty list when nothing matches. get(0) then throws
				// IndexOutOfBoundsException, which is caught, so an unknown id gives null.
				ret = (RecipePortion) queryPortions(sql).get(0);
			}
			catch (IndexOutOfBoundsException ex) {
			}
			
			return ret;
		}
		else {
			return p;
		}
	}	
	
	
	/**
	 * @param sql
	 * @return
	 */
	private static ArrayList queryAisles(String sql) {
		// This returns null, not an empty list, when nothing matches. queryIngredients and
		// getShoppingListItems test for null before joining.
		final ArrayList aisles;
		
		final SQLiteDatabase db = getDatabase();
		final Cursor cr = db.rawQuery(sql, null);
		
		if (cr.getCount() == 0) {
			Log.e("20MM", "No Aisles found: " + sql);
			if (!cr.isClosed()) {
				cr.close();
			}
			aisles = null;
		}
		else {
			// get a pointer to each field in the records
			final int pkIndex = cr.getColumnIndex("Z_PK");
			final int nameIndex = cr.getColumnIndex("ZNAME");
			final int posIndex = cr.getColumnIndex("ZVIEWPOSITION");
			
			aisles = new ArrayList();
			cr.moveToFirst();
			
			// create an aisle
			do {
				final int id = cr.getInt(pkIndex);
				// A cached Aisle is reused, so every ingredient and shopping list item in the same
				// aisle shares one Aisle instance for as long as it stays cached.
				Aisle aisle = (Aisle) getCached(Aisle.class, id);
				
				if (aisle == null) {
					aisle = new Aisle();
					aisle.id = id;
					aisle.name = cr.getString(nameIndex);
					aisle.viewPosition = cr.getInt(posIndex);
					
					putCached(Aisle.class, id, aisle);
				}
				
				aisles.add(aisle);
			} while (cr.moveToNext());
			
			if (!cr.isClosed()) {
				cr.close();
			}
		}
		
		return aisles;
	}
	
	
	/**
	 * @param equipmentPkList
	 * @return
	 */
	private static ArrayList queryEquipmentByIds(ArrayList equipmentPkList) {
		// The keys are joined like idList. Each Equipment is taken from the cache when present and
		// built and cached otherwise.
		String ids = "";
		for (int i = 0; i < equipmentPkList.size(); i++) {
			String id = String.valueOf(equipmentPkList.get(i));
			ids += id + ((i == equipmentPkList.size() - 1) ? "" : ",");
		}
		
		final String sql = "SELECT Z_PK, ZNAME FROM ZEQUIPMENT WHERE Z_PK IN (" + ids + ")";
		
		final ArrayList ret;
		
		final SQLiteDatabase db = getDatabase();
		final Cursor cr = db.rawQuery(sql, null);
		
		// Unlike queryAisles, finding nothing here gives an empty list. The join loops in
		// getRecipeEquipment and querySceEquipment then run zero times.
		if (cr.getCount() > 0) {
			cr.moveToFirst();
			
			final int pkIndex = cr.getColumnIndex("Z_PK");
			final int nameIndex = cr.getColumnIndex("ZNAME");
			
			ret = new ArrayList();
			
			do {
				final int id = cr.getInt(pkIndex);
				Equipment e = (Equipment) getCached(Equipment.class, id);
				
				if (e == null) {
					e = new Equipment();
					e.id = id;
					e.name = cr.getString(nameIndex);
					
					putCached(Equipment.class, id, e);
				}
				
				ret.add(e);
				
			} while (cr.moveToNext());
			
			if (!cr.isClosed()) {
				cr.close();
			}
		}
		else {
			Log.e("20MM", "No equipment found with IDs " + ids);
			if (!cr.isClosed()) {
				cr.close();
			}
			
			return new ArrayList();
		}
		
		return ret;
	}
	
	
	/**
	 * @param stepPkList - A list of all steps for a recipe
	 * @return A list of RecipeIngredients linked with Measures and Ingredients
	 */
	private static ArrayList queryRecipeIngredientsByStep(List stepPkList) {
		// This loads the links between steps and recipe ingredient lines, ordered by view position
		// across all the given steps. getSteps later splits them per step by stepId.
		String ids = "";
		for (int i = 0; i < stepPkList.size(); i++) {
			String id = String.valueOf(stepPkList.get(i));
			ids += id + ((i == stepPkList.size() - 1) ? "" : ",");
		}
		
		final String sql = "SELECT Z_PK, ZQUANTITY, ZSTEP, ZRECIPEINGREDIENT, ZVIEWPOSITION FROM ZSTEPRECIPEINGREDIENT WHERE ZSTEP IN (" + ids + ") ORDER BY ZVIEWPOSITION ASC ";
		
		final SQLiteDatabase db = getDatabase();
		final Cursor cr = db.rawQuery(sql, null);
		
		final int pkIndex = cr.getColumnIndex("Z_PK");
		final int amountIndex = cr.getColumnIndex("ZQUANTITY");
		final int stepPkIndex = cr.getColumnIndex("ZSTEP");
		final int recipeingredientPkIndex = cr.getColumnIndex("ZRECIPEINGREDIENT");
		final int viewIndex = cr.getColumnIndex("ZVIEWPOSITION");
		
		final ArrayList ret = new ArrayList();
		final ArrayList recipeingredientIds = new ArrayList();
		
		// A zero-row result skips all work, so the empty list is returned.
		if (cr.getCount() != 0) {
			cr.moveToFirst();
			// isCached stays true only when every row came from the cache. In that case the lines
			// attached to those objects earlier are kept, and no second query runs.
			boolean isCached = true;
			
			do {
				final int id = cr.getInt(pkIndex);
				RecipeIngredient ri = (RecipeIngredient) getCached(RecipeIngredient.class, id);
				
				if (ri == null) {
					ri = new RecipeIngredient();
					ri.id = id;
					ri.quantity = cr.getFloat(amountIndex);
					ri.viewPosition = cr.getInt(viewIndex);
					ri.stepId = cr.getInt(stepPkIndex);
					ri.recipeIngredientId = cr.getInt(recipeingredientPkIndex);
					
					putCached(RecipeIngredient.class, id, ri);
					
					isCached = false;
				}
				
				// The line id is recorded for every row, cached or new. When a reload is needed,
				// it therefore also refreshes the lines attached to cached rows.
				recipeingredientIds.add(ri.recipeIngredientId);
				ret.add(ri);
				
			} while (cr.moveToNext());
			
			if(isCached == false){
				// for each item in ret, we need to load the matching Ingredient
				final ArrayList ingredients = queryRecipeIngredientsByIds(recipeingredientIds);
				
				for (Iterator i = ret.iterator(); i.hasNext(); ) {
					final RecipeIngredient stepIngredient = (RecipeIngredient) i.next();
					
					for (Iterator i2 = ingredients.iterator(); i2.hasNext(); ) {
						final RecipeIngredientLine recipeIngredient = (RecipeIngredientLine) i2.next();
						
						// Lines come from ZRECIPEINGREDIENT keyed by Z_PK, so at most one line
						// matches each link even though the loop does not break.
						if (stepIngredient.recipeIngredientId == recipeIngredient.id) {
							stepIngredient.recipeIngredient = recipeIngredient;
						}
					}
				}
			}
		}
		
		if (!cr.isClosed()) {
			cr.close();
		}
		
		return ret;
	}
	
	
	/** Return a list of all categories */
	public static List getAllCategories() {
		// The full list is cached under the fixed key "getAllCategories". Each Category in it is
		// also cached by id through queryCategories.
		ArrayList list = getCachedList(Category.class, "getAllCategories");
		
		if (list == null) {
			final String sql = "SELECT Z_PK, ZNAME, ZVIEWPOSITION FROM ZCATEGORY ORDER BY ZVIEWPOSITION ASC";
			list = queryCategories(sql);
			putCachedList(Category.class, "getAllCategories", list);
		}
		
		return list;
	}
	
	
	/** Set the downloading progress of a video */
	public static void setVideoDownloadProgress(int videoId, int progress) {
		// No database write happens here. The value is set on the object getVideo returns, which
		// is the cached instance when one exists.
		final Download v = getVideo(videoId);
		
		if (v != null) {
			v.setDownloadProgress(progress);
		}
		else {
			Log.e("20MM", "DAO - attempting to set the download progress of an unknown video: " + videoId);
		}
	}
	
	
	/** Remove a cached object */
	private static void removeCached(Class c, int objectId) {
		// Only the exact key is removed; entries with the "list" suffix for the same class and id
		// stay.
		cache.remove(c.getName() + String.valueOf(objectId));
	}
	
	
	/**
	 * Returns true if a Ingredient or Equipment is in the shopping list.
	 * This is useful for knowing whether or not to highlight the background.
	 * 
	 * @param itemToCheck
	 */
	public static boolean isSceItemInShoppingList(ContentItem itemToCheck) {
		// The id and the column are chosen by runtime type. Anything other than SceIngredient or
		// SceEquipment throws an Error.
		final SQLiteDatabase db = getDatabase();
		int id = 0;
		String column = null;
		
		if (itemToCheck instanceof SceIngredient) {
			id = ((SceIngredient) itemToCheck).id;
			column = "ZSCEINGREDIENTID";
		}
		else if (itemToCheck instanceof SceEquipment) {
			id = ((SceEquipment) itemToCheck).id;
			column = "ZSCEEQUIPMENTID";
		}
		else {
			throw new Error("Object must be an SceItem");
		}
		
		// The id is compared only against the column of the item's own kind, so an ingredient and a
		// piece of equipment that share a key number are told apart.
		final String sql = "SELECT COUNT(*) FROM ZSHOPPINGLISTITEM WHERE " + column + " = ?";
		
		// The id is bound as a query argument rather than concatenated into the SQL.
		final Cursor cr = db.rawQuery(sql, new String[] { String.valueOf(id) });
		
		cr.moveToFirst();
		final int ret = cr.getInt(0);
		
		if (!cr.isClosed()) {
			cr.close();
		}
		
		// Any count above zero means the item appears at least once; duplicates added twice still
		// count as present.
		return ret > 0 ? true : false;
	}
	
	
	/** Return a random recipe from the database. */
	public static Recipe getRandomRecipe() {
		// ORDER BY RANDOM() LIMIT 1 picks one row per call. An empty ZRECIPE table gives an empty
		// list, so get(0) throws IndexOutOfBoundsException to the caller.
		final ArrayList recipes = queryRecipes("SELECT Z_PK, ZNAME, ZISVEGETARIAN, ZISPESCATARIAN, ZTHUMBIMAGE, ZFULLSCREENIMAGE," +
				" ZDESC, ZTAGS FROM ZRECIPE ORDER BY RANDOM() LIMIT 1");
		
		return (Recipe)(recipes.get(0));
	}
	
	
	/** Return a single recipe object from the database */
	public static Recipe getRecipe(int recipeId) {
		// The cache is checked first. On a miss one row is read, and queryRecipes also attaches
		// its images and portions and caches it.
		final Recipe r = (Recipe) getCached(Recipe.class, recipeId);
		
		if (r == null) {
			Recipe ret = null;
			
			final String sql = "SELECT Z_PK, ZNAME, ZISVEGETARIAN, ZISPESCATARIAN, ZTHUMBIMAGE, ZFULLSCREENIMAGE," +
					" ZDESC, ZTAGS FROM ZRECIPE WHERE Z_PK = " + String.valueOf(recipeId) + " LIMIT 1";
			
			try {
				final List list = queryRecipes(sql);
				ret = (Recipe) list.get(0);
			}
			catch (IndexOutOfBoundsException ex) {
			}
			
			return ret;
		}
		else {
			return r;
		}
	}	
	
	
	/**
	 * Query the categories with the given SQL
	 * 
	 * @param sql
	 * @return
	 */
	private static ArrayList queryCategories(String sql) {
		// This builds or reuses a Category for each row, in the order the SQL gives. The rows are
		// read with a do-while, so the first row is read before any move check.
		final SQLiteDatabase db = getDatabase();
		final Cursor cr = db.rawQuery(sql, null);
		
		final int pkIndex = cr.getColumnIndex("Z_PK");
		final int nameIndex = cr.getColumnIndex("ZNAME");
		final int posIndex = cr.getColumnIndex("ZVIEWPOSITION");
		
		cr.moveToFirst();
		
		// The list is pre-sized to the row count, so it does not grow while rows are added.
		final ArrayList categories = new ArrayList(cr.getCount());
		
		do {
			final int id = cr.getInt(pkIndex);
			Category cat = (Category) getCached(Category.class, id);
			
			if (cat == null) {
				cat = new Category();
				
				// Nullable columns are read only when not null, leaving the field at its default
				// otherwise. The cache key uses the id read before these checks.
				if (!cr.isNull(pkIndex)) {
					cat.id = cr.getInt(pkIndex);
				}
				if (!cr.isNull(nameIndex)) {
					cat.name = cr.getString(nameIndex);
				}
				if (!cr.isNull(posIndex)) {
					cat.viewPosition = cr.getInt(posIndex);
				}
				
				putCached(Category.class, id, cat);
			}
			
			categories.add(cat);
		} while (cr.moveToNext());
		
		if (!cr.isClosed()) {
			cr.close();
		}
		
		return categories;
	}
	
	
	/**
	 * Finds and returns the Ingredients whose ID's are in the list
	 * 
	 * @param ingredients
	 * @return
	 */
	private static ArrayList queryIngredientsByIds(ArrayList ingredients) {
		// The keys are joined like idList. queryIngredients then returns the Ingredients with
		// their aisles attached, or an empty list.
		String ingredientList = "";
		for (int i = 0; i < ingredients.size(); i++) {
			final String id = String.valueOf(ingredients.get(i));
			ingredientList += id + ((i == ingredients.size() - 1) ? "" : ",");
		}
		
		final String sql = "SELECT Z_PK, ZNAME, ZDESCIMP, ZPLURAL, ZDESCMET, ZAISLE FROM ZINGREDIENT WHERE Z_PK IN (" + ingredientList + ")";
		
		final ArrayList aisles = queryIngredients(sql);
		
		return aisles;
	}	
	
	
	/** Returns all recipes */
	public static ArrayList getAllRecipes() {
		// Every recipe in the table is built, with its images and portions attached, and each one
		// is cached by id.
		final String sql = "SELECT Z_PK, ZNAME, ZISVEGETARIAN, ZISPESCATARIAN," +
				" ZTHUMBIMAGE, ZCOVERIMAGE, ZFULLSCREENIMAGE, ZDESC, ZTAGS FROM ZRECIPE";
		final ArrayList recipes = queryRecipes(sql);
		
		return recipes;
	}
	
	
	/**
	 * @param categoryId - Used to find all recipes that belong to a category
	 * @return - Arraylist containing all of the recipes that belong to a
	 * certain category
	 */
	public static ArrayList getRecipesByCategory(int categoryId) {
		// The join returns recipes in the category's own order, ZCATEGORYRECIPE.ZVIEWPOSITION,
		// rather than in recipe key order.
		final String sql = "SELECT r.Z_PK, r.ZNAME, r.ZISVEGETARIAN, r.ZISPESCATARIAN, r.ZTHUMBIMAGE, r.ZFULLSCREENIMAGE, r.ZDESC, r.ZTAGS " +
				"FROM ZRECIPE AS r " +
				"INNER JOIN ZCATEGORYRECIPE AS c " +
				"ON r.Z_PK = c.ZRECIPE " +
				"WHERE c.ZCATEGORY = " + String.valueOf(categoryId) +
				" ORDER BY c.ZVIEWPOSITION ASC";
		
		final ArrayList recipes = queryRecipes(sql);		
		
		return recipes;
	}
	
	
	/**
	 * @param sql
	 * @return
	 */
	private static ArrayList queryIngredients(String sql) {
		// This returns an empty list when nothing matches. Each new Ingredient is joined to its
		// Aisle through one batch query.
		final ArrayList ingredients;
		final SQLiteDatabase db = getDatabase();
		final Cursor cr = db.rawQuery(sql, null);
		
		if (cr.getCount() <= 0) {
			ingredients = new ArrayList();
			if (!cr.isClosed()) {
				cr.close();
			}
		}
		else {
			// get a pointer to each field in the records
			final int pkIndex = cr.getColumnIndex("Z_PK");
			final int nameIndex = cr.getColumnIndex("ZNAME");
			final int pluralIndex = cr.getColumnIndex("ZPLURAL");
			final int descmetIndex = cr.getColumnIndex("ZDESCMET");
			final int descimpIndex = cr.getColumnIndex("ZDESCIMP");
			final int aisleIndex = cr.getColumnIndex("ZAISLE");
			
			cr.moveToFirst();
			
			ingredients = new ArrayList();
			boolean isCached = true;
			final ArrayList aisleIds = new ArrayList();
			
			// create an ingredient and store it in list
			do {
				final int id = cr.getInt(pkIndex);
				Ingredient ingredient = (Ingredient) getCached(Ingredient.class, id);
				
				if (ingredient == null) {
					ingredient = new Ingredient();
					ingredient.id = id;
					ingredient.name = cr.getString(nameIndex);
					
					// A NULL aisle leaves aisleId at its default and adds nothing to the aisle id
					// list.
					if (!cr.isNull(aisleIndex)) {
						ingredient.aisleId = cr.getInt(aisleIndex);
						aisleIds.add(ingredient.aisleId);
					}
					ingredient.descriptionImperial = cr.getString(descimpIndex);
					ingredient.descriptionMetric = cr.getString(descmetIndex);
					ingredient.plural = cr.getString(pluralIndex);
					
					putCached(Ingredient.class, id, ingredient);
					isCached = false;
				}
				
				ingredients.add(ingredient);
				
			} while (cr.moveToNext());
			
			// The aisle query runs only when at least one ingredient was built from its row.
			// Cached ingredients already carry the aisle set when they were first built.
			if(isCached == false){
				// for each item in ingredients, we need to load the matching Aisle
				final ArrayList aisles = loadAislesByIds(aisleIds);
				
				// loadAislesByIds returns null when nothing matches, which the loop condition
				// tests. For new ingredients with aisles 3, 3 and none, the query is "IN (3,3)"
				// and both aisle-3 ingredients get the same Aisle.
				for (Iterator i = ingredients.iterator(); aisles != null && i.hasNext(); ) {
					final Ingredient ing = (Ingredient) i.next();
					
					for (Iterator i2 = aisles.iterator(); i2.hasNext(); ) {
						final Aisle a = (Aisle) i2.next();
						
						if (ing.aisleId == a.id) {
							ing.aisle = a;
							break;
						}
					}
				}
			}
			if (!cr.isClosed()) {
				cr.close();
			}
		}
		
		return ingredients;
	}
	
	
	/**
	 * @param measureIds
	 * @return
	 */
	private static ArrayList queryMeasuresByIds(ArrayList measureIds) {
		// Measures loaded here include their higher- and lower-precision equivalents, because
		// omitEquivalents is false.
		final String sql = "SELECT Z_PK, ZISFRACTION, ZLABEL, ZPLURAL, ZSINGULAR, ZEQUIVALENTMEASUREHIGHERPRECISION, " +
				"ZEQUIVALENTMEASURELOWERPRECISION, ZEQUIVALENTMEASUREHIGHERPRECISIONMULTIPLIER " +
				"FROM ZMEASURE WHERE Z_PK IN (" + idList(measureIds) + ") ";
		
		final ArrayList ret = queryMeasures(sql, false);
		
		return ret;
	}
	
	
	/** Return three random recipe videos */
	public static ArrayList getRandomRecipeVideos() {
		// RANDOM() picks three rows on each call, or fewer when the table holds fewer. Each link
		// is joined to its recipe and video.
		return queryRecipeVideos("SELECT Z_PK, ZVIEWPOSITION, ZVIDEO, ZRECIPE" +
				" FROM ZRECIPEVIDEO ORDER BY RANDOM() LIMIT " + String.valueOf(3));
	}
	
	
	/**
	 * @param portionPkList
	 * @return
	 */
	private static ArrayList queryPortionsByIds(ArrayList portionPkList) {
		// The portions come back sorted by size, smallest first.
		final String sql = "SELECT Z_PK, ZSIZE, ZLABEL FROM ZPORTION WHERE Z_PK IN (" + idList(portionPkList) + ") ORDER BY ZSIZE ASC";		
		return queryPortions(sql);
	}
	
	
	/**
	 * @param recipeId - The ID of the recipe
	 * @return A List<RecipeIngredientLine> representing the ingredients
	 */
	public static ArrayList getRecipeIngredients(int recipeId) {
		// Lines are cached per recipe. When a recipe has no lines, queryRecipeIngredientRows
		// returns null and a soft reference to null is stored; getCachedList reads that as a miss,
		// so such a recipe is queried again on every call.
		ArrayList ingredients = getCachedList(RecipeIngredientLine.class, String.valueOf(recipeId));
		
		if (ingredients == null) {
			final String sql = "SELECT Z_PK, ZVIEWPOSITION, ZINGREDIENT, ZRECIPE " +
					"FROM ZRECIPEINGREDIENT WHERE ZRECIPE = "
					+ String.valueOf(recipeId) + " ORDER BY ZVIEWPOSITION ASC";
			
			// The ingredient list is cached per recipe under the RecipeIngredientLine list key.
			ingredients = queryRecipeIngredientRows(sql);
			
			putCachedList(RecipeIngredientLine.class, String.valueOf(recipeId), ingredients);
		}
		
		return ingredients;
	}
	
	
	/**
	 * @param sql
	 * @return
	 */
	private static ArrayList queryMediaItems(String sql) {
		// This returns an empty list, and logs a warning, when nothing matches. Otherwise each
		// MediaItem is taken from the cache or built and cached.
		final ArrayList items;
		
		final SQLiteDatabase db = getDatabase();
		final Cursor cr = db.rawQuery(sql, null);
		
		if (cr.getCount() <= 0) {
			Log.w("20MM", "No MediaItems found: " + sql);
			items = new ArrayList();
			
			if (!cr.isClosed()) {
				cr.close();
			}
		}
		else {
			cr.moveToFirst();
			
			final int pkIndex = cr.getColumnIndex("Z_PK");
			final int uqPathIndex = cr.getColumnIndex("ZUNQUALIFIEDPATH");
			
			items = new ArrayList();
			
			do {
				final int theID = cr.getInt(pkIndex);
				MediaItem mi = (MediaItem) getCached(MediaItem.class, theID);
				
				if (mi == null) {
					mi = new MediaItem();
					
					if (!cr.isNull(pkIndex)) {
						mi.id = cr.getInt(pkIndex);
					}
					if (!cr.isNull(uqPathIndex)) {
						mi.unqualifiedPath = cr.getString(uqPathIndex);
					}
					
					// The item is cached under the key read at the top of the loop, the same key
					// getMediaItem looks up.
					putCached(MediaItem.class, theID, mi);
				}
				
				items.add(mi);
				
			} while (cr.moveToNext());
			
			if (!cr.isClosed()) {
				cr.close();
			}			
		}
		
		return items;
	}
	
	
	/**
	 * @param recipes
	 */
	private static void attachPortions(ArrayList recipes) {
		// find all portion links
		String recipeList = "";
		
		// The recipe keys are joined with commas, following the same rule as idList.
		for (int i = 0; i < recipes.size(); i++) {
			final int recipeId = ((Recipe) recipes.get(i)).id;
			recipeList += String.valueOf(recipeId) + ((i == recipes.size() - 1) ? "" : ","); 
		}
		
		// Z_8RECIPES holds one row per recipe–portion pair, and only the pairs of the given
		// recipes are read.
		final String sql = "SELECT Z_8PORTIONS, Z_10RECIPES FROM Z_8RECIPES WHERE Z_10RECIPES IN (" + recipeList + ")";
		final SQLiteDatabase db = getDatabase();
		final Cursor cr = db.rawQuery(sql, null);
		
		// extract ID's
		final int portionIndex = cr.getColumnIndex("Z_8PORTIONS");
		final int recipeIndex = cr.getColumnIndex("Z_10RECIPES");
		
		cr.moveToFirst();
		
		// portion links:		
		final ArrayList links = new ArrayList();
		
		do {
			final int theRecipe = cr.getInt(recipeIndex);
			final int thePortion = cr.getInt(portionIndex);
			
			final RecipePortionLink link = new RecipePortionLink();
			link.recipeId = theRecipe;
			link.portionId = thePortion;
			links.add(link);
		} while (cr.moveToNext());
		
		if (!cr.isClosed()) {
			cr.close();
		}
		
		// get all portions:
		final ArrayList portions = getAllPortions();
		
		// match portions into recipes	
		for (Iterator r = recipes.iterator(); r.hasNext(); ) {
			final Recipe rec = (Recipe) r.next();
			// The portion list is rebuilt for every recipe passed in, cached ones included,
			// because queryRecipes hands over its whole result. A recipe linked to portions 2 and
			// 6 with sizes 4 and 2, for example, gets [portion 6, portion 2].
			rec.portions = new ArrayList();
			
			// find all portions for this recipe
			for (Iterator p = portions.iterator(); p.hasNext(); ) {
				final RecipePortion portion = (RecipePortion) p.next();
				
				for (Iterator l = links.iterator(); l.hasNext(); ) {
					final RecipePortionLink link = (RecipePortionLink) l.next();
					
					// A portion is added once per matching link row, so each recipe–portion pair
					// in Z_8RECIPES contributes one entry.
					if (rec.id == link.recipeId && portion.id == link.portionId) {
						rec.portions.add(portion);
					}
				}
			}
		}
	}
	
	
	/**
	 * 
	 * @return
	 */
	public static ArrayList getSceEquipmentCategories() {
		return querySceEquipmentCategories("SELECT Z_PK, ZVIEWPOSITION, ZIMAGE, ZNAME, ZDESC FROM ZSCEEQUIPMENTCATEGORY ORDER BY ZVIEWPOSITION ASC");
	}
	
	
	/**
	 * 
	 * @param pk
	 * @return
	 */
	public static ArrayList getRecipeEquipment(int pk) {
		// The link rows are read in view order. Each RecipeEquipment is cached by id, and new ones
		// are joined to their Equipment through one batch query.
		final String sql = "SELECT Z_PK, ZVIEWPOSITION, ZEQUIPMENT FROM ZRECIPEEQUIPMENT WHERE ZRECIPE = " + String.valueOf(pk) + " ORDER BY ZVIEWPOSITION ASC";
		final SQLiteDatabase db = getDatabase();
		final Cursor cr = db.rawQuery(sql, null);
		
		// get pointers
		final int pkIndex = cr.getColumnIndex("Z_PK");
		final int posIndex = cr.getColumnIndex("ZVIEWPOSITION");
		final int equipIndex = cr.getColumnIndex("ZEQUIPMENT");
		
		// Rows are read from before the first, so a recipe without equipment rows gives an empty list.
		boolean isCached = true;
		
		final ArrayList recipeEquipment = new ArrayList(cr.getCount());
		
		final ArrayList equipmentIds = new ArrayList();
		
		while (cr.moveToNext()) {
			final int id = cr.getInt(pkIndex);
			RecipeEquipment re = (RecipeEquipment) getCached(RecipeEquipment.class, id);
			
			if (re == null) {
				re = new RecipeEquipment();
				re.id = id;
				re.viewPosition = cr.getInt(posIndex);
				re.equipmentId = cr.getInt(equipIndex);
				
				// Equipment ids are collected only for new rows. Cached rows keep the Equipment
				// attached when they were first built.
				equipmentIds.add(re.equipmentId);
				
				putCached(RecipeEquipment.class, id, re);
				
				isCached = false;
			}
			
			recipeEquipment.add(re);
		}
		
		if (!cr.isClosed()) {
			cr.close();
		}
		
		if(isCached == false){
			
			final ArrayList equipment;
			
			// The batch query is skipped when no new row had an equipment id, and the join is
			// skipped with it.
			if (equipmentIds.size() > 0) {
				equipment = queryEquipmentByIds(equipmentIds);
			}
			else {
				equipment = null;
			}
			
			// attach equipment to items
			if (equipment != null) {
				for (Iterator i = recipeEquipment.iterator(); i.hasNext(); ) {
					final RecipeEquipment item = (RecipeEquipment) i.next();
					
					for (Iterator i2 = equipment.iterator(); i2.hasNext(); ) {
						final Equipment e = (Equipment) i2.next();
						
						// The first Equipment with the matching id is attached, and the search for
						// this row stops.
						if (item.equipmentId == e.id) {
							item.equipment = e;
							break;
						}
					}
				}
			}
		}
		
		return recipeEquipment;
	}	
	
	
	/**
	 * 
	 * @return
	 */
	public static ArrayList getSceIngredientCategories() {
		// The ingredient shelf categories are returned in view order, each with its image loaded
		// through getMediaItem.
		return querySceIngredientCategories("SELECT Z_PK, ZVIEWPOSITION, ZIMAGE, ZNAME, ZDESC FROM ZSCEINGREDIENTCATEGORY ORDER BY ZVIEWPOSITION ASC");
	}
	
	
	/**
	 * 
	 * @param recipeIds
	 * @return
	 */
	private static ArrayList queryRecipesByIds(ArrayList recipeIds) {
		// The recipe keys are joined by idList. Images and portions are attached and the recipes
		// cached through queryRecipes.
		final String sql = "SELECT Z_PK, ZNAME, ZISVEGETARIAN, ZISPESCATARIAN, ZTHUMBIMAGE, ZFULLSCREENIMAGE, ZDESC, ZTAGS FROM ZRECIPE WHERE Z_PK IN (" + idList(recipeIds) + ")";
		return queryRecipes(sql);
	}
	
	
	/**
	 * @param recipeId
	 * @return A list of RecipeVideo objects
	 */
	public static ArrayList getRecipeVideos(int recipeId) {
		// The links of one recipe are returned in view order, each joined to its recipe and video.
		return queryRecipeVideos("SELECT Z_PK, ZVIEWPOSITION, ZVIDEO, ZRECIPE" +
				" FROM ZRECIPEVIDEO WHERE ZRECIPE = " + String.valueOf(recipeId) + 
				" ORDER BY ZVIEWPOSITION ASC");
	}
	
	
	/**
	 * @param sql
	 * @return
	 */
	private static ArrayList queryRecipes(String sql) {
		// Each Recipe is built or reused. If any was new, the thumbnail and full-screen media
		// items are loaded in one batch and attached, every recipe is cached, and portions are
		// attached. An empty result gives an empty list.
		final ArrayList recipes;
		
		final SQLiteDatabase db = getDatabase();
		final Cursor cr = db.rawQuery(sql, null);
		
		if (cr.getCount() <= 0) {
			Log.w("20MM", "No matching recipes found: " + sql);
			if (!cr.isClosed()) {
				cr.close();
			}
			
			recipes = new ArrayList();
		}
		else {	
			// create pointers to each desired field in the table of records
			final int pkIndex = cr.getColumnIndex("Z_PK");
			final int nameIndex = cr.getColumnIndex("ZNAME");
			final int vegIndex = cr.getColumnIndex("ZISVEGETARIAN");
			final int pescIndex = cr.getColumnIndex("ZISPESCATARIAN");
			final int thumbIndex = cr.getColumnIndex("ZTHUMBIMAGE");
			final int fsIndex = cr.getColumnIndex("ZFULLSCREENIMAGE");
			final int descriptIndex = cr.getColumnIndex("ZDESC");
			final int tagIndex = cr.getColumnIndex("ZTAGS");
			
			recipes = new ArrayList(cr.getCount());
			
			// PK's for all media items we must pull from database
			final ArrayList mediaItemIds = new ArrayList();
			final ArrayList recipeIds = new ArrayList();
			boolean isCached = true; // flag: do we need to query associated rows?
			
			cr.moveToFirst();
			
			do {
				// get a recipe:
				Recipe r = (Recipe) getCached(Recipe.class, cr.getInt(pkIndex));
				
				// ... and configure it
				if (r == null) {
					r = new Recipe();
					
					if (!cr.isNull(pkIndex))
						r.id = cr.getInt(pkIndex);
					
					if (!cr.isNull(nameIndex))
						r.name = cr.getString(nameIndex);
					
					if (!cr.isNull(vegIndex))
						r.isVegetarian = cr.getInt(vegIndex) == 1 ? true : false;
					
					if (!cr.isNull(pescIndex))
						r.isPescatarian = cr.getInt(pescIndex) == 1 ? true : false;
					
					if (!cr.isNull(descriptIndex))
						r.description = cr.getString(descriptIndex);
					
					if (!cr.isNull(tagIndex))
						r.tags = cr.getString(tagIndex);
					
					// Media item ids are gathered for the later batch query; a NULL column adds
					// nothing.
					if (!cr.isNull(thumbIndex)) {
						r.thumbImageId = cr.getInt(thumbIndex);
						mediaItemIds.add(r.thumbImageId);
					}
					
					if (!cr.isNull(fsIndex)) {
						r.fullScreenImageId = cr.getInt(fsIndex);
						mediaItemIds.add(r.fullScreenImageId);
					}
					
					recipeIds.add(Integer.valueOf(cr.getInt(pkIndex)));
					
					isCached = false;
				}
				
				recipes.add(r);
			} while (cr.moveToNext());
			
			if (!cr.isClosed()) {
				cr.close();
			}
			
			// The batch work runs only when at least one recipe was built from its row. If every
			// recipe came from the cache, their images and portions are already set.
			if(isCached == false){
				// find all media items
				final ArrayList mediaItems;
				if (mediaItemIds.size() > 0) {
					mediaItems = loadMediaItemsByIds(mediaItemIds);
				}
				else {
					mediaItems = null;
				}
				
				for (Iterator i = recipes.iterator(); i.hasNext(); ) {
					final Recipe recipe = (Recipe) i.next();
					
					if (mediaItems != null) {
						// attach the media items to the Recipe
						for (Iterator i2 = mediaItems.iterator(); i2.hasNext(); ) {
							final MediaItem mediaItem = (MediaItem) i2.next();
							
							// Because this is an else-if, when a recipe's thumbnail and
							// full-screen ids are equal only thumbImage receives the item.
							if (recipe.thumbImageId == mediaItem.id) {
								recipe.thumbImage = mediaItem;
							}
							else if (recipe.fullScreenImageId == mediaItem.id) {
								recipe.fullScreenImage = mediaItem;
							}
						}
					}
					
					// Every recipe in the result is put back into the cache, which also renews the
					// entries of recipes that were already cached.
					putCached(Recipe.class, recipe.id, recipe);
				}
				
				// attachPortions needs the complete recipe list to build its id filter, so it runs
				// after the loop.
				attachPortions(recipes);
			}
		}
		
		return recipes;
	}
	
	
	/** Return the number of items in the shopping list that have not been struck */
	public static int countUnstruckItems() {
		// This counts rows whose ZISSTRIKED is 0. The add methods write false there, and
		// setShoppingListItemStruck changes it.
		final SQLiteDatabase db = getDatabase();
		final Cursor cr = db.rawQuery("SELECT COUNT(*) FROM ZSHOPPINGLISTITEM WHERE ZISSTRIKED = 0", null);
		
		cr.moveToFirst();
		final int ret = cr.getInt(0);
		
		if (!cr.isClosed()) {
			cr.close();
		}
		
		return ret;
	}
	
	
	/** Return a list of RecipeVideo associations that contain a link to a certain video */
	public static ArrayList getRecipeVideosByVideo(int videoId) {
		// Every link that uses the given video is returned in view order, each joined to its
		// recipe.
		return queryRecipeVideos("SELECT Z_PK, ZVIEWPOSITION, ZVIDEO, ZRECIPE" +
				" FROM ZRECIPEVIDEO WHERE ZVIDEO = " + String.valueOf(videoId) +
				" ORDER BY ZVIEWPOSITION ASC");
	}	
	
	
	/**
	 * Query recipe ingredient rows and link each one to its Ingredient.
	 * 
	 * @return The recipe ingredients, or null if there are none
	 */
	private static ArrayList queryRecipeIngredientRows(String sql)
	{
		// This returns null, not an empty list, when nothing matches. getRecipeIngredients and
		// queryRecipeIngredientsByIds pass that null on to their callers.
		final ArrayList ingredients;
		
		final SQLiteDatabase db = getDatabase();
		final Cursor cr = db.rawQuery(sql, null);
		
		if (cr.getCount() == 0) {
			Log.w("20MM", "No RecipeIngredients Found");
			if (!cr.isClosed()) {
				cr.close();
			}
			ingredients = null;
		}
		else {
			cr.moveToFirst();
			
			// primary key
			final int pkIndex = cr.getColumnIndex("Z_PK");
			final int viewindexIndex = cr.getColumnIndex("ZVIEWPOSITION");
			final int ingredientIndex = cr.getColumnIndex("ZINGREDIENT");
			final int recipeIndex = cr.getColumnIndex("ZRECIPE");
			
			ingredients = new ArrayList(cr.getCount());
			boolean isCached = true;
			final ArrayList ingredientIds = new ArrayList();
			
			do {
				// New lines are not cached inside the loop. They are cached below, after their
				// Ingredient has been attached.
				RecipeIngredientLine mingredient = (RecipeIngredientLine) getCached(RecipeIngredientLine.class, cr.getInt(pkIndex));
				
				if (mingredient == null) {
					mingredient = new RecipeIngredientLine();
					mingredient.id = cr.getInt(pkIndex);
					mingredient.viewPosition = cr.getInt(viewindexIndex);
					mingredient.recipeId = cr.getInt(recipeIndex);
					mingredient.ingredientId = cr.getInt(ingredientIndex);
					ingredientIds.add(mingredient.ingredientId);
					isCached = false;
				}
				
				ingredients.add(mingredient);
			} while (cr.moveToNext());
			
			if (!cr.isClosed()) {
				cr.close();
			}
			
			// The ingredient lookup runs only when a line was built from its row, and every such
			// line adds its ingredient id.
			if (isCached == false) {
				// find the ingredients
				final ArrayList linkedIngredients;
				
				if (ingredientIds.size() > 0) {
					linkedIngredients  = queryIngredientsByIds(ingredientIds);
				}
				else {
					linkedIngredients = null;
				}
				
				// attach the Ingredients to the appropriate recipe ingredient
				if (linkedIngredients != null) {
					for (Iterator i = ingredients.iterator(); i.hasNext(); ) {
						final RecipeIngredientLine recipeIngredient = (RecipeIngredientLine) i.next();
						
						for (Iterator i2 = linkedIngredients.iterator(); i2.hasNext(); ) {
							final Ingredient ingred = (Ingredient) i2.next();
							
							// Ingredients come from ZINGREDIENT keyed by Z_PK, so at most one
							// matches each line even without a break.
							if (ingred.id == recipeIngredient.ingredientId) {
								recipeIngredient.ingredient = ingred;
							}
						}
						
						// Every line in the result, cached or new, is written back to the cache
						// once the join has run.
						putCached(RecipeIngredientLine.class, recipeIngredient.id, recipeIngredient);
					}
				}
			}
		}
		
		return ingredients;
	}
	
	
	/**
	 * @param mingrPkList
	 * @return
	 */
	private static ArrayList queryRecipeIngredientsByIds(ArrayList mingrPkList) {
		final String sql = "SELECT Z_PK, ZVIEWPOSITION, ZINGREDIENT, ZRECIPE " +
				"FROM ZRECIPEINGREDIENT WHERE Z_PK IN (" + 
				idList(mingrPkList) + ") ORDER BY ZVIEWPOSITION ASC";
		
		return queryRecipeIngredientRows(sql);
	}
	/**
	 * @return A list of ShoppingListRecipe and ShoppingListItem's
	 */
	public static ArrayList getShoppingListItems() {
		// Every item row is read. New items are built and joined to aisles, shelf equipment, shelf
		// ingredients and portion quantities through batch queries. Then every item is grouped
		// under its RecipeHeader. An empty table gives an empty list.
		final SQLiteDatabase db = getDatabase();
		// Ordering by ZSHOPPINGLISTRECIPE DESC puts items of the highest recipe key first. SQLite
		// sorts NULL lowest, so items with no recipe come last. Within each group, unstruck (0)
		// items come before struck ones.
		final Cursor cr = db.rawQuery("SELECT Z_PK, ZISSTRIKED, ZSHOPPINGLISTRECIPE, ZCREATEDAT," +
				" ZSCEINGREDIENTID, ZSCEEQUIPMENTID, ZAISLEID, ZUSERITEMSTRING, ZRECIPEINGREDIENTPORTIONQUANTITYID" + 
				" FROM ZSHOPPINGLISTITEM ORDER BY ZSHOPPINGLISTRECIPE DESC, ZISSTRIKED ASC", null);
		
		final int itemcount = cr.getCount();
		final ArrayList items;
		
		if (itemcount > 0) {
			// pointers to columns
			final int pkIndex = cr.getColumnIndex("Z_PK");
			final int strikeIndex = cr.getColumnIndex("ZISSTRIKED");
			final int recipeJoinIndex = cr.getColumnIndex("ZSHOPPINGLISTRECIPE");
			final int createdIndex = cr.getColumnIndex("ZCREATEDAT");
			
			final int sceIngredientIndex = cr.getColumnIndex("ZSCEINGREDIENTID");
			final int sceEquipmentIndex = cr.getColumnIndex("ZSCEEQUIPMENTID");
			final int aisleIndex = cr.getColumnIndex("ZAISLEID");
			final int userEntryIndex = cr.getColumnIndex("ZUSERITEMSTRING");
			final int portionQuantityIndex = cr.getColumnIndex("ZRECIPEINGREDIENTPORTIONQUANTITYID");
			
			cr.moveToFirst();
			boolean isCached = true;
			
			final ArrayList recipes = new ArrayList();
			final ArrayList ingredients = new ArrayList();
			final ArrayList equipment = new ArrayList();
			final ArrayList aisles = new ArrayList();
			final ArrayList portionQuantityIds = new ArrayList();
			
			items = new ArrayList(itemcount);
			
			do {
				ShoppingListItem item = (ShoppingListItem) getCached(ShoppingListItem.class, cr.getInt(pkIndex));
				
				if (item == null) {
					item = new ShoppingListItem();
					
					item.id = cr.getInt(pkIndex);
					// ZCREATEDAT holds milliseconds, as written by the add methods, and new
					// Date(long) expects exactly that.
					item.createdAt = new Date(cr.getLong(createdIndex) * 1);
					
					if (!cr.isNull(recipeJoinIndex)) {
						item.shoppingListRecipeId = cr.getInt(recipeJoinIndex);
					}
					if (!cr.isNull(sceIngredientIndex)) {
						item.sceIngredientId = cr.getInt(sceIngredientIndex);
						ingredients.add(item.sceIngredientId);
					}
					if (!cr.isNull(sceEquipmentIndex)) {
						item.sceEquipmentId = cr.getInt(sceEquipmentIndex);
						equipment.add(item.sceEquipmentId);
					}
					if (!cr.isNull(userEntryIndex)) {
						item.userItemString = cr.getString(userEntryIndex);
					}
					
					// The aisle and quantity ids are read for every new item, including user and
					// shelf items that lack one of them.
					item.aisleId = cr.getInt(aisleIndex);
					aisles.add(item.aisleId);
					
					item.portionQuantityId = cr.getInt(portionQuantityIndex);
					portionQuantityIds.add(item.portionQuantityId);
					
					isCached = false;
				}
				
				// The strike flag is reread for every row, cached or not. This is how
				// setShoppingListItemStruck becomes visible without touching the cache.
				item.isStriked = cr.getInt(strikeIndex) == 1;
				
				// A recipe id is gathered for every item, repeats included. Three items of recipe
				// 5, for example, add 5 three times, and the IN filter still returns that recipe
				// row once.
				recipes.add(item.shoppingListRecipeId);
				items.add(item);
			} while (cr.moveToNext());
			
			if (!cr.isClosed()) {
				cr.close();
			}
			
			if(isCached == false){
				final ArrayList linkedAisles;
				final ArrayList sceItems;
				final ArrayList sceIngredients;
				final ArrayList ingredientQuantities;
				
				// loadAislesByIds may return null when no aisle matched, hence the null check in
				// the join below.
				linkedAisles = loadAislesByIds(aisles);
				if (equipment.size() > 0) {
					sceItems = querySceEquipmentByIds(equipment);
				}
				else {
					sceItems = null;
				}
				
				if (ingredients.size() > 0) {
					sceIngredients = querySceIngredientsByIds(ingredients);
				}
				else {
					sceIngredients = null;
				}
				
				// Quantities come back with their measures, recipe lines and portions already
				// joined in, through queryRecipeIngredientQuantities.
				ingredientQuantities = queryRecipeIngredientQuantitiesByIds(portionQuantityIds);
				
				// attach these items to each shopping list item
				for (Iterator i2 = items.iterator(); i2.hasNext(); ) {
					final ShoppingListItem item = (ShoppingListItem) i2.next();
					
					if (linkedAisles != null) {
						for (Iterator i3 = linkedAisles.iterator(); i3.hasNext(); ) {
							final Aisle a = (Aisle) i3.next();
							
							if (item.aisleId == a.id) {
								item.aisle = a;
								break;
							}
						}
					}
					
					// attach the equipment
					if (sceItems != null) {
						for (Iterator i3 = sceItems.iterator(); i3.hasNext(); ) {
							final SceEquipment se = (SceEquipment) i3.next();
							
							if (item.sceEquipmentId == se.id) {
								item.sceEquipment = se;
								break;
							}
						}
					}
					
					// attach the ingredient
					if (sceIngredients != null) {
						for (Iterator i3 = sceIngredients.iterator(); i3.hasNext(); ) {
							final SceIngredient sce = (SceIngredient) i3.next();
							
							if (item.sceIngredientId == sce.id) {
								item.sceIngredient = sce;
								break;
							}
						}
					}
					
					// attach the quantity
					if (ingredientQuantities != null) {
						for (Iterator i3 = ingredientQuantities.iterator(); i3.hasNext(); ) {
							final PortionQuantity q = (PortionQuantity) i3.next();
							
							if (item.portionQuantityId == q.id) {
								item.portionQuantity = q;
								break;
							}
						}
					}
					
					// Items are cached only after all four joins, so a cached item carries its
					// links.
					putCached(ShoppingListItem.class, item.id, item);
				}
			}
			
			// find all recipes required
			final ArrayList recipeObjects;
			if (recipes.size() > 0) {
				// Recipe headers are resolved on every call, for cached items too, so each item is
				// regrouped under the current header objects.
				recipeObjects = queryShoppingListRecipes(recipes);
			}
			else {
				recipeObjects = null;
			}
			
			// iterate through each shopping list item and attach a recipe, if necessary
			for (Iterator i = items.iterator(); i.hasNext(); ) {
				final ShoppingListItem item = (ShoppingListItem) i.next();
				
				if (recipeObjects != null) {
					for (Iterator i2 = recipeObjects.iterator(); i2.hasNext(); ) {
						final RecipeHeader r = (RecipeHeader) i2.next();
						
						if (item.shoppingListRecipeId == r.id) {
							item.shoppingListRecipe = r;
							
							// A header's items list is created on first use.
							if (r.items == null) {
								r.items = new ArrayList();
							}
							
							// The contains check keeps an item from being added twice when a
							// cached header already holds it from an earlier listing.
							if (!r.items.contains(item)) {
								r.items.add(item);
							}
							break;
						}
					}
				}
			}
			
			return items;
		}
		else {
			Log.w("20MM", "No shopping list items found");
			if (!cr.isClosed()) {
				cr.close();
			}
			
			// the shopping list is empty
			return new ArrayList(0);
		}
	}
	
	
	/**
	 * 
	 * @param catPk
	 * @return
	 */
	public static ArrayList getSceEquipment(int catPk) {
		// The shelf equipment of one category is returned in view order, each item joined to its
		// Equipment.
		final String sql = "SELECT Z_PK, ZVIEWPOSITION, ZSCEEQUIPMENTCATEGORY, ZEQUIPMENT FROM ZSCEEQUIPMENT WHERE ZSCEEQUIPMENTCATEGORY = " + String.valueOf(catPk) + " ORDER BY ZVIEWPOSITION ASC";
		return querySceEquipment(sql);
	}	
	
	
	/**
	 * @param sql
	 * @return
	 */
	private static ArrayList queryRecipeIngredientQuantities(String sql)
	{
		// Each PortionQuantity is built or reused. If any was new, its measures, recipe ingredient
		// lines and portions are loaded in three batch queries and attached. An empty result gives
		// an empty list.
		final ArrayList ingredients;
		
		final SQLiteDatabase db = getDatabase();
		final Cursor cr = db.rawQuery(sql, null);
		
		if (cr.getCount() <= 0) {
			Log.e("20MM", "No RecipeIngredientPortionQuantities found: " + sql);
			ingredients = new ArrayList();
			if (!cr.isClosed()) {
				cr.close();
			}
		}
		else {
			cr.moveToFirst();
			
			// primary key
			final int pkIndex = cr.getColumnIndex("Z_PK");
			final int ingredientIndex = cr.getColumnIndex("ZRECIPEINGREDIENT");
			final int impIndex = cr.getColumnIndex("ZIMPERIAL");
			final int impMeasureIndex = cr.getColumnIndex("ZIMPERIALMEASURE");
			final int altimpIndex = cr.getColumnIndex("ZALTERNATIVEIMPERIAL");
			final int altimpMeasureIndex = cr.getColumnIndex("ZALTERNATIVEIMPERIALMEASURE");
			final int metricIndex = cr.getColumnIndex("ZMETRIC");
			final int metricMeasureIndex = cr.getColumnIndex("ZMETRICMEASURE");
			final int altMetricIndex = cr.getColumnIndex("ZALTERNATIVEMETRIC");
			final int altmetricMeasureIndex = cr.getColumnIndex("ZALTERNATIVEMETRICMEASURE");
			final int portionIndex = cr.getColumnIndex("ZPORTION");
			
			ingredients = new ArrayList();
			final ArrayList measures = new ArrayList();
			final ArrayList recipeIngredients = new ArrayList();
			final ArrayList portions = new ArrayList();
			
			boolean isCached = true;
			do {
				PortionQuantity ing = (PortionQuantity) getCached(PortionQuantity.class, cr.getInt(pkIndex));
				
				if (ing == null) {
					ing = new PortionQuantity();
					
					ing.id = cr.getInt(pkIndex);
					ing.imperial = cr.getFloat(impIndex);
					
					// A missing alternative amount is marked with -1. The alternative's measure is
					// read only when an amount is present.
					if (cr.isNull(altimpIndex)) {
						ing.alternativeImperial = -1;
					}
					else {
						ing.alternativeImperial = cr.getFloat(altimpIndex);
						if (!cr.isNull(altimpMeasureIndex)) {
							ing.alternativeImperialMeasureId = cr.getInt(altimpMeasureIndex);
							measures.add(ing.alternativeImperialMeasureId);
						}
					}
					
					// The main imperial measure is read whatever the alternative holds. A NULL
					// leaves imperialMeasureId at its default, so no Measure is attached to it
					// below.
					if (!cr.isNull(impMeasureIndex)) {
						ing.imperialMeasureId = cr.getInt(impMeasureIndex);
						measures.add(ing.imperialMeasureId);
					}					
					
					ing.metric = cr.getFloat(metricIndex);
					
					if (cr.isNull(altMetricIndex)) {
						ing.alternativeMetric = -1;
					}
					else {
						ing.alternativeMetric = cr.getFloat(altMetricIndex);
						if (!cr.isNull(altmetricMeasureIndex)) {
							ing.alternativeMetricMeasureId = cr.getInt(altmetricMeasureIndex);
							measures.add(ing.alternativeMetricMeasureId);
						}
					}
					if (!cr.isNull(metricMeasureIndex)) {
						ing.metricMeasureId = cr.getInt(metricMeasureIndex);
						measures.add(ing.metricMeasureId);
					}					
					
					if (!cr.isNull(ingredientIndex)) {
						ing.recipeIngredientId = cr.getInt(ingredientIndex);
						recipeIngredients.add(ing.recipeIngredientId);
					}
					if (!cr.isNull(portionIndex)) {
						ing.portionId = cr.getInt(portionIndex);
						portions.add(ing.portionId);
					}
					
					isCached = false;
				}
				
				ingredients.add(ing);
			} while (cr.moveToNext());
			
			if (!cr.isClosed()) {
				cr.close();
			}
			
			// The three lookups run only when at least one quantity was built from its row; each
			// one is skipped when its id list is empty.
			if (isCached == false) {
				// find the measures
				final ArrayList fullMeasures;
				if (measures.size() > 0) {
					fullMeasures = queryMeasuresByIds(measures);
				}
				else {
					fullMeasures = null;
				}
				
				final ArrayList fullRecipeIngredients;
				if (recipeIngredients.size() > 0) {
					fullRecipeIngredients = queryRecipeIngredientsByIds(recipeIngredients);
				}
				else {
					fullRecipeIngredients = null;
				}
				
				// find the portions
				final ArrayList fullPortions;
				if (portions.size() > 0) {
					fullPortions = queryPortionsByIds(portions);
				}
				else {
					fullPortions = null;
				}
				
				// attach their sub-elements to each quantity
				for (Iterator i = ingredients.iterator(); i.hasNext(); ) {
					final PortionQuantity quantity = (PortionQuantity) i.next();
					
					if (fullMeasures != null) {
						// The inner loop does not break, because one Measure can fill several
						// slots. The imperial and alternative imperial measures of one quantity,
						// for example, may be the same row.
						for (Iterator i2 = fullMeasures.iterator(); i2.hasNext(); ) {
							final Measure ment = (Measure) i2.next();
							
							if (ment.id == quantity.alternativeImperialMeasureId) {
								quantity.alternativeImperialMeasure = ment;
							}
							if (ment.id == quantity.alternativeMetricMeasureId) {
								quantity.alternativeMetricMeasure = ment;
							}
							if (ment.id == quantity.imperialMeasureId) {
								quantity.imperialMeasure = ment;
							}
							if (ment.id == quantity.metricMeasureId) {
								quantity.metricMeasure = ment;
							}
						}
					}
					
					if (fullRecipeIngredients != null) {
						for (Iterator i2 = fullRecipeIngredients.iterator(); i2.hasNext(); ) {
							final RecipeIngredientLine rin = (RecipeIngredientLine) i2.next();
							
							// The first line with the matching key is attached, and the search
							// stops.
							if (rin.id == quantity.recipeIngredientId) {
								quantity.recipeIngredient = rin;
								break;
							}
						}
					}
					
					if (fullPortions != null) {
						for (Iterator i2 = fullPortions.iterator(); i2.hasNext(); ) {
							final RecipePortion p = (RecipePortion) i2.next();
							
							if (p.id == quantity.portionId) {
								quantity.portion = p;
								break;
							}
						}
					}
					
					// Every quantity in the result is cached after its joins, cached ones
					// included.
					putCached(PortionQuantity.class, quantity.id, quantity);
				}
			}
		}
		
		return ingredients;
	}
	
	
	/**
	 * @param quantityPkList
	 * @return
	 */
	private static ArrayList queryRecipeIngredientQuantitiesByIds(ArrayList quantityPkList) {
		// The quantity keys are joined by idList. The rows are built and joined through
		// queryRecipeIngredientQuantities.
		final String sql = "SELECT Z_PK, ZIMPERIAL, ZIMPERIALMEASURE, ZALTERNATIVEIMPERIAL, ZALTERNATIVEIMPERIALMEASURE, ZMETRIC, ZMETRICMEASURE, ZALTERNATIVEMETRIC, ZALTERNATIVEMETRICMEASURE, ZPORTION, ZRECIPEINGREDIENT FROM ZRECIPEINGREDIENTPORTIONQUANTITY WHERE Z_PK IN (" + idList(quantityPkList) + ") ";
		return queryRecipeIngredientQuantities(sql);
	}
	
	
	/**
	 * 
	 * @param catPk
	 * @return
	 */
	public static ArrayList getSceIngredients(int catPk) {
		// The shelf ingredients of one category are returned in view order, each joined to its
		// Ingredient.
		final String sql = "SELECT Z_PK, ZVIEWPOSITION, ZSCEINGREDIENTCATEGORY, ZINGREDIENT FROM ZSCEINGREDIENT WHERE ZSCEINGREDIENTCATEGORY = " + String.valueOf(catPk) + " ORDER BY ZVIEWPOSITION ASC";
		return querySceIngredients(sql);
	}
	
	
	/**
	 * Query RecipeVideo rows and link each one to its Recipe and video
	 * 
	 * @param sql
	 * @return
	 */
	private static ArrayList queryRecipeVideos(String sql) {
		// Each RecipeVideo link is built or reused. When any was new, recipes and videos are
		// loaded by key in two batch queries and attached.
		final SQLiteDatabase db = getDatabase();
		final Cursor cr = db.rawQuery(sql, null);
		
		final int pkIndex = cr.getColumnIndex("Z_PK");
		final int posIndex = cr.getColumnIndex("ZVIEWPOSITION");
		final int videoIndex = cr.getColumnIndex("ZVIDEO");
		final int recipeIndex = cr.getColumnIndex("ZRECIPE");
		
		cr.moveToFirst();
		
		final ArrayList recipeIds = new ArrayList();
		final ArrayList videoIds = new ArrayList();
		// The list is sized from the row count. With zero rows it stays empty and is returned as
		// is.
		final ArrayList recipeVideos = new ArrayList(cr.getCount());
		
		if (cr.getCount() <= 0) {
			Log.w("20MM", "No matching RecipeVideos found");
			if (!cr.isClosed()) {
				cr.close();
			}
		}
		else {
			boolean isCached = true;
			
			do {
				final int id = cr.getInt(pkIndex);
				RecipeVideo rv = (RecipeVideo) getCached(RecipeVideo.class, id);
				
				if (rv == null) {
					rv = new RecipeVideo();
					rv.id = cr.getInt(pkIndex);
					rv.viewPosition = cr.getInt(posIndex);
					rv.recipeId = cr.getInt(recipeIndex);
					recipeIds.add(rv.recipeId);
					rv.videoId = cr.getInt(videoIndex);
					videoIds.add(rv.videoId);
					
					putCached(RecipeVideo.class, id, rv);
					
					isCached = false;
				}
				
				recipeVideos.add(rv);
			} while (cr.moveToNext());
			
			if (!cr.isClosed()) {
				cr.close();
			}
			
			// The batch loads run only when at least one link was built from its row. Cached links
			// keep the recipe and video attached earlier.
			if (isCached == false) {
				final ArrayList recipes;
				if (recipeIds.size() > 0) {
					recipes = queryRecipesByIds(recipeIds);
				}
				else {
					recipes = null;
				}
				
				// The video query runs only when at least one new link had a video id.
				final ArrayList videos = videoIds.size() > 0 ? queryVideosByIds(videoIds) : null;
				
				// attach the recipe and the video to each association
				for (Iterator i = recipeVideos.iterator(); i.hasNext(); ) {
					final RecipeVideo rv = (RecipeVideo) i.next();
					
					if (recipes != null) {
						for (Iterator i2 = recipes.iterator(); i2.hasNext(); ) {
							final Recipe recipe = (Recipe) i2.next();
							
							if (rv.recipeId == recipe.id) {
								rv.recipe = recipe;
								break;
							}
						}
						
						for (Iterator i2 = videos.iterator(); i2.hasNext(); ) {
							final Download video = (Download) i2.next();
							
							if (rv.videoId == video.id) {
								rv.video = video;
								break;
							}
						}
					}
				}
			}
		}
		
		return recipeVideos;
	}
	
	
	/**
	 * @param sceEquipmentPks
	 * @return
	 */
	private static ArrayList querySceEquipmentByIds(ArrayList sceEquipmentPks) {
		// The shelf equipment keys are joined by idList. Rows come back in view order with their
		// Equipment attached.
		final String sql = "SELECT Z_PK, ZVIEWPOSITION, ZSCEEQUIPMENTCATEGORY, ZEQUIPMENT FROM ZSCEEQUIPMENT WHERE Z_PK IN (" + idList(sceEquipmentPks) + ") ORDER BY ZVIEWPOSITION ASC";
		return querySceEquipment(sql);
	}
	
	
	/** Remove every item and recipe from the shopping list */
	public static void clearShoppingList() {
		// Both caches are cleared before the deletes, so no later listing can return removed items
		// or headers. Every row of both tables is removed, and a single notification follows.
		final SQLiteDatabase db = getDatabase();
		
		clearCache(ShoppingListItem.class);
		clearCache(RecipeHeader.class);
		
		db.delete("ZSHOPPINGLISTITEM", null, null);
		db.delete("ZSHOPPINGLISTRECIPE", null, null);
		
		notifyListener();
	}
	
	
	/**
	 * 
	 * @param catPk
	 * @return
	 */
	public static EquipmentItem getSceEquipmentCategory(int catPk) {
		// The cache is checked first. On a miss one ZSCEEQUIPMENTCATEGORY row is read, and an
		// unknown key gives null through the caught IndexOutOfBoundsException.
		final EquipmentItem cat = (EquipmentItem) getCached(EquipmentItem.class, catPk);
		
		if (cat == null) {
			EquipmentItem ret = null;
			
			try {
				final List mitems = querySceEquipmentCategories("SELECT Z_PK, ZVIEWPOSITION, ZIMAGE, ZNAME, ZDESC FROM ZSCEEQUIPMENTCATEGORY WHERE Z_PK = " + String.valueOf(catPk));
				ret = (EquipmentItem) mitems.get(0);
			}
			catch (IndexOutOfBoundsException ex) {
			}
			
			return ret;
		}
		else {
			return cat;
		}
	}
	
	
	/**
	 * Return the videos that are displayed in the video list
	 * 
	 * @return A list of videos
	 */
	public static ArrayList getVideosInList() {
		// Only videos with ZISDISPLAYEDINVIDEOLIST = 1 are returned, in view order. The same query
		// is reused by resetVideoMedia.
		return queryVideos("SELECT Z_PK, ZISDISPLAYEDINVIDEOLIST, ZLENGTHINMINUTES, ZMEDIAITEM," +
				" ZPREVIEWIMAGE, ZTHUMBIMAGE, ZDESC, ZNAME, ZTAG, ZVIEWPOSITION, ZREMOTEID" +
				" FROM ZVIDEO WHERE ZISDISPLAYEDINVIDEOLIST = 1 ORDER BY ZVIEWPOSITION ASC");
	}	
	
	
	/**
	 * @param sql
	 * @return
	 */
	private static ArrayList querySceEquipment(String sql) {
		// Each SceEquipment is built or reused. If any was new, the Equipment rows are loaded in
		// one batch query and attached. An empty result gives an empty list.
		final ArrayList items;
		
		final SQLiteDatabase db = getDatabase();
		final Cursor cr = db.rawQuery(sql, null);
		
		if (cr.getCount() <= 0) {
			Log.w("20MM", "No SceEquipment found");
			if (!cr.isClosed()) {
				cr.close();
			}
			
			items = new ArrayList();
		}
		else {
			cr.moveToFirst();
			
			final int z_Index = cr.getColumnIndex("Z_PK");
			final int posIndex = cr.getColumnIndex("ZVIEWPOSITION");
			final int equipIndex = cr.getColumnIndex("ZEQUIPMENT");
			final ArrayList equipmentIds = new ArrayList();
			boolean isCached = true;
			
			items = new ArrayList();
			
			do {
				SceEquipment e = (SceEquipment) getCached(SceEquipment.class, cr.getInt(z_Index));
				
				// New items are not cached inside this loop. They are cached below, after their
				// Equipment is attached.
				if (e == null) {
					e = new SceEquipment();
					e.id = cr.getInt(z_Index);
					e.viewPosition = cr.getInt(posIndex);
					e.equipmentId = cr.getInt(equipIndex);
					
					equipmentIds.add(e.equipmentId);
					
					isCached = false;
				}
				
				items.add(e);
			} while (cr.moveToNext());
			
			if (!cr.isClosed()) {
				cr.close();
			}
			
			if(isCached == false){
				// go find the equipment and attach it
				final ArrayList equipment = queryEquipmentByIds(equipmentIds);
				
				for (Iterator i = items.iterator(); i.hasNext(); ) {
					final SceEquipment seq = (SceEquipment) i.next();
					
					for (Iterator i2 = equipment.iterator(); i2.hasNext(); ) {
						final Equipment e = (Equipment) i2.next();
						
						// attach the equipment to the se item
						if (seq.equipmentId == e.id) {
							seq.equipment = e;
							break;
						}
					}
					
					// Every item in the result, cached or new, is put back into the cache after
					// the join.
					putCached(SceEquipment.class, seq.id, seq);
				}
			}
		}
		
		return items;
	}
	
	
	/**
	 * 
	 * @param catPk
	 * @return
	 */
	public static IngredientItem getSceIngredientCategory(int catPk) {
		// The cache is checked first. On a miss one category row is read, and an unknown key
		// returns null from the catch.
		final IngredientItem cat = (IngredientItem) getCached(IngredientItem.class, catPk);
		
		if (cat == null) {
			final String sql = "SELECT Z_PK, ZVIEWPOSITION, ZIMAGE, ZNAME, ZDESC FROM ZSCEINGREDIENTCATEGORY WHERE Z_PK = " + String.valueOf(catPk);
			IngredientItem ret = null;
			
			try {
				final List mitems = querySceIngredientCategories(sql);
				ret = (IngredientItem) mitems.get(0);
			}
			catch (IndexOutOfBoundsException ex) {
				return null;
			}
			
			return ret;
		}
		else {
			return cat;
		}
	}	
	
	
	/**
	 * Query SceIngredient rows and link each one to its Ingredient
	 * 
	 * @param sql
	 * @return
	 */
	private static ArrayList querySceIngredients(String sql) {
		// Each SceIngredient is built or reused. If any was new, their Ingredients, with aisles,
		// are loaded in one batch query and attached. An empty result gives an empty list.
		final ArrayList items;
		
		final SQLiteDatabase db = getDatabase();
		final Cursor cr = db.rawQuery(sql, null);
		
		if (cr.getCount() <= 0) {
			Log.w("20MM", "No SceIngredient found: " + sql);
			if (!cr.isClosed()) {
				cr.close();
			}
			
			items = new ArrayList();
		}
		else {
			cr.moveToFirst();
			
			final int z_Index = cr.getColumnIndex("Z_PK");
			final int indexViewPos = cr.getColumnIndex("ZVIEWPOSITION");
			final int ingredientPk = cr.getColumnIndex("ZINGREDIENT");
			boolean isCached = true;
			
			items = new ArrayList();
			
			final ArrayList ingredients = new ArrayList();
			
			do {
				SceIngredient mi = (SceIngredient) getCached(SceIngredient.class, cr.getInt(z_Index));
				
				if (mi == null) {
					mi = new SceIngredient();
					mi.id = cr.getInt(z_Index);
					mi.viewPosition = cr.getInt(indexViewPos);
					mi.ingredientId = cr.getInt(ingredientPk);
					
					ingredients.add(mi.ingredientId);
					
					isCached = false;
				}
				
				items.add(mi);
			} while (cr.moveToNext());
			
			if (!cr.isClosed()) {
				cr.close();
			}
			
			if(isCached == false){
				
				// query the Ingredients and attach them to the SceIngredients we found
				final ArrayList ings = queryIngredientsByIds(ingredients);
				
				for (Iterator i = items.iterator(); i.hasNext(); ) {
					final SceIngredient mi = (SceIngredient) i.next();
					
					for (Iterator j = ings.iterator(); j.hasNext(); ) {
						final Ingredient ing = (Ingredient) j.next();
						
						// Ingredients are unique by key, so only one can match even though the
						// loop does not break.
						if (ing.id == mi.ingredientId) {
							mi.ingredient = ing;
						}
					}
					
					putCached(SceIngredient.class, mi.id, mi);
				}
			}
		}
		
		return items;
	}
	
	
	/**
	 * @param shoppingListPks
	 * @return
	 */
	private static ArrayList querySceIngredientsByIds(ArrayList shoppingListPks) {
		// The shelf ingredient keys are joined by idList, and getShoppingListItems passes the ids
		// stored on its items.
		final String sql = "SELECT Z_PK, ZVIEWPOSITION, ZSCEINGREDIENTCATEGORY, ZINGREDIENT FROM ZSCEINGREDIENT WHERE Z_PK IN (" + idList(shoppingListPks) + ") ORDER BY ZVIEWPOSITION ASC";
		return querySceIngredients(sql);
	}
	
	
	/**
	 * Get all RecipeHeaders with IDs that match the provided list
	 * 
	 * @param shoppingList
	 * @return
	 */
	private static ArrayList queryShoppingListRecipes(ArrayList shoppingList) {
		// The shopping list recipe keys are joined with commas, following idList's rule.
		String theIds = "";
		for (int i = 0; i < shoppingList.size(); i++) {
			String id = String.valueOf(shoppingList.get(i));
			theIds += id + ((i == shoppingList.size() - 1) ? "" : ",");
		}
		
		final ArrayList recipes;
		
		final String sql = "SELECT Z_PK, ZCREATEDAT, ZRECIPEID FROM ZSHOPPINGLISTRECIPE WHERE Z_PK IN (" + theIds + ")";
		
		final SQLiteDatabase db = getDatabase();
		final Cursor cr = db.rawQuery(sql, null);
		
		if (cr.getCount() <= 0) {
			Log.w("20MM", "No shoppingListRecipe found with IDs " + theIds);
			if (!cr.isClosed()) {
				cr.close();
			}
			
			recipes = new ArrayList();
		}
		else {
			cr.moveToFirst();
			
			final int idIndex = cr.getColumnIndex("Z_PK");
			final int createdAtIndex = cr.getColumnIndex("ZCREATEDAT");
			final int recipeIdIndex = cr.getColumnIndex("ZRECIPEID");
			
			recipes = new ArrayList();
			
			do {
				RecipeHeader r = (RecipeHeader) getCached(RecipeHeader.class, cr.getInt(idIndex));
				
				if (r == null) {
					r = new RecipeHeader();
					r.id = cr.getInt(idIndex);
					r.createdAt = new Date(cr.getLong(createdAtIndex) * 1);
					
					// split ZRECIPEID into the recipe id and the portion index
					final String[] tups = cr.getString(recipeIdIndex).split("\\|");
					// The pipe is escaped because split takes a regular expression. "12|2" gives
					// ["12", "2"], meaning recipe 12 and portion index 2. A value without a pipe
					// makes tups[1] throw ArrayIndexOutOfBoundsException, and non-digits throw
					// NumberFormatException.
					r.recipe = getRecipe(Integer.parseInt(tups[0]));
					r.portionIndex = Integer.parseInt(tups[1]);
					
					// Each header is cached by its row key. deleteShoppingListItems and
					// clearShoppingList remove these entries.
					putCached(RecipeHeader.class, r.id, r);
				}
				
				recipes.add(r);
			} while (cr.moveToNext());			
			
			if (!cr.isClosed()) {
				cr.close();
			}
		}
		
		return recipes;
	}
	
	
	/**
	 * Clears the media item of every video without a tag and resets the
	 * download status of the listed videos that have no tag.
	 */
	public static void resetVideoMedia() {
		// The listed videos are loaded first, so their Download objects exist before the column is
		// cleared.
		ArrayList videos = queryVideos("SELECT Z_PK, ZISDISPLAYEDINVIDEOLIST, ZLENGTHINMINUTES, ZMEDIAITEM," +
				" ZPREVIEWIMAGE, ZTHUMBIMAGE, ZDESC, ZNAME, ZTAG, ZVIEWPOSITION, ZREMOTEID" +
				" FROM ZVIDEO WHERE ZISDISPLAYEDINVIDEOLIST = 1 ORDER BY ZVIEWPOSITION ASC");
		
		SQLiteDatabase db = getDatabase();
		ContentValues values = new ContentValues();
		values.putNull("ZMEDIAITEM");
		// ZMEDIAITEM is cleared for every untagged video in the table, listed or not.
		db.update("ZVIDEO", values, "ZTAG IS NULL", null);
		
		for (Iterator i = videos.iterator(); i.hasNext(); ) {
			final Download v = ((Download) i.next());
			
			// Status 3 is set only on untagged videos from the listed set loaded above.
			if (v.tag == null) {
				v.setDownloadStatus(3);
			}
		}
	}
	
	
	/**
	 * @param recipeId
	 * @return
	 */
	public static ArrayList getSteps(int recipeId) {
		// Steps are cached per recipe as a list. On a miss the step rows are read in view order,
		// then the ingredient links and media items are loaded in two batch queries.
		ArrayList steps = getCachedList(RecipeStep.class, String.valueOf(recipeId));
		
		if (steps == null) {
			final SQLiteDatabase db = getDatabase();
			final Cursor cr = db.rawQuery("SELECT Z_PK, ZDETAIL, ZIMAGE, ZVOICESTEPDISABLEDONPHOTO," +
					" ZVOICETIP FROM ZSTEP WHERE ZRECIPE = " + String.valueOf(recipeId) +
					" ORDER BY ZVIEWPOSITION ASC", null);
			
			final int pkIndex = cr.getColumnIndex("Z_PK");
			final int detailIndex = cr.getColumnIndex("ZDETAIL");
			final int itemIndex = cr.getColumnIndex("ZIMAGE");
			final int voiceTipDisabledIndex = cr.getColumnIndex("ZVOICESTEPDISABLEDONPHOTO");
			final int voiceTipItemIndex = cr.getColumnIndex("ZVOICETIP");
			cr.moveToFirst();
			
			final ArrayList stepIds = new ArrayList(cr.getCount());
			final ArrayList mediaItemIds = new ArrayList();
			steps = new ArrayList(cr.getCount());
			boolean isCached = true;
			
			do {
				final int thePk = cr.getInt(pkIndex);
				// Every step id, cached or new, goes into the batch, so ingredient links are
				// refreshed for all steps of the recipe.
				stepIds.add(thePk);
				RecipeStep s = (RecipeStep) getCached(RecipeStep.class, thePk);
				
				if (s == null) {
					s = new RecipeStep();
					s.id = thePk;
					s.detail = cr.getString(detailIndex);
					s.voiceStepDisabledOnPhoto = cr.getInt(voiceTipDisabledIndex) == 1;				
					
					if (!cr.isNull(itemIndex)) {
						s.imageId =  cr.getInt(itemIndex);
						mediaItemIds.add(s.imageId);
					}
					if (!cr.isNull(voiceTipItemIndex)) {
						s.voiceTipId = cr.getInt(voiceTipItemIndex);
						mediaItemIds.add(s.voiceTipId);
					}				
					// A new step starts with an empty ingredient list, which the join below fills.
					s.ingredients = new ArrayList();
					
					isCached = false;
				}
				steps.add(s);
			} while (cr.moveToNext());
			
			if(isCached == false){
				
				// find the Ingredients linked with this step
				ArrayList ingredients = queryRecipeIngredientsByStep(stepIds);
				
				// find the mediaItems for each step
				ArrayList mediaItems = loadMediaItemsByIds(mediaItemIds);
				
				// match ingredients with its recipe step
				for (Iterator i = steps.iterator(); i.hasNext(); ) {
					final RecipeStep step = (RecipeStep) i.next();
					
					// find all of its ingredients
					for (Iterator i2 = ingredients.iterator(); i2.hasNext(); ) {
						final RecipeIngredient ri = (RecipeIngredient) i2.next();
						
						if (ri.stepId == step.id) {
							// The contains check prevents duplicate links on cached steps, which
							// already hold their ingredients when the batch runs again because
							// another step was new.
							if(!step.ingredients.contains(ri)){
								step.ingredients.add(ri);
							}
						}						
					}
					
					for (Iterator i2 = mediaItems.iterator(); i2.hasNext(); ) {
						final MediaItem mediaItem = (MediaItem) i2.next();
						
						// The > 0 test keeps a step whose image id was never set from matching a
						// media item.
						if (step.imageId > 0 && mediaItem.id == step.imageId) {
							step.image = mediaItem;
						}
						if (step.voiceTipId > 0 && mediaItem.id == step.voiceTipId) {
							step.voiceTip = mediaItem;
						}
					}
					
					putCached(RecipeStep.class, step.id, step);
				}
			}
			
			if (!cr.isClosed()) {
				cr.close();
			}
			
			// The whole list is cached under the recipe's "list" key, so the next call for this
			// recipe skips the query.
			putCachedList(RecipeStep.class, String.valueOf(recipeId), steps);
		}
		
		return steps;
	}	
	
	
	/**
	 * 
	 * @param sql
	 * @return
	 */
	private static ArrayList querySceEquipmentCategories(String sql) {
		// The equipment shelf categories are built or reused. The list is created up front, so no
		// match gives an empty list.
		final ArrayList sCategories = new ArrayList();
		
		final SQLiteDatabase db = getDatabase();
		final Cursor cr = db.rawQuery(sql, null);
		
		if (cr.getCount() <= 0) {
			Log.w("20MM", "No SceEquipmentCategories found: " + sql);
			if (!cr.isClosed()) {
				cr.close();
			}
		}
		else {			
			final int pkIndex = cr.getColumnIndex("Z_PK");
			final int posIndex = cr.getColumnIndex("ZVIEWPOSITION");
			final int itemIndex = cr.getColumnIndex("ZIMAGE");
			final int nameIndex = cr.getColumnIndex("ZNAME");
			final int descIndex = cr.getColumnIndex("ZDESC");
			
			cr.moveToFirst();
			
			do {
				final int id = cr.getInt(pkIndex);
				EquipmentItem sce = (EquipmentItem) getCached(EquipmentItem.class, id);
				
				if (sce == null) {
					sce = new EquipmentItem();
					sce.id = cr.getInt(pkIndex);
					sce.viewPosition = cr.getInt(posIndex);
					// getMediaItem is called once per new category, which costs a query for each
					// image that is not already cached.
					sce.image = getMediaItem(cr.getInt(itemIndex));
					sce.name = cr.getString(nameIndex);
					sce.description = cr.getString(descIndex);
					
					putCached(EquipmentItem.class, id, sce);
				}
				
				sCategories.add(sce);
			} while (cr.moveToNext());
			
			if (!cr.isClosed()) {
				cr.close();
			}
		}
		
		return sCategories;
	}
	
	
	/**
	 * Return a list of Videos whose keys are in the given list
	 * 
	 * @param videoIdList
	 * @return
	 */
	private static ArrayList queryVideosByIds(ArrayList videoIdList) {
		// The video keys are joined by idList. Each Download comes back with its media items and
		// download status set.
		final String sql = "SELECT Z_PK, ZISDISPLAYEDINVIDEOLIST, ZVIEWPOSITION, ZLENGTHINMINUTES," +
				" ZMEDIAITEM, ZPREVIEWIMAGE, ZTHUMBIMAGE, ZDESC, ZNAME, ZTAG, ZREMOTEID" +
				" FROM ZVIDEO WHERE Z_PK IN (" + 
				idList(videoIdList) + ")";
		
		return queryVideos(sql);
	}
	
	
	/** Open the database */
	private static synchronized void openDatabase() {
		// synchronized keeps two threads from both opening the database. The file is opened
		// read-write because the shopping list is written to it.
		if (database == null) {
			database = SQLiteDatabase.openDatabase(getDatabasePath(), null, SQLiteDatabase.OPEN_READWRITE);
		}
	}
	
	
	/** Return a single download object */
	public static Download getVideo(int videoKey) {
		// The cache is checked first. On a miss one ZVIDEO row is read, and an unknown key gives
		// null through the caught IndexOutOfBoundsException.
		final Download v = (Download) getCached(Download.class, videoKey);
		
		if (v == null) {			
			final String sql = "SELECT Z_PK, ZISDISPLAYEDINVIDEOLIST, ZVIEWPOSITION," +
					" ZLENGTHINMINUTES, ZMEDIAITEM, ZPREVIEWIMAGE, ZTHUMBIMAGE, ZDESC, ZNAME, ZTAG, ZREMOTEID" +
					" FROM ZVIDEO WHERE Z_PK = " + String.valueOf(videoKey);
			
			Download ret = null;						
			
			try {
				final List mitems = queryVideos(sql);
				ret = (Download) mitems.get(0);
			} 
			catch (IndexOutOfBoundsException ex) {
			}
			
			return ret;
		}
		else {
			return v;
		}
	}
	
	/**
	 * 
	 * @param sql
	 * @return
	 */
	private static ArrayList querySceIngredientCategories(String sql) {
		// The ingredient shelf categories are built or reused, each image loaded through
		// getMediaItem. An empty result gives an empty list.
		final ArrayList items;
		
		final SQLiteDatabase db = getDatabase();
		final Cursor cr = db.rawQuery(sql, null);
		
		if (cr.getCount() <= 0) {
			Log.w("20MM", "No SceIngredientCategories found");
			if (!cr.isClosed()) {
				cr.close();
			}
			
			items = new ArrayList();
		}
		else {
			final int pkIndex = cr.getColumnIndex("Z_PK");
			final int posIndex = cr.getColumnIndex("ZVIEWPOSITION");
			final int itemIndex = cr.getColumnIndex("ZIMAGE");
			final int nameIndex = cr.getColumnIndex("ZNAME");
			final int descIndex = cr.getColumnIndex("ZDESC");
			
			cr.moveToFirst();
			items = new ArrayList();
			
			do {
				final int id = cr.getInt(pkIndex);
				IngredientItem category = (IngredientItem) getCached(IngredientItem.class, id);
				
				if (category == null) {					
					category = new IngredientItem();
					category.id = cr.getInt(pkIndex);
					category.viewPosition = cr.getInt(posIndex);
					category.image = getMediaItem(cr.getInt(itemIndex));
					category.name = cr.getString(nameIndex);
					category.description = cr.getString(descIndex);
					
					putCached(IngredientItem.class, id, category);
				}
				
				items.add(category);
				
			} while (cr.moveToNext());
			
			if (!cr.isClosed()) {
				cr.close();
			}
		}
		
		return items;
	}
	
	
	/** Returns true if the catalog exists. */
	private static boolean databaseExists() {
		// Opening with OPEN_READWRITE and no create flag fails with SQLiteException when the file
		// is missing. The exception is caught, leaving checkDb null.
		SQLiteDatabase checkDb = null;
		
		try {
			checkDb = SQLiteDatabase.openDatabase(getDatabasePath(), null, SQLiteDatabase.OPEN_READWRITE);
		}
		catch (SQLiteException e) {
		}		
		
		if (checkDb != null) {
			
			// An existing file is stamped with user version 1, whatever version it had before.
			if (checkDb.getVersion() != 1) {
				// mark the database as the current version
				checkDb.setVersion(1);
			}
			
			// The check handle is closed, so openDatabase opens the file afresh afterwards.
			checkDb.close();
		}
		
		return checkDb != null ? true : false;
	}	
	
	
	/** Get the platform-appropriate path to find a database */
	private static String getDatabasePath() {
		// With no locale set yet, the device default is used and kept in the field, so later calls
		// choose the same file.
		if (locale == null) {
			locale = Locale.getDefault();
		}
		
		String path = CatalogueDao.databasePath;
		final Locale cl = locale;
		
		// use the regional version of English depending on the device
		if (cl.getLanguage().toLowerCase().equals("de")) {
			path += "catalogue" + "_de"; 
		}
		else {
			// Locale.US (en_US) and Locale.CANADA (en_CA) use catalogue_en_us.
			// Locale.CANADA_FRENCH (fr_CA) equals neither, so it falls to catalogue_en, as does a
			// French device.
			if (cl.equals(Locale.US) || cl.equals(Locale.CANADA)) {
				path += "catalogue" + "_en_us";
			}
			else {
				path += "catalogue" + "_en";
			}
		}
		
		return path;
	}
	
	
	/**
	 * 
	 * @param sql
	 * @return
	 */
	private static ArrayList queryVideos(String sql) {
		// Each Download is built or reused. When any was new, its media item, thumbnail and
		// preview are loaded in one batch query and attached, and the download status is set from
		// whether the media file exists.
		final ArrayList videos;
		
		final SQLiteDatabase db = getDatabase();
		final Cursor cr = db.rawQuery(sql, null);
		
		cr.moveToFirst();
		
		// get a pointer to each field in the records
		final int pkIndex = cr.getColumnIndex("Z_PK");
		final int inVideoListIndex = cr.getColumnIndex("ZISDISPLAYEDINVIDEOLIST");
		final int minutesIndex = cr.getColumnIndex("ZLENGTHINMINUTES");
		final int mediaitemIndex = cr.getColumnIndex("ZMEDIAITEM");
		final int previewimageIndex = cr.getColumnIndex("ZPREVIEWIMAGE");
		final int thumbimageIndex = cr.getColumnIndex("ZTHUMBIMAGE");
		final int descIndex = cr.getColumnIndex("ZDESC");
		final int nameIndex = cr.getColumnIndex("ZNAME");
		final int tagIndex = cr.getColumnIndex("ZTAG");
		final int viewpositionIndex = cr.getColumnIndex("ZVIEWPOSITION");
		final int remoteidIndex = cr.getColumnIndex("ZREMOTEID");
		
		videos = new ArrayList(cr.getCount());
			
		final ArrayList mediaItemIds = new ArrayList();
		boolean isCached = true;
		
		do {
			Download video = (Download) getCached(Download.class, cr.getInt(pkIndex));
			
			if (video == null) {
				video = new Download();
				video.id = cr.getInt(pkIndex);
				video.isDisplayedInVideoList = cr.getInt(inVideoListIndex) == 1 ? true : false;
				video.lengthInSeconds = cr.getInt(minutesIndex);
				
				// NULL columns add no id, so that image or media item stays unset.
				if (!cr.isNull(mediaitemIndex)) {
					video.mediaItemId = cr.getInt(mediaitemIndex);
					mediaItemIds.add(video.mediaItemId);
				}
				
				if (!cr.isNull(previewimageIndex)) {
					video.previewImageId = cr.getInt(previewimageIndex);
					mediaItemIds.add(video.previewImageId);
				}
				
				if (!cr.isNull(thumbimageIndex)) {
					video.thumbImageId = cr.getInt(thumbimageIndex);
					mediaItemIds.add(video.thumbImageId);
				}
				
				video.description = cr.getString(descIndex);
				video.name = cr.getString(nameIndex);
				video.tag = cr.getString(tagIndex);
				video.viewPosition = cr.getInt(viewpositionIndex);
				video.remoteId = cr.getString(remoteidIndex);
				
				isCached = false;
			}
			videos.add(video);
		} while (cr.moveToNext());
		
		if (!cr.isClosed()) {
			cr.close();
		}
		
		// The media batch runs only when at least one video was built from its row. Cached videos
		// keep their items and status.
		if(isCached == false){
			final ArrayList items = loadMediaItemsByIds(mediaItemIds);
			
			for (Iterator i = videos.iterator(); i.hasNext(); ) {
				final Download video = (Download) i.next();
				
				for (Iterator i2 = items.iterator(); i2.hasNext(); ) {
					final MediaItem it = (MediaItem) i2.next();
					
					// The checks form an else-if chain, so a media item whose key equals both the
					// video's media item and an image id is attached only as the media item.
					if (video.mediaItemId == it.id) {
						video.mediaItem = it;
						
						// update this video's download status
						if (MediaFiles.mediaExists(it.unqualifiedPath)) {
							video.setDownloadStatus(0);
						}
						else {
							video.setDownloadStatus(3);
						}
					}
					else if (video.thumbImageId == it.id) {
						video.thumbImage = it;
					}
					else if (video.previewImageId == it.id) {
						video.previewImage = it;
					}				
				}
				
				// Every video in the result is cached after the media join, cached ones included.
				putCached(Download.class, video.id, video);
			}
		}
		
		return videos;
	}
	
	
	/**
	 * Clears the media item of a video
	 * 
	 * @param videoId
	 */
	public static void resetVideoMediaItem(int videoId) {
		// getVideo runs before the update, so v reflects the row as it was. ZMEDIAITEM is then
		// cleared for this video only.
		final Download v = getVideo(videoId);
		
		SQLiteDatabase db = getDatabase();
		
		ContentValues values = new ContentValues();
		values.putNull("ZMEDIAITEM");
		
		db.update("ZVIDEO", values, "Z_PK = " + String.valueOf(videoId), null);
		
		// Only an untagged video is marked with status 3; a tagged one keeps its status.
		if (v.tag == null) {
			v.setDownloadStatus(3);
		}
	}	
	
	
	/**
	 * 
	 * @return The raw resource id of the catalogue for the current locale
	 */
	private static int getCataloguePath() {
		// This must choose the same variant as getDatabasePath, so the copied resource lands under
		// the matching file name. It reads locale without defaulting, so init must have set it.
		int path = 0;
		final Locale cl = locale;
		
		// use the regional version of English depending on the device
		if (cl.getLanguage().toLowerCase().equals("de")) {
			path = R.raw.catalogue_de; 
		}
		else {
			if (cl.equals(Locale.US) || cl.equals(Locale.CANADA)) {
				path = R.raw.catalogue_en_us;
			}
			else {
				path = R.raw.catalogue_en;
			}
		}
		
		return path;
	}	
	
	
	/**
	 * Find a measure based on its ID
	 * 
	 * @param measureId
	 * 
	 * @return Measure
	 */
	private static Measure getMeasure(int measureId) {
		// The cache is checked first. On a miss the measure is read with equivalents omitted, so a
		// Measure built here has no equivalents attached.
		final Measure m = (Measure) getCached(Measure.class, measureId);
		if (m == null) {
			Measure ret = null;
			final String sql = "SELECT Z_PK, ZISFRACTION, ZLABEL, ZPLURAL, ZSINGULAR, " +
					"ZEQUIVALENTMEASUREHIGHERPRECISION, ZEQUIVALENTMEASURELOWERPRECISION, " +
					"ZEQUIVALENTMEASUREHIGHERPRECISIONMULTIPLIER " +
					"FROM ZMEASURE WHERE Z_PK = " + String.valueOf(measureId) + " LIMIT 1";
			
			try {
				final List list = queryMeasures(sql, true);
				ret = (Measure) list.get(0);
			}
			catch (IndexOutOfBoundsException ex) {
			}
			
			return ret;
		}
		else {
			return m;
		}
	}
	
	
	/**
	 * Return a reference to the database. Returns null if a reference
	 * cannot be obtained.
	 * @return
	 */
	private static SQLiteDatabase getDatabase() {
		// With no open database, the locale is defaulted and an open is attempted. A failure is
		// logged and null is returned.
		if (database == null) {
			if (locale == null) {
				locale = Locale.getDefault();
			}
			
			try {
				openDatabase();
			}
			catch (Exception e) {
				Log.e("20MM", "Exception opening DB with getDB(): " + e.toString());
			}
		}
		
		return database;
	}
	
	
	/**
	 * @param mediaItemId
	 * @return
	 */
	private static MediaItem getMediaItem(int mediaItemId) {
		// The cache is checked first. On a miss one ZMEDIAITEM row is read, and an unknown key
		// returns null from the catch.
		final MediaItem mitem = (MediaItem) getCached(MediaItem.class, mediaItemId);
		
		if (mitem == null) {
			final String sql = "SELECT Z_PK, ZUNQUALIFIEDPATH FROM ZMEDIAITEM WHERE Z_PK = " + mediaItemId + " LIMIT 1";
			MediaItem ret = null;
			try {
				final List mitems = queryMediaItems(sql);
				ret = (MediaItem) mitems.get(0);
			}
			catch (IndexOutOfBoundsException ex) {
				return null;
			}
			
			return ret;
		}
		else {
			return mitem;
		}
	}	
	
	
	/** Copies the database from the raw resources to the application database */
	private static void copyDatabase() throws IOException {
		// open the catalogue database bundled as a raw resource
		final String copyMsg = "Copying database to phone: " + getCataloguePath();
		// The raw resource is chosen by the current locale, and context must have been set by init
		// for this call to work.
		final InputStream ais = context.getResources().openRawResource(getCataloguePath());
		
		// get a pointer to the file
		final File databaseDir = new File(databasePath);
		final File toCopy = new File(getDatabasePath());
		
		// set up the database directory
		if (!databaseDir.exists()) {
			// The databases directory is created when missing, since FileOutputStream does not
			// create parent folders.
			databaseDir.mkdirs();
		}
		
		// create a new empty database file to write over
		final OutputStream aos = new FileOutputStream(toCopy);
		// The stream is copied in 1024-byte chunks, so the whole file never has to sit in memory
		// at once.
		byte[] buffer = new byte[1024];
		int len;	
		
		// write the entire database to the file
		while ((len = ais.read(buffer)) > 0) {
			// Only the len bytes actually read are written. read returns -1 at end of stream,
			// which ends the loop.
			aos.write(buffer, 0, len);
		}
		
		// The output is flushed and closed before the input, so the whole file is on disk before
		// openDatabase reads it.
		aos.flush();
		aos.close();
		ais.close();
		
		return;
	}
	
	
	/** Notifies the application that the database has been changed */
	private static final void notifyListener() {
		// The listener is called only while a database is open and a listener is set.
		if (database != null && listener != null) {
			listener.execute();
		}
	}
	
	
	/** Return a list of all Portion objects */
	private static ArrayList getAllPortions() {
		// Every portion is returned, ordered by ZSIZE with the smallest first; attachPortions
		// relies on this order.
		return queryPortions("SELECT Z_PK, ZSIZE, ZLABEL FROM ZPORTION ORDER BY ZSIZE ASC");
	}
	
	
	/** Converts a list of idObjects (integers of some sort) into a comma-separated list */
	private static String idList(ArrayList idObjects) {
		// Elements are joined with commas and no trailing separator; [4, 9, 12], for example,
		// gives "4,9,12". An empty list gives "", which turns a query into "IN ()" and matches
		// nothing.
		String ret = "";
		
		for (int i = 0; i < idObjects.size(); i++) {
			final String id = String.valueOf(idObjects.get(i));
			ret += id + ((i == idObjects.size() - 1) ? "" : ",");
		}
		
		return ret;
	}
	
	
	/** A generic function to query for Portions and return a list of them */
	private static ArrayList queryPortions(String sql) {
		// Each RecipePortion is built or reused from the cache. An empty result gives an empty
		// list rather than null, and a warning is logged.
		final ArrayList p;
		
		final SQLiteDatabase db = getDatabase();
		final Cursor cr = db.rawQuery(sql, null);
		
		if (cr.getCount() <= 0) {
			Log.w("20MM", "No Portions found: " + sql);
			if (!cr.isClosed()) {
				cr.close();
			}
			
			p = new ArrayList();
		}
		else {
			final int pkIndex = cr.getColumnIndex("Z_PK");
			final int sizeIndex = cr.getColumnIndex("ZSIZE");
			final int labelIndex = cr.getColumnIndex("ZLABEL");
			
			p = new ArrayList(cr.getCount());			
			
			cr.moveToFirst();
			
			do {
				RecipePortion portion = (RecipePortion) getCached(RecipePortion.class, cr.getInt(pkIndex));
				
				if (portion == null) {
					portion = new RecipePortion();
					portion.id = cr.getInt(pkIndex);
					portion.size = cr.getInt(sizeIndex);
					portion.label = cr.getString(labelIndex);
					
					putCached(RecipePortion.class, portion.id, portion);
				}
				
				p.add(portion);
			} while (cr.moveToNext());
			
			if (!cr.isClosed()) {
				cr.close();
			}
		}
		
		return p;
	}
}
