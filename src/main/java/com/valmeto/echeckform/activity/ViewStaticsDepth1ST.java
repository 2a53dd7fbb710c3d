/*
 * Shows a page reached from a statistics view in its own WebView and sends same-host links it
 * follows one level deeper to ViewStaticsDepth2ND. Every resume runs request 1, and handleResult
 * case 1 posts a fixed form body to searchUrl, so returning to the activity reloads the page. The
 * session cookie is set during setup and again on every page start. isSameHost is the host check
 * used here and by ViewStatics before opening this activity.
 */
package com.valmeto.echeckform.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valmeto.echeckform.mfmc.R;

import app.ui.listeners.BaseActivity;
import app.core.BrieFormUtil;
import util.log.Logger;

public class ViewStaticsDepth1ST extends BaseActivity {

    public final String tag = getClass().getSimpleName();

    public WebView webView;
    public String searchUrl = "";
    public String title = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.view_statics_depth);

        configureTitleBar(true, false);

        // Progress is shown at creation and hidden by chromeClient when loading reaches 100.
        showProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running request 1 on each resume reposts the page whenever the activity comes back to
        // the front.
        startRequest(1);
    }

    @Override
    public void initViews() {

        webView = (WebView) findViewById(R.id.wv_statics_depth);

        //DEFAULT STATIC SEARCH DISPLAY
        Intent i = getIntent();
        Bundle extra = i.getExtras();

        // The launching intent must carry both extras; getExtras returns null when it has none.
        searchUrl = extra.getString("StaticsSearch");
        title = extra.getString("StaticsTitle");

        Logger.log(tag, "strStaticsSearch : " + searchUrl);
        Logger.log(tag, "strStaticsTitle " + title);
        setTitleText(title);
        setTitleButton(2);

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);

        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.requestFocus();

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_INSET);

        webView.setInitialScale(1);

        webView.setVerticalScrollBarEnabled(false);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Web client settings
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webClient);

        // connect webview with cookie.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.acceptCookie();
        // The session id comes from preferences here rather than from a separate store.
        cookieManager.setCookie(storage.getServerUrl(), preferences.getSessionId());
    }

    @Override
    public void initData() {
    }

    /**
     * Empty because request 1 needs no background step; only handleResult acts on it.
     */
    @Override
    public void onRequestResult(int i, int i1, int i2) {
    }

    @Override
    public void handleResult(Message msg) {

        switch (msg.what) {
            case 1:
                // A fixed form body is posted to the page; nothing from the intent or session goes
                // into it.
                webView.postUrl(searchUrl, "cert=examplesoft&KEY=MOBILE".getBytes());

                break;
        }
    }

    public WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            if (newProgress >= 100) {
                hideProgress();
            }
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);

            Logger.log(tag, "onCloseWindow");
            finish();
        }

    };

    public WebViewClient webClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            Logger.log(tag, "webViewClient : onPageStarted");

            Logger.log(tag, "URL : " + url);
            Logger.log(tag, "SESSION : " + (preferences.getSessionId() != null ? "***" : "null"));

            // connect webview with cookie.
            CookieManager cm = CookieManager.getInstance();
            cm.acceptCookie();
            cm.setCookie(storage.getServerUrl(), preferences.getSessionId());
        }

        // Both overloads send every followed link to openNextPage and return true, so this WebView
        // never navigates by itself.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            openNextPage(request.getUrl().toString());

            return true;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            openNextPage(url);

            return true;
        }

    };

    private void openNextPage(String url) {

        String[] urlArr = url.split("\\?");
        boolean isUrl;

        if (urlArr[0] != null && urlArr[0].length() > 0 && isSameHost(urlArr[0], searchUrl)) {
            isUrl = true;
        } else {
            isUrl = false;
        }

        if (isUrl) {
            Intent i = new Intent(ViewStaticsDepth1ST.this, ViewStaticsDepth2ND.class);
            i.putExtra("StaticsSearch", urlArr[0]);
            i.putExtra("StaticsTitle", title);

            startActivity(i);
        } else {
            BrieFormUtil.showToast(this, getString(R.string.link_error), true);
        }
    }

    /**
     * Whether a followed link stays on the host of the page it was found on; only such links are
     * opened with the statistics credential.
     */
    public static boolean isSameHost(String url, String pageUrl) {
        String host = Uri.parse(url).getHost();
        return host != null && pageUrl != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    @Override
    public void onButtonClick(int type, String fieldName) {
        // The slide-menu handler runs first, then type 2 closes this level and returns to the
        // previous page.
        onSlideMenuAction(type);

        switch (type) {
            case 2:
                Logger.log(tag, "TB_BUTTON_BACK");
                finish();
                break;
        }
    }
}
