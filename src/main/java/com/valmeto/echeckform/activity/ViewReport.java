/*
 * Shows one report in a WebView and lets the user approve or download it. initViews reads the
 * report details from the launching Intent and sets a session cookie. It then posts an
 * AES-encrypted JSON view key to the report URL. Title-bar buttons go through onButtonClick, which
 * opens the sign-off screen or a storage permission request and download popup. onRequestResult
 * stores the approval outcome in approved, handleResult closes the screen on success, and
 * onBackPressed returns that flag to the caller.
 */
package com.valmeto.echeckform.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.valmeto.echeckform.mfmc.R;
import com.valmeto.echeckform.service.NotificationReceiver;

import app.ui.listeners.BaseActivity;
import app.ui.listeners.ViewReportDialogDismissListener;
import app.ui.listeners.ReportDownloadListener;
import app.core.AesCipher;
import app.core.PreferenceStore;
import app.core.UrlProvider;
import app.api.OrderApprovalClient;
import app.popup.PopUpDownload;
import util.log.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * 리포트 보기 Activity
 */
public class ViewReport extends BaseActivity {
	public final String logTag = this.getClass().getSimpleName(); // Log 를 처리할 TAG
	/**
	 * Created in initViews; it supplies the session id used as the WebView cookie, and the
	 * SignOffYn flag that decides whether the approval icon is shown.
	 */
	public PreferenceStore session = null;
	public UrlProvider serverConfig = null;

	public FrameLayout webViewContainer;
	public WebView webView;
	public String reportTitle;
	public String reportUrl;

	public String reportSender;
	public String reportDate;

	/**
	 * The sign-off button only acts when both reportIdx and reportTitle are non-empty, so a
	 * missing ReportIdx extra disables it.
	 */
	public String reportIdx = "";
	public String customerNumber;
	/**
	 * reportCode and temporarilyYn keep their empty defaults in this class and are sent as they
	 * are with the approval request.
	 */
	public String reportCode = "";
	public String temporarilyYn = "";
	public String reportFileName = "";

	public OrderApprovalClient signOffManager;

	/**
	 * Stays false until onRequestResult with id 1 stores the approval result; onBackPressed always
	 * reports its current value.
	 */
	public boolean approved;
	public boolean isSignOff = false;

	/**
	 * Registered in initViews and unregistered in onDestroy, so initViews must have run before the
	 * activity is destroyed.
	 */
	public BroadcastReceiver downloadReceiver;

