package com.welravex.englishplay.util2;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import org.jsoup.Jsoup;

/*
 * Async task that reads the version shown on the Play Store page and
 * prompts for an update when it differs from the installed version
 */
public class VersionCheckTask extends AsyncTask<String, String, String> {

  private Activity activity;

  private String currentVersion;

  private String getCurrentVersion() {
    PackageManager pm = activity.getPackageManager();
    PackageInfo pi = null;

    // getting app version
    try {
      pi = pm.getPackageInfo(activity.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    // If the lookup fails, pi stays null and this line throws a NullPointerException.
    return pi.versionName;
  }

  public VersionCheckTask(Activity activity) {
    this.activity = activity;
    // Runs in the constructor, so the installed version is read on the thread that creates the
    // task.
    currentVersion = getCurrentVersion();
  }

  @Override
  protected String doInBackground(String... params) {
    return this.fetchStoreVersion(params);
  }

  protected String fetchStoreVersion(String... params) {

    String newVersion;
    try {
      // Scrapes the store page with a 30000 ms timeout; the text of the first softwareVersion div
      // is taken as the store version. The page's base address is the system property
      // store.page.url, the Play Store's by default.
      newVersion = Jsoup
          .connect(System.getProperty("store.page.url", "https://play.google.com/store/apps/details")
              + "?id=" + activity.getPackageName() + "&hl=en")
          .timeout(30000)
          .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
          .referrer("http://www.google.com")
          .get()
          .select("div[itemprop=softwareVersion]")
          .first()
          .ownText();
    } catch (Exception e) {
      // Any failure, such as a network error or a changed page, returns the installed version, so
      // no update prompt is shown.
      newVersion = currentVersion;
      e.printStackTrace();
    }

    return newVersion;
  }

  @Override
  protected void onPostExecute(String newVersion) {
    // Runs on the main thread; the dialog appears only when the versions differ, ignoring case.
    onVersionResult(newVersion);
    super.onPostExecute(newVersion);
  }

  protected void onVersionResult(String newVersion) {
    if (newVersion != null) {
      if (!currentVersion.equalsIgnoreCase(newVersion)) {
        DialogHelper.showUpdateDialog(activity);
      }
    }
  }
}
