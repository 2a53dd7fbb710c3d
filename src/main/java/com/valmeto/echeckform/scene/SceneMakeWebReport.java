/*
 * Hosts a report page in a WebView and links it to native input tools on the device. The page is
 * opened by posting ApprovalParams, built from the user id, the temporary flag and either the
 * schedule ids or a barcode, to the url extra. The page then calls back through the JsBridge
 * object registered as mEDitForm with JSON commands. Each command is parsed into webRequest and
 * dispatched to a toast, barcode scanner, NFC reader, search dialog, date picker, signature
 * dialog, file chooser or finish. Scan and NFC codes go to the server through sendRequest, come
 * back in handleApiResult, and return to the page as script calls that requestBuilder builds and
 * loadUrl posts. webRequest, barcodeHandler.scannedCode and mUploadMessages carry state between
 * these asynchronous steps, so each result is matched to the most recent command or chooser.
 */
package com.valmeto.echeckform.scene;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.zxing.client.android.CaptureActivity;
import com.valmeto.echeckform.activity.NFCReader;
import com.valmeto.echeckform.imageeditor.ImgEditer;
import com.valmeto.echeckform.mfmc.R;

import util.log.Logger;
import app.core.BrieFormUtil;
import app.core.ImageUtils;
import app.form.widget.ConfirmDialog;
import app.form.widget.DatePickerDialog;
import app.form.widget.SignatureItemView;
import app.request.ApprovalParams;
import app.request.CodeValueParams;
import app.request.DeviceBarcodeParams;
import app.response.FacilityInfoResponse;
import app.response.FacilitySearchResponse;
import app.response.ScanResponse;
import app.network.callback.FacilityInfoCallback;
import app.network.callback.ConfigService;
import app.network.callback.WebViewBridge;
import app.api2.ResponseHandler;
import app.popup.BarcodeInputDialog;
import app.network.callback.FacilitySearchCallback;
import app.request.BarcodeSearchParams;
import app.popup.InputDialog;
import app.popup.MessageDialog;
import app.form.listener.BarcodeScanClickListener;
import app.form.listener.BaseActivity;
import app.form.listener.CancelDialogListener;
import app.form.listener.DateTimeClickListener;
import app.form.listener.DismissDialogListener;
import app.form.listener.ReportCancelClickListener;
import app.form.listener.ReportCloseClickListener;
import app.form.listener.ReportSaveListener;
import app.form.listener.ReportSendClickListener;
import app.form.listener.WebReportDateListener;
import app.form.listener.WebReportDialogDismissListener;
import app.form.listener.WebReportDismissListener;
import app.form.listener.WebReportShareListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Activity that lets the user create a scheduled report
 * represented as a web page.
 */
public class SceneMakeWebReport extends BaseActivity implements View.OnClickListener {

    public static final int DEFAULT_VALUE = 0;

    // region Session fields -- filters and identifiers
    /**
     * Schedule identifiers and scan code passed by the intent.
     */
    public String scheduleSeq = "";
    public String scheduleIdx = "";
    public String scanCode = "";
    // endregion

    // region View components
    /**
     * Web view that hosts the report page.
     */
    public WebView webView;
    /**
     * Page navigation controls.
     */
    public Button btnPrev;
    public Button btnNext;
    public TextView tvPage;
    // endregion

    // region Data and handlers
    /**
     * Page states.
     */
    public String url = "";
    /**
     * Compared with "Y" in initContent to add two title bar entries, and copied into
     * ApprovalParams when the page is posted.
     */
    public String isTemp = "";
    /**
     * Shown as the title bar text and placed in the save dialog's input box.
     */
    public String title = "";

    /**
     * Last command received from the web page.
     */
    public ScanResponse webRequest;


    /**
     * Replaced by a new dialog on each SEARCH command. Search and scan results check it for null
     * because they can arrive when no SEARCH dialog has been opened.
     */
    public BarcodeInputDialog inputPopup; //검색 Dialog
    /**
     * Set to this in initContent. The SAVE and TEMP branches pass it when clearing the temp
     * directory.
     */
    public Context context;
    // endregion

