// Stand-in for the old analytics SDK, which no registry serves: nothing is sent, hits go to the log.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

  private static EasyTracker instance;
  private static final Tracker tracker = new Tracker();

  public static EasyTracker getInstance() {
    if (instance == null) {
      instance = new EasyTracker();
    }
    return instance;
  }

  public static Tracker getTracker() {
    return tracker;
  }

  public void setContext(final Context context) {
  }

  public void activityStart(final Activity activity) {
  }

  public void activityStop(final Activity activity) {
  }

  public void dispatch() {
    tracker.dispatch();
  }
}
