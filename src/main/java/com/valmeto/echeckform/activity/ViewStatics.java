/*
 * Shows a statistics search page in a WebView and relays messages between that page and native
 * features. Request 1 builds an AES/CBC-encrypted, Base64-encoded JSON of the customer number into
 * encryptedPayload, which handleResult case 1 posts as the body to searchUrl. The page calls back
 * through the "mEDitForm" bridge; request 2 parses that JSON into message, and handleResult case 2
 * acts on its TYPE by showing a session notice, preparing sign-off, closing, or starting a barcode
 * capture. A capture result comes back through onActivityResult into request 3, which builds a
 * mobileSend(...) script that handleResult case 3 loads into the page. Links the page follows are
 * not loaded here; same-host ones open in ViewStaticsDepth1ST.
 */
package com.valmeto.echeckform.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.zxing.client.android.CaptureActivity;
import com.valmeto.echeckform.mfmc.R;

import app.ui.listeners.BaseActivity;
import app.core.AesCipher;
import app.core.BrieFormUtil;
import app.core.PreferenceStore;
import app.api.FormWebHandler;
import app.api.MobileApi;
import app.response.ScanResponse;
import util.log.Logger;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewStatics extends BaseActivity implements View.OnClickListener {

    /**
     * Simple class name, used as the log tag by every log call in this activity except the ones
     * that use staticsHelper.tag.
     */
    public final String tag = getClass().getSimpleName();

    public WebView webView;
    public Button prevButton;
    public Button nextButton;

    /**
     * Supplies the session id set as the cookie value and the "SignOffYn" preference checked for
     * PAGE messages.
     */
    public PreferenceStore session = null;
    public String searchUrl = "";
    public String title = "";

    public FormWebHandler staticsHelper;
    /**
     * Filled by request 1 and read by handleResult case 1, so that case depends on request 1
     * having finished.
     */
    public String encryptedPayload = "";

    /**
     * Raw JSON string last received from the page through callbackWebToApp; request 2 parses it.
     */
    public String callbackData = "";
    /**
     * Barcode or NFC value from onActivityResult; request 3 sends it back as CODE and passes it to
     * checkBarcode.
     */
    public String scanResult = "";
    /**
     * javascript: URL built by request 3 and loaded by handleResult case 3.
     */
    public String jsResponse = "";

    /**
     * Last parsed page message; request 3 reads its type, url and target fields, so a scan reply
     * reuses whichever message arrived before the capture.
     */
    public ScanResponse message;
    /**
     * reportParam and reportView are copied from a PAGE message only when sign-off applies, and
     * are handed to SignOff by button type 16.
     */
    public String reportParam = "";
    public String reportView = "";

    /**
     * Once set by a PAGE message, every later page start shows the approval button; nothing in
     * this class sets it back to false.
     */
    public boolean signOffRequired = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView; Android throws if content has
        // already been added.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.statics_view);

        configureTitleBar(true, false);

        // Starts building the encrypted payload; the page is posted only when handleResult case 1
        // runs.
        startRequest(1);
    }

    @Override
    public void initViews() {

        session = new PreferenceStore(this);
        // Later steps read staticsHelper.context, messageHandler and tag, so this must exist
        // before any request or bridge call.
        staticsHelper = new FormWebHandler(this);

        message = new ScanResponse();

        webView = (WebView) findViewById(R.id.wv_statics);

        RelativeLayout staticsNaviBar = (RelativeLayout) findViewById(R.id.rl_statics_navi_bar);
        prevButton = (Button) findViewById(R.id.btn_statics_prev);
        nextButton = (Button) findViewById(R.id.btn_statics_next);

        //DEFAULT STATIC SEARCH DISPLAY
        Intent i = getIntent();
        Bundle extra = i.getExtras();

        // The launching intent must carry extras; getExtras returns null when it has none.
        searchUrl = extra.getString("StaticsSearch");
        title = extra.getString("StaticsTitle");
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

        // Page scripts reach callbackWebToApp through the object name "mEDitForm".
        webView.addJavascriptInterface(new WebAppInterface(), "mEDitForm");

        // connect webview with cookie.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.acceptCookie();

        // The whole session id string is set as the cookie for the server URL before the first
        // page loads; onPageStarted repeats this on every navigation.
        cookieManager.setCookie(storage.getServerUrl(), session.getSessionId());
    }

    @Override
    public void initData() {
        // Relies on initViews having already looked up both buttons.
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture can deliver null data; the exception is caught and logged, so no
        // request 3 starts.
        try {
            switch (requestCode) {
                case 9001:
                    // 9001 matches the code the barcode capture is started with in handleResult;
                    // 9002 reads the "nfc" extra instead.
                    scanResult = data.getExtras().getString("barcode");
                    startRequest(3);
                    break;
                case 9002:
                    scanResult = data.getExtras().getString("nfc");
                    startRequest(3);
                    break;
            }
        } catch (Exception e) {
            Logger.log(tag, "Exception : " + e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_statics_prev:
                // Prev and next run the page's own EdStaticsPrev and EdStaticsNext functions
                // through the script call built by staticsHelper.
                loadUrlInWebView(staticsHelper.getScriptCall("EdStaticsPrev"));
                break;
            case R.id.btn_statics_next:
                loadUrlInWebView(staticsHelper.getScriptCall("EdStaticsNext"));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestResult(int arg1, int arg2, int arg3) {

        switch (arg1) {
            case 1: {
                showProgress();
                String customerNumber = preferences.getCustomerCode();
                String payload = null;
                // Encrypt the customer parameters with AES/CBC for the initial POST
                try {
                    JSONObject object = new JSONObject();
                    Context context = staticsHelper.context;
                    object.put("KEY", "MOBILE");
                    object.put("CUSTOMER_NUMBER", customerNumber);
                    object.put("TEMPORARILY", "N");
                    String plain = object.toString();
                    // The resource string is Base64-decoded; its first 16 characters become the IV
                    // and its first 16 UTF-8 bytes the AES-128 key, so a 20-byte decoded value
                    // uses bytes 0 to 15 for both.
                    String key = new String(Base64.decode(context.getString(R.string.aes_key), Base64.DEFAULT));
                    // AesCipher.iv and keySpec are static, so each run overwrites values other
                    // code may share.
                    AesCipher.iv = key.substring(0, 16);
                    byte[] keyBytes = new byte[16];
                    try {
                        byte[] bytes = key.getBytes("UTF-8");
                        int length = bytes.length;
                        // Copies at most 16 bytes; with fewer, the rest of keyBytes stays zero.
                        System.arraycopy(bytes, 0, keyBytes, 0, length <= 16 ? length : 16);
                        AesCipher.keySpec = new SecretKeySpec(keyBytes, "AES");
                    } catch (UnsupportedEncodingException e) {
                        Logger.log("AESSecurity", "AESSecurity error");
                    }
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, AesCipher.keySpec, new IvParameterSpec(AesCipher.iv.getBytes()));
                    byte[] encrypted = cipher.doFinal(plain.getBytes("UTF-8"));
                    // Base64 output is plain ASCII, so handleResult can post its getBytes()
                    // directly.
                    payload = new String(org.apache.commons.codec.binary.Base64.encodeBase64(encrypted));
                } catch (JSONException e) {
                    Logger.log(staticsHelper.tag, "JSONException : " + e);
                } catch (Exception e) {
                    Logger.log(staticsHelper.tag, "Exception : " + e);
                }
                // If any step above throws, payload is still null when it is stored here.
                encryptedPayload = payload;
                break;
            }
            case 3: {
                showProgress();
                ScanResponse response = message;
                String type;
                String value;
                // NFC and BARCODE messages get VALUE from checkBarcode against the message's URL
                // with flag "Y" and are reported as TYPE "SCAN"; any other type is echoed back
                // with an empty VALUE.
                switch (response.type) {
                    case "NFC":
                    case "BARCODE":
                        staticsHelper.mobileApi = new MobileApi(staticsHelper.context);
                        value = staticsHelper.mobileApi.checkBarcode(response.url, scanResult, "Y");
                        type = "SCAN";
                        break;
                    default:
                        type = response.type;
                        value = "";
                        break;
                }
                JSONObject object = new JSONObject();
                try {
                    // Null fields are left out, so a BARCODE message with TARGET_CODE "A1" and
                    // scan "123" yields keys TYPE "SCAN", TARGET_CODE "A1", CODE "123" and VALUE,
                    // with no TARGET_VALUE.
                    if (type != null) {
                        object.put("TYPE", type);
                    }
                    if (response.targetCode != null) {
                        object.put("TARGET_CODE", response.targetCode);
                    }
                    if (response.targetValue != null) {
                        object.put("TARGET_VALUE", response.targetValue);
                    }
                    if (scanResult != null) {
                        object.put("CODE", scanResult);
                    }
                    if (value != null) {
                        object.put("VALUE", value);
                    }
                } catch (JSONException e) {
                    Logger.log(staticsHelper.tag, "JSONException : " + e);
                } catch (Exception e) {
                    Logger.log(staticsHelper.tag, "JSONException : " + e);
                }
                // Passes the JSON as an object literal to the page function mobileSend.
                String script = "javascript:mobileSend(" + object.toString() + ")";
                Logger.log(staticsHelper.tag, "sendMessageToWebView : strResult : " + script);
                jsResponse = script;
                break;
            }
            case 2: {
                showProgress();
                ScanResponse parsed = null;
                ScanResponse response = new ScanResponse();
                // If callbackData is not valid JSON, parsed stays null and message becomes null.
                try {
                    JSONObject object = new JSONObject(callbackData);
                    if (object.has("TYPE")) {
                        response.type = object.getString("TYPE");
                    }
                    if (object.has("MESSAGE")) {
                        response.message = object.getString("MESSAGE");
                    }
                    if (object.has("URL")) {
                        response.url = object.getString("URL");
                    }
                    if (object.has("CODE")) {
                        response.code = object.getString("CODE");
                    }
                    if (object.has("TARGET_CODE")) {
                        response.targetCode = object.getString("TARGET_CODE");
                    }
                    if (object.has("TARGET_VALUE")) {
                        response.targetValue = object.getString("TARGET_VALUE");
                    }
                    if (object.has("REPORT_PARAM")) {
                        response.reportParam = object.getString("REPORT_PARAM");
                    }
                    if (object.has("REPORT_VIEW")) {
                        response.reportView = object.getString("REPORT_VIEW");
                    }
                    parsed = response;
                } catch (JSONException e) {
                    Logger.log(staticsHelper.tag, "JSONException : " + e);
                } catch (Exception e) {
                    Logger.log(staticsHelper.tag, "Exception : " + e);
                }
                // Each callback replaces the previous message; keys absent from the JSON leave the
                // matching fields at ScanResponse's defaults.
                message = parsed;
                break;
            }
        }
    }

    @Override
    public void handleResult(Message msg) {

        switch (msg.what) {
            case 1:
                showProgress();
                // Sends the Base64 payload as the POST body to the search URL.
                webView.postUrl(searchUrl, encryptedPayload.getBytes());

                return;
            case 2:
                // Only these five type strings trigger an action; any other type does nothing.
                switch (message.type) {
                    case "SESSION_EXPIRED":
                        Logger.log(tag, "ED_TYPE_SESSION_EXPIRED");
                        showNotice(getString(R.string.session_exfired));
                        break;
                    case "PAGE":
                        // Sign-off applies only when REPORT_PARAM is non-empty and the "SignOffYn"
                        // preference equals "Y"; otherwise the message is only logged.
                        if (message.reportParam != null
                                && message.reportParam.length() > 0
                                && session.getStringPref("SignOffYn").compareTo("Y") == 0) {
                            Logger.log(tag, "ED_TYPE_PAGE REPORT_PARAM IF: " + message.reportParam);
                            reportParam = message.reportParam;
                            reportView = message.reportView;
                            signOffRequired = true;
                        } else {
                            Logger.log(tag, "ED_TYPE_PAGE REPORT_PARAM ELSE: " + message.reportParam);
                        }
                        break;
                    case "BACK":
                        finish();
                        break;
                    case "CODE_SCAN":
                    case "BARCODE":
                        // Request code 8006 is used for the permission check; when it returns
                        // false, no capture starts here.
                        if (BrieFormUtil.checkPermissionsForRequest(this, 8006)) {
                            Intent barcodeIntent = new Intent(this, CaptureActivity.class);
                            startActivityForResult(barcodeIntent, 9001);
                        }
                        break;
                }
                break;
            case 3:

                loadUrlInWebView(jsResponse);

                return;
        }

    }

    public final void loadUrlInWebView(String url) {

        Logger.log(tag, "");

        // Posting queues the load on the WebView's own thread, so this can be called from outside
        // it.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);

                webView.setInitialScale(99);
                webView.setInitialScale(1);

            }
        });
    }

    /**
     * Hides the progress indicator once loading reaches 100 and finishes the activity when the
     * page closes its window.
     */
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

            finish();
        }

    };

    public WebViewClient webClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            Logger.log(tag, "webViewClient : onPageStarted");

            Logger.log(tag, "URL : " + url);
            Logger.log(tag, "SESSION : " + (session.getSessionId() != null ? "***" : "null"));

            // connect webview with cookie.
            CookieManager cm = CookieManager.getInstance();
            cm.acceptCookie();
            cm.setCookie(storage.getServerUrl(), session.getSessionId());

            // Swaps in the approval button (type 16) once a PAGE message has enabled sign-off.
            if (signOffRequired) {
                setTitleBarIcons(16, R.string.approval);
            }
        }

        // Both overloads send every followed link to openDepthPage and return true, so the WebView
        // never loads it itself; Android calls the request-based one from API 24 and the string
        // one on older versions.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            Logger.log(tag, "shouldOverrideUrlLoading version 6 over url : " + request.getUrl().toString());
            openDepthPage(request.getUrl().toString());

            return true;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.log(tag, "shouldOverrideUrlLoading version 5 url :  " + url);
            openDepthPage(url);

            return true;
        }
    };

    private void openDepthPage(String url) {

        String[] urlArr = url.split("\\?");
        boolean isUrl;

        if (urlArr[0] != null && urlArr[0].length() > 0 && ViewStaticsDepth1ST.isSameHost(urlArr[0], searchUrl)) {
            isUrl = true;
        } else {
            isUrl = false;
        }

        if (isUrl) {
            Intent i = new Intent(ViewStatics.this, ViewStaticsDepth1ST.class);
            i.putExtra("StaticsSearch", urlArr[0]);
            i.putExtra("StaticsTitle", title);

            startActivity(i);
        } else {
            BrieFormUtil.showToast(this, getString(R.string.link_error), true);
        }
    }

    @Override
    public void onButtonClick(int type, String fieldName) {
        // The slide-menu handler runs for every type before the cases below.
        onSlideMenuAction(type);

        switch (type) {
            // Type 16 is the approval button shown after a PAGE message enables sign-off; it opens
            // SignOff with the captured report values and this page's title.
            case 16:
                Logger.log(tag, "TB_BUTTON_LEFT : SIGN_OFF");
                Intent signOffIntent = new Intent(this, SignOff.class);
                signOffIntent.putExtra("ReportParam", reportParam);
                signOffIntent.putExtra("ReportView", reportView);
                signOffIntent.putExtra("ReportTitle", title);

                startActivity(signOffIntent);
                break;

            case 2:
                finish();
                break;
        }
    }

    /**
     * <div style="padding-left:100;" class="ui-grid-c">
     * <p><strong>Bridge</strong></p>
     * <p>Java Script Interface</p>
     * </div>
     **/
    public final class WebAppInterface {

        @JavascriptInterface
        public void callbackWebToApp(final String data) {

            // JavaScript interface methods run on a WebView background thread, so the work is
            // posted to messageHandler before fields are changed; null or empty data is ignored.
            staticsHelper.messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.log(tag, "callbackWebToApp : " + data);

                    if (data != null && data.length() > 0) {
                        callbackData = data;
                        startRequest(2);
                    }
                }
            });
        }
    }
}
