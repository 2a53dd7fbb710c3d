/*
 * Copies background settings from a bridge message's string arguments onto the overlay: the
 * transparent-background and blur flags, and a blur radius.
 */
package app.webview.bridge;

import ads.reward.client.Retained;
import ads.util.ParcelHelper;
import app.webview.AdOverlay;

import java.util.Map;

@Retained
public final class BackgroundBlurListener implements MessageListener<Object> {

    public final OverlayRef overlayRef;

    public BackgroundBlurListener(OverlayRef overlayRef) {
        this.overlayRef = overlayRef;
    }

    @Override
    public final void onMessage(final Object webView, final Map<String, String> args) {
            // Only the exact string "1" enables a flag, so a missing key or any other value gives
            // false.
            boolean transparentBackground = "1".equals(args.get("transparentBackground"));
            boolean blurEnabled = "1".equals(args.get("blur"));
            float blurRadius = 0;

            try {
                // A missing radius stays 0, and an unparseable one is logged and also leaves 0.
                blurRadius = (args.get("blurRadius") != null) ? Float.parseFloat(args.get("blurRadius")) : 0;
            } catch (NumberFormatException e) {
                ParcelHelper.logError("Fail to parse float", e);
            }

            // Throws ClassCastException unless the held reference is an AdOverlay.
            AdOverlay overlay = (AdOverlay) overlayRef;
            overlay.view.transparentBackground = transparentBackground;

            overlay.blurEnabled = blurEnabled;
            overlay.blurRadius = blurRadius;
    }
}
