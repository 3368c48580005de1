// Stand-in for the old ads SDK, which no registry serves: the callbacks of an ad's life.
package com.google.ads;

public interface AdListener {

  void onReceiveAd(Ad ad);

  void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode);

  void onPresentScreen(Ad ad);

  void onDismissScreen(Ad ad);

  void onLeaveApplication(Ad ad);
}
