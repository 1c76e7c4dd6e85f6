package com.welravex.englishplay.util2;

import android.annotation.SuppressLint;
import android.provider.Settings;

import com.welravex.englishplay.App;

/**
 * Static common utility methods
 */
public class CommonUtil {

  /**
   * Check a string value is null or empty
   */
  public static boolean isNullOrEmpty(String s) {
    return (s == null || s.isEmpty());
  }

  /**
   * Get android unique id
   */
  @SuppressLint("HardwareIds")
  public static String getAndroidId() {
    // ANDROID_ID can be null, and a fixed fallback key is used in that case.
    String androidId = Settings.Secure.getString(App.context.getContentResolver(),
        Settings.Secure.ANDROID_ID);

    if (isNullOrEmpty(androidId)) {
      // With this fallback, every device that has no ID shares the same value.
      androidId = "ep_app_my_android_id_unique_key";
    }
    return androidId;
  }
}
