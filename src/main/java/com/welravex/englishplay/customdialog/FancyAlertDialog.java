/*
 * Builds a one-off Dialog from the fancy_alert_dialog layout. The Builder's setters only record
 * resource ids, texts, colours, listeners and flags. build() creates the Dialog and binds each
 * recorded part into its view, and show() then displays it. build() must run before show() or
 * showUpdatePrompt(), because the Dialog field is created only there. Button clicks go to the
 * listeners together with the Dialog, and nothing here dismisses it on click, so listeners close
 * it themselves.
 */
package com.welravex.englishplay.customdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravex.englishplay.R;

/**
 * A dialog with an optional icon, title, message, sub-message, image and two buttons; parts that
 * are not set stay hidden. Colours are given as colour resources.
 */
public class FancyAlertDialog {

  /**
   * Receives the clicked button and the built Dialog, so the handler can dismiss or cancel it.
   */
  public interface OnPositiveClickListener {
    void onClick(View view, Dialog dialog);
  }

  public interface OnNegativeClickListener {
    void onClick(View view, Dialog dialog);
  }

  public static class Builder {
    /**
     * Serves as the Dialog's context and resolves string and colour resources, both in the setters
     * and in build().
     */
    private final Activity activity;
    /**
     * Drawable resource ids, where 0 means unset. An unset image leaves its view untouched, and a
     * title icon of 0 means no drawable.
     */
    private int icon;
    private int titleIcon;
    private int image;
    /**
     * Null texts are never bound, so their views keep the layout's state.
     */
    private CharSequence title;
    private CharSequence message;
    private CharSequence subMessage;
    /**
     * Colour resource ids, resolved through ContextCompat only in build(); 0 keeps the layout's
     * colour. Button colours tint the background rather than the text.
     */
    private int titleColor;
    private int messageColor;
    private int subMessageColor;
    private CharSequence positiveButtonText;
    private CharSequence negativeButtonText;
    private int positiveButtonColor;
    private int negativeButtonColor;
    private OnPositiveClickListener positiveListener;
    private OnNegativeClickListener negativeListener;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private boolean autoDismiss;
    private long autoDismissMillis;
    /**
     * Null until build(); show() and every bind helper read it.
     */
    private Dialog dialog;

    public Builder(Activity activity) {
      this.activity = activity;
    }

    public Builder setIcon(int drawableRes) {
      icon = drawableRes;
      return this;
    }

    /**
     * Resolves the string at once and stores it in the same field setTitleText fills, so whichever
     * call comes last wins.
     */
    public Builder setTitle(int stringRes) {
      return setTitleText(activity.getString(stringRes));
    }

    public Builder setTitleText(CharSequence text) {
      title = text;
      return this;
    }

    public Builder setTitleIcon(int drawableRes) {
      titleIcon = drawableRes;
      return this;
    }

    public Builder setTitleColor(int colorRes) {
      titleColor = colorRes;
      return this;
    }

    public Builder setMessage(int stringRes) {
      return setMessageText(activity.getString(stringRes));
    }

    public Builder setMessageText(CharSequence text) {
      message = text;
      return this;
    }

    public Builder setMessageColor(int colorRes) {
      messageColor = colorRes;
      return this;
    }

    public Builder setSubMessage(int stringRes) {
      subMessage = activity.getString(stringRes);
      return this;
    }

    public Builder setSubMessageColor(int colorRes) {
      subMessageColor = colorRes;
      return this;
    }

    public Builder setImage(int drawableRes) {
      image = drawableRes;
      return this;
    }

    public Builder setPositiveButtonText(int stringRes) {
      positiveButtonText = activity.getString(stringRes);
      return this;
    }

    public Builder setPositiveButtonColor(int colorRes) {
      positiveButtonColor = colorRes;
      return this;
    }

    public Builder setOnPositiveClickListener(OnPositiveClickListener listener) {
      positiveListener = listener;
      return this;
    }

    public Builder setNegativeButtonText(int stringRes) {
      negativeButtonText = activity.getString(stringRes);
      return this;
    }

    public Builder setNegativeButtonColor(int colorRes) {
      negativeButtonColor = colorRes;
      return this;
    }

