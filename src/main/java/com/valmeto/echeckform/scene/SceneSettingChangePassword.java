/*
 * Changes the user's password after local checks. The change button requires all three inputs to
 * be non-empty, the new password to differ from the current one, and the new password to equal the
 * confirmation. At the first failed check it shows an error dialog and stops. Only when every
 * check passes does it send request 71004 with the current and new passwords. On a success code
 * the new password is saved as the "Password" preference and a dialog closes the screen; otherwise
 * the server message is shown.
 */
package com.valmeto.echeckform.scene;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import app.popup.MessageDialog;
import app.network.callback.ConfirmCallbackLite;
import app.network.callback.ServerRequestManagerLite;
import app.request.MemberSettingRequest;
import app.form.listener.BaseActivity;

public class SceneSettingChangePassword extends BaseActivity implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();

    public TextView nameView;
    public EditText currentPasswordInput;
    public EditText newPasswordInput;
    public EditText confirmPasswordInput;
    public Button changeButton;

    public ServerRequestManagerLite presenter;

    @Override
    public void onAction(int idx, String title) {
        onTitleButton(idx);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_setting_change_password);
        setTitleBarOptions(true, false);
    }

    @Override
    public void initContent() {
        setTitleText(R.string.change_password);
        setTitleButton(2);

        nameView = (TextView)findViewById(R.id.tv_name);
        currentPasswordInput = (EditText)findViewById(R.id.ed_current_password);
        newPasswordInput = (EditText)findViewById(R.id.ed_new_password);
        confirmPasswordInput = (EditText)findViewById(R.id.ed_new_password_confirm);
        changeButton = (Button)findViewById(R.id.btn_change);
        changeButton.setOnClickListener(this);

        // The user name is followed directly by the sir string, with no separator.
        String strName = String.format("%s%s", iApp.getUserName(), getString(R.string.sir));
        nameView.setText(strName);

        presenter = new ServerRequestManagerLite(this, handler);
    }

    @Override
    public void handleApiResult(int reqId, String responseCode, Object result, String responseMessage, int resultOrder) {
        switch (reqId) {
            case 71004: {
                if (responseCode.compareTo("1") == 0) {
                    // Reads the new-password field again when the reply arrives, so the stored
                    // value is whatever the field holds at that moment. The local is named
                    // currentPassword but holds the new one.
                    final String currentPassword = newPasswordInput.getText().toString();
                    iApp.setPreference("Password", currentPassword);
                    final MessageDialog dialog = new MessageDialog(this);
                    dialog.title = getString(R.string.confirm);
                    dialog.message = getString(R.string.password_changed);
                    // The dialog's only button both dismisses it and finishes the activity,
                    // returning to the previous screen.
                    dialog.setRightButton(null, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.show();
                } else {
                    showNoticeDialog(responseMessage, resultOrder);
                }
            } break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change: {
                // Checks run in order and return at the first failure, so each tap shows at most
                // one error.
                if (currentPasswordInput == null || currentPasswordInput.getText().toString().length() == 0) {
                    showError(R.string.error_input_current_password);
                    return;
                }
                if (newPasswordInput == null || newPasswordInput.getText().toString().length() == 0) {
                    showError(R.string.error_input_new_password);
                    return;
                }
                if (confirmPasswordInput == null || confirmPasswordInput.getText().toString().length() == 0) {
                    showError(R.string.error_input_new_password_confirm);
                    return;
                }

                // Matching strings stop here: current "abc" and new "abc" show the same-password
                // error.
                if (currentPasswordInput.getText().toString().equals(newPasswordInput.getText().toString())) {
                    showError(R.string.error_current_and_new_are_same);
                    return;
                }

                // The comparison is exact and case-sensitive, so new "Abc" with confirmation "abc"
                // fails.
                if (!newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
                    showError(R.string.error_new_and_new_confirm_are_not_same);
                    return;
                }

                final String currentPassword = currentPasswordInput.getText().toString();
                final String newPassword = newPasswordInput.getText().toString();
                ServerRequestManagerLite presenter = this.presenter;
                MemberSettingRequest request = new MemberSettingRequest(iApp.getUserId(), iApp.getCustomerCode(), "2", currentPassword, newPassword);
                // Id 71004 routes the reply to handleApiResult's only branch.
                presenter.apiClient.service.requestPasswordChange(request).enqueue(new ConfirmCallbackLite(presenter, 71004));
            } break;
        }
    }

    /**
     * Builds a fresh error dialog on every call. Its only button dismisses it and leaves the
     * screen open for another try.
     */
    public void showError(int resId) {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.title = getString(R.string.error);
        dialog.message = getString(resId);
        dialog.setRightButton(null, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
