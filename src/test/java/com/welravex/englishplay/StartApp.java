package com.welravex.englishplay;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jraska.falcon.Falcon;
import com.welravex.englishplay.stage.StageGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: Robolectric creates App from the manifest and launches the launcher
 * activity as Android does; the texts on screen are printed and the screen is written to
 * target/start.png. Run it with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

  @Test
  public void start() throws Exception {
    // setup runs create, start and resume, as a real launch does.
    StageGridActivity activity = Robolectric.buildActivity(StageGridActivity.class).setup().get();
    // Lets the version check finish and its result reach the main thread.
    ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
    // Waits at most 200 × 50 ms = 10 s, stopping early once the pool has finished a task and none
    // is running.
    for (int i = 0; i < 200 && (pool.getCompletedTaskCount() == 0 || pool.getActiveCount() > 0); i++) {
      Thread.sleep(50);
    }
    // Runs what the finished task posted to the main thread, such as a dialog.
    shadowOf(Looper.getMainLooper()).idle();

    System.out.println("== " + activity.getClass().getSimpleName());
    printTexts(activity.getWindow().getDecorView());
    // Dismissed dialogs stay in the shown list, so only those still showing are printed.
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      if (dialog.isShowing()) {
        System.out.println("== dialog");
        printTexts(dialog.getWindow().getDecorView());
      }
    }
    Bitmap screen = Falcon.takeScreenshotBitmap(activity);
    try (FileOutputStream out = new FileOutputStream("target/start.png")) {
      screen.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screen written to target/start.png");
  }

  private static void printTexts(View view) {
    // A hidden view is skipped together with all its children, matching what is on screen.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println(((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        printTexts(group.getChildAt(i));
      }
    }
  }
}
