/*
 * Gates device enrollment behind a terms checkbox and reports the outcome to the screen that
 * launched it. Pressing enroll with the box ticked opens a name-input dialog; with it unticked, a
 * notice dialog is shown or hidden instead. Request 5001 posts a JSON registration built from
 * deviceName in onRequestResult and stores the reply in enrollResult. handleResult for 5001 then
 * turns that field into the activity result and closes the screen. initViews must have found the
 * views and created service before initData or request 5001 run, because both use them unchecked.
 */
package com.valmeto.echeckform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.valmeto.echeckform.mfmc.R;

import app.ui.listeners.BaseActivity;
import app.ui.listeners.DeviceServiceFirstDismissClick;
import app.ui.listeners.DeviceServiceFirstNameClick;
import app.ui.listeners.DeviceServiceFirstPopupDismissClick;
import app.core.BrieFormUtil;
import app.api.ContextNetworkClient;
import app.popup.MessageDialog;
import app.popup.InputDialog;
import util.log.Logger;
import common.text.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the enroll and cancel buttons are routed here through onClick; checkbox changes reach
 * onCheckedChanged, which does nothing, so the tick is read only when enroll is pressed.
 */
public class DeviceServiceFirst extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    public final String logTag = getClass().getSimpleName();
    public ContextNetworkClient service;
    public String deviceName = "";
    public int deviceCount = 0;
    public CheckBox termsCheckBox;
    public Button enrollButton;
    public Button cancelButton;
    /**
     * Holds the server reply after request 5001, or null when building or posting the request
     * failed; handleResult treats null as failure.
     */
    public String enrollResult = "";
    public MessageDialog termsDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_service_first);
        configureTitleBar(false, false);
    }

    @Override
    public void onRequestResult(int procId, int param1, int param2) {
        // Any other request id is ignored and leaves enrollResult unchanged.
        if (procId != 5001) { return; }

        // Build the device registration request and post it to the server
        JSONObject request = new JSONObject();
        try {
            // The member id and customer number go out empty; only the name, the UUID and a fixed
            // "Y" main-device flag carry values, so deviceName must be set before request 5001
            // runs.
            request.put("MEMBER_ID", "");
            request.put("CUSTOMER_NUMBER", "");
            request.put("DEVICE_NAME", deviceName);
            request.put("DEVICE_UUID", BrieFormUtil.getDeviceUuid(service.context));
            request.put("DEVICE_MAIN_YN", "Y");
        } catch (JSONException e) {
            // A build failure sets enrollResult to null and skips the network call, so the caller
            // later receives RESULT_CANCELED.
            StringUtils.logException("JSONException : ", e, service.tag);
            enrollResult = null;
            return;
        }

        String response = service.postJson(service.serverConfig.getServerUrl() + "mobile/mobiledevice/service", request);
        // An empty reply counts the same as no reply, so enrollResult ends up either non-empty or
        // null after every run.
        if (response != null && !response.equals(""))
            enrollResult = response;
        else
            enrollResult = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_device_enroll: {
                Logger.debug(logTag, "isChecked : " + termsCheckBox.isChecked()); //$NON-NLS-1$ //$NON-NLS-2$

                // An unticked box never opens the name dialog, so no name can be entered without
                // agreeing.
                if (termsCheckBox.isChecked()) {
                    // Input device name
                    InputDialog dlg = new InputDialog(
                            DeviceServiceFirst.this);
                    dlg.title = getString(R.string.device_service_name_title);
                    getString(R.string.device_service_name_contents);
                    dlg.setCancelable(true);

                    // The confirm and cancel handlers each receive this activity and the dialog,
                    // so they can act on the screen and close the dialog they belong to.
                    dlg.setConfirmButton(null,
                            0,
                            new DeviceServiceFirstNameClick(DeviceServiceFirst.this, dlg));
                    dlg
                            .setCancelButton(null,
                                    0,
                                    new DeviceServiceFirstDismissClick(DeviceServiceFirst.this, dlg));
                    dlg.show();
                } else {
                    // The notice dialog is built once and reused on later presses.
                    if (termsDialog == null) {
                        termsDialog = new MessageDialog(DeviceServiceFirst.this);
                        termsDialog.title = getString(R.string.notice);
                        termsDialog.message = getString(R.string.device_service_first_terms_agree_need);

                        termsDialog.setConfirmButton(null, 0, new DeviceServiceFirstPopupDismissClick(DeviceServiceFirst.this));
                    }

                    // Pressing enroll again while the notice is open closes it instead of opening
                    // a second one.
                    if (termsDialog.isShowing()) {
                        termsDialog.dismiss();
                    } else {
                        termsDialog.show();
                    }
                }
            }
            break;
            case R.id.btn_device_first_cancel: {
                // Finishing without setResult leaves the launcher with the default RESULT_CANCELED
                // and no data.
                finish();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onButtonClick(int code, String messageId) {
        onSlideMenuAction(code);
    }

    @Override
    public void initViews() {

        Intent intent = getIntent();

        // Views and the network client are set up only when the launching intent carries
        // DeviceCount; the member id and customer number extras are read but not kept.
        if (intent != null && intent.hasExtra("DeviceCount")) {
            intent.getStringExtra("DeviceMemberId");
            intent.getStringExtra("DeviceCustomerNumber");

            deviceCount = intent.getIntExtra(
                    "DeviceCount", 0);

            Logger.debug(logTag, "intDeviceCount: " + deviceCount);  //$NON-NLS-1$

            service = new ContextNetworkClient(this);

            termsCheckBox = (CheckBox) findViewById(R.id.cb_terms_agree);
            enrollButton = (Button) findViewById(R.id.btn_device_enroll);
            cancelButton = (Button) findViewById(R.id.btn_device_first_cancel);
        }
    }

    @Override
    public void initData() {
        enrollButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        termsCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void handleResult(Message msg) {
        // Message 5001 is read on the result side after onRequestResult has stored enrollResult
        // for the same id.
        switch (msg.what) {
            // Reports RESULT_OK only when enrollResult holds a response. The case then
            // falls through into default, which only breaks.
            case 5001: {
                Logger.debug(logTag, "strResultDeviceEnroll : " + enrollResult); //$NON-NLS-1$

                Intent result = new Intent();
                // The boolean extra mirrors the result code, so a caller can check either one.
                result.putExtra("DeviceEnrollSuccess", enrollResult != null);
                setResult(enrollResult != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);

                finish();
            }
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
