/*
 * Handles an invalid-request message by logging its errors and marking the request named by
 * request_id as failed in the shared tracker.
 */
package ads.reward.client;

import vendor.services.ads.reward.Checks;
import app.webview.bridge.MessageListener;

import java.util.Map;

public final class InvalidRequestListener implements MessageListener<Object> {
    @Override
    public final void onMessage(Object obj, Map<String, String> map) {
        String str = map.get("request_id");
        // A missing errors entry becomes the text "null", so the logged message still carries a
        // suffix.
        String concat = String.valueOf((String) map.get("errors"));
        Checks.logError(concat.length() != 0 ? "Invalid request: ".concat(concat) : new String("Invalid request: "));
        AdRuntime.requestTracker.fail(str);
    }
}
