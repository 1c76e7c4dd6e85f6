// Stand-in for the Google Mobile Ads SDK, which is not served here: no ads are loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
  private static String applicationId;

  /** Records the app id; the real SDK would start the ad service with it. */
  public static void initialize(Context context, String appId) {
    applicationId = appId;
  }
}
