/*
 * Closes the ApproveListPopup without a choice and sets MakeReport.currentItem to null, so
 * ReportItemSelectListener no longer has a view to write a selection into.
 */
package app.ui.listeners;

import android.view.View;

import app.popup.ApproveListPopup;

import com.valmeto.echeckform.activity.MakeReport;

/**
 * @desc 항목 선택 팝업 닫기 리스너
 */
public class ReportDialogResetListener implements View.OnClickListener {
    private final MakeReport report;
    private final ApproveListPopup dialog;

    public ReportDialogResetListener(final MakeReport report, final ApproveListPopup dialog) {
        this.report = report;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        report.currentItem = null;
    }
}
