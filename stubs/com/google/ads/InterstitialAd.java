// Stand-in for the old ads SDK, which no registry serves: a full-screen ad.
// No ad network is reached: a load is answered at once; show() closes the blank ad at once.
package com.google.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {

  private AdListener listener;

  public InterstitialAd(final Activity activity, final String adUnitId) {
  }

  public void setAdListener(final AdListener listener) {
    this.listener = listener;
  }

  public void loadAd(final AdRequest request) {
    listener.onReceiveAd(this);
  }

  public void show() {
    listener.onPresentScreen(this);
    listener.onDismissScreen(this);
  }
}
