/*
 * Lists the user's preferred posts from the local DBNews database, one page per getPreferred call,
 * instead of parsing downloaded JSON, and reports itself as cached.
 */
package it.velriza.www.models;

import android.content.Context;
import android.database.Cursor;

import it.velriza.www.utils.DBNews;

import java.util.ArrayList;
import java.util.HashMap;

public class ListingPreferiti extends Listing {

  public ListingPreferiti(final HashMap<String, String> s) {
    super(s);
    mytype = 2;
    listingType = 5;
    // No URL, because the content comes from the database and not from a download.
    download_url = null;
  }

  @Override
  public ArrayList<AbstractContent> getPagedListing(final Context context,
      final int page) {

    final ArrayList<AbstractContent> listaPosts = new ArrayList<AbstractContent>();

    final DBNews mydb = DBNews.getInstance(context);
    isError = false;
    try {
      // Each row of the cursor becomes one Post; if the cursor is null, getCount throws, and the
      // catch branch marks the listing as failed.
      final Cursor newsSaved = mydb.getPreferred(page);

      if (newsSaved.getCount() != 0) {
        if (newsSaved.moveToFirst()) {
          do {
            final AbstractContent n = new Post(newsSaved);
            n.alldata = false;
            n.listingType = 5;
            listaPosts.add(n);
          } while (newsSaved.moveToNext());
        }
      }
      if (newsSaved != null) {
        newsSaved.close();
      }

    } catch (final Exception e) {
      e.printStackTrace();
      isError = true;
    }

    return listaPosts;
  }

  @Override
  public boolean isCached(final Context contesto) {
    return true;
  }

  public boolean isCached() {
    return true;
  }
}
