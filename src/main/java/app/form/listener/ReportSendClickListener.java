/*
 * Confirm button of a report message dialog: closes the dialog and reloads the report page with
 * the value fixed when the listener was built, rather than the empty string the cancel listener
 * uses.
 */
package app.form.listener;

import android.view.View;

import app.popup.MessageDialog;
import com.valmeto.echeckform.scene.SceneMakeWebReport;

public class ReportSendClickListener implements View.OnClickListener {
    public final SceneMakeWebReport report;
    public final MessageDialog dialog;
    public final String value;
    public ReportSendClickListener(SceneMakeWebReport report, MessageDialog dialog, String value){
        this.report = report;
        this.dialog = dialog;
        this.value = value;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
        report.loadReportPage(value);
    }
}
