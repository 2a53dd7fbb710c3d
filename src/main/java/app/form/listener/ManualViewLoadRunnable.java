/*
 * Loads a URL into the manual view's WebView when run, then sets the initial scale to 99 and at
 * once to 1. The last value, 1, is the one left in effect.
 */
package app.form.listener;

import com.valmeto.echeckform.scene.SceneManualView;

public class ManualViewLoadRunnable implements Runnable{
    public final SceneManualView view;
    public final String url;
    public ManualViewLoadRunnable(SceneManualView view, String url){
        this.view = view;
        this.url = url;
    }
    @Override
    public void run() {
        view.webView.loadUrl(url);
        view.webView.setInitialScale(99);
        view.webView.setInitialScale(1);
    }
}
