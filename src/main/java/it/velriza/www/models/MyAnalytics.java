/*
 * Wraps the Google Analytics EasyTracker in static helpers. The tracker is created lazily, and
 * only when the enableAnalytics resource is true and the device is not an emulator. Events and
 * page views are sent with paths prefixed by the AnalyticsBaseURL string. An activity counter
 * sends queued hits once the last tracked activity stops. With analytics off, every method does
 * nothing except update the counter.
 */
package it.velriza.www.models;

import android.app.Activity;
import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;

import it.velriza.www.R;
import it.velriza.www.utils.Utils;

public class MyAnalytics {

  private static EasyTracker tracker = null;
  private static int activityCount = 0;
  private static String AnalyticsBaseURL = null;

  /**
   * Returns null while analytics is off, and because the check runs whenever tracker is null, the
   * resources are read again on each call.
   */
  private static EasyTracker getInstance(final Context cont) {
    if (tracker == null && cont.getResources().getBoolean(R.bool.enableAnalytics) && !Utils.isEmulator(cont)) {
      tracker = EasyTracker.getInstance();
      tracker.setContext(cont);
      EasyTracker.getTracker().setStartSession(true);
    }
    return tracker;
  }

  public static void trackEvent(final Context cont, final String category, final String action, final String label, final long value) {
    if (tracker == null) {
      tracker = getInstance(cont);
    }
    if (tracker != null) {
      if (AnalyticsBaseURL == null) {
        AnalyticsBaseURL = cont.getResources().getString(R.string.AnalyticsBaseURL);
      }

      String del_label = label;
      // A label such as /news/1 becomes news/1 and then /B/news/1, with B the AnalyticsBaseURL
      // string; a null label throws.
      if (del_label.startsWith("/")) {
        del_label = del_label.replaceFirst("^/", "");
      }
      del_label = "/" + AnalyticsBaseURL + "/" + del_label;
      EasyTracker.getTracker().trackEvent(category, action, del_label, value);
    }
  }

  public static void trackEvent(final Context cont, final String category, final String action, final String label) {
    trackEvent(cont, category, action, label, 1);
  }

  public static void trackPageView(final Context cont, String page) {
    if (tracker == null) {
      tracker = getInstance(cont);
    }
    if (tracker != null) {
      page = cleanPage(page);

      if (AnalyticsBaseURL == null) {
        AnalyticsBaseURL = cont.getResources().getString(R.string.AnalyticsBaseURL);
      }

      page = "/" + AnalyticsBaseURL + page;
      try {
        EasyTracker.getTracker().trackView(page);
      } catch (final Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Removes everything up to the first /mobilejson/ and any query string, so
   * a/b/mobilejson/cat.json?p=2 becomes /cat.json. A page without /mobilejson/ keeps its path, and
   * trackPageView joins it to the base without adding a slash.
   */
  public static String cleanPage(String page) {
    page = page.replaceFirst(".+?/mobilejson/", "/");
    page = page.replaceFirst("\\?.*", "");
    return page;
  }

  public static void incrementActivityCount(final Activity activity) {

    tracker = getInstance(activity);
    if (tracker != null) {
      tracker.activityStart(activity);
    }
    activityCount++;
  }

  public static void decrementActivityCount(final Activity activity) {
    tracker = getInstance(activity);
    if (tracker != null) {
      tracker.activityStop(activity);
    }
    // Clamped at zero so that an unmatched decrement cannot make the count negative; the count
    // reaching zero sends the pending hits.
    activityCount = Math.max(activityCount - 1, 0);
    if (activityCount == 0 && tracker != null) {
      stopTracker();
    }
  }

  public static void stopTracker() {
    if (tracker != null) {
      tracker.dispatch();
    }
  }
  
}
