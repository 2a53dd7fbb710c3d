/*
 * Finishes the MakeReport activity and then dismisses its dialog, the opposite order from the
 * BoardWrite finish listeners, which dismiss first.
 */
package app.ui.listeners;

import android.view.View;

import app.popup.MessageDialog;

import com.valmeto.echeckform.activity.MakeReport;

/**
 * @desc 양식 작성 화면 종료 리스너
 */
public class MakeReportFinishListener implements View.OnClickListener {
    private final MakeReport report;
    private final MessageDialog dialog;

    public MakeReportFinishListener(MakeReport report, MessageDialog dialog) {
        this.report = report;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        report.finish();
        dialog.dismiss();
    }
}
