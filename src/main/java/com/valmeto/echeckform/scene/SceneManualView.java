/*
 * Hosts a WebView page and links it to native scanning. The page sends messages through the
 * "mEDitForm" JavaScript interface; each is parsed into reportParams and handled by its type: flag
 * an approval, open the barcode capture screen, close, or report an expired session. Scan results
 * arrive in onActivityResult, are stored in scanState.scannedCode and sent back to the page as an
 * EdReportBarcode script; handleApiResult sends the same script with facility info added. onCreate
 * shows a loading indicator that chromeClient dismisses at full progress, and viewClient keeps
 * every link from moving the WebView to another page.
 */
package com.valmeto.echeckform.scene;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.zxing.client.android.CaptureActivity;
import com.valmeto.echeckform.mfmc.R;

import app.api2.ResponseHandler;
import app.core.BrieFormUtil;
import app.form.listener.BaseActivity;
import app.form.listener.ManualViewLoadRunnable;
import app.network.callback.ConfigService;
import app.network.callback.WebViewBridge;
import app.request.CodeValueParams;
import app.response.FacilityInfoResponse;
import app.response.ScanResponse;

import common.text.StringUtils;
import util.log.Logger;

public class SceneManualView extends BaseActivity {
    public static final int defaultCode = 0;

    public final String tag = getClass().getSimpleName();
    public ScanResponse reportParams;
    public WebView webView;
    public WebViewBridge requestBuilder;
    public ResponseHandler popupHelper;
    public CodeValueParams scanRequest;
    /**
     * Created as the activity is built, so bridge messages, which arrive off the UI thread, can be
     * posted back onto it.
     */
    public final Handler uiHandler = new Handler();
    /**
     * Set by a PAGE message and read in onPageStarted to show the approval title button.
     */
    public boolean approvalPending = false;
    public ConfigService scanState;

    /**
     * Sets up the title bar, the web view with its JavaScript bridge and cookie, and the helpers.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initContent() {
        CookieManager cookieManager;

        webView = (WebView)findViewById(R.id.wv_manual);
        getIntent();
        if (titleBar != null) {
            titleBar.setText("TEST");
        }
        // back button
        setTitleButton(2);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed for the page to call the WebAppBridge registered below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);


        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);

        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        // With a wide viewport, an initial scale of 1 percent makes the page open zoomed out to
        // fit the screen width.
        webView.setInitialScale(1);
        webView.setVerticalScrollBarEnabled(false);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setWebChromeClient(chromeClient);  // detect the moment it ceases loading
        webView.setWebViewClient(viewClient);
        // The page must call this exact name; only methods annotated with JavascriptInterface are
        // reachable from it.
        webView.addJavascriptInterface(new WebAppBridge(), "mEDitForm");
        cookieManager = CookieManager.getInstance();
        cookieManager.acceptCookie();
        // The cookie is set here, before onCreate loads the page, so the first request already
        // carries it.
        cookieManager.setCookie(prefs.getCookieUrl(), prefs.getCookieValue());
        reportParams = new ScanResponse();
        popupHelper = new ResponseHandler(this);
        scanState = new ConfigService(this, handler);
        requestBuilder = new WebViewBridge(this, handler);
    }

    @Override
    public void handleApiResult(int apiId, String result, Object callPayload, String param, int resultOrder) {
        FacilityInfoResponse response;
        String script;
        // Only API 9104 is handled here; a result other than "1" shows the message as a notice.
        if (apiId == 9104) {
            if (result.compareTo("1")==0) {
                response = (FacilityInfoResponse) callPayload;
                // pass the scanned code together with the facility info to the page
                this.scanRequest = new CodeValueParams("SCAN", reportParams.getTargetCode(), reportParams.getTargetValue(), scanState.scannedCode, response.getFacilityInfo());
                // The payload is the CodeValueParams as JSON, wrapped by buildScriptCall into a
                // call to EdReportBarcode under id 9001.
                script = this.requestBuilder.buildScriptCall(9001, "EdReportBarcode", BrieFormUtil.toJson(this.scanRequest));
                // Posting to the WebView runs the script on the UI thread after any pending view
                // work.
                webView.post(new ManualViewLoadRunnable(this, script));
            } else {
                showNoticeDialog(param, resultOrder);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; when data or its extras are null, the call throws, the catch
        // logs it, and nothing is sent to the page.
        switch (requestCode) {
            // Barcode reader scene
            case 9001:
                try {
                    Bundle extra = data.getExtras();
                    scanState.scannedCode = extra.getString("barcode");
                    sendScanRequest();
                } catch (Exception e) {
                    StringUtils.appendExceptionAndLog(new StringBuilder(), "Exception : ", e, tag);
                }
                break;
            // NFC reading scene
            case 9002:
                try {
                    Bundle extra = data.getExtras();
                    scanState.scannedCode = extra.getString("nfc");
                    sendScanRequest();
                } catch (Exception e) {
                    StringUtils.appendExceptionAndLog(new StringBuilder(), "Exception : ", e, tag);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, or Android throws an
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.scene_manual_view);
        setTitleBarOptions(true, false);
        String manualPath = "https://docs.google.com/gview?embedded=true&url=";
        String testUrlPdf = "manuals.example/upload/file/commonfilelang/15/800.pdf";
        String manualUrl = manualPath + testUrlPdf;
        // webView comes from initContent, which must already have run.
        webView.loadUrl(manualUrl);
        // The loading indicator stays until chromeClient reports progress of 100.
        showLoading();
    }

    /**
     * Sends the scanned code to the page without facility info.
     */
    public final void sendScanRequest() {
        // Same script as in handleApiResult, but the facility info is an empty string.
        scanRequest = new CodeValueParams("SCAN", reportParams.getTargetCode(), reportParams.getTargetValue(), scanState.scannedCode, "");
        String script = this.requestBuilder.buildScriptCall(9001, "EdReportBarcode", BrieFormUtil.toJson(this.scanRequest));
        webView.post(new ManualViewLoadRunnable(this, script));
    }

