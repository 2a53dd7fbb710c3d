/*
 * Close button for a MessageDialog on the MakeReport screen; it only dismisses that dialog and
 * leaves the form being written open.
 */
package app.ui.listeners;

import android.view.View;

import app.popup.MessageDialog;

import com.valmeto.echeckform.activity.MakeReport;

/**
 * @desc 양식 작성 닫기 버튼 리스너
 */
public class MakeReportDismissListener implements View.OnClickListener {
    private final MessageDialog dialog;

    public MakeReportDismissListener(MakeReport activity, MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
