/*
 * Shows a statics report page in a WebView and links it to native scanning and sign-off.
 * initContent sets up the view, its settings, the cookie and the helper objects, and onCreate then
 * POSTs a key built by webService to the search URL. The page talks back through callbackWebToApp,
 * which parses each message into requestItem and, by its type, starts the barcode scanner, records
 * sign-off data, closes the screen or reports an expired session. Scan results return through
 * onActivityResult and are pushed into the page as a script call built from requestItem and the
 * scanned code. Links the page follows open a new ViewStaticsDepth1ST activity instead of loading
 * in place.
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
import com.valmeto.echeckform.activity.ViewStaticsDepth1ST;
import com.valmeto.echeckform.mfmc.R;

import app.api2.ResponseHandler;
import app.core.BrieFormUtil;
import app.form.listener.BaseActivity;
import app.form.listener.StaticsViewLoadRunnable;
import app.network.callback.ConfigService;
import app.network.callback.WebViewBridge;
import app.request.ApprovalParams;
import app.request.CodeValueParams;
import app.response.FacilityInfoResponse;
import app.response.ScanResponse;

import common.text.StringUtils;
import util.log.Logger;

public class SceneStaticsView extends BaseActivity {

    /**
     * Rebuilt for every scan delivery from requestItem's target code and value plus the scanned
     * code.
     */
    public CodeValueParams scanRequest;
    /**
     * Latest message parsed from the page. It starts empty and is replaced by each non-empty
     * callbackWebToApp, so a scan always answers the most recent request.
     */
    public ScanResponse requestItem;
    public final String tag = getClass().getSimpleName();
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the UI thread.
     */
    public final Handler callbackHandler = new Handler();
    public WebView webView;
    public ApprovalParams reportRequest;
    public String searchUrl = "";
    public String title = "";
    public String reportParam = "";
    public String reportView = "";
    /**
     * Set by a PAGE message and never cleared in this class; while it is true, every page start
     * shows the approval title button.
     */
    public boolean signOffRequired = false;
    public ResponseHandler dialogHelper;
    public ConfigService scanState;
    public WebViewBridge webService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        this.getWindow().requestFeature(Window.FEATURE_PROGRESS);

        setContentView(R.layout.scene_statics_view);
        setTitleBarOptions(true, false);
        reportRequest = new ApprovalParams(prefs.getUserId(), "N","");
        // webView and webService are assigned in initContent, so that must have run by now. The
        // key is built with id 9000 from the user id and the flag "N".
        String param = webService.buildWebViewKey(9000, reportRequest);
        webView.postUrl(searchUrl, param.getBytes());
        showLoading();
    }

    @Override
    public void onAction(int button, String value) {
        onTitleButton(button);

        switch (button){
            // 16 is the button placed by onPageStarted once signOffRequired is set; it hands the
            // stored report param, view and title to SceneSignOff.
            case 16:
                Intent intent = new Intent(SceneStaticsView.this, SceneSignOff.class);
                intent.putExtra("ReportParam", reportParam);
                intent.putExtra("ReportView", reportView);
                intent.putExtra("ReportTitle", title);
                startActivity(intent);
                break;
            case 2:
                finish();
                break;
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initContent() {
        webView = (WebView) findViewById(R.id.wv_statics);

        Intent intent = getIntent();
        // Both values come only from the launching intent, and title is also what child link
        // screens receive.
        searchUrl = intent.getStringExtra("StaticsSearch");
        title = intent.getStringExtra("StaticsTitle");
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
        // The page reaches callbackWebToApp as window.mEDitForm.callbackWebToApp(text).
        webView.addJavascriptInterface(new WebAppInterface(), "mEDitForm");

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.acceptCookie();
        // Set before onCreate's POST so that request carries the stored session cookie for that
        // URL.
        cookieManager.setCookie(prefs.getCookieUrl() , prefs.getCookie());

        requestItem = new ScanResponse();
        dialogHelper = new ResponseHandler(this);
        scanState = new ConfigService(this, handler);
        webService = new WebViewBridge(this, handler);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void handleApiResult(int requestId, String resultCd, Object value, String resultMessage, int resultOrder) {
        switch (requestId) {
            case 9104:
                // On code "1", the scan is sent together with the returned facility info; any
                // other code shows the server message, and the page receives nothing.
                if (resultCd.compareTo("1") == 0) {
                    FacilityInfoResponse facilityInfo = (FacilityInfoResponse) value;
                    scanRequest = new CodeValueParams("SCAN", requestItem.getTargetCode(),
                            requestItem.getTargetValue(), scanState.scannedCode, facilityInfo.getFacilityInfo());
                    // Hand the scan result back to the page.
                    String param = webService.buildScriptCall(9001, "EdReportBarcode", BrieFormUtil.toJson(scanRequest));
                    webView.post(new StaticsViewLoadRunnable(this, param));
                }
                else
                    showNoticeDialog(resultMessage, resultOrder);
                break;
        }
    }

    public static void openStaticsLink(SceneStaticsView staticsActivity, String url) {
        // Only the part before the query string is passed on.
        String[] searchUrl = url.split("\\?");
        // split always gives at least one element; a link with nothing before "?" or to another
        // host than the page's is rejected.
        if (searchUrl[0] != null && searchUrl[0].length() > 0
                && ViewStaticsDepth1ST.isSameHost(searchUrl[0], staticsActivity.searchUrl)) {
            Intent intent = new Intent(staticsActivity, ViewStaticsDepth1ST.class);
            intent.putExtra("StaticsSearch", searchUrl[0]);
            intent.putExtra("StaticsTitle", staticsActivity.title);
            staticsActivity.startActivity(intent);
        }
        else {
            // The current page stays open, and only the link_error toast is shown.
            BrieFormUtil.showToast(staticsActivity, staticsActivity.getString(R.string.link_error), true);
        }
    }

    public WebChromeClient chromeClient = new WebChromeClient() {
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            // Progress reaches 100 when a load completes, which closes the indicator opened in
            // onCreate.
            if (progress >= 100) {
                dismissLoading();
            }
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            // When the page closes its own window, the activity closes with it.
            finish();
        }
    };

    public WebViewClient webClient = new WebViewClient() {
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            openStaticsLink(SceneStaticsView.this, url);
            // Returning true keeps the WebView from loading the link itself, so every followed
            // link either opens a new screen or is refused.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start re-applies the approval button once a PAGE message has asked for
            // sign-off.
            if (signOffRequired)
                setTitleBarBackground(16, R.string.approval);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // WebView calls this overload on newer Android versions; it takes the same route
            // through openStaticsLink as the string overload.
            Logger.log(tag, StringUtils.newBuilder("shouldOverrideUrlLoading version 6 over url : ").append(request.getUrl().toString()).toString());
            openStaticsLink(SceneStaticsView.this, request.getUrl().toString());
            return true;
        }
    };

    /**
     * Unlike the 9104 path, the facility info is left empty; the target code and value come from
     * the last page message.
     */
    public final void sendScanRequest() {
        scanRequest = new CodeValueParams("SCAN", requestItem.getTargetCode(),
                requestItem.getTargetValue(), scanState.scannedCode, "");
        String param = webService.buildScriptCall(9001, "EdReportBarcode", BrieFormUtil.toJson(scanRequest));
        webView.post(new StaticsViewLoadRunnable(this, param));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 9001 is the code used when callbackWebToApp starts CaptureActivity, and the scanned
            // code arrives in the "barcode" extra.
            case 9001:
                try {
                    Bundle extras = data.getExtras();
                    String barcode = extras.getString("barcode");
                    scanState.scannedCode = barcode;
                    sendScanRequest();
                }
                catch (Exception e) {
                    StringUtils.appendExceptionAndLog(new StringBuilder(), "Exception : ", e, tag);
                }
                break;
            // 9002 delivers a read under the "nfc" extra, and it is sent to the page the same way
            // as a barcode.
            case 9002:
                try {
                    Bundle extras = data.getExtras();
                    String rfid = extras.getString("nfc");
                    scanState.scannedCode = rfid;
                    sendScanRequest();
                }
                catch (Exception e) {
                    StringUtils.appendExceptionAndLog(new StringBuilder(), "Exception : ", e, tag);
                }
                break;
        }
    }

    public final class WebAppInterface {
        @JavascriptInterface
        public void callbackWebToApp(final String value) {
            // JavaScript interface methods run on a WebView background thread, so the work is
            // moved to the UI thread through callbackHandler.
            callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    StringUtils.appendAndLog(StringUtils.newBuilder("callbackWebToApp : "), value, tag);
                    // Null or empty messages are dropped. Otherwise the parsed message replaces
                    // requestItem before the switch, even when its type is one the switch ignores.
                    if (value != null && value.length() > 0) {
                        requestItem = webService.parseResponse(9002, value);

                        switch (requestItem.getType()) {
                            case "BARCODE":
                            case "CODE_SCAN":
                                // If the permission check for request 8006 returns false, the
                                // scanner is not started, and the page is not told.
                                if (BrieFormUtil.checkPermissionsForRequest(SceneStaticsView.this, 8006) == false)
                                    return;
                                Logger.log(tag, StringUtils.newBuilder(" requestItem.getReportView()")
                                        .append(requestItem.getReportView())
                                        .toString());
                                Intent barcodeIntent = new Intent(SceneStaticsView.this, CaptureActivity.class);
                                startActivityForResult(barcodeIntent, 9001);
                                break;
                            case "PAGE":
                                // Sign-off is armed only when the page supplies a non-empty report
                                // param and the stored SignOffYn flag is exactly "Y"; otherwise
                                // the param is only logged.
                                if (requestItem.getReportParam() != null && requestItem.getReportParam().length() > 0 &&
                                        prefs.getString("SignOffYn").compareTo("Y") == 0) {

                                    reportParam = requestItem.getReportParam();
                                    reportView = requestItem.getReportView();
                                    signOffRequired = true;
                                }
                                else
                                    Logger.log(tag, StringUtils.newBuilder("ED_TYPE_PAGE REPORT_PARAM ELSE: ")
                                            .append(requestItem.getReportParam())
                                            .toString());
                                break;
                            case "BACK":
                                finish();
                                break;
                            case "SESSION_EXPIRED":
                                // An expired session is reported through the shared handler as
                                // result 9103 with code "E0" and the session_exfired message.
                                dialogHelper.sendResult(null, 9103, handler, "E0",
                                        getString(R.string.session_exfired), 11, "session expired");
                                break;
                        }
                    }
                }
            });
        }
    }
}
