/*
 * Shows AdMob ads for a screen: a banner in the adview view of the layout passed in, an
 * interstitial on one of the showInterstitialADV calls, and a splash interstitial that leads on to
 * the first listing screen. Every request carries the same device description built by
 * addAdvExtras. Banner requests are built in an AsyncTask and loaded in onPostExecute. The counter
 * that decides between interstitial and banner is static, so it is shared by all instances for the
 * life of the process.
 */
package it.velriza.www.models;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.view.ViewGroup;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import it.velriza.www.R;
import it.velriza.www.utils.AnimationCompatibility;
import it.velriza.www.utils.Navigation;
import it.velriza.www.utils.Utils;

public class MyAdv implements AdListener {

  private Context context = null;
  /**
   * Raised by each showInterstitialADV call, and only the value 1 loads an interstitial. For
   * example, calls starting from -1 give 0, 1, 2, so the screens get a banner, then the
   * interstitial, then banners from then on.
   */
  private static int counterInterstitial = -1;
  private AdView adView;

  /**
   * Empty, so no request registers a test device.
   */
  private static final String[] testDevices = {};

  private MyAdv(final Context context, final ViewGroup ll) {
    if (context != null) {
      if (ll != null) {
        // adView stays null when no layout is given; destroy then does nothing.
        this.adView = ll.findViewById(R.id.adview);
      }
      this.context = context;
    }
  }

  public static MyAdv getInstance(final Context ctx, final ViewGroup rl) {
    // Each call creates a new instance; only counterInterstitial and testDevices are shared.
    return new MyAdv(ctx, rl);
  }

  private void showADV() {
    new AsyncAdv().execute();
  }

  public void showInterstitialADV(final Activity activity) {

    counterInterstitial++;
    if (counterInterstitial == 1) {
      final InterstitialAd interstitial = new InterstitialAd(activity, activity.getResources().getString(R.string.ADMOB_INTERSTITIAL_FREQ20));

      final AdRequest adRequest = new AdRequest();

      for (final String testDevice : testDevices) {
        adRequest.addTestDevice(testDevice);
      }
      addAdvExtras(adRequest);

      interstitial.setAdListener(new AdListener() {
        @Override
        public void onFailedToReceiveAd(final Ad ad, final AdRequest.ErrorCode errorCode) {
          // On NO_FILL the counter keeps its value, so no interstitial is tried again. Any other
          // error resets it to -1, so the interstitial is tried once more on the second call after
          // this one. In both cases a banner is shown instead.
          if (AdRequest.ErrorCode.NO_FILL != errorCode) {
            counterInterstitial = -1;
          }
          showADV();
        }

        @Override
        public void onLeaveApplication(final Ad ad) {}

        @Override
        public void onPresentScreen(final Ad ad) {}

        @Override
        public void onReceiveAd(final Ad ad) {
          // Orientation is locked to portrait before the interstitial is shown.
          activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
          interstitial.show();
        }

        @Override
        public void onDismissScreen(final Ad ad) {
          Utils.needReload = false;
        }

      });
      interstitial.loadAd(adRequest);
    } else {
      showADV();
    }
  }

  /**
   * Adds screen details to any request. ratio is height divided by width to two decimals, so 1280
   * by 720 gives "1.78". screentype is small up to 320 px wide, normal up to 800 and big above
   * that. The division is in float, so a width of zero gives an infinite ratio instead of an
   * exception.
   */
  public void addAdvExtras(final AdRequest adRequest) {
    final int width = Utils.getFullWidth(context);
    final int height = Utils.getFullHeight(context);
    final float ratio = (float) height / width;
    adRequest.addExtra("screen", Utils.getScreenCategory(context));
    adRequest.addExtra("density", Utils.getDisplayMetrics(context));
    adRequest.addExtra("ratio", String.format("%1$.2f", ratio));
    adRequest.addExtra("width", width);
    adRequest.addExtra("height", height);
    if (width <= 320) {
      adRequest.addExtra("screentype", "small");
    } else if (width <= 800) {
      adRequest.addExtra("screentype", "normal");
    } else {
      adRequest.addExtra("screentype", "big");
    }
    adRequest.addExtra("orientation", Utils.getOrientation(context));
  }

  /**
   * Both a failed load and dismissal of the ad call afterSplash, so the splash moves on whether or
   * not an ad appears.
   */
  public void showInterstitialSplash(final Activity activity) {
    final InterstitialAd interstitial = new InterstitialAd(activity, activity.getResources().getString(R.string.ADMOB_INTERSTITIAL_SPLASH));

    final AdRequest adRequest = new AdRequest();
    for (final String testDevice : testDevices) {
      adRequest.addTestDevice(testDevice);
    }
    addAdvExtras(adRequest);

    interstitial.setAdListener(new AdListener() {
      @Override
      public void onFailedToReceiveAd(final Ad ad, final AdRequest.ErrorCode errorCode) {
        afterSplash(activity);
      }

      @Override
      public void onLeaveApplication(final Ad ad) {}

      @Override
      public void onPresentScreen(final Ad ad) {}

      @Override
      public void onReceiveAd(final Ad ad) {
        interstitial.show();
      }

      @Override
      public void onDismissScreen(final Ad ad) {
        afterSplash(activity);
      }
    });

    interstitial.loadAd(adRequest);

  }

  /**
   * Opens the listing named by the redir_categ intent extra, or home without it, and then finishes
   * the splash activity. The fade transition is applied only on API level 5 and up.
   */
  public static void afterSplash(final Activity activity) {
    if (activity.getIntent().hasExtra("redir_categ")) {
      Navigation.goListing(activity, activity.getIntent().getStringExtra("redir_categ"));
    } else {
      Navigation.goListingHome(activity);
    }
    activity.finish();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
      AnimationCompatibility.overridePendingTransition(activity, android.R.anim.fade_in, android.R.anim.fade_out);
    }
  }

  public void destroy() {
    if (adView != null) {
      adView.destroy();
    }
  }

  /**
   * Banner callbacks are registered on each banner load, but none of them does anything.
   */
  @Override
  public void onPresentScreen(final Ad ad) {}

  @Override
  public void onLeaveApplication(final Ad ad) {}

  @Override
  public void onFailedToReceiveAd(final Ad ad, final AdRequest.ErrorCode errorCode) {}

  @Override
  public void onDismissScreen(final Ad ad) {}

  @Override
  public void onReceiveAd(final Ad ad) {}

  /**
   * The request is built in doInBackground, and the AdView is touched only in onPostExecute, which
   * runs on the UI thread as views require.
   */
  private class AsyncAdv extends AsyncTask<Void, Void, Void> {
    private AdRequest adRequest;

    @Override
    protected Void doInBackground(final Void... params) {
      adRequest = loadAdv320();
      return null;
    }

    @Override
    protected void onPostExecute(final Void result) {
      super.onPostExecute(result);
      adView.setAdListener(MyAdv.this);
      adView.loadAd(adRequest);
    }
  }

  private AdRequest loadAdv320() {
    // Built with the same test devices and extras as the interstitial requests.
    final AdRequest adRequest = new AdRequest();

    for (final String testDevice : testDevices) {
      adRequest.addTestDevice(testDevice);
    }
    addAdvExtras(adRequest);
    return adRequest;
  }
}
