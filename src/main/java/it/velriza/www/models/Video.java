/*
 * A video feed item; all of its parsing happens in AbstractContent.
 */
package it.velriza.www.models;

import org.json.JSONObject;

public class Video extends AbstractContent {

  public Video(final JSONObject item) {
    super(item);
  }
}
