/*
 * Saves and reads boolean flags in one private preferences file reached through App.context, which
 * must already be set. A null or empty field name is ignored on save and reads as false, as does a
 * key that was never saved.
 */
package com.welravex.englishplay.util2;

import android.content.Context;
import android.content.SharedPreferences;

import com.welravex.englishplay.App;

/**
 * Class for store settings to device memory
 */
public class SettingsStore {

  public static void saveBoolean(String fieldName, boolean value) {
    if (!CommonUtil.isNullOrEmpty(fieldName)) {
      SharedPreferences settings =
          App.context.getSharedPreferences("TvnEpAppMyPrefs", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = settings.edit();
      editor.putBoolean(fieldName, value);
      // apply writes to disk asynchronously, but a read right after it already returns the new
      // value.
      editor.apply();
    }
  }

  public static boolean readBoolean(String fieldName) {
    if (!CommonUtil.isNullOrEmpty(fieldName)) {
      SharedPreferences settings =
          App.context.getSharedPreferences("TvnEpAppMyPrefs", Context.MODE_PRIVATE);
      return settings.getBoolean(fieldName, false);
    }
    return false;
  }
}
