package com.welravex.englishplay.util2;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks later on the main thread.
 */
public class TaskRunner {
  /**
   * Bound to the main looper, so tasks posted from any thread run on the UI thread.
   */
  private static final Handler handler = new Handler(Looper.getMainLooper());

  public static void post(Runnable task) {
    handler.post(task);
  }
}
