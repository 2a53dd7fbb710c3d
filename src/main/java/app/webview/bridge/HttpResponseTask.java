package app.webview.bridge;

import ads.util.ParcelHelper;
import org.json.JSONObject;

/**
 * Dispatches a fetched http response to the bridge host's web view.
 */
public final class HttpResponseTask implements Runnable {

    public BridgeHost host;
    public JSONObject response;

    public HttpResponseTask(BridgeHost host, JSONObject response) {
        this.host = host;
        this.response = response;
    }

    /**
     * Fields are read only when run, so reassigning host or response beforehand changes what gets
     * dispatched.
     */
    @Override
    public final void run() {
        host.webView.dispatchMessage("fetchHttpRequestCompleted", response);
        ParcelHelper.logInfo("Dispatched http response.");
    }
}
