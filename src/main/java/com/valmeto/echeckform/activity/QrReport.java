/*
 * Lets the user scan a QR code or read an NFC tag and then opens the report screen that matches
 * the scanned code. Each button click launches a scanner for a result (request code 11 or 12).
 * onActivityResult stores the returned code in scanCode and starts request 1. onRequestResult then
 * fetches the template into reportInfo, and handleResult with the same id reads that field. It
 * opens either the edit-form report viewer or the report maker, depending on the template's
 * editformYn flag.
 */
package com.valmeto.echeckform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.zxing.client.android.CaptureActivity;
import com.valmeto.echeckform.mfmc.R;

import app.api.UserApi;
import app.response.ScanTemplate.ScanItem;
import app.ui.listeners.BaseActivity;
import util.log.Logger;

public class QrReport extends BaseActivity implements View.OnClickListener {
	public final String tag = getClass().getSimpleName();
	
	public UserApi api = null;
	public ImageButton qrButton = null;
	public ImageButton nfcButton = null;
	/**
	 * Holds the last code returned by either scanner and is read by request 1. It is overwritten
	 * even when the returned code is null or empty, and in that case no request follows.
	 */
	public String scanCode = "";
	public ScanItem reportInfo = null;
	
	@Override
	public void initViews() {
		// The same UserApi instance is used by onRequestResult and is also stored in the inherited
		// apiClient field.
		api = new UserApi(this);
		apiClient = api;
		
		setTitleText(R.string.qr_report);
		showTitleBarItems(1, R.drawable.btn_menu); // menu button
		if(titleBar != null) {
			// re-attach the title text with a left margin, vertically centered
			ViewGroup titleGroup = (ViewGroup)(titleBar.titleText.getParent());
            // The title view must be detached from its current parent first, because Android
            // throws IllegalStateException when a view that already has a parent is added to
            // another group.
            titleGroup.removeView(titleBar.titleText);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            // Pixel margins of 150 on the left and 15 on the right keep the re-attached title
            // clear of the menu button and the right edge.
            layoutParams.setMargins(150, 0, 15, 0);
            titleBar.titleText.setLayoutParams(layoutParams);
            titleBar.titleText.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
            titleBar.titleBarParent.addView(titleBar.titleText);
		}
		
		qrButton = (ImageButton)findViewById(R.id.ib_qr);
		nfcButton = (ImageButton)findViewById(R.id.ib_nfc);
	}

	@Override
	public void initData() {
		qrButton.setOnClickListener(this);
		nfcButton.setOnClickListener(this);
	}

	@Override
	public void onRequestResult(int requestId, int arg1, int arg2) {
		switch(requestId) {
		case 1: // look up the report template for the scanned code
			// Runs for request 1 and replaces reportInfo on every scan, so handleResult always
			// sees the template for the latest scanCode.
			reportInfo = api.getQrReportTemplate(scanCode);
			break;
		default : break;
		}
	}

	@Override
	public void handleResult(Message msg) {
		int requestId = msg.what;
		switch(requestId) {
		case 1: // report template lookup finished
			String strTemplateCode = "";
			
			// A null template leaves strTemplateCode empty, so the length check below opens
			// nothing.
			if(reportInfo != null) {
				strTemplateCode = reportInfo.templateCode;
			}

			if(strTemplateCode.length() > 0) {
				Intent viewIntent = null;
				// When editformYn is "Y", the URL, code and title go to Ed_ViewReport under
				// request code 21. Otherwise only the template code and receiver flag go to
				// MakeReport under code 22, with EntryPath set to "Report".
				if(reportInfo.editformYn.compareTo("Y") == 0) {    // 양식편집내용보고서조회
					viewIntent = new Intent(QrReport.this, Ed_ViewReport.class);
					viewIntent.putExtra("EdTemporarilyYn", "Y");
					viewIntent.putExtra("EdReportUrl", reportInfo.editformUrl);
					viewIntent.putExtra("EdTemplateCode", reportInfo.templateCode);
					viewIntent.putExtra("EdReportTitle", reportInfo.title);

					startActivityForResult(viewIntent, 21);
				} else {
					viewIntent = new Intent(QrReport.this, MakeReport.class);
					viewIntent.putExtra("TemplateCode", strTemplateCode);
					viewIntent.putExtra("ReceiverYn", reportInfo.receiverYn);
					viewIntent.putExtra("EntryPath", "Report");

					startActivityForResult(viewIntent, 22);
				}
			}
			break;
		default : break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is acted on. Results for request codes 21 and 22 reach the inner default
		// branch and are ignored.
		switch(resultCode) {
		case RESULT_OK :
			switch(requestCode) {
			case 11 : // QR scan
				// The scanner's result intent must carry extras, and the code is read from the
				// "barcode" key. For NFC the key is "nfc".
				String strBarcode = data.getExtras().getString("barcode");
				Logger.log(tag, "strBarcode : " + strBarcode);
				scanCode = strBarcode;
		        if(strBarcode != null && strBarcode.length() > 0) {
		        	startRequest(1);
		        }
				break;
			case 12 : // NFC scan
				String strNFCCode = data.getExtras().getString("nfc");
				scanCode = strNFCCode;
		        if(strNFCCode != null && strNFCCode.length() > 0) {
		        	startRequest(1);
		        }
				break;
			default : break;
			}
			break;
		case RESULT_CANCELED : 
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		int requestId = 0;
		switch(v.getId())
        {   
        case R.id.ib_qr:
        	intent = new Intent(this, CaptureActivity.class);
        	requestId = 11;
            break;
        case R.id.ib_nfc:
        	intent = new Intent(QrReport.this, NFCReader.class);
        	requestId = 12;
            break;
        }
		// A click on any view other than the two buttons leaves intent null, so nothing is
		// launched.
		if(intent !=null) {
			startActivityForResult(intent, requestId);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_report);

        configureTitleBar(true, true);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onButtonClick(int buttonId, String extra) {
		// Every title bar button is passed to the shared slide menu handler. This screen adds no
		// button actions of its own.
		onSlideMenuAction(buttonId);
	}
}
