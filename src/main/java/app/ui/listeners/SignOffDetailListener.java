/*
 * Confirm button of a sign-off detail popup: dismisses the MessageDialog and then starts request
 * 5002 on the SignOffSentDetail screen.
 */
package app.ui.listeners;

import android.view.View;

import app.popup.MessageDialog;

import com.valmeto.echeckform.activity.SignOffSentDetail;

/**
 * @desc 결재 상세 팝업창 확인 버튼 리스너
 */
public class SignOffDetailListener implements View.OnClickListener {
    private final SignOffSentDetail detail;
    private final MessageDialog dialog;

    public SignOffDetailListener(final SignOffSentDetail detail, final MessageDialog dialog) {
        this.detail = detail;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        detail.startRequest(5002);
    }
}
