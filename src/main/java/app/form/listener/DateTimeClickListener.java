/*
 * On click, reads the date and time picked in a ConfirmDialog and logs both. If neither is null,
 * it passes them joined with no separator to SceneMakeWebReport.sendBarcode under type "DATETIME"
 * with the report's current webRequest value.
 */
package app.form.listener;

import android.view.View;

import com.valmeto.echeckform.scene.SceneMakeWebReport;

import app.form.widget.ConfirmDialog;

import util.log.Logger;

// 입력 날짜 클릭 이벤트 클래스
public class DateTimeClickListener implements View.OnClickListener {
    public final SceneMakeWebReport report;
    public final ConfirmDialog dialog;

    public DateTimeClickListener(SceneMakeWebReport report, ConfirmDialog dialog) {
        this.report = report;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Logger.error(report.tag,"DATE : " + dialog.getDate());
        Logger.error(report.tag,"TIME : " + dialog.getTime());

        String date = dialog.getDate();
        String time = dialog.getTime();

        if(date != null && time != null) {
            SceneMakeWebReport.sendBarcode(report, "DATETIME", report.webRequest.getValue(), date + time);
        }

        // Runs whether or not a value was sent, so an incomplete pick simply closes the dialog.
        dialog.dismiss();
    }
}
