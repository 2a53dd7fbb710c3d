/*
 * Saves the report under the title typed into an InputDialog. Titles of 50 or more characters show
 * an error toast and leave the dialog open, so 49 passes and 50 fails. Otherwise the title is
 * wrapped in CodeValueParams and turned into JSON. That JSON goes into an EdReportSave script call
 * with code 9006, which is posted to the report's web view before the dialog closes.
 */
package app.form.listener;

import android.view.View;

import com.valmeto.echeckform.mfmc.R;
import com.valmeto.echeckform.scene.SceneMakeWebReport;

import app.popup.InputDialog;
import app.core.BrieFormUtil;
import app.request.CodeValueParams;

// 입력 제목으로 보고서 저장 클릭 이벤트
public class ReportSaveListener implements View.OnClickListener {
    public final SceneMakeWebReport report;
    public final InputDialog dialog;

    public ReportSaveListener(SceneMakeWebReport report, InputDialog dialog) {
        this.report = report;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        if (dialog.getInputText().length() >= 50) {
            BrieFormUtil.showToast(report, report.getString(R.string.input_title_error), true);
        } else {
            String title = dialog.getInputText();
            CodeValueParams value = new CodeValueParams(title);
            String params = BrieFormUtil.toJsonString(value);

            String url = report.requestBuilder.buildScriptCall(9006, "EdReportSave", params);

            SceneMakeWebReport.postLoadUrl(report, url);

            dialog.dismiss();
        }

    }
}
