/*
 * Shows the deepest linked statics page. The URL and title come from the intent, the view is set
 * up as in the other levels, and onCreate POSTs a fixed form body to that URL. Unlike the
 * shallower screens, its WebViewClient leaves link handling alone, so links the page follows load
 * inside this same WebView. No script bridge is attached, and API results are ignored.
 */
package com.valmeto.echeckform.scene;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valmeto.echeckform.mfmc.R;

import app.form.listener.BaseActivity;

import common.text.StringUtils;

public class SceneStaticsViewDepth3RD extends BaseActivity {

    public final String tag = getClass().getSimpleName();
    public WebView webView;
    public String searchUrl = "";
    public String title = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, or Android throws.
        this.getWindow().requestFeature(Window.FEATURE_PROGRESS);

        setContentView(R.layout.scene_statics_view_depth);
        setTitleBarOptions(true, false);
        showLoading();

        String param = "cert=examplesoft&KEY=MOBILE";
        // Depends on initContent having assigned webView and searchUrl first.
        webView.postUrl(searchUrl, param.getBytes());
    }

    @Override
    public void onAction(int button, String value) {
        onTitleButton(button);

        switch (button){
            // Button 2 is the one set through setTitleButton(2) in initContent.
            case 2:
                finish();
                break;
        }
    }

    @Override
    public void initContent() {
        webView = (WebView) findViewById(R.id.wv_statics_depth);

        // The launching intent must carry extras, since getExtras gives null otherwise.
        Bundle bundle = getIntent().getExtras();
        searchUrl = bundle.getString("StaticsSearch");
        title = bundle.getString("StaticsTitle");
        StringUtils.appendAndLog(StringUtils.newBuilder("strStaticsSearch : "), searchUrl, tag);
        StringUtils.appendAndLog(StringUtils.newBuilder("strStaticsTitle "), title, tag);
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
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setInitialScale(1);
        webView.setVerticalScrollBarEnabled(false);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webClient);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.acceptCookie();
        // The stored session cookie is set before the POST so that the request carries it.
        cookieManager.setCookie(prefs.getCookieUrl() , prefs.getCookie());
    }

    @Override
    public void handleApiResult(int requestId, String resultCd, Object value, String resultMessage, int resultOrder) {

    }

    public WebChromeClient chromeClient = new WebChromeClient() {
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            // Fires again for each link followed in place, closing the indicator each time a load
            // completes.
            if (progress >= 100) {
                dismissLoading();
            }
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            // A page that closes its own window finishes this screen.
            finish();
        }
    };

    public WebViewClient webClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only calls through; with shouldOverrideUrlLoading left at its default, the WebView
            // loads followed links itself.
            super.onPageStarted(view, url, favicon);
        }
    };
}
