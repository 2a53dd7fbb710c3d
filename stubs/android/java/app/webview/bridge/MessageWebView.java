package app.webview.bridge;

import android.content.Context;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Stand-in for the ads SDK's ad web view, as far as HttpResponseTask uses it: a message is
 * dispatched to the page's AFMA_ReceiveMessage(event, data) function.
 */
public class MessageWebView extends WebView {

    public MessageWebView(Context context) {
        super(context);
    }

    public void dispatchMessage(String event, JSONObject data) {
        final String script = "AFMA_ReceiveMessage(" + JSONObject.quote(event) + ", " + data + ");";
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }
}
