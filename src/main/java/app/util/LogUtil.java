/*
 * Routes Android log calls and assertion checks through the shared static enabled flag. Clearing
 * the flag silences every log method and makes both assert methods return without throwing. The
 * methods without a tag argument use the fixed default tag, and the others take their tag from the
 * caller.
 */
package app.util;

import android.util.Log;

/**
 * <p>
 *   description:日志管理类
 * </p>
 */
public class LogUtil {

  /**是否打印日志**/
  public static boolean enabled = true;

  //私有构造函数，避免外部实例化
  private LogUtil() {
    /* cannot be instantiated */
    throw new UnsupportedOperationException("cannot be instantiated");
  }

  /**
   * Default tag, used only by the methods that have no tag parameter.
   */
  private static final String logTag = "way";

  public static void logDebug(String message) {
    if (enabled) {
      Log.d(logTag, message);
    }
  }

  public static void logError(String message) {
    if (enabled) {
      Log.e(logTag, message);
    }
  }

  public static void logVerbose(String message) {
    if (enabled) {
      Log.v(logTag, message);
    }
  }

  /**
   * The logTag parameter shadows the static field, so the caller's tag is logged here, not the
   * default.
   */
  public static void logInfo(String logTag, String message) {
    if (enabled) {
      Log.i(logTag, message);
    }
  }

  public static void logInfoDefault(String message) {
    if (enabled) {
      Log.i(logTag, message);
    }
  }

  public static void logTagInfo(String tagName, String message) {
    if (enabled) {
      Log.i(tagName, message);
    }
  }

  public static void logTagInfoAlt(String tagName, String message) {
    if (enabled) {
      Log.i(tagName, message);
    }
  }

  public static void logTagInfoLegacy(String tagName, String message) {
    if (enabled) {
      Log.i(tagName, message);
    }
  }

  /**
   * While enabled is true this always throws; with logging off it does nothing, so a caller cannot
   * count on it to stop execution.
   */
  public static void assertFail(String msg) {
    if (enabled) {
      throw new AssertionError(msg);
    }
  }

  /**
   * Throws only when condition is false and logging is enabled.
   */
  public static void assertTrue(boolean condition, String msg) {
    if (!enabled) {
      return;
    }
    if (!condition) {
      throw new AssertionError(msg);
    }
  }
}
