package util.log;

import android.util.Log;

/**
 * The app's logger: every method takes (tag, message) and writes one line to android.util.Log.
 * The aliases are the names the screens call: log and print write at debug level, trace at
 * verbose level, warning at warn level, and logDebug/logInfo/logWarn at their own levels.
 */
public final class Logger {

    private Logger() {
    }

    /**
     * Each method hands tag and message to android.util.Log unchanged, so Log's own tag and level
     * rules apply.
     */
    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * log and print write at debug level, not info.
     */
    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void print(String tag, String message) {
        debug(tag, message);
    }

    /**
     * trace is verbose, the lowest level.
     */
    public static void trace(String tag, String message) {
        verbose(tag, message);
    }

    /**
     * warning and logWarn end in the same warn call.
     */
    public static void warning(String tag, String message) {
        warn(tag, message);
    }

    public static void logDebug(String tag, String message) {
        debug(tag, message);
    }

    public static void logInfo(String tag, String message) {
        info(tag, message);
    }

    public static void logWarn(String tag, String message) {
        warn(tag, message);
    }
}
