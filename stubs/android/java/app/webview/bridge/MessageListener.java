package app.webview.bridge;

import java.util.Map;

/**
 * Stand-in for the ads SDK's web view message (GMSG) listener: called with the message source
 * and the message parameters.
 */
public interface MessageListener<T> {
    void onMessage(T source, Map<String, String> params);
}
