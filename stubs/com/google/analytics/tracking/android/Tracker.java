// Stand-in for the old analytics SDK, which no registry serves: hits are queued until dispatch()
// writes them to the Android log (tag "Tracker").
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;

public class Tracker {

  private final ArrayList<String> hits = new ArrayList<String>();
  private boolean startSession = false;

  public void setStartSession(final boolean startSession) {
    this.startSession = startSession;
  }

  public void trackView(final String page) {
    queue("view " + page);
  }

  public void trackEvent(final String category, final String action, final String label, final Long value) {
    queue("event " + category + " " + action + " " + label + " " + value);
  }

  private synchronized void queue(final String hit) {
    hits.add(startSession ? hit + " (session start)" : hit);
    startSession = false;
  }

  synchronized void dispatch() {
    for (final String hit : hits) {
      Log.i("Tracker", hit);
    }
    hits.clear();
  }
}
