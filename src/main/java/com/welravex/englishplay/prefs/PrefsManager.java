/*
 * Lazily creates one shared wrapper around the default preferences of App.context and reads,
 * writes and removes int values through it. If App.context is still null at first use, the kept
 * instance has no store, so every write does nothing and getInt returns 0.
 */
package com.welravex.englishplay.prefs;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welravex.englishplay.App;

/**
 * Class to manage preferences module
 */
public class PrefsManager {

  // singleton instance
  private static PrefsManager instance = null;

  private SharedPreferences prefs;

  // private constructor restricted to this class itself
  private PrefsManager() {
    if (App.context != null) {
      prefs = PreferenceManager.getDefaultSharedPreferences(App.context);
    }
  }

  // static method to create instance of Singleton class
  public static PrefsManager getInstance() {
    if (instance == null) {
      instance = new PrefsManager();
    }

    return instance;
  }

  public int getInt(String key) {
    if (prefs != null) {
      return prefs.getInt(key, 0);
    }
    return 0;
  }

  public void setInt(String key, int value) {
    // A null key throws NullPointerException before anything is written.
    requireKey(key);
    if (prefs != null) {
      prefs.edit().putInt(key, value).apply();
    }
  }

  public void remove(String key) {
    if (prefs != null) {
      prefs.edit().remove(key).apply();
    }
  }

  public void requireKey(String key) {
    if (key == null) {
      throw new NullPointerException();
    }
  }
}
