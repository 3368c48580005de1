/*
 * Static helpers for paged urls, screen facts, emulator detection and date formatting. It also
 * holds the needReload flag, which ListingActivity reads and resets on each return.
 */
package it.velriza.www.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

  public static boolean needReload = true;

  /**
   * An empty value counts the same as null and yields the default. The check uses toString, so any
   * object whose text is empty counts as missing.
   */
  public static Object setValueDef(final Object value, final Object def) {
    return value == null || value.toString().length() == 0 ? def : value;
  }

  /**
   * Page 0 is the bare url; other pages add a page parameter, joined with & when a query already
   * exists. For example, a.json becomes a.json?page=2, and a.json?x=1 becomes a.json?x=1&page=2.
   */
  public static String getPagedUrl(final String url, final int page) {
    if (url == null || page == 0) {
      return url;
    }
    return url + (url.contains("?") ? "&" : "?") + "page=" + page;
  }

  /**
   * getMyMemoryState fills in this process's info. Only IMPORTANCE_FOREGROUND counts, so a process
   * that is visible but not in the foreground returns false.
   */
  public static boolean isAppOnForeground(final Context context) {
    final ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
    ActivityManager.getMyMemoryState(process);
    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
  }

  public static int getFullWidth(final Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  public static int getFullHeight(final Context context) {
    return context.getResources().getDisplayMetrics().heightPixels;
  }

  public static String getScreenCategory(final Context context) {
    final int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    // The size bits index this array. Index 0, the undefined size, reads as normal.
    return new String[] {"normal", "small", "normal", "large", "xlarge"}[size];
  }

  public static float getDisplayMetrics(final Context context) {
    return context.getResources().getDisplayMetrics().density;
  }

  public static String getOrientation(final Context context) {
    return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
  }

  public static boolean isEmulator(final Context context) {
    return "sdk".equals(Build.PRODUCT) || "google_sdk".equals(Build.PRODUCT) || Build.FINGERPRINT.startsWith("generic");
  }

  public static String getDataWithFormat(final long time, final String format) {
    // Uses the Italian locale in the default time zone, so month and day names come out in
    // Italian.
    return new SimpleDateFormat(format, Locale.ITALY).format(new Date(time));
  }
}
