package com.torlerex.twentymm.activity;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.HashMap;

/**
 * Controller for the recipe search results.
 * Queries recipes by name, tags and ingredient names.
 */
public final class RecipeSearchHelper {

	/**
	 * Maps search-suggestion column names to SQL expressions; rowid serves as _id, intent data id
	 * and shortcut id.
	 */
	private static final HashMap projectionMap;
	static {
        projectionMap = new HashMap();
		projectionMap.put(SearchManager.SUGGEST_COLUMN_TEXT_1,
		        SearchManager.SUGGEST_COLUMN_TEXT_1);
		projectionMap.put(SearchManager.SUGGEST_COLUMN_TEXT_2,
				SearchManager.SUGGEST_COLUMN_TEXT_2);

		// Row _id column
		projectionMap.put(BaseColumns._ID, "rowid AS " + BaseColumns._ID);

		// Identifies the chosen recipe
		projectionMap.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,
		        "rowid AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
		
		// Shortcut id
		projectionMap.put(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
		        "rowid AS " + SearchManager.SUGGEST_COLUMN_SHORTCUT_ID);
	}

	private final CatalogueDatabaseHelper database;

	public RecipeSearchHelper(Context context) {
	    database =
	    	new CatalogueDatabaseHelper(context);
	}

	/**
	 * Searches, returns a Cursor.
	 * 
	 * @param args the first element is the search text.
	 * @return null if the cursor turns out to be empty.
	 * Cursor gives suggest_text_1 and suggest_text_2.
	 */
	private Cursor queryRecipes(String[] args) {
	    SQLiteDatabase db = database.getReadableDatabase();

        // Matches the text anywhere in the recipe name or tags, or in the singular or plural name
        // of any ingredient. The LEFT JOIN keeps recipes without a thumbnail, and their icon
        // becomes NULL because concatenating NULL yields NULL.
        String query = "SELECT 'file:///sdcard/Android/data/com.torlerex.twentymm/media/qsb/' || m.ZUNQUALIFIEDPATH AS suggest_icon_1, " +
			"r.rowid AS _id, r.ZNAME AS suggest_text_1, r.ZDESC AS suggest_text_2, r.Z_PK AS suggest_intent_data_id " +
			"FROM ZRECIPE AS r LEFT JOIN ZMEDIAITEM AS m ON m.Z_PK = r.ZTHUMBIMAGE " + 
			"WHERE r.ZNAME LIKE ? OR r.ZTAGS LIKE ? OR r.Z_PK IN (" +
			"  SELECT ZRECIPE FROM ZRECIPEINGREDIENT WHERE " +
			"ZINGREDIENT IN (SELECT Z_PK FROM ZINGREDIENT WHERE ZNAME LIKE ? OR ZPLURAL LIKE ?)" +
			") ORDER BY r. ZNAME ASC";

        // The same %text% pattern binds to all four placeholders, so % and _ typed by the user act
        // as wildcards.
        Cursor cursor = db.rawQuery(query, new String[]{"%"+args[0]+"%",
        		"%"+args[0]+"%", "%"+args[0]+"%", "%"+args[0]+"%"});
        // An empty result closes the cursor and returns null, so callers must handle null; a
        // non-null cursor is already on its first row.
        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
	}
	
	/**
	 * Search and suggestions run the same query.
	 */
	public final Cursor search(String query) {
        return queryRecipes(new String[]{query});
	}

	public final Cursor searchSuggestions(String query) {
		return queryRecipes(new String[]{query});
	}

	/**
	 * One recipe by its id (the search's suggest_intent_data_id), with the search's columns.
	 */
	public final Cursor getRecipe(String id) {
		return database.getReadableDatabase().rawQuery("SELECT 'file:///sdcard/Android/data/com.torlerex.twentymm/media/qsb/' || m.ZUNQUALIFIEDPATH AS suggest_icon_1, " +
			"r.rowid AS _id, r.ZNAME AS suggest_text_1, r.ZDESC AS suggest_text_2, r.Z_PK AS suggest_intent_data_id, r.Z_PK AS suggest_shortcut_id " +
			"FROM ZRECIPE AS r LEFT JOIN ZMEDIAITEM AS m ON m.Z_PK = r.ZTHUMBIMAGE WHERE r.Z_PK = ?", new String[]{id});
	}
}
