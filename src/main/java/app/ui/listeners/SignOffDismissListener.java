/*
 * Close button for a popup on SignOffSentDetail that only dismisses the MessageDialog and starts
 * no request.
 */
package app.ui.listeners;

import android.view.View;

import app.popup.MessageDialog;

import com.valmeto.echeckform.activity.SignOffSentDetail;

/**
 * @desc 팝업창 닫기 버튼 리스너
 */
public class SignOffDismissListener implements View.OnClickListener {
    private final MessageDialog dialog;

    public SignOffDismissListener(final SignOffSentDetail detail, final MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
