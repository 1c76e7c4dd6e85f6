/*
 * Receives a dialog's two button taps; the dialog passed may be null.
 */
package com.welravex.englishplay.dialog;

import android.app.Dialog;

public interface DialogCallback {
  void onPositiveClick(Dialog dialog);

  void onNegativeClick(Dialog dialog);
}
