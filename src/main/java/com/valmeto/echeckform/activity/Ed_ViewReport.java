/*
 * Hosts a report form that is rendered as a web page in a WebView and connects it to native
 * features. At start-up it builds a JSON view key, encrypts it with AES/CBC, Base64-encodes it and
 * POSTs it to the report URL, with the session cookie set first. The page then calls back through
 * the bridge object "mEDitForm" with JSON requests. Each request is parsed into a ScanResponse and
 * handled on the main thread: it may open a scanner, a picker, the signature pad or a server
 * lookup, or it may save and finish. Results go back to the page through callWebServer, which runs
 * a javascript: URL such as mobileSend(json). The shared fields targetValue, targetCode and
 * barcodeUrl hold the target of the latest request, so results that arrive later can be routed to
 * the right form field.
 */
package com.valmeto.echeckform.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.valmeto.echeckform.imageeditor.ImgEditer;
import com.valmeto.echeckform.mfmc.R;

import app.api.MobileApi;
import app.core.AesCipher;
import app.core.BrieFormUtil;
import app.core.ImageUtils;
import app.core.PreferenceStore;
import util.log.Logger;
import app.form.widget.ConfirmDialog;
import app.form.widget.DatePickerDialog;
import app.form.widget.RadioDialog;
import app.form.widget.SignatureItemView;
import app.response.ScanResponse;
import app.popup.InputDialog;
import app.popup.MessageDialog;
import common.text.StringUtils;
import app.ui.listeners.BaseActivity;
import app.ui.listeners.EdReportAlertDismissClick;
import app.ui.listeners.EdReportCancelListener;
import app.ui.listeners.EdReportChromeClient;
import app.ui.listeners.EdReportDateTimeClick;
import app.ui.listeners.EdReportDialogDismissClick;
import app.ui.listeners.EdReportDateClick;
import app.ui.listeners.EdReportKeyDismissClick;
import app.ui.listeners.EdReportPriceDismissClick;
import app.ui.listeners.EdReportTitleClick;
import app.ui.listeners.ReportDialogDismissListener;
import app.ui.listeners.ReportDismissListener;
import app.ui.listeners.SignatureDismissClick;
import app.ui.listeners.SignatureSendListener;
import app.ui.listeners.ViewReportDismissListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prev/next button clicks arrive through onClick; title-bar actions arrive through onButtonClick
 * as the numeric codes 2, 16 and 32.
 */
public class Ed_ViewReport extends BaseActivity implements View.OnClickListener {
	public final String TAG = getClass().getSimpleName();
	/**
	 * Created in initViews. It supplies the session cookie, which is copied into the WebView
	 * cookie store before the first POST and again on every page start.
	 */
	public PreferenceStore sessionManager = null;

	public WebView webView;
	public FrameLayout flWebview;
	public Button btnPrev;
	public Button btnNext;
	public TextView tvPageNum;
	/**
	 * Reassigned on the background thread each time a ReportRequestTask runs.
	 */
	public MobileApi reportHelper;
	public MessageDialog tempSaveDialog;
	public MessageDialog errorDialog;

	/**
	 * Overwritten by every parsed bridge request, whether or not that request uses it. A result
	 * that arrives later, such as a scan, signature or lookup, is sent to whatever target the
	 * latest request set.
	 */
	public String targetValue = "";
	/**
	 * URL that ReportRequestTask queries for scanned or searched codes; when it is empty, no
	 * server call is made.
	 */
	public String barcodeUrl = "";
	public String targetCode = "";
	public String reportUrl = "";
	public String temporarilyYn = "";
	public String reportTitle = "";

