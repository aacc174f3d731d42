// Stand-in for the analytics SDK (com.google.android.apps.analytics), which no registry serves;
// joins the given l, m, p, r. The hit store (an m), kept in the app's database analytics.db.
package com.google.android.apps.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.UUID;

final class t implements m {
    private final SQLiteDatabase database;
    private final String visitorId = UUID.randomUUID().toString();
    private int visit;

    t(Context context) {
        database = context.openOrCreateDatabase("analytics.db", Context.MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS hits (id INTEGER PRIMARY KEY AUTOINCREMENT, hit TEXT NOT NULL)");
    }

    // Removes a hit once it is sent.
    @Override
    public final void a(long id) {
        database.delete("hits", "id = ?", new String[] {String.valueOf(id)});
    }

    @Override
    public final void a(q hit) {
        ContentValues values = new ContentValues();
        values.put("hit", hit.b);
        database.insert("hits", null, values);
    }

    @Override
    public final q[] a() {
        Cursor cursor = database.query("hits", new String[] {"id", "hit"}, null, null, null, null, "id");
        q[] hits = new q[cursor.getCount()];
        for (int i = 0; cursor.moveToNext(); i++) {
            hits[i] = new q(cursor.getLong(0), cursor.getString(1));
        }
        cursor.close();
        return hits;
    }

    @Override
    public final int b() {
        return (int) DatabaseUtils.queryNumEntries(database, "hits");
    }

    // The visit number; d starts the next visit.
    @Override
    public final int c() {
        return visit;
    }

    @Override
    public final void d() {
        visit++;
    }

    // This visitor's id.
    @Override
    public final String e() {
        return visitorId;
    }
}
