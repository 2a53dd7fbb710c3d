/*
 * Loads a URL into SceneStaticsView's WebView when run, then sets the initial scale to 99 and at
 * once to 1. Only the last value, 1, stays in effect.
 */
package app.form.listener;

import com.valmeto.echeckform.scene.SceneStaticsView;

public class StaticsViewLoadRunnable implements Runnable {
    public final SceneStaticsView view;
    public final String url;
    public StaticsViewLoadRunnable(SceneStaticsView view, String url){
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