    /**
     * Lifecycle callbacks
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.scene_make_web_report);

        setTitleBarOptions(true, false);
        /*
         * 메뉴 실행시 QR, Barcode Scan 을 하지 않고 이동
         */
        if (this.scanCode == null || this.scanCode.length() <= 0) {
            // With no scan code the page is posted at once with an empty barcode value.
            // loadReportPage still prefers the schedule ids when both are present.
            loadReportPage("");
        } else {
            // Otherwise the user is asked first. The code is handed to the positive button's
            // listener instead of being loaded here.
            final String codeToLoad = this.scanCode;
            final MessageDialog dialog = new MessageDialog(this);
            dialog.titleText = getString(R.string.notice);
            dialog.messageText = getString(R.string.notice_scan_code);
            dialog.setPositiveButton(null, 0, new ReportSendClickListener(this, dialog, codeToLoad));
            dialog.setNegativeButton(null, 0, new ReportCancelClickListener(this, dialog));
            dialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log(tag, "onActivityResult : requestCode : " + requestCode);
        Logger.log(tag, "onActivityResult : resultCode  : " + resultCode);
        // Any non-OK result answers a pending page file chooser with null, so the WebView can show
        // a chooser again. Scan and NFC results that are not OK are dropped.
        if (resultCode != RESULT_OK) {
            if (mUploadMessages != null) {
                Logger.log(tag, "onActivityResult : mUploadMessages  : null");

                mUploadMessages.onReceiveValue(null);
                mUploadMessages = null;
            }
        } else {
            switch (requestCode) {
                case 9001: {
                    try {
                        // The scanner returns its code in the barcode extra. It is kept in
                        // barcodeHandler.scannedCode so handleApiResult can send it back with the
                        // facility info, and the lookup URL is taken from the last page command in
                        // webRequest.
                        Bundle bundle = data.getExtras();
                        String strCode = bundle.getString("barcode");
                        //바코드를 저장한다.
                        barcodeHandler.scannedCode = strCode;
                        //서버에 바코드를 전달해서, Facility 정보를 가져온다.
                        sendRequest(70121, webRequest.getUrl(), strCode);
                    } catch (Exception e) {
                        Logger.log(tag, "Exception : " + e.getMessage());
                    }
                    break;
                }
                case 9002: {
                    try {
                        // Same flow as the barcode case, reading the nfc extra and tagging the
                        // request 70122, which handleApiResult handles in the same branch as
                        // 70121.
                        Bundle bundle = data.getExtras();
                        String strCode = bundle.getString("nfc");
                        //바코드를 저장한다.
                        barcodeHandler.scannedCode = strCode;
                        //서버에 바코드를 전달해서, Facility 정보를 가져온다.
                        sendRequest(70122, webRequest.getUrl(), strCode);
                    } catch (Exception e) {
                        Logger.log(tag, "Exception : " + e.getMessage());
                    }
                    break;
                }
                case 9000: {
                    Logger.log(tag, "FILE_CHOOSER_RESULT_CODE");

                    // A chooser result with no pending page callback has nothing to deliver, so it
                    // is ignored.
                    if (mUploadMessages == null) {
                        Logger.log(tag, "FILE_CHOOSER_RESULT_CODE null");
                        return;
                    }
                    if (mUploadMessages != null) {
                        Logger.log(tag, "TEST01");

                        // Either delivers the picked URIs directly or sends the image to the
                        // editor, which reports back under 9003.
                        handleUploadMessages(resultCode, data);
                    }
                    break;
                }
                case 9003: {
                    // The image editor returns the edited file path in EditedImagePath. It becomes
                    // a file: URI, for example "/tmp/a.jpg" gives "file:/tmp/a.jpg", and is
                    // delivered as the only chooser result. The callback is then cleared so the
                    // next chooser starts fresh.
                    final Uri outputUri = Uri.parse("file:" + data.getStringExtra("EditedImagePath"));
                    Uri[] uris = new Uri[1];
                    uris[0] = outputUri;

                    mUploadMessages.onReceiveValue(uris);
                    mUploadMessages = null;
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity with ReportSaved false rather than going back in the web view's
        // history.
        finishWithResult(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 임시 파일 삭제
        BrieFormUtil.clearTempDir(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * UI initializers
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initContent() {
        context = this;
        // Pan mode keeps the layout size fixed and shifts the window so the focused form field
        // stays visible above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        webView = findViewById(R.id.wv_report);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed for the page to call the JsBridge registered below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);
        // Exposes JsBridge to the page as the global object mEDitForm. Script can call only
        // methods marked @JavascriptInterface, which here means callbackWebToApp alone.
        webView.addJavascriptInterface(new JsBridge(), "mEDitForm");
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        // The scale is a percentage. With a wide viewport a value of 1 is raised to the smallest
        // allowed zoom, so the page opens zoomed out to its full width.
        webView.setInitialScale(1);
        webView.setVerticalScrollBarEnabled(false);
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        // Pages loaded over https may not pull in http resources.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setWebViewClient(viewClient);
        webView.setWebChromeClient(chromeClient);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.acceptCookie();
        // The stored session cookie is set for the cookie URL before loadReportPage posts the
        // form, so that request carries it.
        cookieManager.setCookie(prefs.getCookieUrl(), prefs.getCookieValue());

        RelativeLayout rlNavi = findViewById(R.id.rl_web_report_navigation);
        tvPage = findViewById(R.id.tv_web_report_page);

        btnPrev = findViewById(R.id.btn_web_report_prev);
        btnNext = findViewById(R.id.btn_web_report_next);
        btnPrev.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        //get intent values
        Intent intent = getIntent();
        // url is the address loadReportPage posts the request parameters to.
        url = BrieFormUtil.toSafeString(intent.getStringExtra("EdReportUrl"));
        isTemp = BrieFormUtil.toSafeString(intent.getStringExtra("EdTemporarilyYn"));
        BrieFormUtil.toSafeString(intent.getStringExtra("EdTemplateCode"));
        title = BrieFormUtil.toSafeString(intent.getStringExtra("EdReportTitle"));

        scheduleSeq = BrieFormUtil.toSafeString(intent.getStringExtra("ScheduleSeq"));
        scheduleIdx = BrieFormUtil.toSafeString(intent.getStringExtra("ScheduleIdx"));
        // onCreate reads scanCode to decide whether the user must confirm before the page loads.
        scanCode = BrieFormUtil.toSafeString(intent.getStringExtra("ScanCode"));
        scheduleIdx = scheduleIdx == null ? "" : scheduleIdx;
        scheduleSeq = scheduleSeq == null ? "" : scheduleSeq;
        setTitleText(title);
        setTitleButton(2); //only set back button
        // For temporary reports the title bar gets entries with ids 32 and 16. onAction turns
        // these ids into the save-title dialog and the temp-save confirmation.
        if (isTemp.compareTo("Y") == 0) {
            setTitleBarBackground(32, R.string.ed_save);
            setTitleBarBackground(16, R.string.ed_temp_save1);
        }
        // The later methods rely on these helpers. requestBuilder builds script calls and parses
        // page JSON, barcodeHandler issues barcode requests and keeps the last scanned code, and
        // reportPresenter forwards errors.
        requestBuilder = new WebViewBridge(this, handler);
        barcodeHandler = new ConfigService(this, handler);
        reportPresenter = new ResponseHandler(this);
        // An empty command, so code that reads webRequest before the page's first callback does
        // not meet null.
        webRequest = new ScanResponse();
    }

    /**
     * Listeners
     */
    @Override
    public void onClick(View v) {
        // Page navigation is left to the page. Each button loads a script call for EdReportPrev or
        // EdReportNext.
        switch (v.getId()) {
            case R.id.btn_web_report_prev: {
                loadUrl(requestBuilder.buildScriptCall(9003, "EdReportPrev", ""));
                break;
            }
            case R.id.btn_web_report_next: {
                loadUrl(requestBuilder.buildScriptCall(9004, "EdReportNext", ""));
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onAction(int action, String message) {
        // onTitleButton runs for every action first, and the cases below then add the report's own
        // handling.
        onTitleButton(action);
        switch (action) {
            case 32: {
                // The input box is filled with the current title after the dialog is shown.
                InputDialog inputDialog = new InputDialog(SceneMakeWebReport.this);
                inputDialog.titleText = getString(R.string.report_title_text);
                inputDialog.setNegativeButton(null, 0, new CancelDialogListener(this, inputDialog));
                inputDialog.setPositiveButton(null, 0, new ReportSaveListener(this, inputDialog));
                inputDialog.show();
                inputDialog.setInputText(title);
                break;
            }
            case 2: {
                finishWithResult(false);
                break;
            }
            case 16: {
                // The confirmation is built once and reused. Pressing the action while it is
                // showing closes it instead of opening it again.
                if (noticeDialog == null) {
                    noticeDialog = new MessageDialog(SceneMakeWebReport.this);
                    noticeDialog.titleText = getString(R.string.notice);
                    noticeDialog.messageText = getString(R.string.ed_temp_save_text);
                    noticeDialog.setNegativeButton(null, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            noticeDialog.dismiss();
                        }
                    });
                    noticeDialog.setPositiveButton(null, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            noticeDialog.dismiss();
                            // The indicator stays up until the page sends TEMP, SAVE, ESS or
                            // PROGRESS_OFF, or until load progress reaches 100.
                            showLoading();
                            // reset the zoom level
                            webView.setInitialScale(99);
                            webView.setInitialScale(1);
                            String javaScriptCall = requestBuilder.buildScriptCall(9005, "EdReportTempSave", "");
                            // Goes through the web view's message queue, the same way loadUrl
                            // does.
                            postLoadUrl(SceneMakeWebReport.this, javaScriptCall);
                        }
                    });
                }

                if (noticeDialog.isShowing()) {
                    noticeDialog.dismiss();
                } else {
                    noticeDialog.show();
                }

                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void handleApiResult(int address, String code, Object object, String message, int resultOrder) {
        // address is the tag given when the request was made. Branches that check code use the
        // response object only when code equals "1".
        switch (address) {
            case 9102:
                if (code.compareTo("1") == 0) {
                    FacilitySearchResponse response = (FacilitySearchResponse) object;
                    // The whole search response is serialized into the value, then sent to the
                    // page through EdReportBarcode with the target code, target value and code of
                    // the last page command.
                    this.barcodeData = new CodeValueParams("SCAN", webRequest.getTargetCode(), webRequest.getTargetValue(), webRequest.getCode(), BrieFormUtil.toJson(response));

                    String call = requestBuilder.buildScriptCall(9001, "EdReportBarcode", BrieFormUtil.toJson(barcodeData));
                    loadUrl(call);
                } else {
                    showNoticeDialog(message, resultOrder);
                }
                break;
            case 70118:
                if (code.compareTo("1") == 0) {
                    FacilitySearchResponse response = (FacilitySearchResponse) object;
                    // Search results arrive asynchronously and are dropped if no search dialog has
                    // been opened.
                    if (inputPopup == null) return;
                    inputPopup.setSearchResults(response.getSearchList(), true);
                } else {
                    if (inputPopup == null) return;
                    // A failed search clears the list. The cast on null picks the list overload of
                    // setSearchResults.
                    inputPopup.setSearchResults((ArrayList<FacilitySearchResponse.SearchItem>) null, true);
                }
                break;
            case 70120:
                if (code.compareTo("1") == 0) {
                    FacilityInfoResponse response = (FacilityInfoResponse) object;
                    if (inputPopup == null) return;
                    String ret = response.getFacilityInfo();
                    // Facility info is written to the dialog only when its inputMode is 1.
                    if (inputPopup.inputMode == 1) {
                        inputPopup.resultText.setText(ret);
                    }
                }
                break;
            case 70121:
            case 70122: {
                if (code.compareTo("1") == 0) {
                    FacilityInfoResponse response = (FacilityInfoResponse) object;
                    // If no search dialog is showing, the scan came from a BARCODE or NFC command.
                    // The stored scannedCode and the facility info then go straight to the page,
                    // keyed to the target of the last command. Otherwise the dialog receives them
                    // through setScanResult.
                    if (inputPopup == null || !inputPopup.isShowing()) {
                        loadUrl(requestBuilder.buildScriptCall(9001, "EdReportBarcode", BrieFormUtil.toJson(new CodeValueParams("SCAN", webRequest.getTargetCode(), webRequest.getTargetValue(), barcodeHandler.scannedCode, response.getFacilityInfo()))));
                        return;
                    }
                    inputPopup.setScanResult(barcodeHandler.scannedCode, response.getFacilityInfo());
                } else {
                    showNoticeDialog(message, resultOrder);
                }
                break;
            }
            case 81001: {
                // The signature arrives as an object with no code check. Its string form is sent
                // as a SIGN value for the last command's target value.
                String strSign = object.toString();

                String jsonCall = requestBuilder.buildScriptCall(9007, "EdReportBarcode", BrieFormUtil.toJson(new CodeValueParams("SIGN", webRequest.getTargetValue(), strSign)));
                loadUrl(jsonCall);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Implements {@link WebChromeClient}
     */
    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onCloseWindow(WebView window) {
            // A window.close() from the page finishes the activity without setting a result.
            super.onCloseWindow(window);
            Logger.log(tag, "onCloseWindow");
            finish();
        }

        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Logger.log(tag, "onShowFileChooser");

            // Stored first so that onActivityResult or handleUploadMessages can answer it later.
            mUploadMessages = filePathCallback;

            try {
                // The camera writes to a fresh file in the app's temp directory, shared through
                // the authority packageName + ".provider". The URI is kept because a camera given
                // EXTRA_OUTPUT returns no data.
                File path = new File(BrieFormUtil.getTempDir(SceneMakeWebReport.this), BrieFormUtil.createImageFileName());
                Uri imageUri = FileProvider.getUriForFile(getBaseContext(), getPackageName() + ".provider", path);
                mCapturedImageURI = imageUri;

                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);

                Intent intentGallery = new Intent(Intent.ACTION_GET_CONTENT);
                intentGallery.addCategory(Intent.CATEGORY_OPENABLE);
                intentGallery.setType("image/*");

                // The chooser lists gallery apps and offers the camera as an extra initial option.
                // Its result comes back under request code 9000.
                Intent chooserIntent = Intent.createChooser(intentGallery, getString(R.string.choice_app));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{intentCamera});
                SceneMakeWebReport.this.startActivityForResult(chooserIntent, 9000);
            } catch (Exception e) {
                Logger.log(tag, "Exception : " + e.getMessage());
            }
            // Returning true tells WebView the app will answer through filePathCallback.
            return true;
        }

        @Override
        public void onProgressChanged(final WebView mWebView, final int newProgress) {
            // Any progress of 100 or more closes the loading indicator, including progress from
            // script calls.
            if (!(newProgress < 100))
                dismissLoading();
        }
    };

    /**
     * Implements {@link WebViewClient}
     */
    public WebViewClient viewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView mWebView, String url, Bitmap bitmap) {
            super.onPageStarted(mWebView, url, bitmap);
        }
    };

    // ---------------------------------------------------------------------------------------------
    /**
     * Handles web page script call results.
     */
    public final class JsBridge {
        @JavascriptInterface
        public void callbackWebToApp(final String json) {
            // WebView calls interface methods on a background thread. The work is posted to
            // uiHandler, which was created on the main thread when the activity was built, so
            // views and dialogs are touched only there.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.log(tag, "callbackWebToApp : " + json);

                    // The parsed command replaces webRequest, so later scan, NFC, signature and
                    // facility results are tied to whichever command came last.
                    webRequest = requestBuilder.parseResponse(9002, json);
                    switch (webRequest.getType()) {
                        case "NEXT":
                        case "PREV": {
                            BrieFormUtil.showToast(SceneMakeWebReport.this, webRequest.getMessage(), true);
                            break;
                        }
                        case "RADIO": {
                            break;
                        }
                        case "BARCODE": {
                            // If checkPermissionsForRequest returns false the scan is not started.
                            // 8006 is the request code handed to it.
                            if (!BrieFormUtil.checkPermissionsForRequest(SceneMakeWebReport.this, 8006)) return;

                            Intent b = new Intent(SceneMakeWebReport.this, CaptureActivity.class);
                            startActivityForResult(b, 9001);
                            break;
                        }

                        case "NFC": {
                            // Same guard as BARCODE, with request code 8005, before the NFC reader
                            // starts.
                            if (!BrieFormUtil.checkPermissionsForRequest(SceneMakeWebReport.this, 8005)) return;

                            Intent intent = new Intent(SceneMakeWebReport.this, NFCReader.class);
                            startActivityForResult(intent, 9002);
                            break;
                        }

                        case "SEARCH": {
                            String isSearch = webRequest.getUrl();
                            String isSearchType = webRequest.getScanSearchType();

                            // A new dialog is built for each SEARCH command and replaces
                            // inputPopup.
                            inputPopup = new BarcodeInputDialog(SceneMakeWebReport.this);
                            inputPopup.titleText = getString(R.string.input_barcode);
                            inputPopup.setCancelable(true);
                            inputPopup.setPositiveButton(null, 0, new BarcodeScanClickListener(SceneMakeWebReport.this));
                            inputPopup.setNegativeButton(null, 0, new ReportCloseClickListener(SceneMakeWebReport.this));
                            inputPopup.searchListener = inputListener;
                            inputPopup.show();

                            // searchType is sent with every search from this dialog. "00" shows
                            // search only, "01" scan only, and "02" both with a divider. "03"
                            // hides both areas as well as the input area and search button. Any
                            // other value keeps the layout's default visibility.
                            inputPopup.searchType = isSearchType;
                            if (isSearchType.compareTo("00") == 0) { // 검색만 가능
                                inputPopup.searchArea.setVisibility(View.VISIBLE);
                                inputPopup.scanArea.setVisibility(View.GONE);
                                inputPopup.areaDivider.setVisibility(View.GONE);
                            } else if (isSearchType.compareTo("01") == 0) { // 바코드 인식만 가능
                                inputPopup.searchArea.setVisibility(View.GONE);
                                inputPopup.scanArea.setVisibility(View.VISIBLE);
                                inputPopup.areaDivider.setVisibility(View.GONE);
                            } else if (isSearchType.compareTo("02") == 0) {
                                inputPopup.searchArea.setVisibility(View.VISIBLE);
                                inputPopup.scanArea.setVisibility(View.VISIBLE);
                                inputPopup.areaDivider.setVisibility(View.VISIBLE);
                            } else if (isSearchType.compareTo("03") == 0) { // 검색 및 바코드 인식 불가능
                                inputPopup.searchArea.setVisibility(View.GONE);
                                inputPopup.scanArea.setVisibility(View.GONE);
                                inputPopup.areaDivider.setVisibility(View.GONE);
                                inputPopup.inputArea.setVisibility(View.GONE);
                                inputPopup.searchButton.setVisibility(View.GONE);
                                inputPopup.inputBox.setOnClickListener(null);
                            }

                            // The command's url is the endpoint that onSearch queries.
                            inputPopup.searchUrl = isSearch;
                            break;
                        }
                        case "PAGE": {
                            // The page indicator text changes only while the indicator is visible.
                            if (tvPage.getVisibility() == View.VISIBLE)
                                tvPage.setText(webRequest.getMessage());
                            break;
                        }
                        case "SAVE": {
                            // Temp files are removed before the activity finishes with ReportSaved
                            // true.
                            BrieFormUtil.clearTempDir(context);

                            dismissLoading();
                            BrieFormUtil.showToast(SceneMakeWebReport.this, webRequest.getMessage(), true);
                            finishWithResult(true);
                            break;
                        }
                        case "TEMP": {
                            // 템프 파일 삭제
                            BrieFormUtil.clearTempDir(context);

                            dismissLoading();
                            BrieFormUtil.showToast(SceneMakeWebReport.this, webRequest.getMessage(), true);
                            break;
                        }
                        case "DATE": {
                            // The message is only logged. The picker always starts at today's
                            // date, and its positive button is handled by WebReportDateListener.
                            String strMessage = webRequest.getMessage();
                            Logger.log(tag, "showDatePopUp : strMessage : " + strMessage);

                            String date = BrieFormUtil.getCurrentDate();
                            DatePickerDialog popup = new DatePickerDialog(SceneMakeWebReport.this, date);
                            popup.titleText = getString(R.string.pick_date);
                            popup.setNegativeButton(null, 0, new WebReportDialogDismissListener(SceneMakeWebReport.this, popup));
                            popup.setPositiveButton(null, 0, new WebReportDateListener(SceneMakeWebReport.this, popup));
                            popup.show();
                            break;
                        }
                        case "DATETIME": {
                            String strMessage = webRequest.getMessage();
                            Logger.log(tag, "showDatePopUp : strMessage : " + strMessage);

                            // Like DATE, but the dialog starts from the current date and time.
                            String date = BrieFormUtil.getCurrentDateTime();
                            ConfirmDialog popup = new ConfirmDialog(SceneMakeWebReport.this, date);
                            popup.titleText = getString(R.string.pick_date);
                            popup.setNegativeButton(null, 0, new DismissDialogListener(SceneMakeWebReport.this, popup));
                            popup.setPositiveButton(null, 0, new DateTimeClickListener(SceneMakeWebReport.this, popup));
                            popup.show();
                            break;
                        }
                        case "SIGN": {
                            Logger.log(tag, "ED_TYPE_SIGN");
                            showSignDialog();
                            break;
                        }
                        case "ESS": {
                            dismissLoading();
                            // Both error commands go to reportPresenter with address 9100 and the
                            // activity's handler. ESS uses code "-995" with the page's message,
                            // and SESSION_EXPIRED uses "E0" with a local string.
                            reportPresenter.sendResult(null, 9100, handler, "-995", webRequest.getMessage(), 10, "WEB REPORT ESS ERR");
                            break;
                        }
                        case "SESSION_EXPIRED": {
                            reportPresenter.sendResult(null, 9100, handler, "E0", getString(R.string.session_exfired), 11, "session expired");
                            break;
                        }
                        case "PROGRESS_OFF": {
                            dismissLoading();
                            break;
                        }
                        default: {
                            Logger.log(tag, "setResultByWebRequest default: " + webRequest.getValue());
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Implements {@link BarcodeInputDialog.OnSearchListener}
     */
    public BarcodeInputDialog.OnSearchListener inputListener = new BarcodeInputDialog.OnSearchListener() {
        @Override
        public void onSearch(String keyword) {
            // Empty keywords are ignored. Otherwise the query goes to the dialog's searchUrl with
            // its searchType, and the callback is tagged 70118.
            if (keyword.length() == 0) return;
            BarcodeSearchParams params = new BarcodeSearchParams(prefs.getCustomerCode(), inputPopup.searchType, keyword);
            barcodeHandler.requester.service.getBarcodeFile(params, inputPopup.searchUrl).enqueue(new FacilitySearchCallback(barcodeHandler, 70118));
        }

        @Override
        public void onScan() {
            // Uses the same scanner and request code 9001 as BARCODE. Because the dialog is
            // showing, the 70121 result returns through setScanResult instead of going to the
            // page.
            if (!BrieFormUtil.checkPermissionsForRequest(SceneMakeWebReport.this, 8006)) return;
            startActivityForResult(new Intent(SceneMakeWebReport.this, CaptureActivity.class), 9001);
        }
    };

    // ---------------------------------------------------------------------------------------------
    /**
     * Loads the report page by posting the request parameters.
     */
    public final void loadReportPage(String barcodeValue) {
        final String jsonContent;
        // Serialize the report information
        if (scheduleIdx.length() > 0 && scheduleSeq.length() > 0) {
            requestParams = new ApprovalParams(prefs.getUserId(), isTemp, scheduleSeq, scheduleIdx);
        } else {
            requestParams = new ApprovalParams(prefs.getUserId(), isTemp, barcodeValue);
        }
        jsonContent = requestBuilder.buildWebViewKey(9001, requestParams);
        // buildWebViewKey turns the params into the POST body, and getBytes encodes it in the
        // platform default charset.
        webView.postUrl(url, jsonContent.getBytes());
        showLoading();
    }

    /**
     * Shows the signature dialog.
     */
    public final void showSignDialog() {
        SignatureItemView signDialog = new SignatureItemView(SceneMakeWebReport.this);
        signDialog.titleText = getString(R.string.sign);
        signDialog.setNegativeButton(null, 0, new WebReportDismissListener(SceneMakeWebReport.this, signDialog));
        signDialog.setPositiveButton(null, 0, new WebReportShareListener(SceneMakeWebReport.this, signDialog));
        signDialog.show();
    }

    /**
     * Sends a barcode request.
     * @param address request address passed to the result callback
     * @param url request url
     * @param value scanned code
     */
    public final void sendRequest(int address, String url, String value) {
        // The url comes from the last page command. The address tags the outcome, for example
        // 70121 for a camera scan, so handleApiResult can pick the matching branch.
        ConfigService configService = barcodeHandler;
        DeviceBarcodeParams params = new DeviceBarcodeParams(prefs.getCustomerCode(), prefs.getUserId(), value);
        configService.requester.service.getBarcodeData(params, url).enqueue(new FacilityInfoCallback(configService, address));
    }

    /**
     * Sends a command result to the web page as a barcode script call.
     */
    public static void sendBarcode(SceneMakeWebReport report, String command, String targetCode, String values) {
        // Static so that helper listeners holding the activity can push values to the page. It
        // uses the same EdReportBarcode call with id 9007 as the signature branch.
        report.loadUrl(report.requestBuilder.buildScriptCall(9007, "EdReportBarcode", BrieFormUtil.toJson(new CodeValueParams(command, targetCode, values))));
    }

    /**
     * Posts the given script url to the web view.
     */
    public final void loadUrl(final String url) {
        // Posting to the web view's queue lets callers on any thread use this, and the load runs
        // on the UI thread after pending view work.
        webView.post(new LoadUrlTask(this, url));
    }

    /**
     * Posts the given script url to the web view of the given report.
     */
    public static void postLoadUrl(SceneMakeWebReport report, final String url) {
        // Static form of loadUrl for callers that hold only the activity.
        report.webView.post(new LoadUrlTask(report, url));
    }

    /**
     * Sends a result to the parent activity and closes this activity.
     */
    public final void finishWithResult(boolean isSave) {
        // RESULT_OK is set whether or not the report was saved. The caller tells the two apart by
        // the ReportSaved extra.
        Intent intent = new Intent();
        intent.putExtra("ReportSaved", isSave);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Handles the file chooser result and opens the image editor.
     */
    public final void handleUploadMessages(int resultCode, Intent data) {
        Logger.log(tag, "handleUploadMessages");
        try {
            if (resultCode != RESULT_OK) {
                mUploadMessages.onReceiveValue(null);
                return;
            }
            Uri[] dataResult;
            // Empty data means a camera capture. The photo at mCapturedImageURI has its
            // orientation corrected and goes to the image editor, and the callback is answered
            // later under 9003.
            if (null == data || (data.getClipData() == null && data.getDataString() == null)) {
                // If there is not data, then we may have taken a photo
                String mCurrentPhotoPath = ImageUtils.correctImageOrientation(this, mCapturedImageURI.getPath());
                Intent intent = new Intent(this, ImgEditer.class);
                intent.putExtra("ImagePathToEdit", mCurrentPhotoPath); //업로드 이미지 이미지 편집기로 가져가기
                startActivityForResult(intent, 9003);
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                // Multiple picks skip the editor and are returned directly, one URI per clip item.
                // For example, three items give a three-element array.
                if (clipData != null) {
                    dataResult = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        dataResult[i] = item.getUri();
                    }
                    mUploadMessages.onReceiveValue(dataResult);
                    mUploadMessages = null;
                } else if (dataString != null) {
                    Logger.log(tag, "contactUri : " + data.getData());

                    String picturePath = ImageUtils.getPathFromUri(this, data.getData());
                    Logger.log(tag, "picturePath : " + picturePath);

                    Intent intent = new Intent(this, ImgEditer.class);
                    intent.putExtra("ImagePathToEdit", picturePath); //업로드 이미지 이미지 편집기로 가져가기
                    startActivityForResult(intent, 9003);
                }
            }
        } catch (Exception e) {
            Logger.log(tag, "Exception : " + e.getMessage());
            // On any failure the page receives null, which releases its chooser.
            if (mUploadMessages != null) {
                mUploadMessages.onReceiveValue(null);
                mUploadMessages = null;
            }
        }
    }

    /**
     * Additional properties and methods.
     */
    // Request parameters.
    public ApprovalParams requestParams;
    // Request handlers.
    public ResponseHandler reportPresenter;
    public WebViewBridge requestBuilder;
    /**
     * Also holds scannedCode, which onActivityResult writes and handleApiResult reads.
     */
    public ConfigService barcodeHandler;
    // Dialogs.
    public MessageDialog noticeDialog;
    // Web page states.
    public CodeValueParams barcodeData;
    public final Handler uiHandler = new Handler();
    /**
     * The page's chooser callback, kept from onShowFileChooser until a URI array or null is
     * delivered.
     */
    public ValueCallback<Uri[]> mUploadMessages;
    /**
     * The camera's output file, read back when the chooser returns no data.
     */
    public Uri mCapturedImageURI = null;
}
