/*
 * Loads one page of a post listing: it reads JSON text for the paged URL through
 * getContentFromFile, takes the listing label from it and turns each entry of its items array into
 * a Post. Posts that report their own parse error are left out. On the homepage's first page the
 * first post is flagged as lead story, and its URL may be written to the lastPP preference while
 * the app is in the foreground. A failure anywhere in parsing sets isError and deletes the cached
 * copy of the page.
 */
package it.velriza.www.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import it.velriza.www.cache.CacheContent;
import it.velriza.www.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListingPost extends Listing {

  /**
   * mytype 2 selects the CacheContent bucket used on failure, and listingType 1 matches the type
   * stamped on each post below.
   */
  public ListingPost(final HashMap<String, String> values) {
    super(values);
    mytype = 2;
    listingType = 1;
  }

  public ListingPost(final String content_url) {
    mytype = 2;
    this.listingType = 1;
    download_url = (String) Utils.setValueDef(content_url, null);
  }

  @Override
  public ArrayList<AbstractContent> getPagedListing(final Context context,
      final int page) {
    // Paging is applied to download_url here; on failure the cache file removed is this page's.
    String final_url = Utils.getPagedUrl(download_url, page);
    JSONObject jObject;

    final String categoryContent = getContentFromFile(context, final_url);

    ArrayList<AbstractContent> listaPosts = new ArrayList<AbstractContent>();
    // Reset before parsing so that a failed earlier load does not leave the listing marked as
    // failed.
    isError = false;
    try {
      jObject = new JSONObject(categoryContent);
      // getString and getJSONArray throw when the key is missing, which sends control to the catch
      // branch; a throw midway through the loop returns the posts parsed so far.
      label = jObject.getString("label");

      final JSONArray items = jObject.getJSONArray("items");
      final int numItems = items.length();

      for (int i = 0; i < numItems; i++) {

        final AbstractContent n = new Post(items.getJSONObject(i));
        n.alldata = false;
        n.listingType = 1;
        // A post whose own parsing failed is skipped instead of failing the whole page.
        if (!n.isError) {
          listaPosts.add(n);
        }
      }

      // The first surviving post of the homepage's first page becomes the lead story. If every item
      // failed, get(0) throws, the catch branch runs and the listing reports an error.
      if ("homepage".equals(stringid) && page == 0) {
        final Post p = (Post) listaPosts.get(0);
        p.isPrimoPiano = true;
        if (Utils.isAppOnForeground(context)) {
          final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
          final String lastPP = preferences.getString("lastPP", p.download_url);
          // The preference is written only when the lead story differs from the stored value.
          if (!lastPP.equals(p.download_url)) {
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putString("lastPP", p.download_url);
            editor.commit();
          }
        }
      }
      // Set only after the page parsed fully, so on failure alldata keeps whatever value it had
      // before.
      alldata = true;

    } catch (final Exception e) {
      e.printStackTrace();
      isError = true;
      final CacheContent cache = CacheContent.getCache(context, mytype);
      final File fileCache = cache.getCacheFile(final_url);
      // getCacheFile may return null, and only an existing regular file is deleted.
      if (fileCache != null) {
        if (fileCache.isFile()) {
          fileCache.delete();
        }
      }
    }
    return listaPosts;
  }

}