    @Override
    public void onAction(int option, String stringValue) {
        onTitleButton(option);
        // back button
        if (option==2) {
            finish();
        }
    }

    /**
     * Bridge exposed to the page's JavaScript as "mEDitForm".
     */
    public final class WebAppBridge {
        /**
         * Handles a request message from the page on the UI thread.
         * @param message the raw request sent by the page
         */
        @JavascriptInterface
        public void callbackWebToApp(final String message) {

            // JavascriptInterface methods are called on a WebView background thread, so all
            // handling, including finish and starting activities, is moved to the UI thread.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    StringUtils.appendAndLog(StringUtils.newBuilder("callbackWebToApp : "), message, tag);
                    if (message != null && message.length()>0) {
                        // The parsed message replaces reportParams, so later scan replies use the
                        // target code and value from the most recent message.
                        reportParams = requestBuilder.parseResponse(9002, message);
                        // the action is picked by the request type
                        switch (reportParams.getType()) {

                            case "PAGE":
                                // Needs a non-empty report param and the SignOffYn preference
                                // equal to "Y"; after that approvalPending stays true for later
                                // page starts.
                                if (reportParams.getReportParam()!=null && reportParams.getReportParam().length()>0 && prefs.getString("SignOffYn").compareTo("Y")==0) {
                                    approvalPending = true;
                                }
                                else
                                    Logger.debug(tag, "ED_TYPE_PAGE REPORT_PARAM ELSE: "+ reportParams.getReportParam());
                                break;

                            case "BARCODE":
                            case "CODE_SCAN":
                                // When the permission check under request 8006 fails, no capture
                                // screen is started for this message.
                                if (BrieFormUtil.checkPermissionsForRequest(SceneManualView.this, 8006)) {
                                    Logger.debug(tag, " requestItem.getReportView()" + reportParams.getReportView());
                                    Intent intentCaptureActivity = new Intent(SceneManualView.this, CaptureActivity.class);
                                    // The capture result comes back to onActivityResult under 9001
                                    // and is sent to the page as the barcode.
                                    startActivityForResult(intentCaptureActivity, 9001);
                                }
                                break;
                            case "BACK":
                                finish();
                                break;
                            case "SESSION_EXPIRED":
                                // Reports the expired session through popupHelper to handler under
                                // id 9103, with code "E0" and the localized message.
                                popupHelper.sendResult(null, 9103, handler, "E0", getString(R.string.session_exfired), 11, "session expired");
                                break;
                        }
                    }
                }
            });
        }
    }

    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            finish();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress is a percentage, so the indicator is dismissed once loading reaches 100.
            if (newProgress>=100) {
                dismissLoading();
            }
        }
    };

    public WebViewClient viewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Logger.debug(tag, "shouldOverrideUrlLoading version 6 over url : "+request.getUrl().toString());
            handleUrlOverride();
            // the web view never navigates away by itself
            return true;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Older platform overload with the same blocking behaviour as the request-based one
            // above.
            handleUrlOverride();
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view,url,favicon);
            // approvalPending is not cleared here, so once set, every later page start sets the
            // approval title button again.
            if (approvalPending)
                setTitleBarBackground(16, R.string.approval);
        }
    };

    public final void handleUrlOverride() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
