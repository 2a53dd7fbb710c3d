/*
 * Logs the picked date, sends it to the web report scene under "DATE" with the request's target
 * value, then closes the picker.
 */
package app.form.listener;

import android.view.View;

import com.valmeto.echeckform.scene.SceneMakeWebReport;

import app.form.widget.DatePickerDialog;
import common.text.StringUtils;
import util.log.Logger;

public class WebReportDateListener implements View.OnClickListener {

    public final SceneMakeWebReport scene;
    public final DatePickerDialog dialog;

    public WebReportDateListener(SceneMakeWebReport scene, DatePickerDialog dialog) {
        this.scene = scene;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Logger.debug(scene.tag, StringUtils.newBuilder("DATE : ").append(dialog.getSelectedDate()).toString());
        // The date is read before the dismiss below, while the picker still holds the selection.
        SceneMakeWebReport.sendBarcode(scene, "DATE", scene.webRequest.getTargetValue(), dialog.getSelectedDate());
        dialog.dismiss();
    }
}
