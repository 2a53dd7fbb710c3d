package ads.util;

import android.util.Log;

/**
 * Stand-in for the ads SDK's logging helper that the app.webview.bridge pieces call.
 */
public final class ParcelHelper {
    private static final String TAG = "Ads";

    private ParcelHelper() {}

    public static void logError(String message, Throwable t) {
        Log.e(TAG, message, t);
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }
}
