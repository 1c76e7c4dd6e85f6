/*
 * Holds the asset-relative paths of the game's sound effects, which SoundPlayer.playAsset opens
 * through the asset manager.
 */
package com.welravex.englishplay;

public class AppConstants {
  public static final class SoundFiles {
    public static String touchSound = "sound/touch.mp3";
    public static String touchWrongSound = "sound/touch_wrong.mp3";
    public static String chooseRightSound = "sound/choose_right.mp3";
    public static String chooseWrongSound = "sound/choose_wrong.mp3";
    public static String gameOverSound = "sound/game_over.mp3";
    public static String winStageSound = "sound/win_stage.mp3";
    public static String winAllSound = "sound/win_all.mp3";
  }
}
