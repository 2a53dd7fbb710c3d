package ads.reward.client;

/**
 * Stand-in for the ads SDK's string helper that AdInfoLoader calls.
 */
public final class StringUtils {
    private StringUtils() {}

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
