/*
 * Closes the PopUpDownload dialog on ViewReport without starting a download, unlike
 * ReportDownloadListener, which also closes it and then downloads.
 */
package app.ui.listeners;

import android.view.View;

import app.popup.PopUpDownload;

import com.valmeto.echeckform.activity.ViewReport;

public class ViewReportDialogDismissListener implements View.OnClickListener {
    private final PopUpDownload dialog;

    public ViewReportDialogDismissListener(ViewReport viewReport, PopUpDownload dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
