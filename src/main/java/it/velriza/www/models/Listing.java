package it.velriza.www.models;

import android.content.Context;

import it.velriza.www.cache.CacheContent;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class Listing {

  public int mytype;
  public int listingType;
  public String download_url;
  public boolean isError = false;
  public String label;
  public String stringid;
  public boolean alldata = false;
  public boolean inmenu = false;
  private String title;

  public Listing() {
  }

  /** One listing definition: id, title, url and inmenu. */
  public Listing(final HashMap<String, String> values) {
    stringid = values.get("id");
    title = values.get("title");
    label = title;
    download_url = values.get("url");
    inmenu = Boolean.parseBoolean(values.get("inmenu"));
  }

  public abstract ArrayList<AbstractContent> getPagedListing(Context context, int page);

  public String getTitle() {
    return title;
  }

  public boolean isCached(final Context context) {
    return getLastSavedTime(context) != 0;
  }

  public long getLastSavedTime(final Context context) {
    final File file = CacheContent.getCache(context, mytype).getCacheFile(download_url);
    return file == null ? 0 : file.lastModified();
  }

  /**
   * Downloads url into its cache file and returns the text; when the download fails, the text
   * cached earlier for that url; with neither, an empty text, which no JSON parser accepts.
   */
  public String getContentFromFile(final Context context, final String url) {
    final File file = CacheContent.getCache(context, mytype).getCacheFile(url);
    try (InputStream in = new URL(url).openStream()) {
      Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    } catch (final Exception e) {
      e.printStackTrace();
    }
    try {
      return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    } catch (final Exception e) {
      return "";
    }
  }
}
