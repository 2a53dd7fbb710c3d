package vendor.support.text.util;

/**
 * Stand-in for the ads SDK's string helper that AdWorkerThreadFactory calls: prefix plus number,
 * in a builder of the given capacity.
 */
public final class TextConcat {
    private TextConcat() {}

    public static String of(int capacity, String prefix, int number) {
        return new StringBuilder(capacity).append(prefix).append(number).toString();
    }
}
