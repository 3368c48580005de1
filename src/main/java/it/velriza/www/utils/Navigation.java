/*
 * Opens the listing screen for a listing id, passed as the "listingId" extra that ListingActivity
 * reads. The named helpers fix the ids for home, photo gallery, most read, favourites and video
 * gallery.
 */
package it.velriza.www.utils;

import android.app.Activity;
import android.content.Intent;

import it.velriza.www.ListingActivity;

public class Navigation {

  public static void goListing(final Activity activity, final String stringid) {
    activity.startActivity(new Intent(activity, ListingActivity.class).putExtra("listingId", stringid));
  }

  public static void goListingHome(final Activity activity) {
    goListing(activity, "homepage");
  }

  public static void goListingFoto(final Activity activity) {
    goListing(activity, "fotogallery");
  }

  public static void goListingLetti(final Activity activity) {
    goListing(activity, "piuletti");
  }

  public static void goListingPreferiti(final Activity activity) {
    goListing(activity, "preferiti");
  }

  public static void goListingVideo(final Activity activity) {
    goListing(activity, "videogallery");
  }
}
