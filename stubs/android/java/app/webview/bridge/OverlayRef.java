package app.webview.bridge;

/**
 * Stand-in for the ads SDK's reference to an ad overlay, handed to BackgroundBlurListener (which
 * reads it as an app.webview.AdOverlay).
 */
public class OverlayRef {
}
