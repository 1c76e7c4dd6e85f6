package com.welravex.englishplay.util2;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * Class to play sound
 */
public class SoundPlayer {
  /**
   * PLAY AUDIO FILE FROM ASSET FOLDER
   *
   * @param context    of controller
   * @param audioAsset asset file name
   */
  public static void playAsset(final Context context, final String audioAsset) {

    // A null context or an empty name returns before any MediaPlayer is created.
    if (context == null || audioAsset == null || "".equals(audioAsset)) {
      return;
    } else {
      MediaPlayer mediaPlayer = new MediaPlayer();
      try {
        // The player releases itself when it completes, so nothing has to keep a reference to it.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
          @Override
          public void onCompletion(MediaPlayer mp) {
            if (mp == null) {
              return;
            }
            mp.stop();
            mp.release();
          }
        });
        AssetFileDescriptor descriptor = context.getAssets().openFd(audioAsset);
        mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
            descriptor.getLength());
        // The descriptor can be closed once setDataSource has taken the file descriptor.
        descriptor.close();
        mediaPlayer.prepare();
        mediaPlayer.start();
      } catch (Exception e) {
        if (mediaPlayer != null) {
          // reset() is allowed in every state, even on a player that never prepared.
          mediaPlayer.reset();
          mediaPlayer.release();
        }
        e.printStackTrace();
      }
    }
  }
}
