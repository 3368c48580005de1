package it.velriza.www.models;

import java.util.HashMap;

/** The photo gallery, read like posts. */
public class ListingFoto extends ListingPost {

  public ListingFoto(final HashMap<String, String> values) {
    super(values);
    listingType = 2;
  }
}
