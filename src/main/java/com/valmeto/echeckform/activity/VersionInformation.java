/*
 * Shows the installed app version and, when the server reports a higher one, offers an update from
 * the store. initViews starts request 1; onRequestResult posts the package name, a signature hash
 * and the installed version code, keeping the reply's VER_NUM in latestVersion. handleResult
 * compares the two numbers to choose which texts and the update button to show. The update button
 * opens this package's store page and closes the screen.
 */
package com.valmeto.echeckform.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import app.api.TemplateTask;
import app.core.BrieFormUtil;
import app.model.Reason;
import app.ui.listeners.BaseActivity;

import util.log.Logger;
import common.text.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInformation extends BaseActivity implements View.OnClickListener {
	public final String tag = this.getClass().getSimpleName();

	public TemplateTask versionApi;
	/**
	 * Null when the server gave no reply or an empty one; its text holds VER_NUM when present.
	 */
	public Reason latestVersion;

	public Button updateButton;

	@Override
	public void initViews() {
		setTitleText(R.string.customer_version_title);
		showTitleBarItems(2, R.drawable.btn_home);

		this.updateButton = (Button) this.findViewById(R.id.btn_update);

		this.versionApi = new TemplateTask(getApplicationContext());
		// Registered as the base class's client before request 1 starts.
		this.apiClient = this.versionApi;

		this.startRequest(1);
	}

	@Override
	public void onRequestResult(int messageCode, int param1, int param2) {
		if (messageCode == 1) {
			String hashCode = BrieFormUtil.getAppSignatureHash(this);
			TemplateTask api = this.versionApi;
			String packageName = this.getPackageName();
			PackageManager packageManager = this.getPackageManager();

			String versionCode;
			try {
				// The installed version code, or an empty string if the package lookup fails.
				versionCode = String.valueOf(packageManager.getPackageInfo(getPackageName(), 0).versionCode);
			} catch (PackageManager.NameNotFoundException e) {
				Logger.debug(this.tag, "NameNotFoundException : " + e);
				versionCode = "";
			}

			Logger.debug(api.tag, "getVersionInfo");
			JSONObject request = new JSONObject();
			try {
				request.put("APP_ID", packageName);
				// The OS field is fixed to "A" for this platform.
				request.put("OS_GUBUN", "A");
				request.put("APP_HASH", hashCode);
				request.put("CURRENT_VERSION", versionCode);
			} catch (JSONException e) {
				api.setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
			} catch (Exception e) {
				api.setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
			}

			String response = api.postJson(api.serverConfig.getBaseUrl() + "mobile.ver", request);
			Reason versionInfo;
			// Both null and empty replies leave latestVersion null, so handleResult shows nothing
			// new.
			if (response != null && !response.equals("")) {
				versionInfo = new Reason();
				try {
					JSONObject result = new JSONObject(response);
					if (result.has("VER_NUM")) {
						// Without VER_NUM, text stays unset and handleMessage changes nothing.
						versionInfo.text = result.getString("VER_NUM");
					}
					// The remaining fields are read but not kept
					if (result.has("APP_ID")) {
						result.getString("APP_ID");
					}
					if (result.has("CODE_VER")) {
						result.getString("CODE_VER");
					}
					if (result.has("DOWN_APP_URL")) {
						result.getString("DOWN_APP_URL");
					}
					if (result.has("MARKET_YN")) {
						result.getString("MARKET_YN");
					}
					if (result.has("APP_HASH_PASS_YN")) {
						result.getString("APP_HASH_PASS_YN");
					}
				} catch (JSONException e) {
					api.setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
				} catch (Exception e) {
					api.setResult("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime());
				}
			} else {
				versionInfo = null;
			}
			this.latestVersion = versionInfo;
		}

	}

	@Override
	public void handleResult(Message message) {
		if (message.what == 1) {
			// Without a server version the default layout stays as it is.
			if (this.latestVersion != null && this.latestVersion.text != null) {
				String currentVersion = String.valueOf(BrieFormUtil.getVersionCode(this));
				
				TextView tvCurrentVersion = (TextView) this.findViewById(R.id.tv_current_version);
				TextView tvLatestVersion = (TextView) this.findViewById(R.id.tv_latest_version);
				TextView tvCurrentVersionText = (TextView) this.findViewById(R.id.tv_current_version_text);
				
				Button btnUpdate = (Button) this.findViewById(R.id.btn_update);

				int _currentVersion = Integer.parseInt(currentVersion);
				// Both values must be plain integers or parseInt throws; server "13" against
				// installed 12 gives 13 > 12 and shows the update path.
				int _latestVersion = Integer.parseInt(this.latestVersion.text);
				
				// An equal or lower server version hides the update button and the latest-version
				// message.
				if (_latestVersion > _currentVersion) {
					tvLatestVersion.setVisibility(View.VISIBLE);
					tvCurrentVersionText.setVisibility(View.GONE);
					btnUpdate.setVisibility(View.VISIBLE);
					tvCurrentVersion.setText(getString(R.string.customer_version_current) 
							+ " " + BrieFormUtil.getVersionName(this));
					tvLatestVersion.setText(getString(R.string.customer_version_latest_msg));
				} else {
					tvLatestVersion.setVisibility(View.GONE);
					tvCurrentVersionText.setVisibility(View.VISIBLE);
					btnUpdate.setVisibility(View.GONE);
					tvCurrentVersion.setText(getString(R.string.customer_version_current) + " " + BrieFormUtil.getVersionName(this));
				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		Logger.verbose("VersionInfomation", "onClick()");
		if (v.getId() == R.id.btn_update) {
			Logger.verbose("VersionInfomation", "onClick() - R.id.btn_update");
			Logger.info(this.tag, "goUpdate!!!");
			// Opens the store page for this package through an ACTION_VIEW intent with a market
			// URI.
			startActivity(new Intent("android.intent.action.VIEW", Uri.parse(StringUtils.newBuilder("market://details?id=").append(getPackageName()).toString())));
			finish();
		}
	}

	@Override
	public void onButtonClick(int messageCode, String value) {
		// Title bar button 1 closes the screen.
		if (messageCode == 1) {
			this.finish();
		}
	}

	@Override
	public void initData() {
		this.updateButton.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_infomation);
		configureTitleBar(true, false);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 100L);
	}
}
