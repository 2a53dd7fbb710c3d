/*
 * Provides the manual login form: submits the entered id and password with the device's Android
 * id, then stores the user's details and registers the push token. If the server requires OTP, a
 * dialog collects the code; its confirmation arrives under code 70022, otherwise the device
 * service code decides between SceneHome, the enroll or add-device screens, or a notice.
 * loginResult carries the server reply from the login step to the OTP step, and onActivityResult
 * turns the enroll/add outcomes into navigation or messages.
 */
package com.valmeto.echeckform.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.valmeto.echeckform.mfmc.R;

import com.google.firebase.messaging.FirebaseMessaging;
import app.core.BrieFormUtil;
import app.request.LoginParams;
import app.request.PushParams;
import app.response.CustomerInfo;
import app.network.callback.LoginCallback;
import app.network.callback.PushKeyCallback;
import app.network.callback.ServerRequestManager;
import app.popup.GoogleOtpNewPopUp;
import app.popup.MessageDialog;
import app.form.listener.BaseActivity;
import app.form.listener.LoginDismissClickListener;
import app.form.listener.LoginSubmitClickListener;
import util.log.Logger;

public class SceneLogin extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    public final String tag = getClass().getSimpleName();
    public EditText idEdit;
    public EditText passwordEdit;
    public Button loginButton;
    public ServerRequestManager loginApi;
    /**
     * Holds the login reply so the OTP confirmation (code 70022) can route with the same customer
     * data.
     */
    public CustomerInfo loginResult;
    public GoogleOtpNewPopUp otpDialog;
    /**
     * Android id of this device, sent with each login request.
     */
    public String deviceId = "";

    @Override
    public void initContent() {
        loginApi = new ServerRequestManager(this, handler);
        loginResult = new CustomerInfo();
        deviceId = BrieFormUtil.getAndroidId(this);

        idEdit = (EditText) findViewById(R.id.ed_id);
        passwordEdit = (EditText) findViewById(R.id.ed_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        LinearLayout callNumberLayout = (LinearLayout) findViewById(R.id.ll_login_call_number);
        TextView callNumberText = (TextView) findViewById(R.id.tv_login_call_text);

        loginButton.setOnClickListener(this);
        passwordEdit.setOnEditorActionListener(this);

        // Stored credentials and session values are cleared whenever initContent runs, so stale
        // login data is never kept.
        prefs.putString("UserID", "");
        prefs.putString("Password", "");
        prefs.putString("CustomerCode", "");
        prefs.setCustomerName("");
        prefs.putString("UserName", "");
        prefs.putString("SessionId", "");
        prefs.putBoolean("LoggedIn", false);
    }

    @Override
    public void onAction(int actionId, String msg) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_login);

        setTitleBarOptions(false, false);
    }


    /**
     * 로그인 시도
     */
    public void attemptLogin() {
        String userId = idEdit.getText().toString();
        String userPw = passwordEdit.getText().toString();

        // getText().toString() never returns null, so only the emptiness checks matter; an empty
        // id or password shows a notice instead of calling the server.
        if (userId != null && userId.length() > 0 && userPw != null && userPw.length() > 0) {
            LoginParams loginParams = new LoginParams(userId, userPw, deviceId, "N");
            // "N" marks a manual login; the reply comes back under code 70020.
            loginApi.client.service.login(loginParams).enqueue(new LoginCallback(loginApi, 70020));
        } else {
            String message = getString(R.string.please_input_id_and_password);
            showNoticeDialog(message, 10);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                attemptLogin();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            // Only the keyboard's Done action submits; returning true consumes it, and any other
            // action falls through to the default handling.
            case EditorInfo.IME_ACTION_DONE:
                attemptLogin();
                return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        // Back shows the exit dialog instead of closing the screen directly.
        showExitDialog();
    }

    @Override
    public void handleApiResult(int code, String result, Object resultObj, String resultDesc, int resultOrder) {
        String message;
        switch (code) {
            case 70020:
                if (result.compareTo("1") == 0) {
                    CustomerInfo customerResult = (CustomerInfo) resultObj;
                    loginResult = customerResult;

                    // The entered id and password are saved only after the server accepts them.
                    prefs.putString("UserID", idEdit.getText().toString());
                    prefs.putString("Password", passwordEdit.getText().toString());
                    prefs.putString("CustomerCode", customerResult.getCustomerNumber());
                    prefs.setCustomerName(customerResult.getCustomerName());
                    prefs.putString("UserName", customerResult.getUserName());

                    String userId = idEdit.getText().toString();
                    String CustomerCode = loginResult.getCustomerNumber();
                    FirebaseMessaging.getInstance().subscribeToTopic("news");
                    String fcmToken = FirebaseInstanceId.getInstance()
                            .getToken();
                    if (fcmToken != null) {
                        PushParams pushParams = new PushParams(userId, CustomerCode, fcmToken, "A");
                        loginApi.client.service.setPushKey(pushParams).enqueue(new PushKeyCallback(loginApi, 70023));
                    } else {
                        Logger.debug(tag, "fcmToken is null");
                    }


                    String useGuideYN = customerResult.getOtpYn();
                    // OTP flag "Y" opens the OTP dialog and waits for code 70022; any other value
                    // routes immediately by device service code.
                    if (useGuideYN.compareTo("Y") == 0) {
                        otpDialog = new GoogleOtpNewPopUp(this);
                        otpDialog.title = getString(R.string.google_opt_title);
                        otpDialog.setNegativeButton(null, 0, new LoginDismissClickListener(this));
                        otpDialog.setPositiveButton(null, 0, new LoginSubmitClickListener(
                                this,
                                idEdit.getText().toString(),
                                customerResult.getCustomerNumber()
                        ));
                        otpDialog.show();
                        // The input is cleared and focused after show, so a reused dialog never
                        // keeps an old code.
                        otpDialog.otpInput.setText("");
                        otpDialog.otpInput.requestFocus();
                    } else {
                        //Device Service로 넘기기
                        handleDeviceService(customerResult);
                    }
                } else {
                    message = resultDesc;
                    showNoticeDialog(message, 10);
                }
                break;

            //OTP Check
            case 70022:
                if (result.compareTo("1") == 0) {
                    if (otpDialog != null) {
                        otpDialog.dismiss();
                    }
                    // Routes using the reply saved at login, since this OTP reply does not carry
                    // the customer data used for routing.
                    handleDeviceService(loginResult);
                } else {
                    if (otpDialog != null) {
                        // On a rejected code the dialog stays open with an empty, focused input,
                        // and the server's message is shown as a toast.
                        otpDialog.otpInput.setText("");
                        otpDialog.otpInput.requestFocus();
                    }
                    message = resultDesc;
                    String msg = message;
                    BrieFormUtil.showToast(this, msg, true);
                }
            break;

            //FCM Push set
            case 70023:
                if (result.compareTo("1") == 0) {
                    Logger.debug(tag, "LOGIN PUSH KEY SET SUCCESS");
                } else {
                    Logger.debug(tag, "LOGIN PUSH KEY SET FAILED");
                }
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed enroll/add screen returns without any message.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 70024:
                boolean isSuccess = data.getBooleanExtra("DeviceEnrollSuccess", false);
                // Enrollment success goes home; an unset extra counts as false and falls to the
                // failure toast below.
                if (isSuccess) {
                    BrieFormUtil.showToast(this, getString(R.string.device_enroll_success), true);
                    goHome();
                    return;
                }
                break;
            case 70025:
                boolean isSuccessAdd = data.getBooleanExtra("DeviceAddSuccess", false);
                // Adding a device shows a notice and keeps the user on the login screen rather
                // than going home.
                if (isSuccessAdd) {
                    final MessageDialog dialog = new MessageDialog(this);
                    dialog.title = getString(R.string.notice);
                    dialog.message = getString(R.string.device_service_add_notice);
                    dialog.setPositiveButton(null, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                }
                break;
            default:
                // Unknown request codes return here, so the failure toast below is shown only for
                // 70024 and 70025.
                return;
        }

        BrieFormUtil.showToast(this, getString(R.string.device_enroll_failed), true);
    }

    /**
     * Routes by device service code: "00" and "04" go home, "01" opens enrollment with request
     * code 70024, "02" opens add-device with 70025, and "05" and "03" show notices; an unknown
     * code is only logged and leaves the user on this screen.
     */
    public final void handleDeviceService(CustomerInfo customerResult) {
        String deviceServiceCode = customerResult.getDeviceServiceCode();
        switch (deviceServiceCode) {
            case "00":
                Logger.debug(tag, "DEVICE_SERVICE_NOT_USE");
                goHome();
                break;
            case "04":
                Logger.debug(tag, "DEVICE_SERVICE_USE_MAIN");
                goHome();
                break;
            case "01":
                Logger.debug(tag, "DEVICE_SERVICE_ENROLL");
                //장치등록화면으로 이동
                Intent intent = new Intent(SceneLogin.this, SceneDeviceEnroll.class);
                intent.putExtra("DeviceCount", customerResult.getDeviceCount());
                startActivityForResult(intent, 70024);
                break;
            case "02":
                Logger.debug(tag, "DEVICE_SERVICE_ADD");
                //장치추가하기 화면으로 이동
                Intent intentAdd = new Intent(SceneLogin.this, SceneDeviceAdd.class);
                intentAdd.putExtra("DeviceCount", customerResult.getDeviceCount());
                startActivityForResult(intentAdd, 70025);
                break;
            case "05":
                Logger.debug(tag, "DEVICE_SERVICE_USE_NOT_MAIN");
                showNoticeDialog(getString(R.string.device_service_not_main), 10);
                break;
            case "03":
                Logger.debug(tag, "DEVICE_SERVICE_USE_CANT_ADD");
                showNoticeDialog(getString(R.string.device_service_cannot_add), 10);
                break;
            default:
                Logger.debug(tag, "DEVICE_SERVICE : UNDEFINED CODE");
                break;
        }
    }

    public final void goHome() {
        Logger.debug(tag, "goHome");

        Intent intent = new Intent(this, SceneHome.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Finishing this activity removes it from the back stack, so Back from SceneHome does not
        // return to the login form.
        finish();
    }
}
