/*
 * Cancel button of a report message dialog: closes the dialog and reloads the report page with an
 * empty string, where the send listener passes its stored value instead.
 */
package app.form.listener;

import android.view.View;

import app.popup.MessageDialog;
import com.valmeto.echeckform.scene.SceneMakeWebReport;

public class ReportCancelClickListener implements View.OnClickListener {
    public final SceneMakeWebReport report;
    public final MessageDialog dialog;
    public ReportCancelClickListener(SceneMakeWebReport report, MessageDialog dialog){
        this.report = report;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
        report.loadReportPage("");
    }
}