    public Builder setOnNegativeClickListener(OnNegativeClickListener listener) {
      negativeListener = listener;
      return this;
    }

    public Builder setCancelable(boolean cancelable) {
      this.cancelable = cancelable;
      return this;
    }

    public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
      this.canceledOnTouchOutside = canceledOnTouchOutside;
      return this;
    }

    /**
     * When on, the dialog closes by itself the given milliseconds after it shows.
     */
    public Builder setAutoDismiss(boolean autoDismiss, long millis) {
      // millis is stored even when autoDismiss is false, but show() then ignores it.
      this.autoDismiss = autoDismiss;
      autoDismissMillis = millis;
      return this;
    }

    /**
     * Creates the dialog from what was set; show it with show or showUpdatePrompt.
     */
    public Builder build() {
      // Each call creates a new Dialog and overwrites the field, so show() always uses the most
      // recent build.
      dialog = new Dialog(activity);
      // Must come before setContentView, because a window feature cannot be requested once content
      // has been added.
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.fancy_alert_dialog);
      dialog.setCancelable(cancelable);
      dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

      bindImage(R.id.iv_icon, icon);
      bindImage(R.id.iv_image, image);
      TextView titleView = bindText(R.id.tv_title, title, titleColor);
      // With titleIcon 0 this clears the left drawable, since 0 means no drawable for this call.
      titleView.setCompoundDrawablesWithIntrinsicBounds(titleIcon, 0, 0, 0);
      bindText(R.id.tv_message, message, messageColor);
      bindText(R.id.tv_sub_message, subMessage, subMessageColor);

      Button positive = bindButton(R.id.btn_positive, positiveButtonText, positiveButtonColor);
      positive.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // A button with no listener does nothing when clicked and leaves the dialog open.
          if (positiveListener != null) {
            positiveListener.onClick(view, dialog);
          }
        }
      });
      Button negative = bindButton(R.id.btn_negative, negativeButtonText, negativeButtonColor);
      negative.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (negativeListener != null) {
            negativeListener.onClick(view, dialog);
          }
        }
      });
      return this;
    }

    public void show() {
      // Shows the dialog first, then schedules the close on the window's decor view, so the delay
      // counts from showing.
      dialog.show();
      if (autoDismiss) {
        dialog.getWindow().getDecorView().postDelayed(new Runnable() {
          @Override
          public void run() {
            // The user or a listener may already have closed the dialog, so dismiss is called only
            // while it still shows.
            if (dialog.isShowing()) {
              dialog.dismiss();
            }
          }
        }, autoDismissMillis);
      }
    }

    public void showUpdatePrompt() {
      show();
    }

    /**
     * Id 0 is skipped entirely, so the view keeps the layout's visibility. A real id sets the
     * image and makes the view visible.
     */
    private void bindImage(int viewId, int drawableRes) {
      if (drawableRes != 0) {
        ImageView view = (ImageView) dialog.findViewById(viewId);
        view.setImageResource(drawableRes);
        view.setVisibility(View.VISIBLE);
      }
    }

    /**
     * Text and colour are applied independently, so a colour is set even when the text is null.
     * The view is returned so callers can add to it, such as the title's drawable or a button's
     * listener.
     */
    private TextView bindText(int viewId, CharSequence text, int colorRes) {
      TextView view = (TextView) dialog.findViewById(viewId);
      if (text != null) {
        view.setText(text);
        view.setVisibility(View.VISIBLE);
      }
      if (colorRes != 0) {
        view.setTextColor(ContextCompat.getColor(activity, colorRes));
      }
      return view;
    }

    /**
     * Passes colour 0 to bindText so the text keeps its layout colour. colorRes is used instead as
     * one background tint shared by every button state.
     */
    private Button bindButton(int viewId, CharSequence text, int colorRes) {
      Button button = (Button) bindText(viewId, text, 0);
      if (colorRes != 0) {
        ViewCompat.setBackgroundTintList(button,
            ColorStateList.valueOf(ContextCompat.getColor(activity, colorRes)));
      }
      return button;
    }
  }
}
