// Stand-in for the old ads SDK, which no registry serves: a request's test devices and extras.
package com.google.ads;

import java.util.HashMap;
import java.util.HashSet;

public class AdRequest {

  public enum ErrorCode {
    NO_FILL
  }

  final HashSet<String> testDevices = new HashSet<String>();
  final HashMap<String, Object> extras = new HashMap<String, Object>();

  public void addTestDevice(final String device) {
    testDevices.add(device);
  }

  public void addExtra(final String key, final Object value) {
    extras.put(key, value);
  }
}
