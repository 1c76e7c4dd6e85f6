/*
 * Builds the game's popups for stage results, prompts and confirmations, and handles screenshot
 * sharing and store links. Each show method posts its work through TaskRunner.post. Inside the
 * runnable it checks App.isActivityAlive, plays its sound, builds a FancyAlertDialog and shows it
 * inside a try block. Button handlers play the touch sound and forward to the caller's
 * DialogCallback, which may be null. When showing fails, several methods call
 * onPositiveClick(null), so the flow moves on as if the main button had been tapped; callbacks
 * must therefore accept a null dialog.
 */
package com.welravex.englishplay.util2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import com.jraska.falcon.Falcon;
import com.welravex.englishplay.App;
import com.welravex.englishplay.AppConstants;
import com.welravex.englishplay.R;
import com.welravex.englishplay.customdialog.FancyAlertDialog;
import com.welravex.englishplay.dialog.DialogCallback;

import java.io.File;

/**
 * To shows dialogs
 */
public class DialogHelper {
  /**
   * Shown after a stage is won, with stageName filling the pass_stage_number string. Continue and
   * share both go to the callback, and back presses and outside taps are disabled, so only the two
   * buttons react.
   */
  public static void showPassStageDialog(final Activity activity, final String stageName,
      final DialogCallback callback) {
    TaskRunner.post(new Runnable() {
      @Override
      public void run() {
        // The liveness check runs inside the runnable, so an activity that died between the post
        // and the run gets neither sound nor dialog.
        if (App.isActivityAlive(activity)) {
          // The sound plays before the dialog is built, so it is heard even if show fails below.
          SoundPlayer.playAsset(activity, AppConstants.SoundFiles.winStageSound);
          // The message is passed through Html.fromHtml, so markup in the string resource is
          // rendered rather than shown as text.
          FancyAlertDialog.Builder builder = new FancyAlertDialog.Builder(activity)
              .setIcon(R.drawable.icon_unlock)
              .setTitle(R.string.congratulation_pass_stage)
              .setTitleColor(R.color.green)
              .setMessageText(Html.fromHtml(activity.getString(R.string.pass_stage_number, stageName)))
              .setMessageColor(R.color.colorAccent)
              .setSubMessage(R.string.pass_stage_praise)
              .setSubMessageColor(R.color.colorAccent)
              .setPositiveButtonColor(R.color.green)
              .setPositiveButtonText(R.string.btn_continue)
              .setOnPositiveClickListener(new FancyAlertDialog.OnPositiveClickListener() {
                @Override
                public void onClick(View view, Dialog dialog) {
                  SoundPlayer.playAsset(activity, AppConstants.SoundFiles.touchSound);
                  // With a null callback, a tap only plays the touch sound.
                  if (callback != null) {
                    callback.onPositiveClick(dialog);
                  }
                }
              })
              .setNegativeButtonText(R.string.btn_share)
              .setNegativeButtonColor(R.color.text_gray)
              .setOnNegativeClickListener(new FancyAlertDialog.OnNegativeClickListener() {
                @Override
                public void onClick(View view, Dialog dialog) {
                  SoundPlayer.playAsset(activity, AppConstants.SoundFiles.touchSound);
                  if (callback != null) {
                    callback.onNegativeClick(dialog);
                  }
                }
              })
              .setCancelable(false)
              .setCanceledOnTouchOutside(false)
              .build();
          // If show throws, onPositiveClick(null) lets the caller continue as though continue had
          // been tapped.
          try {
            builder.show();
          } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
              callback.onPositiveClick(null);
            }
          }
        }
      }
    });
  }

  /**
   * Has no buttons and no callback. The title is a space plus the count, e.g. 3 gives " 3" beside
   * the heart icon, and setAutoDismiss(true, 2000) closes it on its own.
   */
  public static void showHeartLossDialog(final Activity activity, final int heartLossCount) {
    TaskRunner.post(new Runnable() {
      @Override
      public void run() {
        if (App.isActivityAlive(activity)) {
          SoundPlayer.playAsset(activity, AppConstants.SoundFiles.chooseWrongSound);
          FancyAlertDialog.Builder builder = new FancyAlertDialog.Builder(activity)
              .setTitleText(" " + heartLossCount)
              .setTitleIcon(R.drawable.icon_heart)
              .setTitleColor(R.color.red)
              .setAutoDismiss(true, 2000)
              .build();
          // A failed show is only logged; there is nothing to advance.
          try {
            builder.show();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    });
  }

  /**
   * Like the heart popup, this prompt has no buttons and closes itself through
   * setAutoDismiss(true, 2000).
   */
  public static void showRequestAnswerDialog(final Activity activity) {
    TaskRunner.post(new Runnable() {
      @Override
      public void run() {
        if (App.isActivityAlive(activity)) {
          SoundPlayer.playAsset(activity, AppConstants.SoundFiles.touchWrongSound);
          FancyAlertDialog.Builder builder = new FancyAlertDialog.Builder(activity)
              .setMessage(R.string.request_choose_an_answer)
              .setMessageColor(R.color.colorAccent)
              .setAutoDismiss(true, 2000)
              .build();
          try {
            builder.show();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    });
  }

  /**
   * Mirrors the pass dialog for a lost stage: red styling, try again as the positive button, share
   * as the negative one, and the same non-cancelable setup.
   */
  public static void showFailStageDialog(final Activity activity, final String stageName,
      final DialogCallback callback) {
    TaskRunner.post(new Runnable() {
      @Override
      public void run() {
        if (App.isActivityAlive(activity)) {
          SoundPlayer.playAsset(activity, AppConstants.SoundFiles.gameOverSound);
          FancyAlertDialog.Builder builder = new FancyAlertDialog.Builder(activity)
              .setIcon(R.drawable.icon_lock)
              .setTitle(R.string.condolence_not_pass_stage)
              .setTitleColor(R.color.red)
              .setMessageText(Html.fromHtml(activity.getString(R.string.not_pass_stage_number, stageName)))
              .setMessageColor(R.color.red)
              .setSubMessage(R.string.not_pass_stage_praise)
              .setSubMessageColor(R.color.red)
              .setPositiveButtonColor(R.color.green)
              .setPositiveButtonText(R.string.btn_try_again)
              .setOnPositiveClickListener(new FancyAlertDialog.OnPositiveClickListener() {
                @Override
                public void onClick(View view, Dialog dialog) {
                  SoundPlayer.playAsset(activity, AppConstants.SoundFiles.touchSound);
                  if (callback != null) {
                    callback.onPositiveClick(dialog);
                  }
                }
              })
              .setNegativeButtonText(R.string.btn_share)
              .setNegativeButtonColor(R.color.text_gray)
              .setOnNegativeClickListener(new FancyAlertDialog.OnNegativeClickListener() {
                @Override
                public void onClick(View view, Dialog dialog) {
                  SoundPlayer.playAsset(activity, AppConstants.SoundFiles.touchSound);
                  if (callback != null) {
                    callback.onNegativeClick(dialog);
                  }
                }
              })
              .setCancelable(false)
              .setCanceledOnTouchOutside(false)
              .build();
          try {
            builder.show();
          } catch (Exception e) {
            e.printStackTrace();
            // A failed show is treated as a try-again tap.
            if (callback != null) {
              callback.onPositiveClick(null);
            }
          }
        }
      }
    });
  }

  /**
   * Final screen after the last stage. The exit button dismisses the dialog and finishes the
   * activity itself instead of using a callback, and share starts a background screenshot while
   * the dialog stays open.
   */
  public static void showAllStagesCompleteDialog(final Activity activity) {
    TaskRunner.post(new Runnable() {
      @Override
      public void run() {
        if (App.isActivityAlive(activity)) {
          SoundPlayer.playAsset(activity, AppConstants.SoundFiles.winAllSound);

          // Reuses pass_stage_number with the all_stages string in place of a stage name.
          FancyAlertDialog.Builder builder = new FancyAlertDialog.Builder(activity)
              .setIcon(R.drawable.icon_unlock)
              .setTitle(R.string.congratulation_pass_stage)
              .setTitleColor(R.color.green)
              .setMessageText(Html.fromHtml(
                  activity.getString(R.string.pass_stage_number, activity.getString(R.string.all_stages))))
              .setMessageColor(R.color.colorAccent)
              .setSubMessage(R.string.pass_all_stage_praise)
              .setSubMessageColor(R.color.colorAccent)
              .setPositiveButtonColor(R.color.text_gray)
              .setPositiveButtonText(R.string.btn_exit)
              .setOnPositiveClickListener(new FancyAlertDialog.OnPositiveClickListener() {
                @Override
                public void onClick(View view, Dialog dialog) {
                  SoundPlayer.playAsset(activity, AppConstants.SoundFiles.touchSound);
                  dialog.dismiss();
                  activity.finish();
                }
              })
              .setNegativeButtonText(R.string.btn_share)
              .setNegativeButtonColor(R.color.green)
              .setOnNegativeClickListener(new FancyAlertDialog.OnNegativeClickListener() {
                @Override
                public void onClick(View view, Dialog dialog) {
                  SoundPlayer.playAsset(activity, AppConstants.SoundFiles.touchSound);
                  // Goes through captureAndShareInBackground, so failures there are logged instead
                  // of thrown into this click handler.
                  captureAndShareInBackground(activity);
                }
              })
              .setCancelable(false)
              .setCanceledOnTouchOutside(false)
              .build();
          try {
            builder.show();
          } catch (Exception e) {
            e.printStackTrace();
            // When the dialog cannot be shown, the activity finishes at once, the same end state
            // as tapping exit.
            activity.finish();
          }
        }
      }
    });
  }

  /**
   * Asks whether to restart all stages. Unlike the result dialogs, it plays no opening sound and
   * does not call setCancelable.
   */
  public static void showRestartConfirmDialog(final Activity activity,
      final DialogCallback callback) {
    TaskRunner.post(new Runnable() {
      @Override
      public void run() {
        if (App.isActivityAlive(activity)) {
          FancyAlertDialog.Builder builder = new FancyAlertDialog.Builder(activity)
              .setIcon(R.drawable.icon_unlock)
              .setMessageText(Html.fromHtml(
                  activity.getString(R.string.pass_stage_number, activity.getString(R.string.all_stages))))
              .setMessageColor(R.color.colorAccent)
              .setSubMessage(R.string.restart_all_stages)
              .setSubMessageColor(R.color.colorAccent)
              .setPositiveButtonColor(R.color.green)
              .setPositiveButtonText(R.string.btn_yes)
              .setOnPositiveClickListener(new FancyAlertDialog.OnPositiveClickListener() {
                @Override
                public void onClick(View view, Dialog dialog) {
                  SoundPlayer.playAsset(activity, AppConstants.SoundFiles.touchSound);
                  if (callback != null) {
                    callback.onPositiveClick(dialog);
                  }
                }
              })
              .setNegativeButtonText(R.string.btn_no)
              .setNegativeButtonColor(R.color.text_gray)
              .setOnNegativeClickListener(new FancyAlertDialog.OnNegativeClickListener() {
                @Override
                public void onClick(View view, Dialog dialog) {
                  SoundPlayer.playAsset(activity, AppConstants.SoundFiles.touchSound);
                  if (callback != null) {
                    callback.onNegativeClick(dialog);
                  }
                }
              })
              .build();
          // A failed show is only logged, and neither callback method is called.
          try {
            builder.show();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    });
  }

  /**
   * Confirms quitting the app. Yes is styled gray and no is styled green.
   */
  public static void showExitConfirmDialog(final Activity activity, final DialogCallback callback) {
    TaskRunner.post(new Runnable() {
      @Override
      public void run() {
        if (App.isActivityAlive(activity)) {
          FancyAlertDialog.Builder builder = new FancyAlertDialog.Builder(activity)
              .setIcon(R.drawable.icon_warning)
              .setMessage(R.string.confirm_exit_app)
              .setMessageColor(R.color.red)
              .setPositiveButtonColor(R.color.text_gray)
              .setPositiveButtonText(R.string.btn_yes)
              .setOnPositiveClickListener(new FancyAlertDialog.OnPositiveClickListener() {
                @Override
                public void onClick(View view, Dialog dialog) {
                  SoundPlayer.playAsset(activity, AppConstants.SoundFiles.touchSound);
                  if (callback != null) {
                    callback.onPositiveClick(dialog);
                  }
                }
              })
              .setNegativeButtonText(R.string.btn_no)
              .setNegativeButtonColor(R.color.green)
              .setOnNegativeClickListener(new FancyAlertDialog.OnNegativeClickListener() {
                @Override
                public void onClick(View view, Dialog dialog) {
                  SoundPlayer.playAsset(activity, AppConstants.SoundFiles.touchSound);
                  if (callback != null) {
                    callback.onNegativeClick(dialog);
                  }
                }
              })
              .build();
          try {
            builder.show();
          } catch (Exception e) {
            e.printStackTrace();
            // A failed show calls onPositiveClick(null), so being unable to ask counts as choosing
            // to exit.
            if (callback != null) {
              callback.onPositiveClick(null);
            }
          }
        }
      }
    });
  }

  /**
   * Same as showExitConfirmDialog, including the onPositiveClick(null) fallback, but with the
   * message for leaving a game in progress.
   */
  public static void showExitPlayingConfirmDialog(final Activity activity,
      final DialogCallback callback) {
    TaskRunner.post(new Runnable() {
      @Override
      public void run() {
        if (App.isActivityAlive(activity)) {
          FancyAlertDialog.Builder builder = new FancyAlertDialog.Builder(activity)
              .setIcon(R.drawable.icon_warning)
              .setMessage(R.string.confirm_exit_playing_play)
              .setMessageColor(R.color.red)
              .setPositiveButtonColor(R.color.text_gray)
              .setPositiveButtonText(R.string.btn_yes)
              .setOnPositiveClickListener(new FancyAlertDialog.OnPositiveClickListener() {
                @Override
                public void onClick(View view, Dialog dialog) {
                  SoundPlayer.playAsset(activity, AppConstants.SoundFiles.touchSound);
                  if (callback != null) {
                    callback.onPositiveClick(dialog);
                  }
                }
              })
              .setNegativeButtonText(R.string.btn_no)
              .setNegativeButtonColor(R.color.green)
              .setOnNegativeClickListener(new FancyAlertDialog.OnNegativeClickListener() {
                @Override
                public void onClick(View view, Dialog dialog) {
                  SoundPlayer.playAsset(activity, AppConstants.SoundFiles.touchSound);
                  if (callback != null) {
                    callback.onNegativeClick(dialog);
                  }
                }
              })
              .build();
          try {
            builder.show();
          } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
              callback.onPositiveClick(null);
            }
          }
        }
      }
    });
  }

  /**
   * Information popup whose single close button dismisses it directly, with no callback.
   */
  public static void showCannotChooseDialog(final Activity activity) {
    TaskRunner.post(new Runnable() {
      @Override
      public void run() {
        if (App.isActivityAlive(activity)) {
          FancyAlertDialog.Builder builder = new FancyAlertDialog.Builder(activity)
              .setImage(R.drawable.icon_butterfly)
              .setMessage(R.string.cannot_choose)
              .setMessageColor(R.color.colorAccent)
              .setPositiveButtonColor(R.color.green)
              .setPositiveButtonText(R.string.btn_close)
              .setOnPositiveClickListener(new FancyAlertDialog.OnPositiveClickListener() {
                @Override
                public void onClick(View view, Dialog dialog) {
                  SoundPlayer.playAsset(activity, AppConstants.SoundFiles.touchSound);
                  dialog.dismiss();
                }
              })
              .build();
          try {
            builder.show();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    });
  }

  /**
   * Screenshots the activity into a file on external storage, then shares it. When permission is
   * not granted yet, checkStoragePermission starts the request and returns false, so this call
   * shares nothing.
   */
  private static void captureAndShare(Activity activity) throws Exception {
    if (App.isActivityAlive(activity) && App.checkStoragePermission(activity)) {
      // The same file name is used every time, so each capture targets one fixed path.
      String imagePath = Environment.getExternalStorageDirectory() + File.separator + "english_play.jpg";

      Falcon.takeScreenshot(activity, new File(imagePath));

      // Any exception from the capture or the share propagates to captureAndShareInBackground,
      // which logs it.
      shareImageToFacebook(imagePath, activity);
    }
  }

  /**
   * Sends the image and a store link for this package to one hard-coded target package through a
   * chooser. If that package has no launch intent, a long toast is shown instead.
   */
  private static void shareImageToFacebook(String imagePath, Context activity) {
    boolean installed = activity.getPackageManager().getLaunchIntentForPackage("com.facebook.katana") != null;
    if (installed) {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_SEND);
      intent.putExtra(Intent.EXTRA_TEXT,
          "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
      intent.putExtra(Intent.EXTRA_SUBJECT,
          "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
      // The file URI is passed directly, and the read-permission flag below goes with it.
      intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
      intent.setType("image/*");
      intent.setPackage("com.facebook.katana");
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      activity.startActivity(
          Intent.createChooser(intent, activity.getString(R.string.btn_share)));
    } else {
      Toast.makeText(activity, R.string.facebook_first, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * To update
   */
  public static void showUpdateDialog(final Activity activity) {
    // Yes dismisses the dialog and then opens the store page; no only dismisses. Unlike the other
    // methods, it is shown through showUpdatePrompt rather than show.
    TaskRunner.post(new Runnable() {
      @Override
      public void run() {
        if (App.isActivityAlive(activity)) {
          final FancyAlertDialog.Builder builder = new FancyAlertDialog.Builder(activity)
              .setMessage(R.string.popup_update_new_version_title)
              .setMessageColor(R.color.colorAccent)
              .setPositiveButtonColor(R.color.green)
              .setPositiveButtonText(R.string.btn_yes)
              .setOnPositiveClickListener(new FancyAlertDialog.OnPositiveClickListener() {
                @Override
                public void onClick(View view, Dialog dialog) {
                  SoundPlayer.playAsset(activity, AppConstants.SoundFiles.touchSound);
                  dialog.dismiss();

                  openMarketPage(activity);
                }
              })
              .setNegativeButtonText(R.string.btn_no)
              .setNegativeButtonColor(R.color.text_gray)
              .setOnNegativeClickListener(new FancyAlertDialog.OnNegativeClickListener() {
                @Override
                public void onClick(View view, Dialog dialog) {
                  SoundPlayer.playAsset(activity, AppConstants.SoundFiles.touchSound);
                  dialog.dismiss();
                }
              })
              .build();
          try {
            builder.showUpdatePrompt();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    });
  }

  /**
   * Posts captureAndShare through TaskRunner and prints the stack trace of anything it throws, so
   * no sharing failure reaches the caller.
   */
  public static void captureAndShareInBackground(final Activity activity) {
    TaskRunner.post(new Runnable() {
      @Override
      public void run() {
        try {
          // Checked again because the activity may have died between the post and the run.
          if (App.isActivityAlive(activity)) {
            DialogHelper.captureAndShare(activity);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Text-only variant that shares the store link with the same target package, or shows the same
   * toast when that package is absent. Unlike the dialog methods, it runs directly instead of
   * through TaskRunner.
   */
  public static void shareTextToFacebook(Activity activity) {
    if (App.isActivityAlive(activity)) {
      boolean installed = activity.getPackageManager().getLaunchIntentForPackage("com.facebook.katana") != null;
      if (installed) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT,
            "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        intent.setType("text/plain");
        intent.setPackage("com.facebook.katana");
        activity.startActivity(
            Intent.createChooser(intent, activity.getString(R.string.btn_share)));
      } else {
        Toast.makeText(activity, R.string.facebook_first, Toast.LENGTH_LONG).show();
      }
    }
  }

  /**
   * Open page in google play store
   */
  public static void openMarketPage(Activity activity) {
    // Tries the market scheme first. If no app handles it, ActivityNotFoundException switches to
    // the web store page, and that second start is not guarded.
    if (App.isActivityAlive(activity)) {
      try {
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(myAppLinkToMarket);
      } catch (ActivityNotFoundException e) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
      }
    }
  }

  /**
   * Opens a developer search with the same market-then-web fallback as openMarketPage.
   */
  public static void openDeveloperPage(Activity activity) {
    if (App.isActivityAlive(activity)) {
      try {
        Uri uri = Uri.parse("market://search?q=pub:Example Studio");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
      } catch (ActivityNotFoundException e) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
      }
    }
  }
}
