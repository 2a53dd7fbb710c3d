package common.api;

/**
 * The log tag used for the API calls that have no tag of their own.
 */
public final class ApiLog {
    public static final String TAG = "ApiLog";

    /**
     * Private so the class only holds TAG and is never instantiated.
     */
    private ApiLog() {
    }
}
