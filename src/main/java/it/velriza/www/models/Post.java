/*
 * A news item, built from a feed JSON item or from a favourites row. isPrimoPiano makes the
 * listing screen show it in bold.
 */
package it.velriza.www.models;

import android.database.Cursor;

import org.json.JSONObject;

public class Post extends AbstractContent {

  public boolean isPrimoPiano = false;

  public Post(final JSONObject item) {
    super(item);
  }

  /**
   * One row of the favourites table.
   */
  public Post(final Cursor row) {
    title = row.getString(row.getColumnIndexOrThrow("title"));
    download_url = row.getString(row.getColumnIndexOrThrow("url"));
  }
}
