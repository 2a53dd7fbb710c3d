/*
 * Opens a linked statics page in a WebView by POSTing a fixed form body to the URL passed in by
 * the launching screen. initContent reads the URL and title from the intent extras, sets up the
 * WebView and copies the stored cookie. onCreate then starts the load and shows a loading
 * indicator, which closes at full progress. Every link the page follows is cut at its query string
 * and opened in a new ViewStaticsDepth2ND activity with the same title, so this page itself never
 * navigates. No script bridge is attached, and API results are not handled.
 */
package com.valmeto.echeckform.scene;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valmeto.echeckform.activity.ViewStaticsDepth2ND;
import com.valmeto.echeckform.mfmc.R;

import app.core.BrieFormUtil;
import app.form.listener.BaseActivity;

import common.text.StringUtils;
import util.log.Logger;

public class SceneStaticsViewDepth1ST extends BaseActivity {

    public final String tag = getClass().getSimpleName();
    public WebView webView;
    public String searchUrl = "";
    public String title = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as Android requires for window features.
        this.getWindow().requestFeature(Window.FEATURE_PROGRESS);

        setContentView(R.layout.scene_statics_view_depth);
        setTitleBarOptions(true, false);
        showLoading();

        String param = "cert=examplesoft&KEY=MOBILE";
        // searchUrl and webView are set in initContent, which must have run before this line. The
        // body is sent as bytes in the platform's default charset.
        webView.postUrl(searchUrl, param.getBytes());
    }

    @Override
    public void onAction(int button, String value) {
        onTitleButton(button);

        switch (button){
            // 2 matches the button registered by setTitleButton in initContent.
            case 2:
                Logger.log(tag, "TB_BUTTON_BACK");
                finish();
                break;
        }
    }

    @Override
    public void initContent() {
        webView = (WebView) findViewById(R.id.wv_statics_depth);

        // getExtras returns null when the intent has no extras, so this screen must be launched
        // with StaticsSearch and StaticsTitle set.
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
        // Set before the POST in onCreate so that request carries the stored session cookie.
        cookieManager.setCookie(prefs.getCookieUrl() , prefs.getCookie());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void handleApiResult(int requestId, String resultCd, Object value, String resultMessage, int resultOrder) {

    }

    public static void openStaticsLink(SceneStaticsViewDepth1ST staticsDepth1stActivity, String url) {
        // Only the part before the query string is passed on.
        String[] searchUrl = url.split("\\?");
        // Unlike the top-level screen, any non-empty URL is accepted, with no host check. For
        // "a/b?x=1" the new screen gets "a/b"; for "?x=1" the first part is empty, so the
        // link_error toast shows.
        if (searchUrl[0] != null && searchUrl[0].length() > 0) {
            Intent intent = new Intent(staticsDepth1stActivity, ViewStaticsDepth2ND.class);
            intent.putExtra("StaticsSearch", searchUrl[0]);
            intent.putExtra("StaticsTitle", staticsDepth1stActivity.title);
            staticsDepth1stActivity.startActivity(intent);
        }
        else {
            BrieFormUtil.showToast(staticsDepth1stActivity, staticsDepth1stActivity.getString(R.string.link_error), true);
        }
    }

    public WebChromeClient chromeClient = new WebChromeClient() {
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            if (progress >= 100) {
                dismissLoading();
            }
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            // Closing the window from the page closes this screen.
            Logger.log(tag, "onCloseWindow");
            finish();
        }
    };

    public WebViewClient webClient = new WebViewClient() {
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            openStaticsLink(SceneStaticsViewDepth1ST.this, url);
            // Returning true stops the WebView from loading the link in place.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Newer Android versions call this overload; it takes the same route as the string
            // one.
            openStaticsLink(SceneStaticsViewDepth1ST.this, request.getUrl().toString());
            return true;
        }
    };
}
