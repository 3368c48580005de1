/*
 * SQLite store of favourites, held in one shared helper built on the application context.
 * addPreferred writes a row keyed by its unique url and replaces any earlier save of that url.
 * getPreferred returns them ten at a time, newest save first.
 */
package it.velriza.www.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBNews extends SQLiteOpenHelper {

  private static final int PAGE_SIZE = 10;
  private static DBNews instance = null;

  private DBNews(final Context context) {
    super(context, "news.db", null, 1);
  }

  public static synchronized DBNews getInstance(final Context context) {
    if (instance == null) {
      instance = new DBNews(context.getApplicationContext());
    }
    return instance;
  }

  @Override
  public void onCreate(final SQLiteDatabase db) {
    db.execSQL("CREATE TABLE preferiti (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT UNIQUE, saved INTEGER)");
  }

  @Override
  public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
  }

  public void addPreferred(final String title, final String url) {
    final ContentValues values = new ContentValues();
    values.put("title", title);
    values.put("url", url);
    values.put("saved", System.currentTimeMillis());
    getWritableDatabase().insertWithOnConflict("preferiti", null, values, SQLiteDatabase.CONFLICT_REPLACE);
  }

  public Cursor getPreferred(final int page) {
    // When two saves share a millisecond, _id breaks the tie so later inserts still come first.
    // Page 1 uses OFFSET 10, which gives rows 11 to 20.
    return getReadableDatabase().rawQuery("SELECT title, url FROM preferiti ORDER BY saved DESC, _id DESC LIMIT ? OFFSET ?",
        new String[] {String.valueOf(PAGE_SIZE), String.valueOf(page * PAGE_SIZE)});
  }
}
