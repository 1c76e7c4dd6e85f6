package com.welravex.englishplay.util2;

import android.content.Context;

/**
 * Class for retrieving display information
 */
public class DisplayUtil {

  public static float dpToPx(Context context, float dp) {
    if (context == null) {
      return 0;
    }
    // densityDpi / 160 is the scale factor, so 10 dp at 480 dpi gives 30 px.
    return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
  }
}
