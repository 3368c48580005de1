/*
 * Builds every listing once per process from the JSON array in res/raw/listings.json and keeps
 * them by id, in file order. Each definition needs id, title, inmenu and type. url is optional and
 * gets the feed base url as a prefix. Types 2, 3 and 5 pick the photo, video and favourites
 * classes; any other type gives a post listing. A malformed file makes construction throw
 * IllegalStateException.
 */
package it.velriza.www.models;

import android.content.Context;

import it.velriza.www.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every listing, in the order of the definitions in res/raw/listings.json.
 */
public class ListingManager {

  private static ListingManager instance = null;
  private final LinkedHashMap<String, Listing> listings = new LinkedHashMap<String, Listing>();

  private ListingManager(final Context context) {
    final String baseUrl = context.getString(R.string.feed_base_url);
    try (Scanner scanner = new Scanner(context.getResources().openRawResource(R.raw.listings), "UTF-8")) {
      // The "\\A" delimiter makes next() return the whole resource as one string.
      final JSONArray definitions = new JSONArray(scanner.useDelimiter("\\A").next());
      for (int i = 0; i < definitions.length(); i++) {
        final JSONObject definition = definitions.getJSONObject(i);
        final HashMap<String, String> values = new HashMap<String, String>();
        for (final String key : new String[] {"id", "title", "inmenu"}) {
          values.put(key, definition.getString(key));
        }
        values.put("url", definition.has("url") ? baseUrl + definition.getString("url") : null);
        final int type = definition.getInt("type");
        final Listing listing = type == 2 ? new ListingFoto(values) : type == 3 ? new ListingVideo(values)
            : type == 5 ? new ListingPreferiti(values) : new ListingPost(values);
        // A duplicate id replaces the earlier listing but keeps the earlier listing's place in the
        // order.
        listings.put(listing.stringid, listing);
      }
    } catch (final JSONException e) {
      throw new IllegalStateException("res/raw/listings.json", e);
    }
  }

  /**
   * Only the first caller's context is used to read resources; later contexts are ignored.
   */
  public static synchronized ListingManager getInstance(final Context context) {
    if (instance == null) {
      instance = new ListingManager(context);
    }
    return instance;
  }

  public Iterator<Listing> iterator() {
    return listings.values().iterator();
  }

  public Listing get(final String stringid) {
    return listings.get(stringid);
  }
}
