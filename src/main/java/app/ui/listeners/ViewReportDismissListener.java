/*
 * Close listener for a RadioDialog on Ed_ViewReport, the same in effect as ReportDismissListener:
 * it dismisses the dialog and applies no choice.
 */
package app.ui.listeners;

import android.view.View;

import app.form.widget.RadioDialog;

import com.valmeto.echeckform.activity.Ed_ViewReport;

/**
 * @desc 다이얼로그 닫기 리스너
 */
public class ViewReportDismissListener implements View.OnClickListener {
    private final RadioDialog dialog;

    public ViewReportDismissListener(final Ed_ViewReport viewReport, final RadioDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
