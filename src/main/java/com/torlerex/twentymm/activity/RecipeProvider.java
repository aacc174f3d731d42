package com.torlerex.twentymm.activity;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Read-only provider: every write operation throws UnsupportedOperationException.
 */
public class RecipeProvider extends ContentProvider {

	/**
	 * Must be declared before URI_MATCHER, because static initializers run in textual order and
	 * buildUriMatcher reads AUTHORITY.
	 */
	private static String AUTHORITY = "com.torlerex.twentymm.activity.RecipeProvider";
	@SuppressWarnings("unused")
	private String logTag = "RecipeProvider";
	private static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/recipe");
	// MIME types used for searching words or looking up a single definition
	private static final String WORDS_MIME_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/vnd.example.android.searchabledict";
	private static final String DEFINITION_MIME_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/vnd.example.android.searchabledict";

	private RecipeSearchHelper dbHelper;

	// UriMatcher stuff
	private static final int SEARCH_WORDS = 0;
	private static final int GET_WORD = 1;
	private static final int SEARCH_SUGGEST = 2;
	private static final int REFRESH_SHORTCUT = 3;
	private static final UriMatcher URI_MATCHER = buildUriMatcher();

	/**
	 * Builds up a UriMatcher for search suggestion and shortcut refresh
	 * queries.
	 */
	private static UriMatcher buildUriMatcher() {
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		// to get definitions...
		matcher.addURI(AUTHORITY, "dictionary", SEARCH_WORDS);
		// "#" matches only a numeric last segment, for example dictionary/42.
		matcher.addURI(AUTHORITY, "dictionary/#", GET_WORD);
		// to get suggestions...
		matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY,
				SEARCH_SUGGEST);
		matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*",
				SEARCH_SUGGEST);

		// refresh queries for shortcutted suggestions
		matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT,
				REFRESH_SHORTCUT);
		matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*",
				REFRESH_SHORTCUT);
		return matcher;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		// Any URI not registered in buildUriMatcher makes this throw instead of returning null.
		switch (URI_MATCHER.match(uri)) {
			case SEARCH_WORDS:
				return WORDS_MIME_TYPE;
			case GET_WORD:
				return DEFINITION_MIME_TYPE;
			case SEARCH_SUGGEST:
				return SearchManager.SUGGEST_MIME_TYPE;
			case REFRESH_SHORTCUT:
				return SearchManager.SHORTCUT_MIME_TYPE;
			default:
				throw new IllegalArgumentException("Unknown URL " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean onCreate() {
		dbHelper = new RecipeSearchHelper(getContext());
		return true;
	}

	/**
	 * Handles all the dictionary searches and suggestion queries from the
	 * Search Manager. When requesting a specific word, the uri alone is required.
	 * When searching all of the dictionary for matches, the selectionArgs argument must
	 * carry the search query as the first element.
	 * All other arguments are ignored.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor;
		switch (URI_MATCHER.match(uri)) {
			case SEARCH_SUGGEST: {
				// A null selectionArgs is rejected; an empty array would instead fail at index 0.
				if (selectionArgs == null) {
					throw new IllegalArgumentException(
					   "selectionArgs must be provided for the Uri: " + uri);
				}
				String searchText = selectionArgs[0];
				// The query is lowercased before the search, so "Soup" and "soup" match the same
				// recipes.
				String query = searchText.toLowerCase();
				String[] columns = new String[] {
						BaseColumns._ID,
						SearchManager.SUGGEST_COLUMN_TEXT_1,
						SearchManager.SUGGEST_COLUMN_TEXT_2,
						SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID };
				cursor = dbHelper.searchSuggestions(query);
				break;
			}
			case SEARCH_WORDS: {
				if (selectionArgs == null) {
					throw new IllegalArgumentException(
					    "selectionArgs must be provided for the Uri: " + uri);
				}
				String query = selectionArgs[0].toLowerCase();
				String[] columns = new String[] {
						BaseColumns._ID,
						SearchManager.SUGGEST_COLUMN_TEXT_1,
						SearchManager.SUGGEST_COLUMN_TEXT_2 };
				cursor = dbHelper.search(query);
				break;
			}
			case GET_WORD: {
				// The last segment is passed through as a string id without parsing or validation.
				String lastPathSegment = uri.getLastPathSegment();
				String[] columns = new String[] {
						SearchManager.SUGGEST_COLUMN_TEXT_1,
						SearchManager.SUGGEST_COLUMN_TEXT_2 };
				cursor = dbHelper.getRecipe(lastPathSegment);
				break;
			}
			case REFRESH_SHORTCUT: {
				String lastPathSegment = uri.getLastPathSegment();
				String[] columns = new String[] {
						BaseColumns._ID,
						SearchManager.SUGGEST_COLUMN_TEXT_1,
						SearchManager.SUGGEST_COLUMN_TEXT_2,
						SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
						SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID };
				cursor = dbHelper.getRecipe(lastPathSegment);
				break;
			}
			default:
				throw new IllegalArgumentException("Unknown Uri: " + uri);
		}
		// The cursor is returned exactly as RecipeSearchHelper produced it; the projection and
		// sortOrder arguments have no effect.
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
					  String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
