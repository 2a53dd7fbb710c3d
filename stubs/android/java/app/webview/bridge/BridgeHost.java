package app.webview.bridge;

/**
 * Stand-in for the ads SDK's web view host that HttpResponseTask posts responses to.
 */
public class BridgeHost {
    public final MessageWebView webView;

    public BridgeHost(MessageWebView webView) {
        this.webView = webView;
    }
}
