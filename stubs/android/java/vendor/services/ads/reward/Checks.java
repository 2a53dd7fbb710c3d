/*
 * Static precondition checks that throw when a condition fails, plus error logging under one fixed
 * tag.
 */
package vendor.services.ads.reward;

import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the preconditions and logging helpers of the ads SDK that the decompiled pieces in
 * ads.reward.client call.
 */
public final class Checks {
    private static final String TAG = "Ads";

    private Checks() {}

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkMainThread(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void logThrowable(String message, Exception e) {
        Log.e(TAG, message, e);
    }
}
