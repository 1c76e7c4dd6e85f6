/*
 * Adds a setter that shows a drawable resource, decoding it with ImageDecoder on API 28 and later
 * and starting it when the result is Animatable, such as an animated GIF.
 */
package com.welravex.englishplay.customview;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view that can also show a GIF resource, animated where the platform decodes animation.
 */
public class TImageView extends AppCompatImageView {

    public TImageView(Context context) {
        super(context);
    }

    public TImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGifImageDrawable(int resId) {
        // Below API 28, or when decoding throws, control falls through to a plain
        // setImageResource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Drawable drawable = ImageDecoder.decodeDrawable(
                        ImageDecoder.createSource(getResources(), resId));
                setImageDrawable(drawable);
                if (drawable instanceof Animatable) {
                    ((Animatable) drawable).start();
                }
                // Returning here skips the fallback, which would replace the started drawable.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setImageResource(resId);
    }
}
