package app.webview;

import app.webview.bridge.OverlayRef;

/**
 * Stand-in for the ads SDK's ad overlay, with the state BackgroundBlurListener sets: the overlay
 * view's transparent background and the blur.
 */
public class AdOverlay extends OverlayRef {
    public final OverlayView view = new OverlayView();
    public boolean blurEnabled;
    public float blurRadius;

    public static class OverlayView {
        public boolean transparentBackground;
    }
}
