package com.welravex.englishplay.util2;

/**
 * To provide methods for logging; logging is disabled
 */
public class Logger {
  /**
   * All methods are empty, so log calls have no effect.
   */
  public static void logInfo(String className, String messages) {
  }

  public static void logWarning(String className, String messages) {
  }

  public static void logError(String className, String messages) {
  }
}
