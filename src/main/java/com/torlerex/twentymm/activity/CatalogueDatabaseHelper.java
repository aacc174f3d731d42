/*
 * Opens a version-1 SQLite catalogue database chosen by the default locale; the create and upgrade
 * hooks are empty, so this helper adds no tables of its own.
 */
package com.torlerex.twentymm.activity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

final class CatalogueDatabaseHelper extends SQLiteOpenHelper {

	CatalogueDatabaseHelper(Context context) {
		// German in any country gives catalogue_de, en_US or en_CA gives catalogue_en_us, and any
		// other locale, for example fr_FR, gives catalogue_en.
		super(context, Locale.getDefault().getLanguage().toLowerCase().equals("de") ? "catalogue_de" : Locale.getDefault().equals(Locale.US) || Locale.getDefault().equals(Locale.CANADA) ? "catalogue_en_us" : "catalogue_en", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}

}
