/*
 * Adds the current device to a member's service in two steps: check an 8-character security code,
 * then submit a device name. Request 5003 posts the code and keeps the server's CONFIRM_YN in
 * `confirmYn`, and `handleResult` turns an exact "Y" into `codeConfirmed`. Only when
 * `codeConfirmed` is set does the add button open a name dialog. Request 5002 posts `deviceName`
 * with this device's UUID and sets `deviceAdded`. On success `handleResult` returns RESULT_OK with
 * "DeviceAddSuccess" and closes.
 */
package com.valmeto.echeckform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valmeto.echeckform.mfmc.R;

import app.api.ContextNetworkClient;
import app.core.BrieFormUtil;
import util.log.Logger;
import app.popup.InputDialog;
import common.text.StringUtils;
import app.ui.listeners.AddDeviceNameClick;
import app.ui.listeners.BaseActivity;
import app.ui.listeners.DeviceServiceAddDismissClick;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceServiceAdd extends BaseActivity implements View.OnClickListener {

    public final String simpleName = getClass().getSimpleName();

    public ContextNetworkClient manager;

    public TextView countText;
    public EditText codeEdit;
    public Button checkButton;
    public Button cancelButton;
    public Button addButton;

    /**
     * Read from the "DeviceCount" extra in initViews; it is only shown and never checked.
     */
    public int deviceCount = 0;

    public String  deviceName = "";
    /**
     * The value from request 5003: the server's CONFIRM_YN, the raw response text, or null when
     * the response is empty or missing.
     */
    public String confirmYn = "";
    /**
     * Gates the add button. It is set only by handleResult case 5003, so a code checked once stays
     * accepted until another check fails.
     */
    public boolean codeConfirmed = false;
    /**
     * Reset at the start of each 5002 request so an earlier success cannot close the screen after
     * a later failure.
     */
    private boolean deviceAdded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_service_add);
        configureTitleBar(false, false);
    }

    @Override
    public void onRequestResult(int apiType, int value1, int value2) {
        switch (apiType){
            case 5003: {
                ContextNetworkClient api = manager;
                String securityKey = codeEdit.getText().toString();
                JSONObject params = new JSONObject();
                String result = null;
                try {
                    params.put("MEMBER_ID", "");
                    params.put("CUSTOMER_NUMBER", "");
                    params.put("DEVICE_SECURITY_KEY", securityKey);
                    String response = api.postJson(api.serverConfig.getBaseUrl() + "mobile/mobiledevice/service/securitykey/check", params);
                    // A null or empty response leaves result null, which handleResult treats as a
                    // failed check.
                    if (response != null && !response.equals("")) {
                        // the raw response stands in when it carries no CONFIRM_YN
                        try {
                            JSONObject responseJson = new JSONObject(response);
                            if (responseJson.has("CONFIRM_YN")) {
                                result = responseJson.getString("CONFIRM_YN");
                            } else {
                                result = response;
                            }
                        } catch (JSONException e) {
                            StringUtils.logException("JSONException : ", e, api.tag);
                            result = response;
                        }
                    } else {
                        Logger.error(api.tag, "");
                    }
                } catch (JSONException e) {
                    StringUtils.logException("JSONException : ", e, api.tag);
                }
                // Runs even after the outer exception, so a failed request always overwrites an
                // earlier confirmYn.
                confirmYn = result;
                break;
            }
            case 5002: {
                deviceAdded = false;
                ContextNetworkClient api = manager;
                JSONObject params = new JSONObject();
                try {
                    params.put("MEMBER_ID", "");
                    params.put("CUSTOMER_NUMBER", "");
                    params.put("DEVICE_NAME", deviceName);
                    // The UUID comes from BrieFormUtil for the client's context, and
                    // DEVICE_MAIN_YN is always "N" for devices added here.
                    params.put("DEVICE_UUID", BrieFormUtil.getDeviceUuid(api.context));
                    params.put("DEVICE_MAIN_YN", "N");
                } catch (JSONException e) {
                    StringUtils.logException("JSONException ", e, api.tag);
                    // Leaving the switch here skips the post, so deviceAdded stays false and
                    // handleResult 5002 keeps the screen open.
                    break;
                }
                String response = api.postJson(api.serverConfig.getBaseUrl() + "mobile/mobiledevice/service", params);
                // Any non-empty response counts as success; its contents are not parsed.
                deviceAdded = response != null && !response.equals("");

                break;
            }

        }
    }

    @Override
    public void handleResult(Message msg) {
        switch (msg.what) {
            case 5003:
                // The match is exact and case-sensitive, so "y" or "Y " fails the check.
                if(confirmYn != null && confirmYn.compareTo("Y") == 0){
                    Toast.makeText(this, getString(R.string.device_service_code_pass), Toast.LENGTH_SHORT).show();
                    codeConfirmed = true;
                } else {
                    Toast.makeText(this, getString(R.string.device_service_code_empty), Toast.LENGTH_SHORT).show();
                    codeConfirmed = false;
                }
                // 메시지 출력
                break;

            case 5002:
                // A failed add leaves the screen open with no message.
                if (!deviceAdded) {
                    break;
                }
                Intent it = new Intent();
                it.putExtra("DeviceAddSuccess", true);
                setResult(RESULT_OK, it);
                finish();
                break;

        }
    }

    @Override
    public void onButtonClick(int btnID, String value) {
        onSlideMenuAction(btnID);
    }

    @Override
    public void initViews() {
        manager = new ContextNetworkClient(this);

        countText = (TextView)findViewById(R.id.tv_device_count);
        codeEdit        = (EditText) findViewById(R.id.ed_device_add_code);
        checkButton     = (Button) findViewById(R.id.btn_device_add_code);
        cancelButton    = (Button) findViewById(R.id.btn_device_add_cancel);
        addButton       = (Button) findViewById(R.id.btn_device_add);

        Intent it = getIntent();
        // Text is set only when the "DeviceCount" extra is present; otherwise countText keeps its
        // layout text. A present extra with no int value gives 0.
        if(it != null && it.hasExtra("DeviceCount")){
            String deviceMemberNumber = it.getStringExtra("DeviceMemberId");
            String deviceCustomerNumber = it.getStringExtra("DeviceCustomerNumber");
            deviceCount = it.getIntExtra("DeviceCount",0);

            // 남은 기기 등록 가능 대수 표시
            String str = String.format(getString(R.string.device_service_first_text6), deviceCount);
            countText.setText(str);
        }
    }

    @Override
    public void initData() {
        checkButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 버튼 처리
        switch (v.getId()){
            case R.id.btn_device_add_code:
                // check code
                if(codeEdit.getText().length() == 8){
                    startRequest(5003);
                } else {
                    Toast.makeText(this, getString(R.string.device_service_code_empty), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_device_add_cancel:
                finish();
                break;
            case R.id.btn_device_add:
                Logger.error(simpleName, "m_btnDeviceAdd");
                // start name edit popup
                if(codeConfirmed){
                    InputDialog dialog = new InputDialog(this);
                    dialog.title = getString(R.string.device_service_name_title);
                    String str = getString(R.string.device_service_name_contents);
                    dialog.setCancelable(true);
                    dialog.setPositiveButton(null, 0,
                            new AddDeviceNameClick(this,dialog));
                    dialog.setNegativeButton(null, 0,
                            new DeviceServiceAddDismissClick(this,dialog));
                    dialog.show();
                } else {
                    Toast.makeText(this, getString(R.string.device_service_code_confirm), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
