package it.velriza.www.models;

import org.json.JSONObject;

public abstract class AbstractContent {

  public boolean alldata = false;
  public int listingType;
  public boolean isError = false;
  public String download_url;
  public String title;

  protected AbstractContent() {
  }

  /**
   * One feed item, {"title": ..., "url": ...}; an item that lacks either is an error.
   */
  protected AbstractContent(final JSONObject item) {
    title = item.optString("title", null);
    download_url = item.optString("url", null);
    isError = title == null || download_url == null;
  }

  @Override
  public String toString() {
    return title;
  }
}
