/*
 * Static pass-through to Activity.overridePendingTransition with the given enter and exit
 * animations.
 */
package it.velriza.www.utils;

import android.app.Activity;

public class AnimationCompatibility {

  public static void overridePendingTransition(final Activity activity, final int enter, final int exit) {
    activity.overridePendingTransition(enter, exit);
  }
}