	/**
	 * \brief View Control용 Listener (Event Listener 처리용 로직)
	 *
	 * @param title
	 * @param act
	 */
	@Override
	public void onButtonClick(int title, String act) {
		// The base menu handler runs first for every code, and the switch then adds this screen's
		// behaviour: 2 goes back, 16 opens sign-off and 32 starts a download.
		onSlideMenuAction(title);

		switch(title)
		{
			case 2:
				onBackPressed();
				break;
			case 16:
				if ((reportIdx != null && reportIdx.length() > 0)
						&& (reportTitle != null && reportTitle.length() > 0)) {
					Logger.debug(logTag, "SIGN_OFF");
					Intent intent = new Intent(ViewReport.this, SignOff.class);
					intent.putExtra("ReportIdx", reportIdx);
					intent.putExtra("ReportTitle", reportTitle);

					startActivity(intent);
				}
				break;

			// Asks for storage permissions with request code 1002, which
			// onRequestPermissionsResult matches, and shows the download popup only when no
			// request was made.
			case 32:
			{
				boolean bIsExternalMemoryManage = false;

				int         storagePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				int readPermissionCheck    = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
				int permissionCode         = 1002;

				final String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

				// A request is made only when both write and read are denied. If either one is
				// granted, the popup appears straight away.
				if ((storagePermissionCheck != PackageManager.PERMISSION_GRANTED) && (readPermissionCheck != PackageManager.PERMISSION_GRANTED)) {
					// Request read/write storage permissions.
					ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, permissionCode);
					bIsExternalMemoryManage = true;

				}
				if(!bIsExternalMemoryManage)
				{
					// The left button dismisses the popup through ViewReportDialogDismissListener,
					// and the right one starts the download through ReportDownloadListener; both
					// get this activity and the popup.
					PopUpDownload down = new PopUpDownload(this);
					down.title = getString(R.string.download);
					down.setLeftButton(null, 0, new ViewReportDialogDismissListener(this,down));
					down.setRightButton(null, 0, new ReportDownloadListener(this,down));
					down.show();
				}
				break;
			}
		}


	}

	/**
	 * Reads the report extras, sets up the title bar and the WebView, registers the download
	 * receiver, and posts the encrypted view key to reportUrl. Any failure from the JSON step
	 * through postUrl is only logged, so the page may never load while the progress indicator
	 * stays up.
	 */
	@Override
	public void initViews() {
		session = new PreferenceStore(this); // 저장된 사용자 session 클래스 할당
		serverConfig = new UrlProvider(this);

		Intent intent = this.getIntent();

		reportTitle = intent.getStringExtra("ReportTitle");
		reportUrl = intent.getStringExtra("ReportUrl");
		String strReportCode = intent.getStringExtra("ReportCode");
		String strSubMenuUrl = intent.getStringExtra("strSubMenuUrl");
		reportSender = intent.getStringExtra("ReportSender");
		reportDate = intent.getStringExtra("ReportDate");
		boolean isApproval = intent.getBooleanExtra("Approval", false);
		reportIdx = intent.getStringExtra("ReportIdx");
		customerNumber = intent.getStringExtra("CUSTOMER_NUMBER");

		String strTemporarilyYn = intent.getStringExtra("EdTemporarilyYn");
		boolean bIsSignOffPreview = intent.getBooleanExtra("SignOffIsPreview", false);
		reportFileName  = intent.getStringExtra("ReportFileName");

		// The approval icon (code 16) appears only when the stored SignOffYn preference equals "Y"
		// and the Intent set IsSignOff to true.
		isSignOff = intent.getBooleanExtra("IsSignOff", false);

		Logger.debug(logTag, "m_strUrl : " + this.reportUrl);

		Logger.debug("CUSTOMER_NUMBER ==", this.customerNumber);
		Logger.debug("REPORT_IDX ==", this.reportIdx);


		setTitleText(reportTitle);
		setTitleButton(2);

		if(session.getStringPref("SignOffYn").compareTo("Y") == 0
			&& isSignOff == true){
			setTitleBarIcons(16, R.string.approval);
		}


		// The same client is stored in both apiClient and signOffManager; onRequestResult uses
		// signOffManager to submit the approval.
		apiClient = signOffManager = new OrderApprovalClient(getApplicationContext());

		webViewContainer = (FrameLayout)findViewById(R.id.fl_webview);

		webView = new WebView(this);
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		webView.requestFocus();

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);       // 줌 인/아웃 기능 활성화
		webSettings.setSupportZoom(true);               // 줌 인/아웃 기능 활성화
		webSettings.setUseWideViewPort(true);
		// An initial scale of 20 shows the page at 20 percent, so a wide report fits on screen and
		// the user can zoom in.
		webView.setInitialScale(20);

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.acceptCookie();
		// The session id is set as the cookie for the server address, so the report request
		// carries the user's session; onPageStarted sets it again before each page load.
		cookieManager.setCookie(serverConfig.getServerIp(), session.getSessionId());

		// The progress indicator shown at the end of initViews is hidden here once loading reaches
		// 100.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				if (progress >= 100) {
					hideProgress();
				}
			}
		});
		webViewContainer.addView(webView);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
										long contentLength) {
			}
		});

		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		downloadReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

			}
		};
		registerReceiver(downloadReceiver, filter);

		webView.setWebViewClient(webViewClient);
		webView.setVerticalScrollBarEnabled(false);

		// The view key is JSON with KEY set to MOBILE and TEMPORARILY set to N, plus
		// APPROVAL_FILE_NAME when a non-empty ReportFileName was passed.
		try {
			JSONObject viewKey = new JSONObject();
			viewKey.put("KEY", "MOBILE");
			viewKey.put("TEMPORARILY", "N");

			if(reportFileName != null && reportFileName.length() > 0) {
				viewKey.put("APPROVAL_FILE_NAME", reportFileName);
			}

			String viewKeySus = viewKey.toString();

			// The AES key and IV both come from the Base64-decoded R.string.aes_key
			String secKey = getString(R.string.aes_key);

			String secKeyStr = new String(Base64.decode(secKey, 0));

			// The IV is the first 16 characters of the decoded string; a decoded string shorter
			// than 16 characters makes substring throw, and the outer catch then skips the page
			// load.
			AesCipher.iv = secKeyStr.substring(0, 16);

			// The key is the first 16 UTF-8 bytes of the same decoded string. A 20-byte string
			// keeps bytes 0 to 15, while a 12-byte one is copied into the first 12 bytes and the
			// last 4 stay zero.
			byte[] keyBytes = new byte[16];
			try {
				byte[] b = secKeyStr.getBytes("UTF-8");
				int len = b.length;
				if (len > keyBytes.length) len = keyBytes.length;
				System.arraycopy(b, 0, keyBytes, 0, len);
				AesCipher.secretKey = new SecretKeySpec(keyBytes, "AES");
			} catch (UnsupportedEncodingException e) {
				Logger.debug("AESSecurity", "AESSecurity error");
			}

			Cipher cipher = null;
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// The IV and key are written to AesCipher's static fields before use, so they stay set
			// after this screen has initialised.
			cipher.init(Cipher.ENCRYPT_MODE, AesCipher.secretKey, new IvParameterSpec(AesCipher.iv.getBytes()));

			byte[] viewKeyBytes = viewKeySus.getBytes("UTF-8");
			byte[] encrypted = cipher.doFinal(viewKeyBytes);
			// The ciphertext is Base64-encoded with Commons Codec, and its bytes become the POST
			// body, not a form field or query parameter.
			String viewKeySusEnc = new String(org.apache.commons.codec.binary.Base64.encodeBase64(encrypted));


			String REPORT_URL = reportUrl;
			Logger.debug(logTag, "fullUrl : " + REPORT_URL);


			Logger.debug(logTag, "viewKey.toJSONString() : " + viewKey.toString());
			webView.postUrl(REPORT_URL, viewKeySusEnc.getBytes());

		}catch(Exception e){
			Logger.info(logTag, "TEST: debug(0) : " + e);
		}

		Logger.info(logTag, "TEST: debug(1)");

		// Runs even when the try block failed; only onProgressChanged in the WebChromeClient hides
		// it again.
		showProgress();
	}

	/**
	 * Shared by the WebView and uses the session and serverConfig fields, so it depends on
	 * initViews having created them before any page loads.
	 */
	public WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Logger.debug(logTag, "webViewClient : onPageStarted");
			Logger.debug(logTag, "URL : " + url);
			Logger.debug(logTag, "SESSION : " + (session.getSessionId() == null ? "null" : "***"));

			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.acceptCookie();
			cookieManager.setCookie(serverConfig.getServerIp(), session.getSessionId());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.debug(logTag, "shouldOverrideUrlLoading");
			view.loadUrl(url);
			return true;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 화면 구성
		setContentView(R.layout.view_report);

		configureTitleBar(true, false);

	}

	@Override
	public void initData() {}

	@Override
	public void onRequestResult(int id, int delayInSeconds, int ode) {
		// Only request id 1 triggers the approval submit, which sends the stored user id,
		// reportIdx, reportCode and temporarilyYn and keeps the boolean result.
		if (id == 1) {
			approved = this.signOffManager.submitOrderApproval(preferences.getUserId(), reportIdx, reportCode, temporarilyYn);
		}
	}

	@Override
	public void handleResult(Message msg) {
		// On message 1 the screen closes only if the last approval submit returned true; otherwise
		// the user stays on the report.
		if (msg.what == 1) {
			if (approved)
				onBackPressed();   // 서명 및 승인 성공 시
		}
	}

	@Override
	public void onBackPressed() {
		// Always returns RESULT_OK, so callers must read the Approved extra to learn whether
		// approval succeeded.
		Intent data = new Intent();
		data.putExtra("Approved", approved);
		setResult(RESULT_OK, data);
		super.finish();
	}

	/**
	 * Deletes the file at the given path.
	 *
	 * @param sFilePath : 파일 경로
	 */
	@Override
	public boolean deleteFile(String sFilePath) {

		// Takes a full path, not a name inside the app's private files directory, and returns
		// false if the file is missing or can't be deleted.
		boolean bResult = false;

		File file = new File(sFilePath);
		bResult = file.delete();

		return bResult;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(downloadReceiver);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			// Matches the request code 1002 used for storage permissions in onButtonClick.
			case 1002: {

				if (grantResults.length > 0) {
					int writePermission = grantResults[0];

				}

				break;
			}
		}
	}

	/**
	 * Posts a notification that, when tapped, sends a DownloadFile broadcast to
	 * NotificationReceiver carrying the file path, title and notification id.
	 */
	public void showDownloadNotification(int nNotificationId, String sFilePath, String sTitle, String sMsg, String sTicker) {

		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// notification 메시지를 클릭 했을때，발생되는 Intent 설정.
		Intent receiverIntent = new Intent(getApplicationContext(), NotificationReceiver.class);

		receiverIntent.putExtra("FilePath", sFilePath);
		receiverIntent.putExtra("FileName", sTitle);
		receiverIntent.putExtra("NotificationId", nNotificationId);

		receiverIntent.setAction("DownloadFile");

		// The notification id is also the request code. With FLAG_UPDATE_CURRENT, a second call
		// with the same id replaces the extras of the earlier pending intent instead of adding a
		// new one.
		PendingIntent receiverPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), nNotificationId, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = null;

		// From Android O a channel is required. Each notification id gets its own channel whose id
		// is that number as text, so id 7 posts on channel "7".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Logger.debug(logTag, "Build.VERSION_CODES.O");
			// Create the channel for the notification
			NotificationChannel mChannel = new NotificationChannel(String.valueOf(nNotificationId), "Channel Name", NotificationManager.IMPORTANCE_HIGH);

			// Set the Notification Channel for the Notification Manager.
			notificationManager.createNotificationChannel(mChannel);
			builder = new NotificationCompat.Builder(this, String.valueOf(nNotificationId));

		} else {
			Logger.debug(logTag, "Build.VERSION_CODES.O less");
			builder = new NotificationCompat.Builder(this, (String) null);
		}

		builder.setContentTitle(getString(R.string.app_name));
		builder.setContentText(sMsg);
		builder.setSmallIcon(R.mipmap.ic_launcher);
		builder.setTicker(sTicker);

		// The notification is removed once tapped, and a later notify with the same id replaces
		// it.
		builder.setAutoCancel(true);
		builder.setContentIntent(receiverPendingIntent);

		notificationManager.notify(nNotificationId, builder.build());
	}



}
