package it.velriza.www.cache;

import android.content.Context;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The cache of one content type: a folder under the app's cache directory, one file per url.
 */
public class CacheContent {

  private final File folder;

  private CacheContent(final File folder) {
    this.folder = folder;
  }

  public static CacheContent getCache(final Context context, final int type) {
    final File folder = new File(context.getCacheDir(), "content" + type);
    folder.mkdirs();
    return new CacheContent(folder);
  }

  public File getCacheFile(final String url) {
    if (url == null) {
      return null;
    }
    return new File(folder, URLEncoder.encode(url, StandardCharsets.UTF_8));
  }
}
