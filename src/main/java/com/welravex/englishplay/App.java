/*
 * Sets up process-wide state when the application starts. It stores the application context in a
 * static field, starts text-to-speech, parses the stored stage JSON into a map keyed by stage
 * number, and reads the removed-ads flag so that ads are initialised only when that flag is false.
 * Other classes read these static fields directly, and SettingsStore dereferences context, so
 * onCreate must store it before calling anything else. The static helpers at the end check whether
 * an activity can still show UI and ask for storage read permission at run time.
 */
package com.welravex.englishplay;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welravex.englishplay.stage.StageQuestion;
import com.welravex.englishplay.util2.CommonUtil;
import com.welravex.englishplay.util2.Logger;
import com.welravex.englishplay.util2.SettingsStore;
import com.welravex.englishplay.util2.StageStorage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class App extends Application {
  /**
   * Becomes true only inside the init callback, after US English is set. It stays false while the
   * engine is still starting or if init reported ERROR, so check it before speaking.
   */
  public static boolean ttsReady;
  public static TextToSpeech tts;
  public static Context context;
  public static boolean adsRemoved = false;
  public static int stageIndex;
  /**
   * Maps each stage number, starting at 1, to that stage's questions; after loadStages it is empty
   * rather than null when nothing was loaded.
   */
  public static Map<Integer, List<StageQuestion>> stages;

  @Override
  public void onCreate() {
    super.onCreate();
    Logger.logError("App", "onCreate");

    // Must come before the calls below, because SettingsStore.readBoolean uses App.context without
    // a null check.
    context = getApplicationContext();
    initTts();
    loadStages();

    adsRemoved = SettingsStore.readBoolean("IS_REMOVED_ADS");

    if (!adsRemoved) {
      // Reached only when the removed-ads flag read above is false.
      MobileAds.initialize(context, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
    }
  }

  public static void initTts() {
    // Creates the engine at most once per process; ttsReady turns true later, asynchronously, in
    // onInit.
    if (tts == null) {
      tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
        @Override
        public void onInit(int status) {
          // Any status other than ERROR is treated as success.
          if (status != TextToSpeech.ERROR) {
            if (tts != null) {
              tts.setLanguage(Locale.US);
              ttsReady = true;
            }
          }
        }
      });
    }
  }

  public void loadStages() {
    // Replaces the map on each call. A null or empty JSON string, or JSON that Gson parses to
    // null, leaves the map empty.
    stages = new HashMap<>();
    Gson gson = new Gson();
    Type listType = new TypeToken<List<List<StageQuestion>>>() {}.getType();
    List<List<StageQuestion>> allStages = new ArrayList<>();
    String jsonStr = StageStorage.loadStagesJson();
    if (!CommonUtil.isNullOrEmpty(jsonStr)) {
      allStages = gson.fromJson(jsonStr, listType);
    }

    // set stages, numbered from 1
    if (allStages != null && !allStages.isEmpty()) {
      // Example: JSON holding three question lists yields keys 1, 2 and 3, in list order.
      int index = 1;
      for (List<StageQuestion> questionList : allStages) {
        stages.put(index, questionList);
        index++;
      }
    }
  }

  /**
   * On API 17 and up a non-destroyed activity counts as alive even while finishing, and a destroyed
   * one never does; older APIs fall back to isFinishing.
   */
  public static boolean isActivityAlive(Activity activity) {
    // A null activity falls through to false.
    if (activity != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
          && !activity.isDestroyed()) {
        return true;
      } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
          && !activity.isFinishing()) {
        return true;
      }
    }
    return false;
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public static boolean checkStoragePermission(final Context context) {
    // Below Android M the permission is granted at install time, so true is returned without
    // checking; on M and up, context must be an Activity because it is cast for the rationale
    // check and the request.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

      if (ContextCompat.checkSelfPermission(context,
          Manifest.permission.READ_EXTERNAL_STORAGE)
          != PackageManager.PERMISSION_GRANTED) {

        // Should we show an explanation?
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
            Manifest.permission.READ_EXTERNAL_STORAGE)) {

          // This rationale dialog requests the permission only when the user taps yes; cancelling
          // it requests nothing.
          AlertDialog.Builder b = new AlertDialog.Builder(context);
          b.setCancelable(true);
          b.setTitle(context.getString(R.string.popup_request_permission_title));
          b.setMessage(context.getString(R.string.popup_request_permission_message));
          b.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(DialogInterface dialog, int which) {
              ActivityCompat.requestPermissions((Activity) context,
                  new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                  123);
            }
          });
          b.create().show();

        } else {

          // No explanation needed, we can request the permission.

          ActivityCompat.requestPermissions((Activity) context,
              new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
              123);
        }
        // Returns false while a request is pending. Any grant arrives later in the activity's
        // permission result with request code 123, so callers have to try again then.
        return false;
      } else {
        return true;
      }
    } else {
      return true;
    }
  }
}
