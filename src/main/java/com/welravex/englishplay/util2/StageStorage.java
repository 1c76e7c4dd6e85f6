package com.welravex.englishplay.util2;

import com.welravex.englishplay.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the stages JSON shipped as the asset "stages.json": a list of stages, each a list of
 * questions {"image", "words", "correct_word"}.
 */
public class StageStorage {

  /**
   * Returns null when the asset cannot be read.
   */
  public static String loadStagesJson() {
    try {
      InputStream in = App.context.getAssets().open("stages.json");
      try {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
          out.write(buffer, 0, n);
        }
        // Decoded once, after all bytes are in, so a multi-byte UTF-8 character split across two
        // 4096-byte reads stays whole.
        return out.toString("UTF-8");
      } finally {
        // Closes the asset even when reading fails; that failure then yields null.
        in.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }
}
