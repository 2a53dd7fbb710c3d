/*
 * Static logging helper that builds a message from a format string and arguments, appends a
 * throwable's stack trace when given, and writes the result to Android's log under ImageLoader's
 * tag.
 */
package app.imageloader.util;

import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

public final class Logger {
	public static volatile boolean enabled = false;
	public static void error(Throwable throwable) {
		printLog(Log.ERROR, throwable, null);
	}

	public static void debug(String message, Object... args) {
		// Debug output is dropped unless enabled is true; error prints regardless.
		if (enabled) printLog(Log.DEBUG, null, message, args);
	}

	public static void printLog(int priority, Throwable throwable, String message, Object... args) {
		if (args.length > 0) {
			message = String.format(message, args);
		}
		if (throwable != null) {
			// With a throwable but no message, the throwable's own message heads the log text.
			if (message == null) {
				message = throwable.getMessage();
			}
			message = String.format("%1$s\n%2$s", message, Log.getStackTraceString(throwable));
		}

		Log.println(priority, ImageLoader.TAG, message);
	}
}
