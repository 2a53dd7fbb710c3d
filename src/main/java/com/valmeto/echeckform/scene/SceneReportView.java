/*
 * Displays a report page in a WebView by posting a key built by WebViewBridge to the report URL,
 * and offers title-bar buttons for going back, sign-off and download. initContent configures the
 * WebView, sets the session cookie from prefs, reads the report details from the intent and
 * decides which buttons to show. onCreate, which needs the fields initContent sets, builds
 * ApprovalParams with or without the report file name and posts the request, while a loading
 * indicator runs until the page reaches full progress. onAction opens SceneSignOff or a download
 * popup, and handleApiResult shows a toast when a download reply 81002 succeeds.
 */
package com.valmeto.echeckform.scene;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valmeto.echeckform.mfmc.R;

import util.log.Logger;
import app.core.BrieFormUtil;
import app.request.ApprovalParams;
import app.network.callback.DownloadNotifier;
import app.network.callback.WebViewBridge;
import app.popup.PopUpDownload;
import app.form.listener.BaseActivity;
import app.form.listener.ReportViewDismissListener;
import app.form.listener.ReportViewSubmitListener;

public class SceneReportView extends BaseActivity {

	public final String TAG = this.getClass().getSimpleName();
	public static final int INITIAL_STATE = 0;

	public WebView webView;

	public WebViewBridge webPresenter;
	public DownloadNotifier presenter;
	public ApprovalParams request;
	public String reportTitle;
	public String reportSender;
	public String reportDate;
	public String reportUrl;
	public String reportFileName;
	public String reportIdx;
	/**
	 * Set from the SignOffOn extra; the approval button appears only when this flag is true and
	 * the SignOffYn preference is "Y".
	 */
	public boolean signOffOn = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_view_report);
		setTitleBarOptions(true, false);

		// Relies on webView, webPresenter, reportUrl and reportFileName already being filled by
		// initContent; a non-empty file name selects the four-argument ApprovalParams form.
		if(reportFileName != null && reportFileName.length() > 0) {
			request = new ApprovalParams(this.prefs.getCustomerCode(), "N", reportFileName, true);
		} else {
			request = new ApprovalParams(this.prefs.getCustomerCode(), "N", "");
		}
		String encodeString = webPresenter.buildWebViewKey(9000, request);
		// The encoded key is posted as the request body, converted to bytes with the platform
		// default charset.
		webView.postUrl(reportUrl, encodeString.getBytes());

		showLoading();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initContent() {
		webView = (WebView) findViewById(R.id.wv_scene_view_report);
		WebSettings set = webView.getSettings();

		set.setBuiltInZoomControls(true);
		set.setSupportZoom(true);
		set.setUseWideViewPort(true);
		set.setDisplayZoomControls(false);
		set.setJavaScriptEnabled(true);
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		webView.setInitialScale(1);
		webView.setVerticalScrollBarEnabled(false);
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

		webView.setWebViewClient(webClient);
		webView.setWebChromeClient(chromeClient);

		CookieManager mCookieManager = CookieManager.getInstance();
		mCookieManager.acceptCookie();
		mCookieManager.setCookie(this.prefs.getCookieUrl(), this.prefs.getCookieValue());

		Intent intent = getIntent();
		reportUrl = intent.getStringExtra("ReportUrl");
		reportSender = intent.getStringExtra("ReportSender");
		reportDate = intent.getStringExtra("ReportDate");
		reportTitle = intent.getStringExtra("ReportTitle");
		reportIdx = intent.getStringExtra("ReportIdx");
		// DownLoadOn adds title button 32, and pressing it opens the download popup in onAction.
		if(intent.getBooleanExtra("DownLoadOn", false)) super.setTitleBarBackground(32, R.string.download);
		signOffOn = intent.getBooleanExtra("SignOffOn", false);
                reportFileName = intent.getStringExtra("ReportFileName");
		super.setTitleText(reportTitle);

		super.setTitleButton(2);

		Logger.log(TAG, "결재 : " + this.prefs.getValue("SignOffYn"));
		Logger.log(TAG, "버튼 온오프 : " + signOffOn);
		if(this.prefs.getValue("SignOffYn").compareTo("Y") == 0 && signOffOn) {
			super.setTitleBarBackground(16, R.string.approval);
		}

		this.webPresenter = new WebViewBridge(this, handler);
		this.presenter = new DownloadNotifier(this, handler);

	}// 초기화

	@Override
	public void handleApiResult(int requestCode, String code, Object result, String message, int resultOrder) {
		switch(requestCode) {
			// A successful 81002 reply shows the download-complete toast; any other code is
			// ignored.
			case 81002:
				if(code.compareTo("1") == 0) {
                    BrieFormUtil.showToast(this, getString(R.string.download_complete), true);
				}
				break;
		}
	}

	// Web chrome client 설정
		public WebChromeClient chromeClient = new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The loading indicator shown in onCreate is dismissed once progress reaches 100.
				if (progress >= 100) {
					SceneReportView.this.dismissLoading();

				}
			}
		};

		// Web View Client 설정
		public WebViewClient webClient = new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		};


	// Action listener
	@Override
	public void onAction(int action, String buttonName) {
		super.onTitleButton(action);
		Intent intent = null;


		switch (action) {
			case 2:
				onBackPressed();
				break;

            case 16:
                // Sign-off opens only when reportIdx and reportTitle are both non-empty; otherwise
                // the press does nothing.
                if(this.reportIdx != null && this.reportIdx.length() > 0) {
                    if(this.reportTitle != null && this.reportTitle.length() > 0) {
                        intent = new Intent(SceneReportView.this, SceneSignOff.class);
                        intent.putExtra("ReportIdx", this.reportIdx);
                        intent.putExtra("ReportTitle", this.reportTitle);
                        startActivity(intent);
                    }
                }
                break;

			case 32:
				// The popup appears only when checkPermissionsForRequest returns true for request
				// 8002.
				if(BrieFormUtil.checkPermissionsForRequest(this, 8002)) {
					PopUpDownload popup = new PopUpDownload(SceneReportView.this);
					popup.title = getString(R.string.download);
					popup.setNegativeButton(null, 0, new ReportViewDismissListener(SceneReportView.this, popup));
					popup.setPositiveButton(null, 0, new ReportViewSubmitListener(SceneReportView.this, popup));
					popup.show();
				}
				break;
		}
	}


	@Override
	public void onBackPressed() {
		// Back always finishes with RESULT_OK and a result intent with no extras, so a caller that
		// checks the result code sees success.
		Intent intent = new Intent();
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

}
