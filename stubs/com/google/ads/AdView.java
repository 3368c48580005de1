// Stand-in for the old ads SDK, which no registry serves: a banner's place in a layout.
// No ad network is reached: a load is answered at once.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View implements Ad {

  private AdListener listener;

  public AdView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public void setAdListener(final AdListener listener) {
    this.listener = listener;
  }

  public void loadAd(final AdRequest request) {
    if (listener != null) {
      listener.onReceiveAd(this);
    }
  }

  public void destroy() {
    listener = null;
  }
}
