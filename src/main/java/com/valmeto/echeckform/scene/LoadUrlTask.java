/*
 * Runnable posted onto the report's web view that loads the given URL there, then steps the
 * initial scale through 99 to 1.
 */
package com.valmeto.echeckform.scene;

public class LoadUrlTask implements Runnable {
    public final SceneMakeWebReport report;
    public final String url;

    public LoadUrlTask(SceneMakeWebReport report, String url) {
        this.report = report;
        this.url = url;
    }

    @Override
    public void run() {
        report.webView.loadUrl(url);
        report.webView.setInitialScale(99);
        report.webView.setInitialScale(1);
    }
}
