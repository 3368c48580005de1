/*
 * Loads one page of a video listing: it reads JSON text for the paged URL through
 * getContentFromFile, takes the listing label and turns each entry of the items array into a
 * Video. When parsing fails, isError is set and the stored copy of the page is removed from the
 * CacheContent bucket chosen by mytype.
 */
package it.velriza.www.models;

import android.content.Context;

import it.velriza.www.cache.CacheContent;
import it.velriza.www.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListingVideo extends Listing {

  public ListingVideo(final HashMap<String, String> s) {
    super(s);
    mytype = 2;
    listingType = 3;
  }

  public ListingVideo(final String content_url) {
    mytype = 2;
    listingType = 3;
    // Unlike the URL constructor of ListingPost, the URL is stored exactly as given.
    download_url = content_url;
  }

  @Override
  public ArrayList<AbstractContent> getPagedListing(final Context context,
      final int page) {

    final String final_url = Utils.getPagedUrl(download_url, page);
    final String categoryContent = getContentFromFile(context, final_url);
    JSONObject jObject;

    final ArrayList<AbstractContent> listaVideo = new ArrayList<AbstractContent>();
    isError = false;

    try {
      jObject = new JSONObject(categoryContent);

      // A missing label or items key throws, leaving the list empty; a throw during the loop
      // returns the videos built so far.
      label = jObject.getString("label");
      final JSONArray items = jObject.getJSONArray("items");
      final int numItems = items.length();

      for (int i = 0; i < numItems; i++) {
        final AbstractContent n = new Video(items.getJSONObject(i));
        n.alldata = false;
        n.listingType = 3;
        // Unlike posts, videos are added without checking their own isError flag.
        listaVideo.add(n);
      }

    } catch (final Exception e) {
      e.printStackTrace();
      isError = true;
      // The cache file dropped is this page's.
      final CacheContent cache = CacheContent.getCache(context, mytype);
      final File fileCache = cache.getCacheFile(final_url);
      if (fileCache != null) {
        if (fileCache.isFile()) {
          fileCache.delete();
        }
      }
    }
    return listaVideo;
  }
}
