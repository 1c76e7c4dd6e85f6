package com.welravex.englishplay.util2;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Class for retrieving display information
 */
public class DisplayUtil {

  public static float dpToPx(Context context, float dp) {
    if (context == null) {
      return 0;
    }
    // densityDpi / DENSITY_DEFAULT (160) is the scale factor, so 10 dp at 480 dpi gives 30 px.
    return dp * (context.getResources().getDisplayMetrics().densityDpi
        / (float) DisplayMetrics.DENSITY_DEFAULT);
  }
}
