/*
 * Runs when a dialog is cancelled, such as by the back key, and dismisses the MessageDialog stored
 * at construction rather than the DialogInterface the callback receives.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import app.popup.MessageDialog;

import com.valmeto.echeckform.activity.MakeReport;

/**
 * @desc 백버튼 클릭시 팝업창 취소 버튼
 */
public class MakeReportCancelListener implements DialogInterface.OnCancelListener {

    private final MessageDialog dialog;

    public MakeReportCancelListener(MakeReport report, MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.dialog.dismiss();
    }
}
