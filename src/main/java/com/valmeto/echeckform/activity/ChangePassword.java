/*
 * Lets the signed-in member change their password on the server. `onClick` checks the three fields
 * and starts request 2 only when all are filled, the new password differs from the current one and
 * matches its confirmation. `onRequestResult` posts the change and writes the outcome to
 * `resultOk`. `handleResult` then reads `resultOk`, so the request must finish before the result
 * is handled. On success the new password is stored under "Password" in preferences and a dialog
 * closes the screen; on failure nothing is shown.
 */
package com.valmeto.echeckform.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import app.api.BaseNetworkClient;
import app.api.SettingApi;
import app.core.BrieFormUtil;
import util.log.Logger;
import app.popup.MessageDialog;
import common.text.StringUtils;
import app.ui.listeners.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

//설정화면에서 사용자이름 불어온다
//현재 패스워드와 새 패스워드를 서버로 전송한다. 현재 패스워드는 여기서는 저장하지 않는다.
//변경에 성공하면 새 패스워드를 저장한다
public class ChangePassword extends BaseActivity implements View.OnClickListener {

    public final String simpleName = getClass().getSimpleName();
    /**
     * This flag is written by onRequestResult and read by handleResult for request 2, and it is
     * the only link between the two calls.
     */
    public boolean resultOk = false;
    public SettingApi manager;
    // UI items

    public TextView nameText;
    public EditText currentPasswordEdit;
    public EditText newPasswordEdit;
    public EditText newPasswordConfirmEdit;
    public Button changeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        configureTitleBar(true, false);
    }

    @Override
    public void initViews(){

        setTitleText(R.string.change_password);
        setTitleButton(2);

        apiClient = manager = new SettingApi(getApplicationContext());

        nameText = (TextView)findViewById(R.id.tv_name);
        currentPasswordEdit = (EditText) findViewById(R.id.ed_current_password);
        newPasswordEdit = (EditText) findViewById(R.id.ed_new_password);
        newPasswordConfirmEdit = (EditText) findViewById(R.id.ed_new_password_confirm);
        changeButton = (Button) findViewById(R.id.btn_change);


        // Shows the name and id followed by the honorific string; name "N" and id "I" give "N(I)"
        // plus that string.
        String name_data = String.format("%s(%s)%s", preferences.getMemberName(), preferences.getMemberId(),
                getString(R.string.sir));
        nameText.setText(name_data);
    }


    @Override
    public void initData() {
        changeButton.setOnClickListener(this);
    }

    @Override
    public void onRequestResult(int requestCode, int arg1, int arg2) {
        switch (requestCode){
            case 2:
                BaseNetworkClient api = manager;
                String memberId = preferences.getMemberId();
                String currentPassword = currentPasswordEdit.getText().toString();
                String newPassword = newPasswordEdit.getText().toString();
                JSONObject params = new JSONObject();
                boolean changed = false;
                try {
                    // The customer number comes from the client's session store, while the member
                    // id comes from preferences.
                    params.put("CUSTOMER_NUMBER", api.sessionStore.getCustomerNumber());
                    params.put("MEMBER_ID", memberId);
                    // TYPE "2" is sent as a fixed string with the old and new passwords.
                    params.put("TYPE", "2");
                    params.put("MEMBER_PASS", currentPassword);
                    params.put("MEMBER_PASS_NEW", newPassword);
                    // A null response leaves changed false. A non-null response counts as success
                    // only when the parsed resultCode is "0" or "1".
                    if (api.postJson(api.serverConfig.getBaseUrl() + "mobile.pass", params) != null) {
                        StringUtils.appendAndLog(StringUtils.builder("getResultCode() 1 : "), api.resultCode, "IFResetPassword");
                        // "0" and "1" both count as a successful change
                        changed = "1".equals(api.resultCode) || "0".equals(api.resultCode);
                    }
                } catch (JSONException e) {
                    // A failure while building the JSON records result code "-1" with the
                    // exception message, and changed stays false.
                    api.setResultMessage("-1", e.getMessage(), BrieFormUtil.getCurrentDateTime(), true);
                }
                resultOk = changed;
                Logger.error(simpleName, StringUtils.builder("onProcRequest  :: m_bResult :: ").append(resultOk).toString());

                break;
        }
    }

    @Override
    public void handleResult(Message msg) {

        switch (msg.what) {
            case 2:
                if(resultOk) {
                    // Stores the new password only after the server accepted it; the current
                    // password is never stored.
                    preferences.setValue("Password", newPasswordEdit.getText().toString());
                    MessageDialog dialog = new MessageDialog(this);
                    dialog.title = getString(R.string.confirm);
                    dialog.message = getString(R.string.password_changed);
                    // Passing null for the label leaves the button text to MessageDialog. Closing
                    // this dialog also finishes the activity.
                    dialog.setPositiveButton(null, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.show();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id =v.getId();

        switch(id){
            case R.id.btn_change:
                // All three fields must be non-empty before any comparison; otherwise the else-if
                // chain below reports the first empty field in order: current, new, then
                // confirmation.
                if(currentPasswordEdit != null && StringUtils.length(currentPasswordEdit) != 0
                        && newPasswordEdit != null && StringUtils.length(newPasswordEdit) != 0
                        && newPasswordConfirmEdit != null && StringUtils.length(newPasswordConfirmEdit) != 0) {
                    // Rejects reusing the current password before checking the confirmation, so
                    // "a"/"a"/"b" reports "same" and not "mismatch".
                    if(currentPasswordEdit.getText().toString().equals(newPasswordEdit.getText().toString())) {
                        showErrorDialog(R.string.error_current_and_new_are_same);
                }
                else if(newPasswordEdit.getText().toString().equals(newPasswordConfirmEdit.getText().toString())) {
                        // Request 2 is the only request this screen starts; break leaves the
                        // switch at once.
                        startRequest(2);
                    break;
                }else{
                        showErrorDialog(R.string.error_new_and_new_confirm_are_not_same);
                    }
                }else if(currentPasswordEdit == null || StringUtils.length(currentPasswordEdit) == 0){
                    showErrorDialog(R.string.error_input_current_password);
                }else if(newPasswordEdit == null || StringUtils.length(newPasswordEdit) == 0){
                    showErrorDialog(R.string.error_input_new_password);
                }else if(newPasswordConfirmEdit == null || StringUtils.length(newPasswordConfirmEdit) == 0){
                    showErrorDialog(R.string.error_input_new_password_confirm);
                }
        }
    }

    /**
     * Shows an error dialog whose only button dismisses it and leaves the screen open.
     */
    public void showErrorDialog(int resourceId){
        final MessageDialog dialog = new MessageDialog(this);
        dialog.title = getString(R.string.error);
        dialog.message = getString(resourceId);
        dialog.setPositiveButton(null, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();

    }

    @Override
    public void onButtonClick(int btnID, String value) {
        onSlideMenuAction(btnID);
    }
}