	/**
	 * Created with the activity on the main thread, so the Runnables posted by JsBridge run there
	 * and can touch views.
	 */
	public final Handler handler = new Handler();
	// Shows the text in msg.obj as a toast; arg2 is the toast length
	@SuppressLint("HandlerLeak")
	public final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			android.widget.Toast.makeText(getApplicationContext(), (String) msg.obj, msg.arg2).show();
		}
	};
	public String scheduleSeq = "";
	public String scheduleIdx = "";

	/**
	 * Read by handleUploadMessages as the location of the camera photo when the chooser result
	 * carries neither clip data nor a data string.
	 */
	public Uri imageUri = null;

	/**
	 * Pending WebView file-chooser callback. It is cleared after onReceiveValue so that a later
	 * activity result cannot deliver to it a second time.
	 */
	public ValueCallback<Uri[]> mUploadMessages;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestFeature must run before setContentView; the framework throws if a window feature
		// is requested after content has been set.
		super.onCreate(savedInstanceState);

		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.ed_view_report);

		configureTitleBar(true, false);
	}

	@Override
	public void initViews() {

		// Pan mode moves the window to keep the focused field visible instead of resizing the
		// layout when the soft keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		sessionManager = new PreferenceStore(this);

		// The WebView is built in code rather than inflated, and is attached to flWebview further
		// down.
		webView = new WebView(this);

		flWebview = findViewById(R.id.fl_ed_webview);
		btnPrev = findViewById(R.id.btn_ed_prev);
		btnNext = findViewById(R.id.btn_ed_next);
		tvPageNum = findViewById(R.id.tv_ed_page_num);
		RelativeLayout rlNaviBar = findViewById(R.id.rl_ed_navi_bar);

		Intent viewIntent = getIntent();
		// 보고서 URL
		reportUrl = viewIntent.getStringExtra("EdReportUrl");
		// 임시 저장 정책
		temporarilyYn = viewIntent.getStringExtra("EdTemporarilyYn");
		// 보고서 코드
		viewIntent.getStringExtra("EdTemplateCode");
		// 보고서 제목
		reportTitle = BrieFormUtil.toSafeString(viewIntent.getStringExtra("EdReportTitle"));

		// Missing schedule extras become "", so the later length checks leave these keys out of
		// the view key.
		scheduleSeq = viewIntent.getStringExtra("ScheduleSeq");

		scheduleIdx = viewIntent.getStringExtra("ScheduleIdx");

		if (scheduleIdx == null) {
			scheduleIdx = "";
		}

		if (scheduleSeq == null) {
			scheduleSeq = "";
		}

		// 상단 네비게이션 타이틀 표시
		setTitleText(reportTitle);

		setTitleButton(2);

		// 임시 저장 정책이 허용 되어 있을때
		if (temporarilyYn.compareTo("Y") == 0) {
			// 저장, 임시 저장 버튼 표시
			setTitleBarIcons(32, R.string.ed_save);
			// onButtonClick handles code 32 by asking for a title before saving, and code 16 by
			// confirming a temporary save.
			setTitleBarIcons(16, R.string.ed_temp_save1);
		}

		WebSettings webSettings = webView.getSettings();
		// JavaScript is required both for the page to call the bridge and for the javascript: URLs
		// run by callWebServer.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setDisplayZoomControls(false);

		// The page reaches JsBridge as window.mEDitForm. Only methods annotated with
		// @JavascriptInterface are callable from script.
		webView.addJavascriptInterface(new JsBridge(), "mEDitForm");

		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		// The smallest initial scale, combined with the wide viewport, opens the page zoomed out
		// to fit its width.
		webView.setInitialScale(1);
		webView.setVerticalScrollBarEnabled(false);
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		webView.setWebViewClient(webViewClient);
		// An https page loaded here will not load any http subresources.
		webView.getSettings().setMixedContentMode(
			WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		webView.setWebChromeClient(new EdReportChromeClient(this));

		flWebview.addView(webView);

		// A failure anywhere in the cookie, JSON or cipher steps is only logged. In that case the
		// page is never posted, but the progress indicator below is still shown.
		try {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.acceptCookie();
			cookieManager.setAcceptThirdPartyCookies(webView,true);
			// Setting the cookie before postUrl means the very first request already carries the
			// session.
			cookieManager.setCookie(storage.getBaseUrl(), sessionManager.getSessionCookie());

			// View Key
			// 해당 값을 AES 암호화 후 Base64 인코딩한다. 클라이언트 키의 앞 16바이트를 AES IV 값으로 한다.
			JSONObject viewKey = new JSONObject();
			// 요청한 실제 클라이언트 플렛폼 입력
			viewKey.put("KEY", "MOBILE");
			// 임시 저장 여부
			viewKey.put("TEMPORARILY", temporarilyYn);
			// 스케쥴 시퀀스
			if (scheduleSeq != null && scheduleSeq.length() > 0) {
				viewKey.put("SCHEDULE_SEQ",scheduleSeq);
			}
			// 스케쥴 사용자 시퀀스
			if (scheduleIdx != null && scheduleIdx.length() > 0) {
				viewKey.put("SCHEDULE_RECEIVER_IDX",scheduleIdx);
			}

			String paramString = viewKey.toString();

			// The resource string is Base64-decoded. Its first 16 characters become the IV and its
			// first 16 UTF-8 bytes become the AES-128 key. Both are stored in static AesCipher
			// fields, where any other user of AesCipher shares them.
			String key = getString( R.string.aes_key );
			String value = new String(Base64.decode(key, Base64.DEFAULT));
			// substring throws if the decoded text is shorter than 16 characters; the outer catch
			// then skips the POST.
			AesCipher.iv = value.substring(0, 16); // 16byte
			// The array starts zero-filled. len is capped at 16, so longer input is cut to 16
			// bytes and shorter input leaves trailing zero bytes.
			byte[] keyBytes = new byte[16];
			try {
				byte[] b = value.getBytes("UTF-8");
				int len = b.length;
				if (len > keyBytes.length) {
					len = keyBytes.length;
				}
				System.arraycopy(b, 0, keyBytes, 0, len);
				SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
				AesCipher.secretKey = keySpec;
			} catch (UnsupportedEncodingException e) {
				Logger.log("AESSecurity", "AESSecurity error");
			}

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// The IV bytes come from the same 16 characters through the default charset.
			cipher.init(Cipher.ENCRYPT_MODE, AesCipher.secretKey, new IvParameterSpec(AesCipher.iv.getBytes()));
			byte[] encrypted = cipher.doFinal(paramString.getBytes("UTF-8"));
			// The commons-codec encoder emits one unbroken Base64 line.
			// android.util.Base64.DEFAULT, used above for decoding, would insert line breaks when
			// encoding.
			String enStr = new String(org.apache.commons.codec.binary.Base64.encodeBase64( encrypted ) );

			Logger.log(TAG, " viewKey.toString() : " + viewKey.toString() );

			Logger.log(TAG, "Full_Url : " + reportUrl);

			// The Base64 text itself is the whole POST body; it has no parameter name.
			webView.postUrl(reportUrl, enStr.getBytes());

		} catch (Exception e1) {
			StringUtils.logException("Exception : ", e1, TAG);
		}

		// Hidden later when the page sends SAVE, TEMP, ESS or PROGRESS_OFF through the bridge.
		showProgress();
	}

	@Override
	public void initData() {
		btnPrev.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}

	@Override
	public void onRequestResult(int i, int i1, int i2) {

	}

	@Override
	public void handleResult(Message msg) {

	}

	@Override
	public void onBackPressed() {
		// Back leaves the report instead of stepping through web history, and reports it as not
		// saved.
		finishWithResult(false);
	}

	@Override
	public void onClick(View v) {
		String type;
		switch (v.getId()) {
			case R.id.btn_ed_next:
				Logger.log(TAG, "ED_REPORT_NEXT");
				type = "EdReportNext";
				break;
			case R.id.btn_ed_prev:
				Logger.log(TAG, "ED_REPORT_PREV");
				type = "EdReportPrev";
				break;
			default:
				return;
		}
		callWebServer(type, "");
	}

	@Override
	public void onButtonClick(int positive, String text) {

		// onSlideMenuAction runs for every code before this activity's own handling.
		onSlideMenuAction(positive);

		switch (positive) {
			case 2:
				finishWithResult(false);
				break;
			case 16:
				// Built once and then reused, so its listeners keep referring to this same dialog
				// and webView.
				if (tempSaveDialog == null) {
					tempSaveDialog = new MessageDialog(this);
					tempSaveDialog.title = getString(R.string.notice);
					tempSaveDialog.message = getString(R.string.ed_temp_save_text);
					tempSaveDialog.setCancelButton(null, 0, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							tempSaveDialog.dismiss();
						}
					});

					tempSaveDialog.setConfirmButton(null, 0, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							tempSaveDialog.dismiss();
							showProgress();

							// Setting 99 and then 1 returns the zoom to the fitted initial scale;
							// callWebServer repeats the same pair after every script it runs.
							webView.setInitialScale(99);
							webView.setInitialScale(1);
							callWebServer("EdReportTempSave", "");
						}
					});
				}
				// Pressing the temp-save button while the dialog is open closes it instead of
				// stacking another one.
				if (tempSaveDialog.isShowing()) {
					tempSaveDialog.dismiss();
				} else {
					tempSaveDialog.show();
				}
				break;
			case 32:
				// 보고서 제목 입력 후 저장
				InputDialog titleDialog = new InputDialog(this);
				titleDialog.title = getString(R.string.report_title_text);
				titleDialog.setCancelButton(null, 0, new EdReportPriceDismissClick(this, titleDialog));
				titleDialog.setConfirmButton(null, 0, new EdReportTitleClick(this, titleDialog));
				titleDialog.show();
				titleDialog.setInputText(reportTitle);
				break;
		}
	}

	// 웹에서 전달된 JSON 요청 파싱
	private ScanResponse parseRequestItem(String json) {
		ScanResponse item = new ScanResponse();
		try {
			JSONObject object = new JSONObject(json);
			if (object.has("TYPE")) {
				item.type = object.getString("TYPE");
			}
			if (object.has("MESSAGE")) {
				item.message = object.getString("MESSAGE");
			}
			if (object.has("URL")) {
				item.url = object.getString("URL");
			}
			if (object.has("TARGET_CODE")) {
				item.targetCode = object.getString("TARGET_CODE");
			}
			if (object.has("TARGET_VALUE")) {
				item.targetValue = object.getString("TARGET_VALUE");
			}
			if (object.has("CODE")) {
				item.code = object.getString("CODE");
			}
			if (object.has("VALUE")) {
				item.value = object.getString("VALUE");
			}
			if (object.has("SCAN_SEARCH_TYPE")) {
				item.scanSearchType = object.getString("SCAN_SEARCH_TYPE");
			}
		} catch (JSONException e) {
			Logger.log(TAG, "JSONException : " + e);
			return null;
		} catch (Exception e) {
			Logger.log(TAG, "Exception : " + e);
			return null;
		}
		return item;
	}

	/**
	 * Bridge methods are invoked on a WebView background thread rather than the UI thread, so
	 * callbackWebToApp posts its work to handler.
	 */
	public final class JsBridge {

		@JavascriptInterface
		public void callbackWebToApp(final String message) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Logger.log(TAG, StringUtils.startBuilder( "callbackWebToApp : " ).append( message ).toString() );

					ScanResponse requestItem = parseRequestItem(message);

					if (requestItem == null) {
						return;
					}

					// Stored before the switch so that asynchronous results started below, and
					// dialog listeners, can read the target.
					barcodeUrl = requestItem.url;
					targetValue = requestItem.targetValue;
					targetCode = requestItem.targetCode;

					Logger.log(TAG, StringUtils.startBuilder( "strBarcodeUrl : " ).append( barcodeUrl ).toString() );
					Logger.log(TAG, StringUtils.startBuilder( "strTargetCode : " ).append( targetCode ).toString() );
					Logger.log(TAG, StringUtils.startBuilder( "scan search type : " ).append( requestItem.scanSearchType ).toString() );

					switch (requestItem.type) {
						case "NUMBER":
							break;

						// 서버에게 코드 전달 후 이름 내려 받기
						case "SEARCH":
							try {
								// The page's code and scan search type are passed through; search
								// type "01" asks the server for a name list.
								new ReportRequestTask(barcodeUrl, requestItem.code, requestItem.scanSearchType).execute(new String[0]);
							} catch (Exception e) {
								Logger.log(TAG, "Exception : " + e);
							}
							break;

						case "BARCODE":
							// When the permission check returns false, the scanner is not opened
							// for this request.
							if (!BrieFormUtil.checkPermissionsForRequest( Ed_ViewReport.this,
								8006 )) {
								break;
							}

							Intent barcodeScanIntent = new Intent(Ed_ViewReport.this, CaptureActivity.class);
							// Request code 9001 is handled in onActivityResult, which looks up the
							// scanned code at barcodeUrl.
							startActivityForResult(barcodeScanIntent, 9001);
							break;

						case "NFC":
							if (!BrieFormUtil.checkPermissionsForRequest( Ed_ViewReport.this,
								8005 )) {
								break;
							}

							Intent nfcIntent = new Intent(Ed_ViewReport.this, NFCReader.class);
							startActivityForResult(nfcIntent, 9002);
							break;

						case "DATETIME":
							//날짜, 시간 선택
							showDateTimePopup(requestItem.message);
							break;

						case "DATE":
							//날짜 선택
							showDatePickerOnWebView(requestItem.message);
							break;

						case "SIGN":
							Logger.log(TAG, "ED_TYPE_SIGN");

							//팝업 내에서 서명 후 Web으로 전송
							showSignPopup();
							break;

						case "SAVE":
							// Temporary files are cleared before finishing with ReportSaved=true.
							BrieFormUtil.clearTempDir( Ed_ViewReport.this );

							hideProgress();
							BrieFormUtil.showToast(Ed_ViewReport.this, requestItem.message, true);
							finishWithResult(true);

							break;

						case "NEXT":
							BrieFormUtil.showToast(Ed_ViewReport.this, requestItem.message, true);
							break;

						case "PREV":
							BrieFormUtil.showToast(Ed_ViewReport.this, requestItem.message, true);
							break;

						case "PAGE":
							Logger.log(TAG,
								StringUtils.startBuilder( "requestItem.getMessage() " ).append( requestItem.message ).toString()
							);
							// The page counter is updated only while its label is visible.
							if (tvPageNum.getVisibility() == View.VISIBLE) {
								Logger.log(TAG, "ED_TYPE_PAGE ON");
								tvPageNum.setText(requestItem.message);
							} else {
								Logger.log(TAG, "ED_TYPE_PAGE OFF");
							}
							break;

						case "TEMP":
							BrieFormUtil.clearTempDir( Ed_ViewReport.this );
							hideProgress();
							BrieFormUtil.showToast(Ed_ViewReport.this, requestItem.message, true);
							break;

						case "ESS":
							hideProgress();
							// Any earlier error dialog is dismissed, so at most one is on screen.
							if (errorDialog != null && errorDialog.isShowing()) {
								errorDialog.dismiss();
							}
							errorDialog = new MessageDialog(Ed_ViewReport.this);
							errorDialog.title = getString(R.string.notice);
							errorDialog.message = requestItem.message;
							errorDialog.setConfirmButton(null, 0, new EdReportAlertDismissClick(Ed_ViewReport.this));
							errorDialog.show();
							break;

						case "SESSION_EXPIRED":
							Logger.log(TAG, "ED_TYPE_SESSION_EXPIRED");

							showErrorAndHome( getString(R.string.session_exfired) );
							break;

						case "PROGRESS_OFF":
							hideProgress();
							break;

						case "RADIO":
							showRadioPopup(requestItem.message);
							break;

						default:
							Logger.log(TAG, StringUtils.startBuilder( "makeResult default: " ).append( requestItem.value ).toString() );
							break;
					}
				}
			});
		}
	}

	/**
	 * Runs the network lookup off the main thread and stores the text in result. onPostExecute
	 * then sends it to the page. Search type "01" uses the name-search list; any other type uses a
	 * barcode check.
	 */
	public class ReportRequestTask extends AsyncTask {
		public String url = "";
		public String code = "";
		public String result = "";
		public String type = "";

		public ReportRequestTask(String url, String code, String type) {
			this.url = url;
			this.code = code;
			this.type = type;
		}

		@Override
		public Object doInBackground(Object[] objects) {

			try {
				// With an empty URL no request is made, and result stays "".
				if (!url.isEmpty()) {
					reportHelper = new MobileApi(Ed_ViewReport.this);
					if (type.compareTo("01") == 0) {
						result = reportHelper.getNameSearchList(url, "01", code);
					} else {
						result = reportHelper.checkBarcode(url, code, "Y");
					}
				}
			} catch (Exception e) {
				StringUtils.logException("Exception : ", e, TAG);
			}

			return null;
		}

		@Override
		public void onPostExecute(Object objects) {
			super.onPostExecute((String) objects);

			// For example, a scanned "A100" with an empty barcodeUrl takes the else branch and
			// sends VALUE "A100". With a URL set, VALUE is the server's answer, or "" if the call
			// threw.
			if (type.compareTo("01") == 0) {
				Logger.log(TAG,
					StringUtils.startBuilder( "onPostExecute : strValue List : " ).append( result ).toString()
				);
				// targetCode and targetValue are the activity fields as they stand now, when the
				// task finishes, not when it started.
				showCodeNameOnWebview(Ed_ViewReport.this, code, result, targetCode, targetValue);
			} else {
				String name = code;

				if (!url.isEmpty()) {
					name = result;
				}

				showCodeNameOnWebview(Ed_ViewReport.this, code, name, targetCode, targetValue);
			}
		}
	}

	/**
	 * Writes the signature bitmap to a new JPEG in the download directory, Base64-encodes the file
	 * and sends it to the page as a data URI. It then reports the outcome to handler: what 0 on
	 * success, -1 with the exception in obj on failure.
	 */
	public class SaveSignImageTask extends AsyncTask {
		// 전달받은 Bitmap 이미지 데이터
		public Bitmap bitmap;
		// 이미지 저장 과정의 예외 경우 처리
		public Exception saveException;
		// 백그라운드 동작화 결과값 전달용 Handler
		public Handler handler;

		public SaveSignImageTask(
			final Bitmap bitmap
			, final Handler handler) {
			this.bitmap = bitmap;
			this.handler = handler;
		}

		@Override
		public Object doInBackground(Object[] objects) {
			if (bitmap == null) {
				// A null bitmap is only logged; onPostExecute still reports success, because
				// saveException stays null.
				Logger.log(TAG, "mapData is null");
			} else {
				File imageFile = new File(BrieFormUtil.getDownloadDir(), BrieFormUtil.createImageFileName());
				OutputStream osStream = null;
				try {
					imageFile.createNewFile();
					osStream = new FileOutputStream(imageFile);

					// JPEG quality 60 on a scale of 0 to 100.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 60, osStream);
					String signImagePath = imageFile.getPath();

					Logger.log(TAG, "SIGN_IMAGE_PATH : " + signImagePath );

					signImagePath = ImageUtils.encodeImageToBase64(signImagePath);
					// Safe to call from this background thread, because callWebServer hands the
					// script to webView.post.
					showSignOnWebview(Ed_ViewReport.this, signImagePath);
				} catch (Exception e) {
					Logger.log(TAG, "Exception : " + e );
					saveException = e;
				} finally {
					try {
						if (osStream != null) {
							osStream.close();
						} else {
							Logger.log(TAG, "osStream is null");
						}
					} catch (IOException e) {
						Logger.log(TAG, "IOException : " + e );
					}
				}
			}

			return null;
		}

		@Override
		public void onPostExecute(Object objects) {
			Message msg;

			if (saveException != null) {
				msg = handler.obtainMessage();
				msg.what = -1;
				msg.obj = saveException;
			} else {
				msg = handler.obtainMessage();
				msg.what = 0;
			}

			handler.sendMessage(msg);
		}
	}


	@SuppressLint("HandlerLeak")
	public Handler signHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					Logger.log(TAG, "sign upload complete");
					break;
				case -1: {
					Logger.log(TAG, "sign upload failed");

					// 오류 메시지 상태에 따른 출력하기
					String strText = getString( R.string.network_error );
					showErrMessage( strText );
				}
				break;
				default:
					break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent aIntent) {
		super.onActivityResult(requestCode, resultCode, aIntent);
		StringUtils.logInt("onActivityResult : requestCode : ", requestCode, TAG);
		StringUtils.logInt("onActivityResult : resultCode  : ", resultCode, TAG);

		if (resultCode != RESULT_OK) {
			if (mUploadMessages != null) {
				Logger.log(TAG, "onActivityResult : mUploadMessages  : null");
				mUploadMessages.onReceiveValue(null);
				mUploadMessages = null;
			}

			return;
		}

		switch (requestCode) {
			case 9000:
				if (null == mUploadMessages)
					return;

				if (mUploadMessages != null) handleUploadMessages(resultCode, aIntent);

				break;

			case 9003:
				// The editor returns a plain path, which is prefixed with "file:" to form the
				// single URI handed to the chooser callback.
				Uri imgPath = Uri.parse(StringUtils.concat( "file:", aIntent.getStringExtra( "EditedImagePath" ) ) );
				Uri[] resultsArray = {imgPath};
				mUploadMessages.onReceiveValue(resultsArray);
				mUploadMessages = null;

				break;

			case 9001:
				try {
					String strCode = aIntent.getExtras().getString("barcode");
					// 서버에게 스캔한 바코드 전달 후 이름 내려 받기
					new ReportRequestTask(barcodeUrl, strCode, "").execute(new String[0]);
				} catch (Exception e) {
					Logger.log(TAG, "Exception : " + e);
				}
				break;

			case 9002:
				try {
					// The NFC value follows the same lookup path as a scanned barcode.
					String strNfc = aIntent.getExtras().getString("nfc");
					new ReportRequestTask(barcodeUrl, strNfc, "").execute(new String[0]);
				} catch (Exception e) {
					Logger.log(TAG, "Exception : " + e);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Turns a call type into a javascript: URL; an unrecognised type leaves the URL empty. value
	 * is spliced in unquoted as a script literal, so callers pass JSON object text, for example
	 * mobileSend({"TYPE":"SCAN","CODE":"A100"}).
	 */
	public final void callWebServer(String type, final String value) {
		String strUrl = "";
		switch (type) {
			case "EdReportNext":
				strUrl = "javascript:mobileNext()";
				break;
			case "EdReportPrev":
				strUrl = "javascript:mobilePrev()";
				break;
			case "EdReportSave":
				strUrl = "javascript:mobileSave(" + value + ")";
				break;
			case "EdReportTempSave":
				strUrl = "javascript:mobileTempSave()";
				break;
			case "EdReportBarcode":
				strUrl = "javascript:mobileSend(" + value + ")";
				break;
		}
		StringUtils.logPrefixed( "callWebServer callType : ", strUrl, TAG );

		final String finalStrUrl = strUrl;
		// Posting to the view lets this method be called from any thread; loading and rescaling
		// then happen on the UI thread.
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(finalStrUrl);
				webView.setInitialScale(99);
				webView.setInitialScale(1);
			}
		});
	}


	// 서명 이미지를 웹으로 전달
	public static void showSignOnWebview(Ed_ViewReport report, String strValue) {
		JSONObject map = new JSONObject();
		try {
			map.put("TYPE", "SIGN");
			map.put("TARGET_VALUE", report.targetValue);
			map.put("VALUE", "data:image/png;base64," + strValue );

			Logger.log(report.TAG, "showSignOnWebview : " + map.toString() );

			report.callWebServer( "EdReportBarcode", map.toString() );
		} catch (JSONException e) {
			StringUtils.logError("JSONException ", e, report.TAG);
		}
	}

	// 전달된 Code Name 데이터를 웹으로 전달한다.
	public static void showCodeNameOnWebview(Ed_ViewReport report, final String strCode, final String strValue, final String strTargetcode, final String strTargetValue) {
		JSONObject map = new JSONObject();

		try {
			map.put("TYPE", "SCAN");
			map.put("TARGET_CODE", strTargetcode);
			map.put("TARGET_VALUE", strTargetValue);
			map.put("CODE", strCode);
			map.put("VALUE", strValue);

			Logger.log(report.TAG, "showCodeNameOnWebview : " + map.toString() );

			report.callWebServer( "EdReportBarcode", map.toString() );
		} catch (JSONException e) {
			StringUtils.logError("JSONException ", e, report.TAG);
		}
	}

	// 날짜, 시간 Value 값 전달
	public static void showDateTimeOnWebview(
		Ed_ViewReport report
		, String strType
		, String strTargetValue
		, String strTimeStamp) {
		JSONObject map = new JSONObject();
		try {
			map.put("TYPE", strType);
			map.put("TARGET_VALUE", strTargetValue );
			map.put("VALUE", strTimeStamp);

			Logger.log(report.TAG, "showDateTimeOnWebview : " + map.toString() );

			report.callWebServer( "EdReportBarcode", map.toString() );
		} catch (JSONException e) {
			StringUtils.logError("JSONException ", e, report.TAG);
		}
	}

	// 펜 서명 기능
	public final void showSignPopup() {

		final SignatureItemView signatureView = new SignatureItemView(Ed_ViewReport.this);
		signatureView.title = getString(R.string.sign);
		signatureView.setCancelButton(null, 0, new SignatureDismissClick(this, signatureView));
		signatureView.setConfirmButton(null, 0, new SignatureSendListener(this, signatureView));

		signatureView.show();
	}

	/**
	 * The result code is always RESULT_OK; callers tell saved from unsaved only by the ReportSaved
	 * extra.
	 */
	public final void finishWithResult(boolean saved) {
		Intent result = new Intent();

		result.putExtra("ReportSaved", saved);

		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * Re-applies the session cookie at every page start, including navigations inside the WebView
	 * after the first POST.
	 */
	public WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Logger.log(TAG, "webViewClient : onPageStarted");
			StringUtils.logPrefixed( "URL : ", url, TAG );

			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.acceptCookie();
			cookieManager.setAcceptThirdPartyCookies(webView,true);
			//현재 쿠키를 세팅해준다.
			cookieManager.setCookie(storage.getBaseUrl(), sessionManager.getSessionCookie());
		}
	};

	/**
	 * Handles three kinds of chooser result. Multi-selection clip data is delivered straight to
	 * the callback. A single data URI is resolved to a file path. A result with neither is the
	 * camera photo at imageUri, with its orientation corrected. Single images are first opened in
	 * ImgEditer (request code 9003), whose result completes the callback. Any exception answers
	 * null.
	 */
	public final void handleUploadMessages(int nResultCode, Intent aIntent) {
		Logger.log(TAG, "handleUploadMessages");
		try {
			if (nResultCode != RESULT_OK) {
				mUploadMessages.onReceiveValue(null);
				return;
			}

			String strImage = "";
			if (aIntent != null && (aIntent.getClipData() != null || aIntent.getDataString() != null)) {
				String strContactData = aIntent.getDataString();

				ClipData aClipData = aIntent.getClipData();
				if (aClipData != null) {
					Uri[] aUriPhotos = new Uri[aClipData.getItemCount()];
					for (int nIndex = 0; nIndex < aClipData.getItemCount(); nIndex++) {
						ClipData.Item aItem = aClipData.getItemAt(nIndex);
						aUriPhotos[nIndex] = aItem.getUri();
					}

					mUploadMessages.onReceiveValue(aUriPhotos);
					mUploadMessages = null;
					return;
				}

				if (strContactData == null) return;

				Uri aContactUri = aIntent.getData();

				Logger.log(TAG, "contactUri : " + aContactUri );

				strImage = ImageUtils.getPathFromUri(this, aContactUri);
				Logger.log(TAG, "picturePath : " + strImage );
			} else {
				// 카메라로 사진 촬영
				strImage = ImageUtils.correctImageOrientation(this, imageUri.getPath());
			}

			Intent superIntent = new Intent(this, ImgEditer.class);
			superIntent.putExtra("ImagePathToEdit", strImage);

			startActivityForResult(superIntent, 9003);
		} catch (Exception e) {
			StringUtils.logException("Exception : ", e, TAG);
			if (mUploadMessages != null) {
				mUploadMessages.onReceiveValue(null);
				mUploadMessages = null;
			}
		}
	}

	/**
	 * The picker opens at the current date. strMessage is only logged; confirming is handled by
	 * EdReportDateClick.
	 */
	private void showDatePickerOnWebView(String strMessage) {
		//보고서 날짜 표시

		String initDate = BrieFormUtil.getCurrentDate();
		Logger.log(TAG, "showDatePopUp : strMessage : " + strMessage );

		DatePickerDialog datePicker = new DatePickerDialog(this, initDate);
		datePicker.title = getString(R.string.pick_date);
		datePicker.setCancelButton(null, 0, new ReportDialogDismissListener(Ed_ViewReport.this, datePicker));
		datePicker.setConfirmButton(null, 0, new EdReportDateClick(Ed_ViewReport.this, datePicker));
		datePicker.show();
	}

	/**
	 * Same as the date picker, but seeded with the current date and time; confirming is handled by
	 * EdReportDateTimeClick.
	 */
	private void showDateTimePopup(String strMessage) {
		//보고서 날짜, 시간 표시

		String initDate = BrieFormUtil.getCurrentDateTime();
		Logger.log(TAG, "showDatePopUp : strMessage : " + strMessage );

		ConfirmDialog dateTimeDialog = new ConfirmDialog(this, initDate);
		dateTimeDialog.title = getString(R.string.pick_date);
		dateTimeDialog.setCancelButton(null, 0, new EdReportDialogDismissClick(Ed_ViewReport.this, dateTimeDialog));
		dateTimeDialog.setConfirmButton(null, 0, new EdReportDateTimeClick(Ed_ViewReport.this, dateTimeDialog));
		dateTimeDialog.show();
	}

	/**
	 * The page's message is only logged; the dialog's listeners decide what is sent back.
	 */
	private void showRadioPopup(String strMessage) {
		Logger.log(TAG, "showRadioPopUp : strMessage : " + strMessage );

		RadioDialog radioDialog = new RadioDialog(Ed_ViewReport.this);
		radioDialog.title = getString( R.string.select );
		radioDialog.setConfirmButton(null, 0, new ViewReportDismissListener(Ed_ViewReport.this, radioDialog));
		radioDialog.setCancelButton(null, 0, new ReportDismissListener(Ed_ViewReport.this, radioDialog));
		radioDialog.show();
	}

	/**
	 * The cancel listener covers dismissal by back or by touching outside, as well as the confirm
	 * button.
	 */
	private void showErrMessage(final String strText) {
		Logger.log(TAG, "showErrMessage strText : " + strText );

		MessageDialog dialog = new MessageDialog(this);
		dialog.title = getString(R.string.notice);
		dialog.message = strText;
		dialog.setConfirmButton(null, 0, new EdReportKeyDismissClick(Ed_ViewReport.this, dialog));
		dialog.setOnCancelListener( new EdReportCancelListener(Ed_ViewReport.this, dialog ) );
		dialog.show();
	}
}
