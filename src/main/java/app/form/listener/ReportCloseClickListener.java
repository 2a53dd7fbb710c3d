/*
 * Closes the report's input popup; unlike the barcode confirm listener, it sends nothing to the
 * page.
 */
package app.form.listener;

import android.view.View;

import com.valmeto.echeckform.scene.SceneMakeWebReport;

public class ReportCloseClickListener implements View.OnClickListener {
    public final SceneMakeWebReport report;
    public ReportCloseClickListener(SceneMakeWebReport report){
        this.report = report;
    }
    @Override
    public void onClick(View view) {
        report.inputPopup.dismiss();
    }
}
