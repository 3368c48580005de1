/*
 * Launch screen with no layout of its own: it only hands itself to MyAdv to show the splash
 * interstitial.
 */
package it.velriza.www;

import android.app.Activity;
import android.os.Bundle;

import it.velriza.www.models.MyAdv;

public class SplashActivity extends Activity {

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    MyAdv.getInstance(this, null).showInterstitialSplash(this);
  }
}
